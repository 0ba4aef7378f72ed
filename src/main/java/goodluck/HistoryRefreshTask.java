package goodluck;

import android.support.v4.content.Loader;

import com.brivobex.pingsms.fragments.HistoryFragment;

/**
 * Reloads the history after a table change, keeping the list shown until the new rows arrive.
 */
public class HistoryRefreshTask implements Runnable
{
	private final HistoryFragment fragment;

	public HistoryRefreshTask(final HistoryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.isAdded())
		{
			final Loader<?> loader = fragment.getLoaderManager().getLoader(0);
			if (loader != null)
			{
				loader.onContentChanged();
			}
		}
	}
}
