/*
 * Runs the app under Robolectric and checks what its start sets up. This covers the log file with
 * its header, continuation and rotation to a backup, and the crash notification with the report
 * e-mail it opens. It also covers the delayed checks that finish MainActivity and start a
 * DialogActivity showing a fatal error with a code. The licence cases change what bindService
 * returns for the licensing action: a server that answers not licensed, a binder that never
 * answers, or an action that cannot be bound.
 */
package com.brivobex.pingsms;

import static com.brivobex.pingsms.HistoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.licensing.NotLicensedServer;
import com.brivobex.jmsc.ui.activities.DialogActivity;
import com.brivobex.pingsms.activities.MainActivity;
import com.brivobex.pingsms.app.App;
import com.brivobex.pingsmsnoad.R;

import goodluck.CrashReport;
import goodluck.DeviceInfo;
import goodluck.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * What App and BaseApplication start: the log file, crash reports and the two delayed checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppChecksTest
{
	/**
	 * Intent action for the licensing service; tests register a binder for it or make it
	 * unbindable.
	 */
	private static final String LICENSING = "com.android.vending.licensing.ILicensingService";

	/**
	 * The runner's application, cast to App so the tests can read its log file paths.
	 */
	private final App app = (App)RuntimeEnvironment.getApplication();

	private static String read(File file)
	{
		try
		{
			// A missing file reads as empty, so await conditions stay false until the file exists.
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
		}
		catch (Exception e)
		{
			// Wrapped as an unchecked error so read can be called inside the await lambdas, as
			// BooleanSupplier cannot throw checked exceptions.
			throw new AssertionError(e);
		}
	}

	@Test
	public void logFileStartsWithHeaderAndRotatesPastLimit() throws Exception
	{
		// The log lives on external storage, so the shadow reports it as mounted before the log is
		// reopened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The writer outlives each test's App, so the start's open is made again for this one.
		Logger.closeLog();
		Logger.openLog();
		File log = app.getLogFile();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "acmeapps/pingsmsnoad/debug/pingsmsnoad.log"), log);
		Logger.info("first entry");
		// The entry may reach the file only later, so the test polls for it.
		await(() -> read(log).contains("first entry"));
		String text = read(log);
		assertTrue(text.startsWith(DeviceInfo.getLogHeader() + "*****"));
		// Each entry is one line with the level tag, a non-blank stamp and two bracketed numbers,
		// then the message on the next line.
		assertTrue(text.matches("(?s).*\n\\[INFO\\] \\S.* \\[\\d+ / \\d+\\]\nfirst entry\n"));

		// An existing file is continued without a new header.
		Logger.closeLog();
		Logger.openLog();
		Logger.warn("second entry");
		await(() -> read(log).contains("second entry"));
		// The reopened file keeps all of its earlier text, and a new line of asterisks comes
		// before the next entry.
		assertTrue(read(log).startsWith(text + "*****"));
		assertTrue(read(log).contains("[WARN] "));

		// Two entries of 200001 characters each cannot both fit under the 256000 bound checked
		// below, so writing B must rotate the file.
		String big = new String(new char[200000]).replace('\0', 'x');
		Logger.error("A" + big);
		Logger.error("B" + big);
		await(() -> read(log).contains("B" + big));
		File backup = app.getBackupLogFile();
		assertEquals(log.getPath() + ".bak", backup.getPath());
		// The backup holds the old file whole with A; the new file starts over with the header and
		// holds only B.
		assertTrue(read(backup).startsWith(text) && read(backup).contains("A" + big));
		assertFalse(read(backup).contains("B" + big));
		assertTrue(read(log).startsWith(DeviceInfo.getLogHeader()));
		assertTrue(log.length() <= 256000);
		// Closed so that this file does not carry into the next test.
		Logger.closeLog();
	}

	@Test
	public void crashNotificationOpensReportEmail() throws Exception
	{
		// reportThrowable posts the crash notification under id -1, which the shadow looks up.
		CrashReport.reportThrowable(new IllegalStateException("boom"));
		Notification crash = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
		assertEquals(app.getString(R.string.Crash_notification_title), shadowOf(crash).getContentTitle().toString());
		assertEquals(app.getString(R.string.Crash_notification_message, DeviceInfo.getDeviceSummary()), shadowOf(crash).getContentText().toString());
		assertEquals(app.getString(R.string.Crash_notification_ticker), crash.tickerText.toString());

		// Sending the content intent starts the e-mail activity, which the shadow records.
		crash.contentIntent.send();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail text opens with the subject, the thread name and the exception. The stack trace
		// follows, and it includes this test method.
		assertTrue(text.startsWith(app.getString(R.string.Crash_report_subject) + "\n" + Thread.currentThread().getName()
				+ " thrown java.lang.IllegalStateException: boom\n\n"));
		assertTrue(text.contains("at " + getClass().getName() + ".crashNotificationOpensReportEmail"));
	}

	/**
	 * Lets the start's checks run out their delay, and the licence answer its time limit, and returns
	 * the fatal error shown for the given code.
	 */
	private Intent fatalErrorAfterDelay(MainActivity main, int code)
	{
		// The checks fire between 299 and 302 seconds after start. Before that nothing has started
		// and the activity still runs; the ten extra seconds let a licence answer time out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The fatal error text, formatted with the version name and the given code.
		String message = app.getString(R.string.Fatal_error_text, DeviceInfo.getVersionName(), code);
		// Other activities may have started too, so the loop drains them until one carries the
		// expected message.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;)
		{
			if (message.equals(started.getStringExtra("message")))
			{
				assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
				return started;
			}
		}
		throw new AssertionError("no fatal error " + code);
	}

	@Test
	public void installerCheckRefusesWithFatalError()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test sets no installer, and the installer check's error must carry this code.
		Intent error = fatalErrorAfterDelay(main, 32 - 1879048192);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, error).setup().get();
		assertEquals(app.getString(R.string.Fatal_error_title), dialog.getTitle().toString());
		// The first child of the dialog's content view is the message text.
		TextView shown = (TextView)((ViewGroup)dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(error.getStringExtra("message"), shown.getText().toString());
	}

	private void serveLicensing(IBinder service)
	{
		// Robolectric hands this binder to any bindService for the licensing action aimed at that
		// package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(LICENSING).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "LicensingService"), service);
	}

	@Test
	public void licenceCheckRefusesNotLicensedAnswer()
	{
		serveLicensing(new NotLicensedServer());
		fatalErrorAfterDelay(Robolectric.buildActivity(MainActivity.class).setup().get(), 81 - 1879048192);
	}

	@Test
	public void licenceCheckRefusesServiceThatNeverAnswers()
	{
		// A plain Binder takes checkLicense (transaction 1) and does nothing with it.
		serveLicensing(new Binder());
		// This code differs from the not-licensed case: no reply arrives before the time limit.
		fatalErrorAfterDelay(Robolectric.buildActivity(MainActivity.class).setup().get(), 80 - 1879048192);
	}

	@Test
	public void licenceCheckRefusesFailedBind()
	{
		shadowOf(app).declareActionUnbindable(LICENSING);
		// A failed bind ends with the same code as a service that never answers.
		fatalErrorAfterDelay(Robolectric.buildActivity(MainActivity.class).setup().get(), 80 - 1879048192);
	}
}
