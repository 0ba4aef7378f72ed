package goodluck;

/**
 * Checks that run a while after the start.
 */
public final class DelayedTasks
{
	/**
	 * The licence check runs once, between 300000 and 301000 ms after scheduling, like the
	 * installer check.
	 */
	public static void schedule(final String appKey, final String licensePublicKey)
	{
		final BaseApplication app = BaseApplication.getInstance();
		app.postRandomDelayed(new LicenseCheckTask(app, appKey, licensePublicKey), 300000L, 301000L);
	}
}
