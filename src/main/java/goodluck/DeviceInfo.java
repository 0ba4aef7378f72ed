package goodluck;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Facts about this package and the device, for the checks, the log file and the reports.
 */
public final class DeviceInfo
{
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };

	private static final String[] HOOK_CLASSES = { "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS" };

	public static String getPackageName()
	{
		return BaseApplication.getInstance().getPackageName();
	}

	/**
	 * This package's own information, with its signatures.
	 */
	@SuppressWarnings("deprecation")
	public static PackageInfo query()
	{
		try
		{
			return BaseApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The running package is always installed.
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName()
	{
		return query().versionName;
	}

	/**
	 * The package that installed this one, or null when it was installed by hand.
	 */
	@SuppressWarnings("deprecation")
	public static String getInstallerName()
	{
		return BaseApplication.getInstance().getPackageManager().getInstallerPackageName(getPackageName());
	}

	/**
	 * The signing certificate as hex text, or null when the package carries none.
	 */
	@SuppressWarnings("deprecation")
	public static String getSignature()
	{
		final Signature[] signatures = query().signatures;
		return (signatures == null || signatures.length == 0) ? null : signatures[0].toCharsString();
	}

	public static boolean isEmulator()
	{
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
	}

	public static boolean isRooted()
	{
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
		{
			return true;
		}
		for (String path : SU_PATHS)
		{
			if (new File(path).exists())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a hooking framework is loaded in this process.
	 */
	public static boolean isHooked()
	{
		for (String name : HOOK_CLASSES)
		{
			try
			{
				Class.forName(name, false, ClassLoader.getSystemClassLoader());
				return true;
			}
			catch (ClassNotFoundException e)
			{
				// Not loaded
			}
		}
		return false;
	}

	/**
	 * For example "Google Pixel 7, Android 14 (API 34)".
	 */
	public static String getDeviceSummary()
	{
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * The first lines of a new log file.
	 */
	public static String getLogHeader()
	{
		return "App: " + getPackageName() + "\nVersion: " + getVersionName() + "\nDevice: " + getDeviceSummary() + "\n";
	}

	/**
	 * An e-mail to the maker's address with the text, and the log file attached when it exists.
	 */
	public static Intent createReportIntent(final String text, final File log)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { AppConstants.epsilon });
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (log != null && log.exists())
		{
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(log));
		}
		return intent;
	}
}
