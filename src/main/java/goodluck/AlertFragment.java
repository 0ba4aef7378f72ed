/*
 * Builds an alert dialog from stored settings and reports the button that ends it to the owning
 * object. The settings are a title, a message, a hidden sub-message, up to three buttons, a
 * checkbox, a text field and a countdown. onCreate restores the settings from a saved Bundle.
 * onCreateDialog passes an AlertDialog.Builder to buildDialog, which also creates the checkbox and
 * input views, and onSaveInstanceState writes the settings back using the live checkbox and field
 * state. onStart starts a CountdownTask when countdownTime is positive; the task and
 * ScrollEndListener share countdownTime, scrolledToEnd and timerButton with this fragment. The
 * button, keyboard and toggle listeners call notifyListener, which forwards the result only to an
 * owner that implements ResultListener.
 */
package goodluck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;

/**
 * An {@code AlertFragment} is a dialog-fragment which displays an alert message to the user.
 *
 * <p>Extensions of {@code AlertFragment} can alter the message's display.
 * </p><p>
 * The following capabilities are supported:
 *
 * <ul>
 * <li>A title (optional)</li>
 * <li>A message, optionally shown as HTML</li>
 * <li>An arbitrary number of buttons (0 to 3). Buttons are placed based upon the host OS</li>
 * <li>A single, optional checkbox</li>
 * <li>Optional text input field.</li>
 * <li>Optional countdown which keeps the dialog open and waits for the user to scroll through the text</li>
 * <li>Optional additional message which can be revealed via a click</li>
 * </ul>
 */
@SuppressWarnings({"PMD.ExcessiveImports", "PMD.ExcessiveClassLength", "PMD.GodClass"})
public class AlertFragment extends OwnedDialogFragment {
    // Checkbox label and initial checked state; null means no checkbox is built. On a recreated
    // dialog the second value holds the state that was saved, not the first one given.
    private Pair<Serializable, Boolean> checkboxState = null;
    // Seconds left before the first button is enabled; 0 or less means no countdown. CountdownTask
    // lowers it once per second, and it is saved, so a recreated dialog resumes from the remaining
    // count.
    int countdownTime;
    // Selection start and end to put back into the input field; set only when restoring from a
    // Bundle.
    private Pair<Integer, Integer> inputSelection;
    // Text field settings; null means no field. Its imeAction is a Dialog button id reported by
    // the keyboard action key, 0 meaning none.
    InputConfig inputConfig;
    // Texts are held as Serializable so either a String or a resource id, as the int setters
    // store, can be kept, saved in a Bundle and turned into a string by resolveText when the
    // dialog is built.
    private Serializable message;
    private boolean messageAsHtml;
    private Serializable negativeButtonText;
    private Serializable neutralButtonText;
    private Serializable positiveButtonText;
    // Set by ScrollEndListener once the user drags the message to its end; CountdownTask polls it.
    boolean scrolledToEnd;
    private SubMessage subMessage;
    private Serializable title;
    // The first button while a countdown runs; found in onStart and relabelled by CountdownTask.
    Button timerButton;
    // This view and inputField exist only after buildDialog has run with checkboxState or
    // inputConfig set; isCheckboxChecked and getInputText read them directly.
    private CheckBox checkBox;
    private EditText inputField;
    
    public AlertFragment() {
        super();
        countdownTime = 0;
        inputSelection = null;
        inputConfig = null;
        message = null;
        messageAsHtml = false;
        negativeButtonText = null;
        neutralButtonText = null;
        positiveButtonText = null;
        scrolledToEnd = false;
        subMessage = null;
        title = null;
        checkBox = null;
        inputField = null;
    }
    
    // buttonId is a Dialog button constant. It is sent together with the owner's custom id, and
    // nothing happens when there is no owner or the owner is not a ResultListener.
    protected final void notifyListener(final int buttonId) {
        final ResultListener listener = this.getResultListener();
        if(listener != null) {
            listener.onAlertResult(this, this.getCustomId(), buttonId);
        }
    }
    
