/*
 * Copies R.string ids into named constants, so library code can use them without naming the app's
 * R class.
 */
package goodluck;

import com.brivobex.pingsmsnoad.R;

/**
 * String ids that the library's dialogs, crash report and fatal error use.
 */
public final class StringIds
{
	public static final int crashReportSubject = R.string.Crash_report_subject;
	public static final int notificationTitle = R.string.Crash_notification_title;
	public static final int notificationMessage = R.string.Crash_notification_message;
	public static final int notificationTicker = R.string.Crash_notification_ticker;
	/**
	 * AppChecksTest formats this text with the version name and an error code.
	 */
	public static final int FATAL_ERROR_TEXT = R.string.Fatal_error_text;
	public static final int countdownFormat = R.string.Countdown_format;
	public static final int countdownDoneText = R.string.Countdown_done;
	/**
	 * The progress dialog's negative button shows negativeLabel, as LibraryHelpersTest checks.
	 */
	public static final int positiveLabel = R.string.Positive_label;
	public static final int negativeLabel = R.string.Negative_label;
}
