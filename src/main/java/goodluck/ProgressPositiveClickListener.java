/*
 * Positive button handler for a ProgressFragment. It cancels the shown dialog first, then calls
 * onPositive on the owner if the owner implements ProgressPositiveCallback.
 */
package goodluck;

import android.content.DialogInterface;

class ProgressPositiveClickListener implements DialogInterface.OnClickListener {
    final ProgressFragment dialog;

    ProgressPositiveClickListener(final ProgressFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Here dialog is the parameter, the shown DialogInterface, not the fragment held in the
        // field.
        dialog.cancel();
        final Object owner = this.dialog.getOwner();
        if(owner instanceof ProgressPositiveCallback) {
            ((ProgressPositiveCallback)owner).onPositive(this.dialog, this.dialog.getCustomId());
        }
    }
}
