/*
 * Shows a one-button tutorial message and reports its dismissal to the host activity through the
 * same listener interface the transfer dialog uses, as onDialogNeutral. The listener is bound in
 * onAttach, which has to run before a click can reach it.
 */
package my.first.durak.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import my.first.durak.app.R;

/**
 * Tells a player with no card to play how to end the turn. Its OK button reaches the host's
 * NoticeDialogListener as a neutral answer.
 */
public class EndTurnTutorialDialogFragment extends DialogFragment
{
    private NoticeDialogListener mListener;

    /**
     * Returns a bare instance; nothing is put in the arguments bundle.
     */
    public static EndTurnTutorialDialogFragment newInstance()
    {
        return new EndTurnTutorialDialogFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mListener = (NoticeDialogListener) activity;
        }
        catch (ClassCastException e)
        {
            // A host that does not implement the interface fails here, when the fragment is
            // attached, not when OK is tapped.
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
            .setMessage(R.string.endTurnTutorial_Message)
            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The neutral callback is the only answer this dialog can give.
                    mListener.onDialogNeutral(EndTurnTutorialDialogFragment.this);
                }
            });
        return builder.create();
    }
}
