/*
 * Reads and writes plain text on the system clipboard through ClipData, casting the manager from
 * SystemServices to the content ClipboardManager.
 */
package goodluck;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;

/**
 * Clipboard through the ClipData API, from Honeycomb on.
 */
@TargetApi(11)
class HoneycombClipboardAccess extends ClipboardAccess
{
	private static ClipboardManager getClipboardManager()
	{
		return (ClipboardManager)SystemServices.getTextClipboardManager();
	}

	@Override
	public CharSequence getText()
	{
		final ClipData clip = getClipboardManager().getPrimaryClip();
		// A missing or empty clip gives null; otherwise only the first item is read, coerced to
		// text so that a URI or intent item also yields a string.
		if (clip == null || clip.getItemCount() == 0)
		{
			return null;
		}
		return clip.getItemAt(0).coerceToText(BaseApplication.getInstance());
	}

	@Override
	public void setText(final CharSequence text)
	{
		getClipboardManager().setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
