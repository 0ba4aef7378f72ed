/*
 * Drives the main screen end to end under Robolectric. A contact is picked or a number is typed,
 * Send is pressed and the confirmation dialog is answered. The test then checks what reached the
 * SmsManager shadow, the history database and the counters kept in AppPreferences. The Contacts
 * provider, registered under com.android.contacts, answers the activity's contact queries, and
 * FailingSmsManager lets a test make data or text sending throw. Its failure flags and the
 * shadow's last-sent records are static and shared with the other test classes, so setUp resets
 * them before each launch. The send helper is static and package-visible so PreferencesTest and
 * ReportsTest can reuse it.
 */
package com.brivobex.pingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivobex.pingsms.activities.HistoryActivity;
import com.brivobex.pingsms.activities.MainActivity;
import com.brivobex.pingsms.activities.PrefActivity;
import com.brivobex.pingsmsnoad.R;

import goodluck.AppPreferences;
import goodluck.DeviceInfo;
import goodluck.HistoryTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * Sending a ping from the main screen, with a small contacts provider for com.android.contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/** Alice (contact 1, with photo as her picture) has 5551234; the contact at data/phones/2 has no number. */
	public static class Contacts extends ContentProvider
	{
		/**
		 * Static because Robolectric creates the provider instance from the class, so tests set
		 * the bytes here; ReportsTest sets a PNG or null.
		 */
		static byte[] photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The cursor takes the caller's projection and each matched path adds a one-value row,
			// so those queries must ask for exactly one column, as MatrixCursor rejects a row
			// whose length differs from the column count. Any other path returns this cursor
			// empty.
			MatrixCursor cursor = new MatrixCursor(projection);
			String path = uri.getPath();
			if (path.equals("/phone_lookup/5551234"))
			{
				// The lookup answers with whatever single column is asked for: a query for
				// PhoneLookup._ID gets 1, and any other column gets "Alice".
				cursor.addRow(new Object[] { projection[0].equals(PhoneLookup._ID) ? (Object)1L : "Alice" });
			}
			else if (path.startsWith("/data/phones/"))
			{
				// Only a path ending in /1 has a number; /data/phones/2, as picked in
				// lookupMissesLeaveFieldsAlone, yields a row whose value is null rather than an
				// empty cursor.
				cursor.addRow(new Object[] { path.endsWith("/1") ? "5551234" : null });
			}
			else if (path.equals("/contacts/1/photo"))
			{
				// The row exists even when photo is null; its value is then null.
				cursor.addRow(new Object[] { photo });
			}
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** The platform SmsManager, except that the methods a test names throw; robolectric.properties sets it. */
	@Implements(SmsManager.class)
	public static class FailingSmsManager extends ShadowSmsManager
	{
		/**
		 * Set per test and reset in setUp here and in PreferencesTest; static because Robolectric
		 * creates the shadow instance itself.
		 */
		static boolean failData;
		static boolean failText;

		@Implementation
		@Override
		protected void sendDataMessage(String to, String center, short port, byte[] data, PendingIntent sent, PendingIntent delivery)
		{
			if (failData)
			{
				throw new IllegalStateException("data refused");
			}
			// Without a failure the shadow's own method runs and records the params that
			// getLastSentDataMessageParams returns later.
			super.sendDataMessage(to, center, port, data, sent, delivery);
		}

		@Implementation
		@Override
		protected void sendTextMessage(String to, String center, String text, PendingIntent sent, PendingIntent delivery)
		{
			if (failText)
			{
				throw new IllegalStateException("text refused");
			}
			super.sendTextMessage(to, center, text, sent, delivery);
		}
	}

	/**
	 * Kept so a test can drive the lifecycle further, as the recreate and save-and-destroy
	 * sequences do.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp()
	{
		// Clears the static field named instance on HistoryTable so an object left from an earlier
		// test is not reused; tearDown clears it again.
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
		FailingSmsManager.failData = false;
		FailingSmsManager.failText = false;
		// Clearing the last-sent records lets the assertNull checks prove that this test sent
		// nothing.
		sms().clearLastSentDataMessageParams();
		sms().clearLastSentTextMessageParams();
		// Registered before any launch so the activity's contact queries reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	@After
	public void tearDown()
	{
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
	}

	private void launch()
	{
		// setup() takes the activity through create, start and resume to visible, so its views
		// exist before a test clicks them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private ShadowSmsManager sms()
	{
		return shadowOf(SmsManager.getDefault());
	}

	/** Types the number, presses Send and answers the dialog with the button. */
	static void send(Activity activity, String number, int button)
	{
		pressSend(activity, number);
		answer(activity, button);
	}

	/** Types the number and presses Send. */
	private static void pressSend(Activity activity, String number)
	{
		((EditText)activity.findViewById(R.id.recipient)).setText(number);
		activity.findViewById(R.id.send).performClick();
		// Idling the main looper runs work the click posted, such as showing the confirmation
		// dialog, before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the button of the confirmation dialog that is showing. */
	private static void answer(Activity activity, int button)
	{
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		// Checking the message first makes the test fail here if some other dialog, or none, is
		// the latest one.
		assertEquals(activity.getString(R.string.Ask_send), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling again lets work posted by the button run before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences policy()
	{
		// The app's own preference store, separate from the default shared preferences that
		// legacyPreferencesMoveAndLaunchesCount fills.
		return AppPreferences.getPreferences();
	}

	@Test
	public void picksContactAndSendsPing()
	{
		launch();
		EditText field = (EditText)activity.findViewById(R.id.recipient);
		TextView label = (TextView)activity.findViewById(R.id.label_contact_name);

		activity.findViewById(R.id.pick_contact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(Phone.CONTENT_URI, pick.intent.getData());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
		// The number comes from the /data/phones/1 row and the name from the phone_lookup row for
		// that number.
		assertEquals("5551234", field.getText().toString());
		assertEquals("Alice", label.getText().toString());

		send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);

		// With no sending_method stored, the ping goes out as a data message.
		ShadowSmsManager.DataMessageParams sent = sms().getLastSentDataMessageParams();
		assertEquals("5551234", sent.getDestinationAddress());
		// getSavedIntent reads the intent wrapped by each PendingIntent, so the test sees the
		// extras the receiver will get.
		Intent delivery = shadowOf(sent.getDeliveryIntent()).getSavedIntent();
		assertEquals("SMS_DELIVERED", delivery.getAction());
		assertEquals("Alice", delivery.getStringExtra("recipient_name"));
		// The sound checkbox is not touched here, so true is its state at launch.
		assertTrue(delivery.getBooleanExtra("notif_sound", false));
		Intent sentReport = shadowOf(sent.getSentIntent()).getSavedIntent();
		assertEquals("SMS_SENT", sentReport.getAction());
		long id = sentReport.getLongExtra("history_id", -1);
		// The two different fallbacks, -1 and -2, make this check fail if either intent lacks
		// history_id.
		assertEquals(id, delivery.getLongExtra("history_id", -2));

		// Reads the app's history.db directly; the row with this id is the one the send created.
		Cursor rows = RuntimeEnvironment.getApplication().openOrCreateDatabase("history.db", 0, null)
				.rawQuery("SELECT address, label, status FROM history WHERE _id = ?", new String[] { String.valueOf(id) });
		assertTrue(rows.moveToFirst());
		assertEquals("5551234", rows.getString(0));
		assertEquals("Alice", rows.getString(1));
		// SENDING stays until a sent report changes it, as ReportsTest shows with WAITING.
		assertEquals("SENDING", rows.getString(2));
		rows.close();
		// One confirmed send sets "Y3438" to 1.
		assertEquals(1, policy().getLong("Y3438", 0));
	}

	@Test
	public void lookupMissesLeaveFieldsAlone()
	{
		launch();
		EditText field = (EditText)activity.findViewById(R.id.recipient);
		field.setText("5550000");
		// The label starts empty; the pick below must leave the typed number in place.
		assertEquals("", ((TextView)activity.findViewById(R.id.label_contact_name)).getText().toString());

		activity.findViewById(R.id.pick_contact).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "2")));
		// Contact 2 has no number, so the field keeps 5550000 and the No_number toast appears
		// instead.
		assertEquals("5550000", field.getText().toString());
		assertEquals(activity.getString(R.string.No_number), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmationAnsweredAfterRestoreStillSends()
	{
		launch();
		pressSend(activity, "5551234");
		// The saved state goes through a Parcel, as when the system ends the process in the background
		Bundle saved = new Bundle();
		// Destroying the activity while the dialog shows means the dialog itself cannot carry
		// over; only the saved state can bring it back.
		controller.pause().saveInstanceState(saved).stop().destroy();
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(saved);
		parcel.setDataPosition(0);
		// Reading with the app's class loader lets app classes stored in the bundle be rebuilt;
		// the round trip fails for any value that is not parcelable.
		Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
		parcel.recycle();
		// The new activity receives the restored bundle in setup, and answer then requires it to
		// show the confirmation again.
		activity = Robolectric.buildActivity(MainActivity.class).setup(restored).get();

		answer(activity, DialogInterface.BUTTON_POSITIVE);
		// The number typed before the restart is still the destination.
		assertEquals("5551234", sms().getLastSentDataMessageParams().getDestinationAddress());
	}

	@Test
	public void sendsNothingWithoutGoodAddressAndYes()
	{
		launch();
		// "abc" is rejected before any dialog opens, so no dialog has been shown in this test.
		pressSend(activity, "abc");
		assertEquals(activity.getString(R.string.Error_invalid_address), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Answering No sends nothing by either method and leaves the count key absent rather than
		// 0.
		send(activity, "5551234", DialogInterface.BUTTON_NEGATIVE);
		assertNull(sms().getLastSentDataMessageParams());
		assertNull(sms().getLastSentTextMessageParams());
		assertFalse(policy().contains("Y3438"));
	}

	@Test
	public void chosenMethodFirstThenFallback()
	{
		// sending_method is read from the default shared preferences; "2" puts the text message
		// first.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("sending_method", "2").commit();
		launch();
		send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);
		assertNull(sms().getLastSentDataMessageParams());
		// The text method sends the Ping_text string, and no data message goes out when text
		// succeeds.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Ping_text), sms().getLastSentTextMessageParams().getText());

		FailingSmsManager.failText = true;
		// With text now throwing, the same send falls back to a data message; the text record
		// still holds the first send.
		send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);
		assertEquals("5551234", sms().getLastSentDataMessageParams().getDestinationAddress());
	}

	@Test
	public void failedSendReportsAndStillCounts()
	{
		launch();
		// With both methods throwing, the shadow records nothing.
		FailingSmsManager.failData = true;
		FailingSmsManager.failText = true;
		send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.Error_send), ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification -1 is the one posted for the failure; ReportsTest checks the same id for
		// send errors.
		assertNotNull(shadowOf(notifications).getNotification(-1));
		// The count rises even though nothing was sent.
		assertEquals(1, policy().getLong("Y3438", 0));
	}

	@Test
	public void dayCountStartsAgainOnNewDay()
	{
		launch();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Stores a stamp from one day back in "Y7935" and 5 in "Y3438".
		policy().edit().putLong("Y7935", yesterday.getTimeInMillis()).putLong("Y3438", 5).commit();

		send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);
		// A stamp from an earlier day makes the send restart the count at 1 instead of reaching 6.
		assertEquals(1, policy().getLong("Y3438", 0));
		long stamp = policy().getLong("Y7935", 0);
		// The stamp is replaced by the time of this send, so it lies after yesterday's value and
		// no later than now.
		assertTrue(stamp > yesterday.getTimeInMillis() && stamp <= System.currentTimeMillis());

		send(activity, "5551234", DialogInterface.BUTTON_POSITIVE);
		// A second send on the same day adds to the count, giving 2.
		assertEquals(2, policy().getLong("Y3438", 0));
	}

	@Test
	public void legacyPreferencesMoveAndLaunchesCount()
	{
		// These four keys are in the default shared preferences before the activity starts, so its
		// startup finds them there.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("LaunchCount", 5).putLong("InstallDate", 123).putInt("AppVersion", -7).putBoolean("application_like", true)
				.commit();
		launch();
		SharedPreferences legacy = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(legacy.contains("LaunchCount") || legacy.contains("InstallDate") || legacy.contains("AppVersion")
				|| legacy.contains("application_like"));
		// LaunchCount 5 moved into "Kdop9ze", and this launch added one, giving 6.
		assertEquals(6, policy().getLong("Kdop9ze", 0));
		assertEquals(123, policy().getLong("Usy7io", 0));
		// The old AppVersion of -7 is not kept; "lOpd6k" holds the installed version code.
		assertEquals(DeviceInfo.query().versionCode, policy().getInt("lOpd6k", -1));
		assertTrue(policy().getBoolean("liked", false));

		// recreate runs a second launch: the count goes to 7 while the "Usy7io" value of 123
		// stays.
		controller.recreate();
		assertEquals(7, policy().getLong("Kdop9ze", 0));
		assertEquals(123, policy().getLong("Usy7io", 0));
	}

	@Test
	public void menuOpensHistoryPreferencesAndAbout()
	{
		launch();
		shadowOf(activity).clickMenuItem(R.id.menu_history);
		// getNextStartedActivity removes each started intent from the queue, so the second check
		// sees the preferences activity and not the history one again.
		assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_preferences);
		assertEquals(PrefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.menu_about);
		// Idle so anything the menu click posted has run before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog about = (AlertDialog)ShadowDialog.getLatestDialog();
		// The About text is formatted with the app name and the version name.
		assertEquals(activity.getString(R.string.About_text, activity.getString(R.string.app_name), DeviceInfo.getVersionName()),
				shadowOf(about).getMessage().toString());
	}
}
