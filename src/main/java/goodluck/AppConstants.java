/*
 * String constants built from byte arrays when the class loads, each a separate String instance.
 * packagePrefix refers to the same object as zeta, and theta is the text of eta followed by a
 * further byte-built suffix, joined once at class initialization.
 */
package goodluck;

public class AppConstants
{
	public static final String alpha = new String(new byte[]{95, 63, 103, 101, 110, 101, 114, 105, 99, 95, 63});
	public static final String beta = new String(new byte[]{103, 111, 108, 100, 102, 105, 115, 104});
	public static final String gamma = new String(new byte[]{95, 63, 115, 100, 107, 95, 63});
	public static final String delta = new String(new byte[]{95, 63, 117, 110, 107, 110, 111, 119, 110, 95, 63});
	public static final String epsilon = new String(new byte[]{106, 111, 109, 101, 103, 97, 115, 111, 102, 116, 64, 103, 109,
			97, 105, 108, 46, 99, 111, 109});
	public static final String zeta = new String(new byte[]{99, 111, 109, 46, 106, 111, 109, 101, 103, 97, 115, 111, 102,
			116, 46});
	public static final String eta = new String(new byte[]{104, 116, 116, 112, 58, 47, 47, 119, 119, 119, 46, 106, 111,
			109, 101, 103, 97, 115, 111, 102, 116, 46, 99, 111, 109, 47});
	/**
	 * Same reference as zeta, so the two compare equal even with ==.
	 */
	public static final String packagePrefix = zeta;
	public static final String theta = eta + new String(new byte[]{115, 101, 114, 118, 105, 99, 101, 115, 47});
}
