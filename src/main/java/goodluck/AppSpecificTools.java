package goodluck;

/**
 * Settings of this application for the library.
 */
public final class AppSpecificTools
{
	/**
	 * This application always keeps its log file.
	 */
	public static boolean isLoggingEnabled()
	{
		return true;
	}
}
