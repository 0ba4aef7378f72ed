/*
 * True on releases before KitKat, derived from SdkLevel.HAS_KITKAT.
 */
package goodluck;

public class LegacyFlags
{
	public static final boolean IS_PRE_KITKAT = !SdkLevel.HAS_KITKAT;
}