    // Any id other than the three Dialog button constants, or a button without a label, gives
    // null.
    private Serializable getButtonText(final int buttonId) {
        Serializable buttonText = null;
        switch(buttonId) {
            case Dialog.BUTTON_POSITIVE:
                buttonText = this.positiveButtonText;
                break;
            case Dialog.BUTTON_NEUTRAL:
                buttonText = this.neutralButtonText;
                break;
            case Dialog.BUTTON_NEGATIVE:
                buttonText = this.negativeButtonText;
                break;
            default:
                break;
        }
        return buttonText;
    }
    
    // Reads the live field, so it returns what the user typed, not the configured initial text.
    public String getInputText() {
        return this.inputField.getText().toString();
    }
    
    // getOwner is null while no owner type is set, so this one instanceof check covers both the
    // unowned case and owners of other types.
    private ResultListener getResultListener() {
        ResultListener listener = null;
        if(this.getOwner() instanceof ResultListener) {
            listener = (ResultListener)this.getOwner();
        }
        return listener;
    }
    
    public boolean isCheckboxChecked() {
        return this.checkBox.isChecked();
    }
    
    // Undoes onSaveInstanceState. The sub-message, checkbox and input settings are rebuilt only
    // when their key is present, because they are saved only when set. Buttons missing from the
    // Bundle come back as null.
    @Override
    public void onCreate(final Bundle inState) {
        super.onCreate(inState);
        if(inState != null) {
            this.title = inState.getSerializable("Title");
            this.message = inState.getSerializable("Message");
            this.messageAsHtml = inState.getBoolean("MessageAsHtml");
            if(inState.containsKey("SubMessage")) {
                this.subMessage = new SubMessage(inState.getSerializable("SubMessageTitle"), inState.getSerializable("SubMessage"), inState.getInt("SubMessageColor"));
            }
            this.negativeButtonText = inState.getSerializable("NegativeButtonText");
            this.neutralButtonText = inState.getSerializable("NeutralButtonText");
            this.positiveButtonText = inState.getSerializable("PositiveButtonText");
            if(inState.containsKey("CheckboxText")) {
                this.checkboxState = new Pair<Serializable, Boolean>(inState.getSerializable("CheckboxText"), inState.getBoolean("CheckboxChecked", false));
            }
            if(inState.containsKey("InputText")) {
                // The saved text is what the user had typed, so it becomes the initial text of the
                // recreated field.
                this.inputConfig = new InputConfig(inState.getString("InputText"), inState.getInt("InputType"), inState.getInt("InputImeButton"));
                this.inputSelection = new Pair<Integer, Integer>(inState.getInt("InputSelectionStart"), inState.getInt("InputSelectionEnd"));
            }
            // countdownTime keeps its current value when the key is absent.
            this.countdownTime = inState.getInt("CountdownTime", this.countdownTime);
        }
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle inState) {
        // Subclasses change the content by overriding buildDialog; this method only wraps the
        // builder.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        this.buildDialog(builder);
        return builder.create();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Title", this.title);
        outState.putSerializable("Message", this.message);
        outState.putBoolean("MessageAsHtml", this.messageAsHtml);
        if(this.subMessage != null) {
            outState.putSerializable("SubMessageTitle", this.subMessage.title);
            outState.putSerializable("SubMessage", this.subMessage.message);
            outState.putInt("SubMessageColor", this.subMessage.color);
        }
        if(this.negativeButtonText != null) {
            outState.putSerializable("NegativeButtonText", this.negativeButtonText);
        }
        if(this.neutralButtonText != null) {
            outState.putSerializable("NeutralButtonText", this.neutralButtonText);
        }
        if(this.positiveButtonText != null) {
            outState.putSerializable("PositiveButtonText", this.positiveButtonText);
        }
        // The live checked state is saved rather than the initial one, so onCreate restores what
        // the user ticked.
        if(this.checkboxState != null) {
            outState.putSerializable("CheckboxText", this.checkboxState.first);
            outState.putSerializable("CheckboxChecked", this.isCheckboxChecked());
        }
        if(this.inputConfig != null) {
            outState.putString("InputText", this.getInputText());
            outState.putInt("InputType", this.inputConfig.inputType);
            outState.putInt("InputImeButton", this.inputConfig.imeAction);
            // The selection comes from the live field and is reapplied by buildDialog through
            // inputSelection.
            outState.putInt("InputSelectionStart", this.inputField.getSelectionStart());
            outState.putInt("InputSelectionEnd", this.inputField.getSelectionEnd());
        }
        outState.putInt("CountdownTime", this.countdownTime);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The countdown is set up here because it needs the shown dialog's message view and first
        // button.
        if(this.countdownTime > 0) {
            final View messageView = this.getDialog().findViewById(android.R.id.message);
            View view = messageView;
            // Walks up from the message view to the nearest ScrollView ancestor. If there is none,
            // scrollView stays null and scrolling is not tracked.
            while(view != null && (view instanceof ScrollView == false)) {
                view = (View)view.getParent();
            }
            ScrollView scrollView = null;
            if(view != null) {
                scrollView = (ScrollView)view;
                view.setOnTouchListener(new ScrollEndListener(this, messageView));
            }
            // android.R.id.button1 is the builder's positive button.
            this.timerButton = (Button)this.getDialog().findViewById(android.R.id.button1);
            // An absent or hidden button gets no countdown, so it is never left disabled. The
            // dialog is locked here, after the fragment has given it its own cancelable flag.
            if((this.timerButton != null) && this.timerButton.isShown()) {
                this.timerButton.setEnabled(false);
                this.getDialog().setCancelable(false);
                TaskExecutor.executeTask(new CountdownTask(this, scrollView, messageView), new Void[0]);
            }
        }
    }
    
