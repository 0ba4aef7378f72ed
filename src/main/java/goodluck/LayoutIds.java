/*
 * Holds two layout resource ids as fixed integer constants.
 */
package goodluck;

public final class LayoutIds
{
	public static final int LAYOUT_MAIN;

	public static final int LAYOUT_ALT;

	static
	{
		LAYOUT_MAIN = 2130903066;

		LAYOUT_ALT = 2130903068;
	}
}
