/*
 * Callback interface for changes reported by a DateTimeView, carrying the new Calendar value.
 */
package goodluck;

import com.brivobex.jmsc.ui.views.DateTimeView;

import java.util.Calendar;

public interface DateTimeChangeListener {
    void onDateTimeChanged(DateTimeView view, Calendar dateTime, int elemWithFocus);
}
