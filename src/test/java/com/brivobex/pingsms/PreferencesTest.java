/*
 * Opens the preferences screen and picks the second sending method from its list dialog, then
 * checks on a fresh main screen that a ping goes out as text only. It then taps the problem report
 * twice, without and then with a log file, and reads the e-mail intent wrapped in each chooser. It
 * resets the same static state that MainScreenTest.setUp resets and reuses MainScreenTest.send and
 * FailingSmsManager.
 */
package com.brivobex.pingsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.brivobex.pingsms.activities.MainActivity;
import com.brivobex.pingsms.activities.PrefActivity;
import com.brivobex.pingsms.fragments.PrefFragment;
import com.brivobex.pingsmsnoad.R;

import goodluck.BaseApplication;
import goodluck.DeviceInfo;
import goodluck.HistoryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The preferences screen: the sending method list and the problem report.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
	@Test
	public void chosenMethodGoesFirstAndReportOpensEmail() throws Exception
	{
		// These resets are needed because the HistoryTable field, the failure flags and the
		// shadow's records are static and outlive other tests.
		ReflectionHelpers.setStaticField(HistoryTable.class, "instance", null);
		MainScreenTest.FailingSmsManager.failData = false;
		MainScreenTest.FailingSmsManager.failText = false;
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentDataMessageParams();
		sms.clearLastSentTextMessageParams();
		PrefActivity prefs = Robolectric.buildActivity(PrefActivity.class).setup().get();
		PrefFragment fragment = (PrefFragment)prefs.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ListView list = fragment.getListView();

		// Position 0 of the list is the sending method entry; position 1 is the report entry that
		// report taps.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog methods = (AlertDialog)ShadowDialog.getLatestDialog();
		assertArrayEquals(new String[] { "Method 1", "Method 2" }, new String[] {
				methods.getListView().getAdapter().getItem(0).toString(), methods.getListView().getAdapter().getItem(1).toString() });
		// Index 1 is "Method 2"; choosing it stores the choice before the main screen is built.
		shadowOf(methods).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainScreenTest.send(main, "5551234", DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.Ping_text), sms.getLastSentTextMessageParams().getText());
		assertNull(sms.getLastSentDataMessageParams());

		// Before any log file exists, the e-mail has no attachment.
		assertNull(report(prefs, list).getParcelableExtra(Intent.EXTRA_STREAM));
		File log = BaseApplication.getInstance().getLogFile();
		// The directories and an empty log file are created so the second report can attach it as
		// a file URI.
		log.getParentFile().mkdirs();
		log.createNewFile();
		Intent email = report(prefs, list);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The body is the device summary followed by a blank line.
		assertEquals(DeviceInfo.getDeviceSummary() + "\n\n", email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(log), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Taps "Report a problem" and returns the e-mail intent inside the chooser it starts. */
	private static Intent report(PrefActivity prefs, ListView list)
	{
		list.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(prefs.getString(R.string.Pref_title_report), chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
