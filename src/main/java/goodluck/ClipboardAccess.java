/*
 * Picks a clipboard implementation once by SDK level and caches it statically; getTextString
 * converts the clipboard text to a String or returns null.
 */
package goodluck;

public abstract class ClipboardAccess
{
	private static ClipboardAccess instance;

	public static ClipboardAccess getInstance()
	{
		if (instance == null)
		{
			if (SdkLevel.HAS_HONEYCOMB)
			{
				instance = new HoneycombClipboardAccess();
			}
			else
			{
				instance = new LegacyClipboardAccess();
			}
		}
		return instance;
	}

	public final String getTextString()
	{
		final CharSequence data = getText();
		return data != null ? data.toString() : null;
	}

	public abstract void setText(CharSequence text);

	public abstract CharSequence getText();
}
