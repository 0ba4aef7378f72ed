/*
 * Boolean flags, each true when the running API level is at least the named release's level, e.g.
 * HAS_KITKAT for level 19 or above.
 */
package goodluck;

import android.os.Build;

public final class SdkLevel
{
	public static final boolean HAS_FROYO = Build.VERSION.SDK_INT >= 8;

	/**
	 * Declared out of numeric order; each flag reads SDK_INT on its own, so the order changes
	 * nothing.
	 */
	public static final boolean HAS_GINGERBREAD_MR1 = Build.VERSION.SDK_INT >= 10;

	public static final boolean HAS_GINGERBREAD = Build.VERSION.SDK_INT >= 9;

	public static final boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;

	public static final boolean HAS_ICS = Build.VERSION.SDK_INT >= 14;

	public static final boolean HAS_JELLY_BEAN = Build.VERSION.SDK_INT >= 16;

	public static final boolean HAS_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= 17;

	public static final boolean HAS_KITKAT = Build.VERSION.SDK_INT >= 19;

	public static final boolean HAS_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
}
