/*
 * Shows a ProgressDialog built from a title, a message, a maximum, an indeterminate flag and a
 * choice of buttons. onCreate restores these from the saved Bundle, onCreateDialog builds the
 * dialog through configureDialog, and onSaveInstanceState writes them back. The dialog itself is
 * never cancelable by the back key. setCancelable is overridden to mean "offer a negative button",
 * and that button's clicks reach the owner through ProgressNegativeClickListener.
 */
package goodluck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A {@code ProgressFragment} displays either a determinate or indeterminate progress bar to
 * indicate the progress of an operation and prevents the user from dismissing it. Optional
 * buttons report their click to the owner if it implements {@code ProgressPositiveCallback} or
 * {@code ProgressNegativeCallback}.
 */
@SuppressWarnings("PMD.GodClass")
public class ProgressFragment extends OwnedDialogFragment {
    private boolean indeterminate = true;
    /**
     * Only decides whether a negative button is added; the dialog and the fragment stay
     * non-cancelable.
     */
    private boolean cancelable = false;
    private boolean hasPositiveButton = false;
    /**
     * End value of the horizontal bar; default 100.
     */
    private int maxProgress = 100;
    private Serializable message = null;
    private Serializable title = null;

    /**
     * Returns the same dialog as getProgressDialog. The cast there holds because onCreateDialog
     * always creates a ProgressDialog.
     */
    @Override
    public Dialog getDialog() {
        return this.getProgressDialog();
    }

    public ProgressFragment() {
        super();
        // Calls super directly because this class's setCancelable only records the button choice;
        // this call makes the fragment itself non-cancelable.
        super.setCancelable(false);
    }

    public ProgressDialog getProgressDialog() {
        return (ProgressDialog)super.getDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            this.title = savedInstanceState.getSerializable("Title");
            this.message = savedInstanceState.getSerializable("Message");
            this.maxProgress = savedInstanceState.getInt("Max", this.maxProgress);
            this.indeterminate = savedInstanceState.getBoolean("Indeterminate", this.indeterminate);
            this.cancelable = savedInstanceState.getBoolean("Cancelable", this.cancelable);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog pd = new ProgressDialog(this.getActivity());
        this.configureDialog(pd);
        return pd;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Title", this.title);
        outState.putSerializable("Message", this.message);
        outState.putInt("Max", this.maxProgress);
        outState.putBoolean("Indeterminate", this.indeterminate);
        outState.putBoolean("Cancelable", this.cancelable);
    }

    protected void configureDialog(final ProgressDialog dialog) {
        if(this.title != null) {
            dialog.setTitle(this.resolveText(this.title));
        }
        if(this.message != null) {
            dialog.setMessage(this.resolveText(this.message));
        }
        if(this.hasPositiveButton) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(StringIds.positiveLabel), new ProgressPositiveClickListener(this));
        }
        if(this.cancelable) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(StringIds.negativeLabel), new ProgressNegativeClickListener(this));
        }
        // Always false whatever the cancelable field holds, since that field only adds the
        // negative button.
        dialog.setCancelable(false);
        dialog.setIndeterminate(this.indeterminate);
        // Indeterminate progress uses a spinner; determinate progress uses a horizontal bar ending
        // at maxProgress.
        dialog.setProgressStyle(this.indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(this.maxProgress);
    }

    @Override
    public void setCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Stores a resource id, which is resolved when the dialog is created.
     */
    public void setMessage(final int resource) {
        this.message = resource;
    }
}
