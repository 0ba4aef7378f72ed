/*
 * Shows the send history from a cursor loader and lets the user delete entries in a selection
 * mode. A long press or the options command turns the mode on. While it is on, each tap deletes
 * that record by id, and a back press leaves the mode. A view flipper switches between loading,
 * empty and list children depending on the loaded cursor. The adapter exists only between onStart
 * and onStop, and reloads and refreshes are runnables handed to runTask. Resuming and pausing both
 * start a service intent and cancel a notification.
 */
package com.brivobex.pingsms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivobex.jmsc.ui.fragments.JMSFragment;
import com.brivobex.pingsms.services.IntentQueueService;
import com.brivobex.pingsmsnoad.R;

import goodluck.HistoryAdapter;
import goodluck.HistoryLoader;
import goodluck.HistoryReloadTask;
import goodluck.HistoryRefreshTask;
import goodluck.HistoryTable;
import goodluck.MenuIdMapper;
import goodluck.NotificationHelper;

public class HistoryFragment extends JMSFragment
	implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private ListView listView;
	private TextView infoView;
	private ViewFlipper viewFlipper;

	/**
	 * Changed only by toggleSelectionMode; decides whether item taps delete records.
	 */
	private boolean selectionMode = false;

	/**
	 * Null outside onStart..onStop, so code reaching it from a loader callback must check it.
	 */
	private HistoryAdapter historyAdapter;

	/**
	 * Both runnables are built once per fragment and reused on every schedule call.
	 */
	private final Runnable refreshTask = new HistoryRefreshTask(this);
	private final Runnable reloadTask = new HistoryReloadTask(this);

	/**
	 * Static accessor for collaborators; it returns null while the fragment is stopped.
	 */
	public static HistoryAdapter getAdapter(HistoryFragment fragment)
	{
		return fragment.historyAdapter;
	}

	// Leaves selection mode instead of closing when it is active
	public boolean handleBackPress()
	{
		if (selectionMode)
		{
			toggleSelectionMode();
			// False tells the caller the back press was used up; true lets it go ahead.
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// The same kind of loader is returned whatever id or arguments are given.
		return new HistoryLoader();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		menuInflater.inflate(R.menu.options_history, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragment_history, container, false);

		viewFlipper = (ViewFlipper)fragmentView.findViewById(R.id.view_flipper);
		infoView = (TextView)fragmentView.findViewById(R.id.info);

		listView = (ListView)fragmentView.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		setHasOptionsMenu(true);

		return fragmentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps outside selection mode do nothing.
		if (selectionMode)
		{
			// Deletes at once, with no confirmation, and relies on notifyDataSetChanged to redraw
			// the list.
			HistoryTable.getInstance().deleteRecord(id);
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A long press only enters the mode, never leaves it; returning true consumes the long
		// click so it is not also handled as a tap.
		if (!selectionMode)
		{
			toggleSelectionMode();
		}

		return true;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Only switches the flipper back to its loading child; the adapter's cursor is not changed
		// here.
		showLoading();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// A null or zero-row cursor shows the empty child; a cursor with, say, 3 rows shows the
		// list.
		if ((cursor != null) && (cursor.getCount() > 0))
		{
			showContent();
		}
		else
		{
			showEmpty();
		}

		// Skipped while the fragment is stopped and the adapter is null.
		if (historyAdapter != null)
		{
			historyAdapter.changeCursor(cursor);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu ids are mapped to command ids before matching; unmatched commands are ignored here.
		switch (MenuIdMapper.toCommandId(item.getItemId()))
		{
			case 269484036:
				toggleSelectionMode();
				break;
		}

		// The base class decides the return value, whether or not a command matched.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		// Runs the same flush as onResume, so the read update and notification cancel happen both
		// when the screen appears and when it leaves.
		flushIntentQueue();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		flushIntentQueue();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// A fresh adapter is built and attached on each start before the reload is scheduled, so
		// onLoadFinished has an adapter to pass the cursor to.
		historyAdapter = new HistoryAdapter(this);
		listView.setAdapter(historyAdapter);
		scheduleReload();
	}

	@Override
	public void onStop()
	{
		// Until onStart runs again the adapter is null, so toggleSelectionMode and item taps rely
		// on running only while started.
		historyAdapter.unregister();
		historyAdapter = null;
		super.onStop();
	}

	public void scheduleRefresh()
	{
		runTask(refreshTask);
	}

	public final void scheduleReload()
	{
		runTask(reloadTask);
	}

	protected void showContent()
	{
		// Children 0, 1 and 2 of the flipper are loading, empty and list, as chosen by these three
		// methods.
		viewFlipper.setDisplayedChild(2);
	}

	protected void showEmpty()
	{
		viewFlipper.setDisplayedChild(1);
	}

	protected void showLoading()
	{
		viewFlipper.setDisplayedChild(0);
	}

	private final void toggleSelectionMode()
	{
		// The flag flips first, so the adapter highlight and the info text below both follow the
		// new state.
		selectionMode = !selectionMode;

		historyAdapter.setHighlighted(selectionMode);
		if (selectionMode)
		{
			infoView.setText(R.string.Info_remove);
			infoView.setVisibility(View.VISIBLE);
		}
		else
		{
			infoView.setVisibility(View.GONE);
		}
	}

	private void flushIntentQueue()
	{
		// Needs an attached activity; it starts IntentQueueService with its update-read intent and
		// cancels the notification with id 100.
		getActivity().startService(IntentQueueService.createUpdateReadIntent());
		NotificationHelper.cancel(100);
	}
}
