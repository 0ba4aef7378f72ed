/*
 * Processes queued intents one by one on the IntentService worker thread. It unwraps the inner
 * intent stored under EXTRA_INTENT and dispatches on its action. UPDATE_READ marks history read.
 * SMS_SENT maps the send result code to a stored status and a toast. SMS_DELIVERED records status
 * and delivery time, saves a sent record before KitKat and posts one grouped notification listing
 * the unread entries. Toasts reach the main thread through a Handler, and every pass ends by
 * releasing the wake lock that IntentReceiver acquired.
 */
package com.brivobex.pingsms.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.app.NotificationCompat.InboxStyle;
import android.support.v4.app.NotificationCompat.WearableExtender;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.brivobex.pingsms.activities.HistoryActivity;
import com.brivobex.pingsms.app.App;
import com.brivobex.pingsms.receivers.IntentReceiver;
import com.brivobex.pingsmsnoad.R;

import goodluck.ContactPhotoCache;
import goodluck.CrashReport;
import goodluck.DateFormatter;
import goodluck.HistoryEntry;
import goodluck.HistoryTable;
import goodluck.LegacyFlags;
import goodluck.Logger;
import goodluck.MessageStatus;
import goodluck.NotificationHelper;
import goodluck.SmsPdu;
import goodluck.SmsSender;
import goodluck.SystemServices;
import goodluck.ToastRunnable;
import goodluck.WorkaroundException;

import java.util.Calendar;
import java.util.List;

/**
 * Runs queued intents one at a time on a worker thread. Each wrapped intent carries the real one
 * under the extra EXTRA_INTENT.
 */
public class IntentQueueService extends IntentService
{
	private static final String EXTRA_INTENT = "intent";

	/**
	 * The real intent travels as a parcelable extra on an explicit service intent; onHandleIntent
	 * reads it back with the same key.
	 */
	public static final Intent wrapIntent(final Intent intent)
	{
		return new Intent(App.getInstance(), IntentQueueService.class).putExtra(EXTRA_INTENT, intent);
	}

	/**
	 * The inner intent has only an action, because onHandleIntent dispatches by action string
	 * alone.
	 */
	public static final Intent createUpdateReadIntent()
	{
		return IntentQueueService.wrapIntent(new Intent("UPDATE_READ"));
	}

	/**
	 * Built lazily by getImageCache, which is only called from onHandleIntent on the worker
	 * thread.
	 */
	private ContactPhotoCache imageCache;

	/**
	 * Bound to the looper of the thread that constructs the service, so posted toasts run there
	 * rather than on the worker thread.
	 */
	private final Handler handler = new Handler();

	public IntentQueueService()
	{
		super(IntentQueueService.class.getSimpleName());
	}

	private void showToastResource(final int resId)
	{
		showToast(getString(resId));
	}

