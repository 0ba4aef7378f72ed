/*
 * Handles the keyboard action key of an alert's input field. IME_ACTION_GO, the action buildDialog
 * assigns, reports the configured imeAction button to the owner and then dismisses the dialog.
 */
package goodluck;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {
    final AlertFragment dialog;

    ImeActionListener(final AlertFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_GO) {
            this.dialog.notifyListener(this.dialog.inputConfig.imeAction);
            this.dialog.dismiss();
        }
        // Returns true for every action, so the editor's default handling never runs.
        return true;
    }
}
