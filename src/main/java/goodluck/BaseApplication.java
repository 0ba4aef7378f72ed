/*
 * Base Application that stores itself as a static singleton and, in onCreate, captures the locale,
 * applies debug settings and derives a log directory under external storage. scheduleLicenseCheck
 * posts an InstallerCheckTask after a random delay. That task calls checkInstaller, which logs a
 * result and, on failure, posts a FatalErrorRunnable. postTask and postRandomDelayed both put work
 * on the single Handler created with the application.
 */
package goodluck;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public abstract class BaseApplication extends Application
{
	/**
	 * Example: module "pingsms" gives <external storage>/acmeapps/pingsms/ with a trailing
	 * separator.
	 */
	public static String buildExternalPath(final String module)
	{
		return Environment.getExternalStorageDirectory() + File.separator + "acmeapps" + File.separator + module + File
				.separator;
	}

	private static final String[] trustedInstallers =
	{ "c" + "o" + "m" + "." + "a" + "m" + "a" + "z" + "o" + "n" + "." + "v" + "e" + "n" + "e" + "z" + "i" + "a", "com.android.vending",
			"com.google.android.feedback" };

	static
	{
		// Sorted for the binary search in checkInstaller
		Arrays.sort(trustedInstallers);
	}

	private String appName;

	private String externalDir;

	private String logDirectory;

	private Locale locale;
	private File logFile;
	private File backupLogFile;

	private final Handler handler = new Handler();

	private final boolean debugEnabled;

	private static BaseApplication instance;

	public static final BaseApplication getInstance()
	{
		return instance;
	}

	protected final CrashHandler crashHandler;

	public BaseApplication(final boolean debugEnabled)
	{
		// Set in the constructor, before onCreate, so getInstance returns this object from
		// onCreate onward.
		instance = this;
		this.crashHandler = new CrashHandler();
		this.debugEnabled = debugEnabled;
	}

	protected void scheduleLicenseCheck(final String signatureKey)
	{
		// Runs the check between 300000 and 300999 ms after scheduling; see postRandomDelayed.
		postRandomDelayed(new InstallerCheckTask(this, signatureKey), 300000L, 301000L);
	}

	/**
	 * Checks run in a fixed order: emulator, rooted, hooked, signature, package prefix, installer.
	 * The first failing check sets the code to 16, 17, 18, 32, 48 or 64. Only an installer found
	 * in the sorted list returns without an error, so a null installer name yields 64.
	 */
	final void checkInstaller(final String signatureKey)
	{
		final String installerName = DeviceInfo.getInstallerName();
		int result;
		if (DeviceInfo.isEmulator())
		{
			result = 16;
		}
		else if (DeviceInfo.isRooted())
		{
			result = 17;
		}
		else if (DeviceInfo.isHooked())
		{
			result = 18;
		}
		else if (!(!TextUtils.isEmpty(signatureKey) && signatureKey.equals(DeviceInfo.getSignature())))
		{
			// A null or empty key fails this check whatever the device signature is.
			result = 32;
		}
		else
		{
			if (!DeviceInfo.getPackageName().startsWith(AppConstants.packagePrefix))
			{
				result = 48;
			}
			else
			{
				if (installerName != null && Arrays.binarySearch(trustedInstallers, installerName) >= 0)
				{
					Logger.info("JMSLVL:check=0");
					return;
				}
				else
				{
					result = 64;
				}
			}
		}

		Logger.error("JMSLVL:check=" + result);
		// The code is shifted by a constant before display, e.g. 64 becomes -1879048128.
		showFatalError(result - 1879048192);
	}

	public final Locale getLocale()
	{
		return locale;
	}

	/**
	 * Cached on first call from appName and logDirectory, which onCreate sets, e.g.
	 * <external>/acmeapps/pingsms/debug/pingsms.log.
	 */
	public File getLogFile()
	{
		if (logFile == null)
		{
			logFile = new File(logDirectory, appName + ".log");
		}
		return logFile;
	}

	public File getBackupLogFile()
	{
		if (backupLogFile == null)
		{
			backupLogFile = new File(getLogFile().getAbsolutePath() + ".bak");
		}
		return backupLogFile;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// Debug settings are re-applied before the superclass sees the new configuration.
		applyDebugSettings();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate()
	{
		locale = Locale.getDefault();

		applyDebugSettings();

		DebugTools.init(this);

		super.onCreate();

		final String name = getPackageName();
		// The last package segment names the app, e.g. "com.brivobex.pingsms" gives "pingsms".
		appName = name.substring(name.lastIndexOf(".") + 1);
		externalDir = buildExternalPath(appName);
		logDirectory = externalDir + "debug" + File.separator;
		// Opened only after the path fields above are set.
		Logger.openLog();
	}

	@Override
	public void onLowMemory()
	{
		Logger.warn("Low memory detected!");
		super.onLowMemory();
	}

	@Override
	public void onTerminate()
	{
		Logger.info("Terminate app!");
		Logger.closeLog();
		super.onTerminate();
	}

	public final void showFatalError(final int errorCode)
	{
		postTask(new FatalErrorRunnable(this, errorCode), 0L);
	}

	public final void postTask(final Runnable task, final long delay)
	{
		handler.postDelayed(task, delay);
	}

	public final void postRandomDelayed(final Runnable task, final long minDelay, final long maxDelay)
	{
		// Example: min 300000 and max 301000 give a remainder of 0 to 999, so the delay is 300000
		// to 300999 ms.
		final long delta = Math.abs(RandomSource.random.nextLong()) % (maxDelay - minDelay);
		postTask(task, delta + minDelay);
	}

	private void applyDebugSettings()
	{
		if (debugEnabled)
		{
			DebugTools.enable();
		}
	}
}
