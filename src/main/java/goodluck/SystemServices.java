/*
 * Fetches system services from the application instance and casts them to their manager types, so
 * callers need no Context.
 */
package goodluck;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SystemServices
{
	public static TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager)BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Deprecated text-only type; the clipboard service object also extends it.
	 */
	@SuppressWarnings("deprecation")
	public static android.text.ClipboardManager getTextClipboardManager()
	{
		return (android.text.ClipboardManager)BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
