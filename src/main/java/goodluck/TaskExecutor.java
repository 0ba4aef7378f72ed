/*
 * Runs an AsyncTask on the shared thread pool from Honeycomb on, so tasks can run in parallel;
 * older releases use plain execute.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

public final class TaskExecutor
{
	@SafeVarargs
	@SuppressLint("NewApi")
	public static final <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(final AsyncTask<Params, Progress, Result> task, final Params... params)
	{
		return SdkLevel.HAS_HONEYCOMB ? task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params) : task.execute(params);
	}
}
