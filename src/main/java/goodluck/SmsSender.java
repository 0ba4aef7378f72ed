package goodluck;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.brivobex.pingsmsnoad.R;

import java.util.ArrayList;
import java.util.List;

public final class SmsSender
{
	private static final short DATA_PORT = 0;

	private static final byte[] DATA_PAYLOAD = { 0 };

	/**
	 * The chosen method first, then the others in FALLBACK_ORDER. With no valid choice stored, the
	 * plain FALLBACK_ORDER.
	 */
	static List<SendMethod> getMethodOrder(final Context context)
	{
		final String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.Pref_key_sending_method), null);
		final List<SendMethod> order = new ArrayList<SendMethod>();
		for (SendMethod method : SendMethod.FALLBACK_ORDER)
		{
			if (String.valueOf(method.code).equals(stored))
			{
				order.add(0, method);
			}
			else
			{
				order.add(method);
			}
		}
		return order;
	}

	/**
	 * Sends the ping with the first method that does not throw; throws what the last one threw
	 * when all fail.
	 */
	public static void sendSms(final Context context, final String address, final PendingIntent sentIntent, final PendingIntent deliveryIntent)
	{
		final SmsManager smsManager = SmsManager.getDefault();
		RuntimeException failure = null;
		for (SendMethod method : getMethodOrder(context))
		{
			try
			{
				switch (method)
				{
					case DATA_MESSAGE:
						smsManager.sendDataMessage(address, null, DATA_PORT, DATA_PAYLOAD, sentIntent, deliveryIntent);
						break;

					case TEXT_MESSAGE:
						smsManager.sendTextMessage(address, null, context.getString(R.string.Ping_text), sentIntent, deliveryIntent);
						break;
				}
				Logger.info("Ping sent with method " + method.code);
				return;
			}
			catch (RuntimeException e)
			{
				Logger.warn("Method " + method.code + " failed: " + e);
				failure = e;
			}
		}
		throw failure;
	}

	/**
	 * Writes the text into the SMS sent box. Only before KitKat may an app other than the default
	 * SMS app write there.
	 */
	public static void insertSentRecord(final Context context, final String phone, final String text)
	{
		final ContentValues values = new ContentValues();
		values.put("address", phone);
		values.put("body", text);
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	}
}
