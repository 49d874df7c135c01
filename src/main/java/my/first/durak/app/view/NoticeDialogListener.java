/*
 * Callbacks through which a host learns which button or action a DialogFragment reported; each
 * receives the dialog that raised it.
 */
package my.first.durak.app.view;

import android.support.v4.app.DialogFragment;

public interface NoticeDialogListener {
    public void onDialogPositiveClick(DialogFragment dialog);
    public void onDialogNegativeClick(DialogFragment dialog);
    public void onClick(DialogFragment dialog);
    public void onDialogNeutral(DialogFragment dialog);
}
