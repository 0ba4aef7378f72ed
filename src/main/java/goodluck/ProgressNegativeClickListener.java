/*
 * Negative button handler for a ProgressFragment. It cancels the shown dialog first, then calls
 * onNegative on the owner if the owner implements ProgressNegativeCallback.
 */
package goodluck;

import android.content.DialogInterface;

class ProgressNegativeClickListener implements DialogInterface.OnClickListener {
    final ProgressFragment dialog;

    ProgressNegativeClickListener(final ProgressFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Here dialog is the parameter, the shown DialogInterface, not the fragment held in the
        // field.
        dialog.cancel();
        final Object owner = this.dialog.getOwner();
        if(owner instanceof ProgressNegativeCallback) {
            ((ProgressNegativeCallback)owner).onNegative(this.dialog, this.dialog.getCustomId());
        }
    }
}
