package goodluck;

import android.os.Environment;

public final class LogStorage
{
	/**
	 * The log file lives on external storage, so it can be written only while that is mounted.
	 */
	public static boolean isAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
