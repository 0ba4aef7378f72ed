/*
 * Runs the base application startup, then schedules a license check and deferred background tasks
 * with fixed key strings.
 */
package com.brivobex.pingsms.app;

import goodluck.BaseApplication;
import goodluck.DelayedTasks;

public class App extends BaseApplication
{
	public App()
	{
		super(false);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		scheduleLicenseCheck("YOUR_APP_KEY");
		DelayedTasks.schedule("YOUR_APP_KEY", "YOUR_LICENSE_PUBLIC_KEY");
	}
}
