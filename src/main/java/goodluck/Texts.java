package goodluck;

import java.io.Serializable;

public final class Texts
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case digits a byte, for example {1, -1} gives "01FF".
	 */
	public static String toHex(final byte[] bytes)
	{
		final StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * An Integer is a string resource id; any other value gives its own text, and null stays null.
	 */
	public static String resolveText(final Serializable text)
	{
		if (text instanceof Integer)
		{
			return BaseApplication.getInstance().getString((Integer)text);
		}
		return text == null ? null : text.toString();
	}
}
