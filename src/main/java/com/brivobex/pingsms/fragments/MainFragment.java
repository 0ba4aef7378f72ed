/*
 * Lets the user type or pick a recipient, confirm, and send one SMS whose sent and delivery
 * results come back as broadcasts carrying a history record id. Before sending, a per-day send
 * counter in the app preferences is updated and a history row is inserted; then SmsSender receives
 * both pending intents. Creating the view wires the listeners, migrates old default preferences
 * and counts the launch. When LegacyFlags.IS_PRE_KITKAT is set, an extra checkbox is shown and its
 * state is stored and passed along. A Yes/No dialog with request code 1 gates sending, and a
 * picked contact returns under request code 1001.
 */
package com.brivobex.pingsms.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivobex.jmsc.ui.fragments.JMSFragment;
import com.brivobex.pingsms.activities.HistoryActivity;
import com.brivobex.pingsms.activities.PrefActivity;
import com.brivobex.pingsms.receivers.IntentReceiver;
import com.brivobex.pingsmsnoad.R;

import goodluck.AboutDialogFragment;
import goodluck.AlertFragment;
import goodluck.AppPreferences;
import goodluck.ContactLookup;
import goodluck.ContactNumber;
import goodluck.CrashReport;
import goodluck.DeviceInfo;
import goodluck.HistoryTable;
import goodluck.LegacyFlags;
import goodluck.Logger;
import goodluck.MenuIdMapper;
import goodluck.PickContactClickListener;
import goodluck.RecipientTextWatcher;
import goodluck.SendClickListener;
import goodluck.SmsSender;
import goodluck.ToastHelper;

import java.util.Calendar;
import java.util.Random;

public class MainFragment extends JMSFragment
{
	private EditText recipientField;
	private Button pickContactButton;
	private TextView labelContactName;
	private CheckBox saveNotificationBox;
	private CheckBox notificationSoundBox;
	private Button sendButton;

	/**
	 * Midnight today in the default time zone; any moment of a day yields that day's 00:00:00.000
	 * in milliseconds.
	 */
	protected static long getTodayMillis()
	{
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTimeInMillis();
	}

