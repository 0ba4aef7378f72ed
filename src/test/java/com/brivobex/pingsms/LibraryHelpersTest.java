/*
 * Exercises library dialogs and helpers under Robolectric inside MainActivity. A cancelable
 * ProgressFragment must still report its negative button to the owning fragment after the activity
 * is recreated. An AlertFragment countdown must keep the positive button disabled and the dialog
 * uncancelable until its background task has run. ClipboardAccess must write through to the
 * platform clipboard and read the text back.
 */
package com.brivobex.pingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.brivobex.pingsms.activities.MainActivity;
import com.brivobex.pingsmsnoad.R;

import goodluck.AlertFragment;
import goodluck.ClipboardAccess;
import goodluck.ProgressFragment;
import goodluck.ProgressNegativeCallback;
import goodluck.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's progress dialog, alert countdown and clipboard access, which no screen of the app
 * uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest
{
	/** Owns the progress dialog and keeps what its negative button reported. */
	public static class Owner extends Fragment implements ProgressNegativeCallback
	{
		/**
		 * reported stays null and reportedId stays -1 until onNegative runs.
		 */
		ProgressFragment reported;
		int reportedId = -1;

		@Override
		public void onNegative(ProgressFragment progressFragment, int customId)
		{
			reported = progressFragment;
			reportedId = customId;
		}
	}

	@Test
	public void cancelableProgressReportsNegativeToOwner()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Owner owner = new Owner();
		// commitNow adds the owner at once, so showForFragment can target it.
		controller.get().getSupportFragmentManager().beginTransaction().add(owner, "owner").commitNow();
		ProgressFragment progress = new ProgressFragment();
		progress.setCancelable(true);
		// The returned tag finds the progress fragment again after recreation, and onNegative must
		// receive the 7 passed here.
		String tag = progress.showForFragment(owner, 7);
		shadowOf(Looper.getMainLooper()).idle();

		// The button, and the owner it reports to, come back after a rotation
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentActivity activity = controller.get();
		// owner now refers to the restored instance, which is the one the button must report to.
		owner = (Owner)activity.getSupportFragmentManager().findFragmentByTag("owner");
		progress = (ProgressFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
		ProgressDialog dialog = progress.getProgressDialog();
		assertTrue(dialog.isShowing());
		// Made cancelable, it gets a button, but back presses still do not close it
		assertFalse(shadowOf(dialog).isCancelable());
		Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(StringIds.negativeLabel), negative.getText().toString());
		negative.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertSame(progress, owner.reported);
		assertEquals(7, owner.reportedId);
	}

	@Test
	public void countdownKeepsAlertOpenUntilItEnds()
	{
		List<Runnable> background = new ArrayList<Runnable>();
		// Async tasks are collected in the list instead of run, so the test decides when the
		// countdown ends.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertFragment alert = new AlertFragment();
		alert.setMessage("Read this first");
		alert.setPositiveButtonText(R.string.Yes);
		// A countdown of 3 is written into the private field before the dialog is shown.
		ReflectionHelpers.setField(alert, "countdownTime", 3);
		alert.showDialog(activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = alert.getDialog();
		Button ok = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(ok.isEnabled());
		assertFalse(shadowOf(dialog).isCancelable());
		// Showing the alert queued exactly one task, the countdown.
		assertEquals(1, background.size());
		// Running the task here ends the countdown at once; idling then delivers its result on the
		// main looper.
		background.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok.isEnabled());
		assertTrue(shadowOf(dialog).isCancelable());
	}

	@Test
	public void clipboardGivesBackSetText()
	{
		ClipboardAccess clipboard = ClipboardAccess.getInstance();
		// The clipboard is empty at the start of the test, so no text comes back.
		assertNull(clipboard.getTextString());
		clipboard.setText("5551234");
		assertEquals("5551234", clipboard.getTextString());
		ClipboardManager platform = (ClipboardManager)RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The text goes through the platform clipboard, as its primary clip shows.
		assertEquals("5551234", platform.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
