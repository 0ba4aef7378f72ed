package goodluck;

import com.brivobex.pingsms.fragments.HistoryFragment;

/**
 * Starts the history load anew, as when the screen starts.
 */
public class HistoryReloadTask implements Runnable
{
	private final HistoryFragment fragment;

	public HistoryReloadTask(final HistoryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.isAdded())
		{
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		}
	}
}
