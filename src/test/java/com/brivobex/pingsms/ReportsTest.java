/*
 * Sends a ping through the main screen, then plays the radio's answers by firing its sent and
 * delivery PendingIntents with a result code and an optional pdu extra. Each answer reaches
 * IntentReceiver on the main looper, which holds a wake lock and queues IntentQueueService.
 * runService starts that service by hand, idles its worker looper and returns the broadcast the
 * service got under "intent". Tests then read the history.db status, the unread entries, the
 * toasts, the wake lock and notifications -1 and 100. hex and statusReport build status-report
 * PDUs so that the SmsPdu parsing and the delivery time can be checked.
 */
package com.brivobex.pingsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.brivobex.pingsms.activities.HistoryActivity;
import com.brivobex.pingsms.activities.MainActivity;
import com.brivobex.pingsms.receivers.IntentReceiver;
import com.brivobex.pingsms.services.IntentQueueService;
import com.brivobex.pingsmsnoad.R;

import goodluck.HistoryEntry;
import goodluck.HistoryTable;
import goodluck.MessageStatus;
import goodluck.SmsPdu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The radio's answers to a ping: each goes through IntentReceiver and IntentQueueService as the
 * manifest joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest
{
	/** A status report from the sample's centre and recipient; its discharge time is left zero. */
	private static final String REPORT = "07911326040000F0060B0B915155214301F4" + "21302151105400" + "00000000000000" + "00";

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	@Before
	public void setUp()
	{
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
		// The photo is reset to null so contacts have no picture unless a test sets one.
		MainScreenTest.Contacts.photo = null;
		Robolectric.setupContentProvider(MainScreenTest.Contacts.class, "com.android.contacts");
		// setupActivity creates and resumes the main screen that sendPing drives.
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void tearDown()
	{
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
	}

	/** Sends a ping to Alice from the main screen and returns what the radio got. */
	private ShadowSmsManager.DataMessageParams sendPing(boolean sound)
	{
		((CheckBox)activity.findViewById(R.id.notification_sound)).setChecked(sound);
		MainScreenTest.send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);
		return shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
	}

	/** Answers with the code as the radio does, then runs the service on what was queued for it. */
	private Intent answer(PendingIntent report, int code, Intent fillIn) throws Exception
	{
		// The fill-in intent is merged into the wrapped one, the way the radio adds its pdu; null
		// adds nothing.
		report.send(app, code, fillIn);
		// Running the main looper delivers the broadcast to the receiver, which queues the service
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		return runService();
	}

	/** Runs IntentQueueService on the intent queued for it, then shows the toasts it posted. */
	private Intent runService()
	{
		// Taking the start request off the queue means the next call reads the next one.
		Intent queued = shadowOf(app).getNextStartedService();
		// startCommand(0, 1) passes flags 0 and start id 1, which hands the intent to the
		// service's worker.
		ServiceController<IntentQueueService> service = Robolectric.buildService(IntentQueueService.class, queued).create().startCommand(0, 1);
		// The handling runs on the service's own looper, reached through its mServiceLooper field;
		// idling it finishes the work before the service is destroyed.
		shadowOf((Looper)ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
		service.destroy();
		// Idle the main looper so the toasts the handling posted are shown.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's intent travels under "intent", with the result code added as
		// "_result_code", as sentReportMarksPingWaiting checks.
		return queued.getParcelableExtra("intent");
	}

	private String status(ShadowSmsManager.DataMessageParams ping)
	{
		// The sent intent's history_id names this ping's history row.
		long id = shadowOf(ping.getSentIntent()).getSavedIntent().getLongExtra("history_id", -1);
		SQLiteDatabase db = app.openOrCreateDatabase("history.db", 0, null);
		try
		{
			return DatabaseUtils.stringForQuery(db, "SELECT status FROM history WHERE _id = ?", new String[] { String.valueOf(id) });
		}
		finally
		{
			db.close();
		}
	}

	private Notification notification(int id)
	{
		// Returns null when no notification with that id has been posted.
		return shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static byte[] hex(String text)
	{
		// Prefixing FF keeps leading zero bytes that BigInteger would drop, and toByteArray may
		// add a sign byte in front. Copying the last length/2 bytes gives one byte per hex pair:
		// "00F0" becomes 0xFF00F0, whose bytes are 00 FF 00 F0, and the last two are 00 F0. The
		// text needs an even number of digits.
		byte[] bytes = new BigInteger("FF" + text, 16).toByteArray();
		return Arrays.copyOfRange(bytes, bytes.length - text.length() / 2, bytes.length);
	}

	/** The sample report, discharged at the instant and written in a zone of that many quarter hours. */
	private static byte[] statusReport(long millis, int quarters)
	{
		// A fixed-offset zone of that many quarter hours, so the fields read below are the local
		// time there.
		Calendar time = Calendar.getInstance(new SimpleTimeZone(quarters * 15 * 60 * 1000, "Q"));
		time.setTimeInMillis(millis);
		// Six time fields as two-digit numbers, plus the size of the offset in quarters; the sign
		// is set separately below.
		int[] fields = { time.get(Calendar.YEAR) % 100, time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
				time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND), Math.abs(quarters) };
		byte[] pdu = hex(REPORT);
		for (int i = 0; i < fields.length; i++)
		{
			// Indices 25 to 31 are the seven zero bytes of REPORT. Each gets its number as two
			// decimal digits with the units digit in the high nibble: 21 becomes (1 << 4) | 2 =
			// 0x12.
			pdu[25 + i] = (byte)((fields[i] % 10) << 4 | fields[i] / 10);
		}
		// A negative offset sets bit 0x08 in the byte holding the quarters.
		pdu[31] |= quarters < 0 ? 0x08 : 0;
		return pdu;
	}

	private static int localQuarters()
	{
		// Uses the raw offset without daylight saving: UTC+5:30 gives 22 quarters, and integer
		// division drops any part of a quarter.
		return TimeZone.getDefault().getRawOffset() / (15 * 60 * 1000);
	}

	@Test
	public void sentReportMarksPingWaiting() throws Exception
	{
		ShadowSmsManager.DataMessageParams ping = sendPing(true);
		ping.getSentIntent().send(app, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver keeps a wake lock held until the service has handled its intent.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		Intent handled = runService();
		assertEquals("SMS_SENT", handled.getAction());
		assertEquals(Activity.RESULT_OK, handled.getIntExtra("_result_code", 0));
		// A successful sent report moves the row from SENDING to WAITING.
		assertEquals("WAITING", status(ping));
		assertEquals(app.getString(R.string.Sent_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void sendErrorsKeepTheirStatusAndReportWithNetwork() throws Exception
	{
		int[] codes = { SmsManager.RESULT_ERROR_RADIO_OFF, SmsManager.RESULT_ERROR_NO_SERVICE };
		MessageStatus[] statuses = { MessageStatus.SEND_ERROR_RADIO_OFF, MessageStatus.SEND_ERROR_NO_SERVICE };
		for (int i = 0; i < codes.length; i++)
		{
			ShadowSmsManager.DataMessageParams ping = sendPing(true);
			answer(ping.getSentIntent(), codes[i], null);
			assertEquals(statuses[i].name(), status(ping));
			// Each of these errors keeps its own status and shows that status's label as a toast.
			assertEquals(app.getString(statuses[i].labelRes), ShadowToast.getTextOfLatestToast());
		}

		ShadowSmsManager.DataMessageParams ping = sendPing(true);
		answer(ping.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertEquals("SEND_ERROR", status(ping));
		assertEquals(app.getString(R.string.Sent_error), ShadowToast.getTextOfLatestToast());
		// With no network type set, a generic failure posts no notification -1.
		assertNull(notification(-1));

		// With an LTE network type, the same failure does post notification -1.
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		answer(sendPing(true).getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertNotNull(notification(-1));
	}

	@Test
	public void deliveryReportTakesPduTimeAndNotifies() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 7 PNG served as Alice's photo, so the large icon's width shows it was used.
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		MainScreenTest.Contacts.photo = png.toByteArray();
		ShadowSmsManager.DataMessageParams ping = sendPing(true);
		long sendTime = shadowOf(ping.getDeliveryIntent()).getSavedIntent().getLongExtra("send_time", 0);
		// The delivery instant is sendTime rounded up to the next whole second, since the report's
		// fields hold whole seconds: 1000500 gives 1001000. The sleep lasts until 20 ms after that
		// instant.
		long delivered = (sendTime / 1000 + 1) * 1000;
		Thread.sleep(Math.max(0, delivered + 20 - System.currentTimeMillis()));

		// The pdu is written in the local raw offset, so it encodes exactly the delivered instant.
		Intent handled = answer(ping.getDeliveryIntent(), Activity.RESULT_OK, new Intent().putExtra("pdu", statusReport(delivered, localQuarters())));
		assertEquals("SMS_DELIVERED", handled.getAction());
		List<HistoryEntry> unread = HistoryTable.getInstance().getUnreadEntries();
		assertEquals(MessageStatus.RECEIVED, unread.get(0).status);
		// The history entry takes its time from the report, not from the arrival.
		assertEquals(delivered, unread.get(0).time);
		String line = app.getString(R.string.Delivered_success, "Alice");
		assertEquals(line, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Notification 100 lists the unread reports.
		Notification notification = notification(100);
		assertArrayEquals(new CharSequence[] { line }, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals(app.getString(R.string.Unread_notif), notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
		assertEquals(1, notification.number);
		assertEquals(delivered, notification.when);
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(7, notification.getLargeIcon().getBitmap().getWidth());
		assertEquals(HistoryActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Dismissing the notification starts a service, which
		// dismissingMarksReadSoOnlyNewReportsShow relies on.
		assertTrue(shadowOf(notification.deleteIntent).isServiceIntent());
	}

	@Test
	public void cancelledDeliveryReportsAndKeepsNowForForeignZone() throws Exception
	{
		ShadowSmsManager.DataMessageParams ping = sendPing(false);
		long sendTime = shadowOf(ping.getDeliveryIntent()).getSavedIntent().getLongExtra("send_time", 0);
		// Sleeping over a second puts now past sendTime + 1000, so the entry's time can be told
		// apart from the report's time.
		Thread.sleep(1100);
		long before = System.currentTimeMillis();

		// The report is written four quarters (one hour) ahead of the local raw offset; for this
		// report the entry keeps the arrival time, not the report's time.
		answer(ping.getDeliveryIntent(), Activity.RESULT_CANCELED, new Intent().putExtra("pdu", statusReport(sendTime + 1000, localQuarters() + 4)));
		HistoryEntry entry = HistoryTable.getInstance().getUnreadEntries().get(0);
		assertEquals(MessageStatus.CANCELLED, entry.status);
		assertTrue(entry.time >= before);
		assertEquals(app.getString(R.string.Delivered_cancel, "Alice"), ShadowToast.getTextOfLatestToast());
		// A cancelled delivery also posts notification -1.
		assertNotNull(notification(-1));

		Notification notification = notification(100);
		// sendPing(false) cleared the sound box, so the notification has no default sound.
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
		// With no photo, the large icon is 48 pixels wide.
		assertEquals(48, notification.getLargeIcon().getBitmap().getWidth());
	}

	@Test
	public void dismissingMarksReadSoOnlyNewReportsShow() throws Exception
	{
		// Three answers: a delivery, a sent report and a failed delivery; only the two delivery
		// answers count in notification 100.
		answer(sendPing(true).getDeliveryIntent(), Activity.RESULT_OK, null);
		answer(sendPing(true).getSentIntent(), Activity.RESULT_OK, null);
		answer(sendPing(true).getDeliveryIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertEquals(2, notification(100).number);
		assertEquals(2, notification(100).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);

		// The delete intent queues UPDATE_READ for the service, which leaves no unread entries.
		notification(100).deleteIntent.send();
		assertEquals("UPDATE_READ", runService().getAction());
		assertTrue(HistoryTable.getInstance().getUnreadEntries().isEmpty());

		// After the earlier entries were marked read, only the new report shows.
		answer(sendPing(true).getDeliveryIntent(), Activity.RESULT_OK, null);
		assertArrayEquals(new CharSequence[] { app.getString(R.string.Delivered_success, "Alice") },
				notification(100).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertEquals(1, notification(100).number);
	}

	@Test
	public void unknownActionStillReleasesWakeLock() throws Exception
	{
		// An action the receiver does not handle still releases the wake lock and posts no
		// notification 100.
		PendingIntent unknown = PendingIntent.getBroadcast(app, 0, IntentReceiver.createActionIntent("SMS_UNKNOWN"), 0);
		answer(unknown, Activity.RESULT_OK, null);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(notification(100));
	}

	@Test
	public void parsesStatusReportTimeInItsZone()
	{
		SmsPdu pdu = SmsPdu.parse(hex("07911326040000F0060B0B915155214301F4" + "21302151105400" + "2130215110550A" + "00"));
		// The test expects the parsed timestamp to keep the report's own zone, 5 hours behind UTC,
		// while its instant matches the UTC time below.
		assertEquals(-5 * 3600 * 1000, pdu.timestamp.getTimeZone().getRawOffset());
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(2012, Calendar.MARCH, 12, 20, 1, 55);
		assertEquals(utc.getTimeInMillis(), pdu.timestamp.getTimeInMillis());
	}

	@Test
	public void rejectsPduThatIsNoFullStatusReport()
	{
		// A pdu that is not a status report parses to null.
		assertNull(SmsPdu.parse(hex("07911326040000F0040B915155214301F40000213021511054000100")));
		try
		{
			// The first 50 hex digits keep 25 bytes, ending before the seven bytes that
			// statusReport fills from index 25; a report cut there throws IllegalArgumentException
			// instead of returning null.
			SmsPdu.parse(hex(REPORT.substring(0, 50)));
			fail("a cut report parsed");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
