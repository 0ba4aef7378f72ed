package goodluck;

import android.content.Context;

/**
 * Shows a toast when run, so a worker thread can post one to the UI thread.
 */
public class ToastRunnable implements Runnable
{
	private final Context context;
	private final String message;

	public ToastRunnable(final Context context, final String message)
	{
		this.context = context;
		this.message = message;
	}

	@Override
	public void run()
	{
		ToastHelper.showToast(context, message);
	}
}
