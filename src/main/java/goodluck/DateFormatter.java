package goodluck;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for the log file and messages, for example "2026-12-16 10:49:36.512 +0100", in the
 * calendar's own time zone.
 */
public final class DateFormatter
{
	public static String format(final Calendar calendar)
	{
		// SimpleDateFormat is not thread-safe, so each call gets its own.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	public static String formatNow()
	{
		return format(Calendar.getInstance());
	}
}
