/*
 * Builds notifications with NotificationCompat from the application instance, then posts or
 * cancels them by id through the system NotificationManager. showNotification passes a null group
 * to buildGroupNotification and hands the result to notify. The content and delete intents become
 * PendingIntents that start a service when one resolves for the intent, and otherwise open an
 * activity.
 */
package goodluck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Builds and posts the app's notifications.
 */
public final class NotificationHelper
{
	/**
	 * The manager is fetched again from the application on every call, so none of these helpers
	 * needs a Context from the caller.
	 */
	private static NotificationManager getManager()
	{
		return (NotificationManager)BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * A service intent starts the service; any other intent opens an activity.
	 */
	private static PendingIntent toPendingIntent(final Context context, final Intent intent)
	{
		// A null content or delete intent gives null, so the builder gets no PendingIntent for
		// that role.
		if (intent == null)
		{
			return null;
		}
		// resolveService with flags 0 asks the package manager whether any service matches the
		// intent; only then is it wrapped as a service start.
		if (context.getPackageManager().resolveService(intent, 0) != null)
		{
			// Request code 0 with FLAG_UPDATE_CURRENT: intents that are filterEquals share one
			// PendingIntent, and its extras are replaced by the newest ones.
			return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Icon 0 stands for the app's icon; sound plays the default notification sound.
	 */
	@SuppressWarnings("deprecation")
	public static NotificationCompat.Builder buildGroupNotification(final String group, final int icon, final String title,
			final String text, final String ticker, final int number, final boolean ongoing, final boolean sound, final boolean autoCancel,
			final Intent content, final Intent delete)
	{
		final Context context = BaseApplication.getInstance();
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(icon == 0 ? context.getApplicationInfo().icon : icon);
		builder.setGroup(group);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(ticker);
		builder.setNumber(number);
		builder.setOngoing(ongoing);
		builder.setAutoCancel(autoCancel);
		// Without sound no defaults are set at all.
		if (sound)
		{
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		builder.setContentIntent(toPendingIntent(context, content));
		builder.setDeleteIntent(toPendingIntent(context, delete));
		return builder;
	}

	public static void showNotification(final int id, final int icon, final String title, final String text, final String ticker,
			final int number, final boolean ongoing, final boolean sound, final boolean autoCancel, final Intent content, final Intent delete)
	{
		// With a null group the notification joins no group.
		notify(id, buildGroupNotification(null, icon, title, text, ticker, number, ongoing, sound, autoCancel, content, delete).build());
	}

	public static void notify(final int id, final Notification notification)
	{
		getManager().notify(id, notification);
	}

	public static void cancel(final int id)
	{
		getManager().cancel(id);
	}
}
