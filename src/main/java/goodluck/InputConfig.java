/*
 * Settings for an alert's text field: the initial text, an input type, and the Dialog button id
 * reported by the keyboard action, 0 for none. imeAction is not final so buildDialog can fill in a
 * default.
 */
package goodluck;

import java.io.Serializable;

@SuppressWarnings("PMD.ShortClassName")
final class InputConfig {
    final Serializable text;
    final int inputType;
    int imeAction;

    InputConfig(final Serializable text, final int inputType, final int imeAction) {
        super();
        this.text = text;
        this.inputType = inputType;
        this.imeAction = imeAction;
    }
}
