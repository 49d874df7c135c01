/*
 * Shows a non-cancelable list of card names and asks the player which card to defend against. The
 * caller must also hand over the matching CardController list with setAvailableTragets, because
 * only the names go into the arguments. On a click, the chosen name is matched back to a
 * controller and the host activity's listener is notified.
 */
package my.first.durak.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import my.first.durak.app.CardController;
import my.first.durak.app.R;

public class SelectDefensiveTargetDialogFragment extends DialogFragment {
	
	private List<CardController> availableTragets;
	private CharSequence[] cardNames;
	private CardController selectedTarget;
	private static String CARD_LIST_KEY = "CARD_LIST_KEY";
	private Resources resources;
	private NoticeDialogListener  mListener;
	
	public SelectDefensiveTargetDialogFragment(){
		// Starts empty, so if the caller never sets the list, no selection can be found.
		availableTragets = new ArrayList<CardController>();
	}
	
	public static SelectDefensiveTargetDialogFragment newInstance(CharSequence[] cards){
		SelectDefensiveTargetDialogFragment fragment = new SelectDefensiveTargetDialogFragment();
		fragment.setCancelable(false);
		Bundle args = new Bundle();
		args.putCharSequenceArray(CARD_LIST_KEY, cards);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override 
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			// The host activity must implement NoticeDialogListener; otherwise the cast failure is
			// rethrown with that message.
			mListener = (NoticeDialogListener)activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 builder.setTitle(R.string.defensiveTargetDialog_Prompt);
		 
		 resources = getActivity().getResources();
		 cardNames = getArguments().getCharSequenceArray(CARD_LIST_KEY);
		 
		 builder.setItems(cardNames, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CharSequence selectedCardName = cardNames[which];
				
				// The loop does not stop at a match, so with duplicate names the last one wins;
				// with no match the previous selection, initially null, is kept.
				for(int i = 0; i < availableTragets.size(); i++){
					if(availableTragets.get(i).getCard().getCardName(resources).equals(selectedCardName)){
						setSelectedTarget(availableTragets.get(i));
					}
				}
				
				
				// Called for every click, even when no controller matched, so the listener must
				// handle a null getSelectedTarget.
				mListener.onClick(SelectDefensiveTargetDialogFragment.this);
			}
		});
		 
		 return builder.create();
	}
	
	public CardController getSelectedTarget() {
		return selectedTarget;
	}

	private void setSelectedTarget(CardController selectedTarget) {
		this.selectedTarget = selectedTarget;
	}

	public List<CardController> getAvailableTragets() {
		return availableTragets;
	}

	public void setAvailableTragets(List<CardController> availableTragets) {
		this.availableTragets = availableTragets;
	}
}
