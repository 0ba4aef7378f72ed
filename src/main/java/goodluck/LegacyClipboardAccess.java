/*
 * ClipboardAccess used before Honeycomb; it reads and writes plain text through the deprecated
 * text ClipboardManager obtained from SystemServices.
 */
package goodluck;

import android.text.ClipboardManager;

@SuppressWarnings("deprecation")
class LegacyClipboardAccess extends ClipboardAccess
{
	private static ClipboardManager getClipboardManager()
	{
		return SystemServices.getTextClipboardManager();
	}

	@Override
	public CharSequence getText()
	{
		return getClipboardManager().getText();
	}

	@Override
	public void setText(final CharSequence text)
	{
		getClipboardManager().setText(text);
	}
}