	/**
	 * The count under Y3438 belongs to the day stored under Y7935. If the stored day is earlier
	 * than today's midnight the count reads as 0; if it equals today the stored count is returned.
	 */
	protected static long getTodaySendCount()
	{
		SharedPreferences settings = AppPreferences.getPreferences();
		if (getTodayMillis() <= settings.getLong("Y7935", 0))
		{
			return settings.getLong("Y3438", 0);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Static accessor that lets other classes reach the contact name label.
	 */
	public static TextView getContactLabel(MainFragment fragment)
	{
		return fragment.labelContactName;
	}

	public void confirmSend()
	{
		// Only a well-formed SMS address opens the dialog, whose answer arrives in onAlertResult;
		// otherwise a toast is shown and nothing is sent.
		if (PhoneNumberUtils.isWellFormedSmsAddress(recipientField.getText().toString()))
		{
			AlertFragment sendAlert = new AlertFragment();
			sendAlert.setMessage(R.string.Ask_send);
			sendAlert.setPositiveButtonText(R.string.Yes);
			sendAlert.setNegativeButtonText(R.string.No);
			sendAlert.showForFragment(this, 1);
		}
		else
		{
			ToastHelper.showToast(getActivity(), R.string.Error_invalid_address);
		}
	}

	/**
	 * When LaunchCount is present, moves values from the default preferences into the AppPreferences
	 * preferences under other keys. Each optional key is copied only if it exists.
	 */
	private void migrateLegacyPreferences()
	{
		SharedPreferences oldSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (oldSettings.contains("LaunchCount"))
		{
			SharedPreferences.Editor newSettings = AppPreferences.getPreferences().edit();
			SharedPreferences.Editor oldEditor = oldSettings.edit();

			// LaunchCount is always read and removed because its presence triggers migration, so
			// migration runs at most once.
			newSettings.putLong("Kdop9ze", oldSettings.getLong("LaunchCount", 0));
			oldEditor.remove("LaunchCount");

			if (oldSettings.contains("AppVersion"))
			{
				newSettings.putInt("lOpd6k", oldSettings.getInt("AppVersion", -1));
				oldEditor.remove("AppVersion");
			}

			if (oldSettings.contains("InstallDate"))
			{
				newSettings.putLong("Usy7io", oldSettings.getLong("InstallDate", 0));
				oldEditor.remove("InstallDate");
			}

			if (oldSettings.contains("UpdateDate"))
			{
				newSettings.putLong("8diaZ8", oldSettings.getLong("UpdateDate", 0));
				oldEditor.remove("UpdateDate");
			}

			// The liked flag goes through AppPreferences calls rather than the editor, and
			// onAppLiked runs only when it was true.
			if (oldSettings.contains("application_like"))
			{
				boolean appLike = oldSettings.getBoolean("application_like", false);
				AppPreferences.setAppLiked(appLike);

				if (appLike)
				{
					AppPreferences.onAppLiked();
				}

				oldEditor.remove("application_like");
			}

			// The new store is committed first, so old keys are removed only after their copies
			// are written.
			newSettings.commit();
			oldEditor.commit();
		}

		// Runs whether or not migration happened, so each onCreateView counts one launch.
		handleDeviceInfo(DeviceInfo.query());
	}

	/**
	 * Records this launch: one more launch, the install date once, and the version with its update
	 * date whenever the version changes.
	 */
	private void handleDeviceInfo(PackageInfo info)
	{
		SharedPreferences settings = AppPreferences.getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		// Adds one to the stored count, e.g. 4 becomes 5; a missing key counts as 0 and gives 1.
		editor.putLong("Kdop9ze", settings.getLong("Kdop9ze", 0) + 1);
		if (!settings.contains("Usy7io"))
		{
			editor.putLong("Usy7io", info.firstInstallTime);
		}
		// With the -1 default, the first run always stores the version and its update time.
		if (settings.getInt("lOpd6k", -1) != info.versionCode)
		{
			editor.putInt("lOpd6k", info.versionCode);
			editor.putLong("8diaZ8", info.lastUpdateTime);
		}
		editor.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK, such as a cancelled picker, are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 1001:
					// Resolves the returned contact URI to a number; a null result shows a long
					// toast and leaves the field unchanged.
					ContactNumber recipient = ContactLookup.findByUri(getActivity().getContentResolver(), data.getData());
					if (recipient != null)
					{
						recipientField.setText(recipient.getNumber());
					}
					else
					{
						Toast.makeText(getActivity(), R.string.No_number, Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	}

	@Override
	public void onAlertResult(AlertFragment alert, int requestCode, int buttonCode)
	{
		switch (requestCode)
		{
			case 1:
				// Only the positive button sends; any other button just closes the dialog.
				if (buttonCode == DialogInterface.BUTTON_POSITIVE)
				{
					sendMessage();
				}
				break;

			default:
				// Other request codes are left to the base class.
				super.onAlertResult(alert, requestCode, buttonCode);
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		menuInflater.inflate(R.menu.options_main, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragment_main, container, false);

		recipientField = (EditText)fragmentView.findViewById(R.id.recipient);

		pickContactButton = (Button)fragmentView.findViewById(R.id.pick_contact);
		labelContactName = (TextView)fragmentView.findViewById(R.id.label_contact_name);
		notificationSoundBox = (CheckBox)fragmentView.findViewById(R.id.notification_sound);
		sendButton = (Button)fragmentView.findViewById(R.id.send);

		// Unless the flag is set saveNotificationBox stays null, so every use of it is guarded by
		// the same flag.
		if (LegacyFlags.IS_PRE_KITKAT)
		{
			saveNotificationBox = (CheckBox)fragmentView.findViewById(R.id.save_notification);
			saveNotificationBox.setVisibility(View.VISIBLE);
		}

		// Runs each time the view is created, not once per process.
		migrateLegacyPreferences();

		recipientField.addTextChangedListener(new RecipientTextWatcher(this));

		pickContactButton.setOnClickListener(new PickContactClickListener(this));

		sendButton.setOnClickListener(new SendClickListener(this));

		if (LegacyFlags.IS_PRE_KITKAT)
		{
			SharedPreferences settings = AppPreferences.getPreferences();
			// Checked by default when nothing has been saved.
			saveNotificationBox.setChecked(settings.getBoolean("SaveNotif", true));
		}

		setHasOptionsMenu(true);

		return fragmentView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (MenuIdMapper.toCommandId(item.getItemId()))
		{
			case 269484034:
				startActivity(new Intent(getActivity(), HistoryActivity.class));
				break;

			case 269484035:
				startActivity(new Intent(getActivity(), PrefActivity.class));
				break;

			case 269484033:
				new AboutDialogFragment().show(this);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void sendMessage()
	{
		SharedPreferences settings = AppPreferences.getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		// Keeps the later of today's midnight and the stored day, so the stored day never moves
		// backward.
		editor.putLong("Y7935", Math.max(getTodayMillis(), settings.getLong("Y7935", 0)));
		// getTodaySendCount reads the committed values, not the ones just put, so the first send
		// of a new day stores 0 + 1 = 1.
		editor.putLong("Y3438", getTodaySendCount() + 1);
		if (LegacyFlags.IS_PRE_KITKAT)
		{
			editor.putBoolean("SaveNotif", saveNotificationBox.isChecked());
		}
		editor.commit();

		String recipientAddress = recipientField.getText().toString();
		String recipientLabel = labelContactName.getText().toString();
		// The row is inserted before sending, and its id ties both broadcasts to it.
		long historyId = HistoryTable.getInstance().insertSending(recipientAddress, recipientLabel);

		Intent intentSent = IntentReceiver.createActionIntent("SMS_SENT");
		intentSent.putExtra("history_id", historyId);

		Intent intentDelivery = IntentReceiver.createActionIntent("SMS_DELIVERED");
		intentDelivery.putExtra("history_id", historyId);
		intentDelivery.putExtra("recipient_phone", recipientAddress);
		intentDelivery.putExtra("recipient_name", recipientLabel);
		intentDelivery.putExtra("send_time", System.currentTimeMillis());

		// The delivery intent carries the recipient, send time and sound choice as extras
		// alongside the row id.
		intentDelivery.putExtra("notif_sound", notificationSoundBox.isChecked());
		if (LegacyFlags.IS_PRE_KITKAT)
		{
			intentDelivery.putExtra("save_msg", saveNotificationBox.isChecked());
		}

		// Both pending intents share one random request code; their actions keep them apart, while
		// the random code keeps a new send from matching an earlier pending intent with the same
		// action, and FLAG_ONE_SHOT lets each fire only once.
		int requestCode = new Random().nextInt();
		PendingIntent sentIntent = PendingIntent.getBroadcast(getActivity(), requestCode, intentSent, PendingIntent.FLAG_ONE_SHOT);
		PendingIntent deliveryIntent = PendingIntent.getBroadcast(getActivity(), requestCode, intentDelivery, PendingIntent.FLAG_ONE_SHOT);

		try
		{
			// Any Throwable from sending is logged, reported and shown as a toast; the history row
			// inserted above is left in place.
			SmsSender.sendSms(getActivity(), recipientAddress, sentIntent, deliveryIntent);
		}
		catch (Throwable t)
		{
			Logger.errorException(t);
			CrashReport.reportThrowable(t);

			ToastHelper.showToast(getActivity(), R.string.Error_send);
		}
	}
}