    // Fills the builder from the current settings and runs again each time the dialog is created.
    // Extra views go into one vertical LinearLayout that becomes the dialog's custom view. The
    // checkbox and input field are kept in fields for later reads and for saving.
    protected void buildDialog(final AlertDialog.Builder builder) {
        // Only a plain AlertFragment gets a default OK neutral button when none is set. The
        // default is written into the field, so it is also saved.
        if(this.getClass().equals(AlertFragment.class)) { // this isn't a derived class
            if((this.negativeButtonText == null) && (this.neutralButtonText == null) && (this.positiveButtonText == null)) {
                this.neutralButtonText = android.R.string.ok;
            }
            // With no positive or negative button, the keyboard action of the input field is
            // mapped to the neutral button, so pressing it reports BUTTON_NEUTRAL.
            if((this.negativeButtonText == null) && (this.positiveButtonText == null) && (this.inputConfig != null) && (this.inputConfig.imeAction == 0)) {
                this.inputConfig.imeAction = Dialog.BUTTON_NEUTRAL;
            }
        }
        final LinearLayout layout = new LinearLayout(this.getActivity());
        final LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp converted to pixels for the screen density, used as text padding.
        final int spacing = DisplayUnits.dpToPixels(this.getResources(), 10.0f);
        if(this.title != null) {
            builder.setTitle(this.resolveText(this.title));
        }
        if(this.message != null) {
            final String msg = this.resolveText(this.message);
            // A plain message goes through the builder. HTML needs its own TextView so that
            // Html.fromHtml markup is rendered and LinkMovementMethod makes links clickable.
            if(this.messageAsHtml == false) {
                builder.setMessage(msg);
            }
            else { // as Html
                final TextView tv = new TextView(this.getActivity());
                tv.setText(Html.fromHtml(msg));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setTextAppearance(this.getActivity(), android.R.style.TextAppearance_Medium);
                tv.setPadding(spacing, spacing, spacing, spacing);
                layout.addView(tv, contentLayout);
            }
        }
        // The sub-message starts hidden (GONE) inside a ScrollView. Its button shows a down arrow
        // and opens or closes the text through DetailToggleListener.
        if(this.subMessage != null) {
            final Button button = new Button(this.getActivity());
            button.setText(this.resolveText(this.subMessage.title));
            button.setTextColor(this.subMessage.color);
            UiCompat.setTextDrawables(button, 0, 0, android.R.drawable.arrow_down_float, 0);
            final TextView text = new TextView(this.getActivity());
            text.setText(this.resolveText(this.subMessage.message));
            text.setTextColor(this.subMessage.color);
            text.setPadding(spacing, spacing, spacing, spacing);
            final ScrollView scroller = new ScrollView(this.getActivity());
            scroller.addView(text);
            scroller.setVisibility(View.GONE);
            button.setOnClickListener(new DetailToggleListener(this, scroller, button));
            layout.addView(button, contentLayout);
            layout.addView(scroller, contentLayout);
        }
        if(this.negativeButtonText != null) {
            builder.setNegativeButton(this.resolveText(this.negativeButtonText), new NegativeClickListener(this));
        }
        if(this.neutralButtonText != null) {
            builder.setNeutralButton(this.resolveText(this.neutralButtonText), new NeutralClickListener(this));
        }
        if(this.positiveButtonText != null) {
            builder.setPositiveButton(this.resolveText(this.positiveButtonText), new PositiveClickListener(this));
        }
        if(this.checkboxState != null) {
            this.checkBox = new CheckBox(this.getActivity());
            this.checkBox.setId(android.R.id.checkbox);
            this.checkBox.setText(this.resolveText(this.checkboxState.first));
            this.checkBox.setChecked(this.checkboxState.second);
            layout.addView(this.checkBox, contentLayout);
        }
        if(this.inputConfig != null) {
            this.inputField = new EditText(this.getActivity());
            this.inputField.setText(this.resolveText(this.inputConfig.text));
            this.inputField.setInputType(this.inputConfig.inputType);
            // The keyboard action key gets the label of the button that imeAction names and sends
            // IME_ACTION_GO, which ImeActionListener turns into that button's result. For example,
            // imeAction BUTTON_NEUTRAL with the default label shows OK.
            if(this.inputConfig.imeAction != 0) {
                this.inputField.setImeActionLabel(this.resolveText(this.getButtonText(this.inputConfig.imeAction)), EditorInfo.IME_ACTION_GO);
                this.inputField.setOnEditorActionListener(new ImeActionListener(this));
            }
            if(this.message == null) {
                builder.setMessage("");
            }
            // Runs after setText because the saved indices refer to the restored text.
            if(this.inputSelection != null) {
                this.inputField.setSelection(this.inputSelection.first, this.inputSelection.second);
            }
            // A 20 dp inset on both sides for the input field.
            final int inset = DisplayUnits.dpToPixels(this.getResources(), 20.0f);
            contentLayout.setMargins(inset, 0, inset, 0);
            layout.addView(this.inputField, contentLayout);
        }
        // The custom view is set only when something was added, so a plain-text alert keeps the
        // builder's own layout.
        if(layout.getChildCount() > 0) {
            layout.setOrientation(LinearLayout.VERTICAL);
            builder.setView(layout);
        }
        // A running countdown forces a non-cancelable dialog; CountdownTask makes it cancelable
        // when it ends. The fragment's own flag replaces this one when the dialog is attached, so
        // onStart locks the dialog again while the countdown runs.
        builder.setCancelable(this.isCancelable() && (this.countdownTime <= 0));
    }
    
    
    
    // The int setters store resource ids, which resolveText turns into strings when the dialog is
    // built. Call them before the dialog is shown.
    public final void setMessage(final int resource) {
        this.message = resource;
    }
    
    // Stores the literal text, used as is or parsed as HTML when messageAsHtml is set.
    public final void setMessage(final String message) {
        this.message = message;
    }
    
    public void setNegativeButtonText(final int resource) {
        this.negativeButtonText = resource;
    }
    
    public void setPositiveButtonText(final int resource) {
        this.positiveButtonText = resource;
    }
}
