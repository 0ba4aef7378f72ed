/*
 * Fixed settings for an alert's hidden detail: the toggle button title and the detail text, both
 * passed to resolveText, and one colour used for both.
 */
package goodluck;

import java.io.Serializable;

@SuppressWarnings("PMD.ShortClassName")
final class SubMessage {
    final Serializable title;
    final Serializable message;
    final int color;

    SubMessage(final Serializable title, final Serializable message, final int color) {
        super();
        this.title = title;
        this.message = message;
        this.color = color;
    }
}
