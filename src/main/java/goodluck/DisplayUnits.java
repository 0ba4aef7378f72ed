/*
 * Converts dp to whole pixels for the given resources.
 */
package goodluck;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUnits
{
	/**
	 * Rounded to the nearest pixel.
	 */
	public static int dpToPixels(final Resources resources, final float dp)
	{
		// At density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, rounded to 5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}
}
