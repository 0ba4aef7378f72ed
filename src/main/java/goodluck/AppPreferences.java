/*
 * Reads and writes the private preferences file named "policy"; setAppLiked stores the liked flag
 * there, while onAppLiked only writes a log line.
 */
package goodluck;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's own preferences, apart from the user's settings.
 */
public final class AppPreferences
{
	public static SharedPreferences getPreferences()
	{
		return BaseApplication.getInstance().getSharedPreferences("policy", Context.MODE_PRIVATE);
	}

	public static void setAppLiked(final boolean liked)
	{
		getPreferences().edit().putBoolean("liked", liked).commit();
	}

	public static void onAppLiked()
	{
		Logger.info("The user likes the app");
	}
}
