package goodluck;

import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads every history row, newest first, off the UI thread.
 */
public class HistoryLoader extends AsyncTaskLoader<Cursor>
{
	private Cursor cursor;

	public HistoryLoader()
	{
		super(BaseApplication.getInstance());
	}

	@Override
	public Cursor loadInBackground()
	{
		final Cursor rows = HistoryTable.getInstance().queryAll();
		// Fills the cursor window here, not on the UI thread.
		rows.getCount();
		return rows;
	}

	@Override
	public void deliverResult(final Cursor data)
	{
		cursor = data;
		if (isStarted())
		{
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading()
	{
		if (cursor != null)
		{
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null)
		{
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading()
	{
		cancelLoad();
	}
}
