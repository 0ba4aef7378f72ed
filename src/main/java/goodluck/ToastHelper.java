/*
 * Shows a long-duration toast from either a text or a string resource id.
 */
package goodluck;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    public static final void showToast(final Context context, final CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static final void showToast(final Context context, final int resource) {
        Toast.makeText(context, resource, Toast.LENGTH_LONG).show();
    }

}
