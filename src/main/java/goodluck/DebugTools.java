package goodluck;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

/**
 * Debug aids: StrictMode logging, turned on only for a debug build of the application.
 */
public final class DebugTools
{
	private static Application application;

	public static void init(final Application app)
	{
		application = app;
	}

	public static void enable()
	{
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		Log.d("JMS", "Debug tools enabled for " + application.getPackageName());
	}
}
