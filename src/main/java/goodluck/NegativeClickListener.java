/*
 * A dialog button listener that reports BUTTON_NEGATIVE to the alert's owner through
 * notifyListener. The onClick parameter named dialog hides the field, so this.dialog is needed to
 * reach the fragment.
 */
package goodluck;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final AlertFragment dialog;

    NegativeClickListener(final AlertFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.dialog.notifyListener(DialogInterface.BUTTON_NEGATIVE);
    }
}