	private void showToast(final String message)
	{
		handler.post(new ToastRunnable(this, message));
	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{
		// A start without a wrapped intent skips dispatch but still reaches the wake lock release
		// below.
		final Intent inner = intent.getParcelableExtra(EXTRA_INTENT);
		if (inner != null)
		{
			Logger.info("Handling intent " + inner.getAction());

			final String action = inner.getAction();
			switch (action)
			{
				case "UPDATE_READ":
					HistoryTable.getInstance().markAllRead();
				break;

				case "SMS_SENT":
				{
					// Integer.MIN_VALUE marks a missing code; it matches no case and lands in the
					// generic error branch.
					int resultCode = inner.getIntExtra("_result_code", Integer.MIN_VALUE);
					final long historyId = inner.getLongExtra("history_id", -1L);
					MessageStatus status;
					int labelRes;

					switch (resultCode)
					{
						case Activity.RESULT_OK:
						{
							// RESULT_OK means the message left the device, so the entry waits for
							// the delivery report handled under SMS_DELIVERED.
							status = MessageStatus.WAITING;
							labelRes = R.string.Sent_ok;
						}
						break;

						case SmsManager.RESULT_ERROR_RADIO_OFF:
						{
							status = MessageStatus.SEND_ERROR_RADIO_OFF;
							// Radio-off and no-service failures use their status's own label
							// instead of the generic error text.
							labelRes = status.labelRes;
						}
						break;

						case SmsManager.RESULT_ERROR_NO_SERVICE:
						{
							status = MessageStatus.SEND_ERROR_NO_SERVICE;
							labelRes = status.labelRes;
						}
						break;

						default:
						{
							status = MessageStatus.SEND_ERROR;
							labelRes = R.string.Sent_error;

							// Other failures are reported with the network type attached only when
							// the type is known; with NETWORK_TYPE_UNKNOWN the status is still
							// stored but nothing is reported.
							final int networkType = SystemServices.getTelephonyManager().getNetworkType();
							if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN)
							{
								inner.putExtra("_network_type", networkType);
								CrashReport.reportThrowable(new WorkaroundException(CrashReport.describeIntent(inner)));
							}
						}
						break;
					}

					HistoryTable.getInstance().updateStatus(historyId, status);
					showToastResource(labelRes);
					break;
				}

				case "SMS_DELIVERED":
				{
					final String recipientPhone = inner.getStringExtra("recipient_phone");
					// Defaults to now; the PDU timestamp may replace it below.
					Calendar time = Calendar.getInstance();
					final int resultCode = inner.getIntExtra("_result_code", Integer.MIN_VALUE);
					final long historyId = inner.getLongExtra("history_id", -1L);
					final MessageStatus status;
					final int labelRes;

					switch (resultCode)
					{
						case Activity.RESULT_OK:
						{
							status = MessageStatus.RECEIVED;
							labelRes = R.string.Delivered_success;
						}
						break;

						default:
						{
							// Any code other than RESULT_OK, including a missing one, marks the
							// entry CANCELLED and reports the intent.
							status = MessageStatus.CANCELLED;
							CrashReport.reportThrowable(new WorkaroundException(CrashReport.describeIntent(inner)));
							labelRes = R.string.Delivered_cancel;
						}
						break;
					}

					final String recipientName = inner.getStringExtra("recipient_name");
					// Taken from the current clock rather than the delivery time, and used only in
					// the saved pre-KitKat record text.
					final String formattedCurrentDate = DateUtils.formatDateTime(App.getInstance(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

					// Any failure while reading the PDU leaves time at now. The PDU time is kept
					// only when its raw zone offset matches the local one, it is not earlier than
					// send_time and it is before now. With send_time at 0 when absent, the lower
					// bound always passes. Example: sent at 10:00:00, PDU 10:00:05, now 10:00:07
					// records 10:00:05.
					try
					{
						final byte[] pduBytes = inner.getByteArrayExtra("pdu");
						if (pduBytes != null)
						{
							final SmsPdu pdu = SmsPdu.parse(pduBytes);
							if (pdu != null)
							{
								final long sendTime = inner.getLongExtra("send_time", 0L);
								final long pduMillis = pdu.timestamp.getTimeInMillis();
								if (pdu.timestamp.getTimeZone().getRawOffset() == time.getTimeZone().getRawOffset() &&
										pduMillis >= sendTime && pdu.timestamp.before(time))
								{
									Logger.info("Update delivery time to " + DateFormatter.format(pdu.timestamp));
									time = pdu.timestamp;
								}
							}
						}
					}
					catch (final Throwable e)
					{
						// PDU is optional
					}

					HistoryTable.getInstance().updateStatusAt(historyId, status, time.getTimeInMillis());

					// Before KitKat the record is written here unless save_msg is false; its text
					// says delivered or cancelled and carries the current date and the phone
					// number.
					if (LegacyFlags.IS_PRE_KITKAT && inner.getBooleanExtra("save_msg", true))
					{
						SmsSender.insertSentRecord(App.getInstance(), recipientPhone, getString(status == MessageStatus.RECEIVED ?
								R.string.Message_save_delivered : R.string.Message_save_cancelled, formattedCurrentDate, recipientPhone));
					}

					showToast(getString(labelRes, recipientName));

					// Covers every unread entry, not only this delivery. RECEIVED entries get the
					// success line and every other status gets the cancel line, and the list size
					// is passed to the notification builder below.
					final List<HistoryEntry> list = HistoryTable.getInstance().getUnreadEntries();
					final InboxStyle inbox = new InboxStyle();
					inbox.setSummaryText(getString(R.string.Unread_notif));

					for (final HistoryEntry entry : list)
					{
						int lineRes;
						switch (entry.status)
						{
							case RECEIVED:
								lineRes = R.string.Delivered_success;
							break;

							default:
								lineRes = R.string.Delivered_cancel;
							break;
						}
						inbox.addLine(getString(lineRes, entry.recipient));
					}

					// Falls back to the launcher icon when there is no contact photo; the same
					// bitmap also becomes the wearable background.
					Bitmap largeIcon = getImageCache().getOrLoad(recipientPhone);
					if (largeIcon == null)
					{
						largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					}

					final WearableExtender wearableExtender = new WearableExtender();
					wearableExtender.setBackground(largeIcon);

					// Passes the unread count, the notif_sound extra (true when absent), a
					// HistoryActivity intent and the UPDATE_READ intent.
					final Builder builder = NotificationHelper.buildGroupNotification("group_received", 0, null, null, null,
							list.size(), false, inner.getBooleanExtra("notif_sound", true), true,
							new Intent(App.getInstance(), HistoryActivity.class), IntentQueueService.createUpdateReadIntent());

					// Shows the delivery time, which is the PDU time when that was accepted.
					builder.setWhen(time.getTimeInMillis());
					builder.setLargeIcon(largeIcon);
					builder.setStyle(inbox);
					builder.extend(wearableExtender);

					// The fixed id 100 makes each delivery replace the previous notification
					// instead of adding another.
					NotificationHelper.notify(100, builder.build());

					break;
				}

				default:
					Logger.error("Action not recognized: " + action);
				break;
			}
		}

		// Reached after every branch, including a null inner intent and unrecognized actions.
		IntentReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Creates the cache on first use, so it is only built once a delivery notification needs a
	 * contact photo.
	 */
	private ContactPhotoCache getImageCache()
	{
		if (imageCache == null)
		{
			imageCache = new ContactPhotoCache(true);
		}

		return imageCache;
	}
}
