package goodluck;

/**
 * The ways SmsSender can send a ping, each with the code stored in the preferences.
 */
public enum SendMethod
{
	/**
	 * A binary message to a port: nothing shows in the recipient's inbox.
	 */
	DATA_MESSAGE(1),
	/**
	 * A short text message.
	 */
	TEXT_MESSAGE(2);

	/**
	 * The order in which methods are tried after the chosen one fails.
	 */
	public static final SendMethod[] FALLBACK_ORDER = { DATA_MESSAGE, TEXT_MESSAGE };

	public final int code;

	SendMethod(final int code)
	{
		this.code = code;
	}
}
