/*
 * Orientation constants that use the reverse landscape and reverse portrait values on Gingerbread
 * and later, and fall back to plain landscape or portrait on older releases.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;

/*
 * For changing orientation
 */
@SuppressWarnings("deprecation")
public final class OrientationFlags
{
	@SuppressLint("InlinedApi")
	public static final int REVERSE_LANDSCAPE = SdkLevel.HAS_GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	@SuppressLint("InlinedApi")
	public static final int REVERSE_PORTRAIT = SdkLevel.HAS_GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
}
