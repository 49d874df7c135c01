/*
 * Puts the transfer-or-defend choice to the player as a two-button alert and reports the answer to
 * the hosting activity. onAttach binds the activity as the listener before onCreateDialog runs, so
 * both button handlers can reach it. The positive button passes the fragment to
 * onDialogPositiveClick and the negative button passes it to onDialogNegativeClick.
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
 * Asks whether a trump that can transfer the attack is a transfer or a defence. The host activity
 * must implement NoticeDialogListener: positive means transfer, negative means defend.
 */
public class ConfirmTransferDialogFragment extends DialogFragment
{
    /**
     * Set in onAttach and read only from the button handlers; it is the hosting activity itself.
     */
    private NoticeDialogListener mListener;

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
            // Rethrown with the activity's name, so a host without the interface fails as soon as
            // the fragment attaches, not later on a click.
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
            .setMessage(R.string.confirmTransfer_Message)
            .setPositiveButton(R.string.confirmTransfer_Transfer, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The fragment itself is passed, so one listener that serves several dialogs
                    // can tell which one answered.
                    mListener.onDialogPositiveClick(ConfirmTransferDialogFragment.this);
                }
            })
            .setNegativeButton(R.string.confirmTransfer_Defend, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    mListener.onDialogNegativeClick(ConfirmTransferDialogFragment.this);
                }
            });
        return builder.create();
    }
}
