package my.first.durak.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import my.first.durak.app.R;

/**
 * Asks the player to confirm leaving the game. The host activity must implement
 * NoticeDialogListener, which receives the chosen button.
 */
public class ConfirmExitGameDialogFragment extends DialogFragment
{
    // Use this instance of the interface to deliver action events
    private NoticeDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Deprecated
	@Override
    public void onAttach(Activity activity) 
    {
        // mListener is set only here, so both button handlers rely on the fragment being attached
        // to an activity before a button is pressed.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try 
        {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) activity;
        } 
        catch (ClassCastException e) 
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
			.setMessage(R.string.confirmExitGameDialogFragment_Message)
			.setTitle(R.string.confirmExitGameDialogFragment_Title);

		// getString needs an attached fragment, which holds here because onCreateDialog runs after
		// onAttach.
		String positiveButtonText = getString(R.string.confirmExitGameDialogFragment_PositiveButtonText);
		String negativeButtonText = getString(R.string.confirmExitGameDialogFragment_NegativeButtonText);
		
		builder
			// Add action buttons
			.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// The fragment passes itself so the host can tell which dialog answered.
					mListener.onDialogPositiveClick(ConfirmExitGameDialogFragment.this);            		
				}
			})
			.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					mListener.onDialogNegativeClick(ConfirmExitGameDialogFragment.this);
				}
			});

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
