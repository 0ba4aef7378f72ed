/*
 * Shows a fatal error dialog with the app version and error code, then finishes all fragments;
 * BaseApplication.showFatalError posts it on the application Handler.
 */
package goodluck;

import com.brivobex.jmsc.ui.activities.DialogActivity;
import com.brivobex.jmsc.ui.fragments.JMSFragment;

class FatalErrorRunnable implements Runnable
{
	final BaseApplication owner;

	private final int errorCode;

	FatalErrorRunnable(final BaseApplication owner, final int errorCode)
	{
		this.owner = owner;
		this.errorCode = errorCode;
	}

	@Override
	public void run()
	{
		DialogActivity.show(owner, ErrorType.FATAL_ERROR, owner.getString(StringIds.FATAL_ERROR_TEXT, DeviceInfo.getVersionName(), Integer.valueOf(errorCode)), false);
		JMSFragment.finishAll();
	}
}
