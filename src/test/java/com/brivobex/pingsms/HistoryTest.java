/*
 * Drives HistoryActivity under Robolectric against the app's real history database. The tests
 * check the list order and its live status updates. They check that opening or pausing the screen
 * starts an UPDATE_READ service and removes notification 100. They also cover selection mode,
 * where taps delete rows. The HistoryTable singleton is reset before and after each test, so each
 * test builds its own table.
 */
package com.brivobex.pingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivobex.pingsms.activities.HistoryActivity;
import com.brivobex.pingsmsnoad.R;

import goodluck.HistoryTable;
import goodluck.MessageStatus;
import goodluck.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The history screen as HistoryActivity hosts it, over the app's own history table.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<HistoryActivity> controller;
	private HistoryActivity activity;
	private ListView list;

	@Before
	public void setUp()
	{
		// Clearing the singleton makes getInstance build a new table, so no test sees an instance
		// left from an earlier one.
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
	}

	@After
	public void tearDown()
	{
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
	}

	private void open()
	{
		controller = Robolectric.buildActivity(HistoryActivity.class).setup();
		activity = controller.get();
		list = (ListView)activity.findViewById(R.id.list);
	}

	/** Lets the loader's background thread and the main looper run until the condition holds. */
	static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 250 rounds of 20 ms, about five seconds, before the final assert fails.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			// Idling the main looper delivers the results that the background thread posted.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private int shownChild()
	{
		// With an empty table the tests wait for child 1, and once rows exist they wait for child
		// 2.
		return ((ViewFlipper)activity.findViewById(R.id.view_flipper)).getDisplayedChild();
	}

	private String text(int position, int id)
	{
		// Builds a fresh row view from the adapter, so the text reflects the adapter's current
		// data without any layout pass.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	private long rows()
	{
		// Counts rows straight from the database, whatever the list shows.
		SQLiteDatabase db = app.openOrCreateDatabase("history.db", 0, null);
		try
		{
			return DatabaseUtils.queryNumEntries(db, "history");
		}
		finally
		{
			db.close();
		}
	}

	private TextView info()
	{
		return (TextView)activity.findViewById(R.id.info);
	}

	private void expectUpdateReadAndNoNotification()
	{
		// The next started service must wrap an UPDATE_READ intent, and notification 100 must be
		// gone.
		Intent queued = shadowOf(app).getNextStartedService();
		assertEquals("UPDATE_READ", ((Intent)queued.getParcelableExtra("intent")).getAction());
		assertNull(shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
	}

	@Test
	public void listsPingsNewestFirstAndFollowsReports() throws Exception
	{
		open();
		await(() -> shownChild() == 1);
		// Closed before the inserts, so the next open loads the new rows.
		controller.pause().stop().destroy();

		// insertSending returns the new row id, which is used below to update this ping.
		long alice = HistoryTable.getInstance().insertSending("5551234", "Alice");
		HistoryTable.getInstance().insertSending("5559876", "");
		// Every column is required, so a ping with no address is refused
		assertEquals(-1, HistoryTable.getInstance().insertSending(null, ""));
		// Posted first, so the test can see the open remove it.
		NotificationHelper.showNotification(100, 0, "t", "m", "t", 1, false, false, true, null, null);
		// Drops earlier service starts, so the next one recorded belongs to this open.
		shadowOf(app).clearStartedServices();
		open();
		expectUpdateReadAndNoNotification();
		await(() -> shownChild() == 2);
		assertEquals(2, list.getCount());
		// Newest first: the later insert is at position 0.
		assertEquals("5559876", text(0, R.id.row_recipient));
		assertEquals("Alice", text(1, R.id.row_recipient));
		assertEquals(activity.getString(MessageStatus.SENDING.labelRes), text(1, R.id.row_status));

		long delivered = 1234567890000L;
		// The row's time shows the given delivery time, not the moment of the update.
		HistoryTable.getInstance().updateStatusAt(alice, MessageStatus.RECEIVED, delivered);
		// No reopen is needed; the list picks up the table change by itself.
		await(() -> text(1, R.id.row_status).equals(activity.getString(MessageStatus.RECEIVED.labelRes)));
		assertEquals(DateUtils.formatDateTime(activity, delivered, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME),
				text(1, R.id.row_time));

		NotificationHelper.showNotification(100, 0, "t", "m", "t", 1, false, false, true, null, null);
		// Pausing must again queue UPDATE_READ and remove the reposted notification.
		controller.pause();
		expectUpdateReadAndNoNotification();
	}

	@Test
	public void selectionModeDeletesTappedRowsAndBackLeavesItFirst() throws Exception
	{
		HistoryTable.getInstance().insertSending("5551234", "Alice");
		HistoryTable.getInstance().insertSending("5559876", "");
		HistoryTable.getInstance().insertSending("5550000", "");
		open();
		await(() -> list.getCount() == 3);

		// Outside selection mode a tap deletes nothing.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		assertEquals(3, rows());
		assertEquals(View.GONE, info().getVisibility());

		// A long press turns selection mode on without deleting the pressed row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
		assertEquals(View.VISIBLE, info().getVisibility());
		assertEquals(activity.getString(R.string.Info_remove), info().getText().toString());
		// In selection mode a tap deletes that row; position 1 is the middle insert.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		await(() -> list.getCount() == 2);
		assertEquals("5550000", text(0, R.id.row_recipient));
		assertEquals("Alice", text(1, R.id.row_recipient));

		// Back first leaves selection mode, and the activity stays open.
		activity.onBackPressed();
		assertEquals(View.GONE, info().getVisibility());
		assertFalse(activity.isFinishing());
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		assertEquals(2, rows());

		// The selection menu item turns the mode on here and off again below.
		shadowOf(activity).clickMenuItem(R.id.menu_selection);
		assertEquals(View.VISIBLE, info().getVisibility());
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		await(() -> list.getCount() == 1);
		shadowOf(activity).clickMenuItem(R.id.menu_selection);
		assertEquals(View.GONE, info().getVisibility());

		// With selection mode off, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
