/*
 * Runs an alert's countdown on a background thread. It lowers the fragment's countdownTime once a
 * second and publishes progress so the first button shows the seconds left. If the message is not
 * yet scrolled to its end, it then waits up to five more seconds for ScrollEndListener to set
 * scrolledToEnd. When it ends, the button reads OK and is enabled, and the fragment becomes
 * cancelable.
 */
package goodluck;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.ScrollView;

class CountdownTask extends AsyncTask<Void, Void, Void> {
    final AlertFragment dialog;
    private final ScrollView scrollView;
    private final View contentView;

    CountdownTask(final AlertFragment dialog, final ScrollView scrollView, final View contentView) {
        super();
        this.dialog = dialog;
        this.scrollView = scrollView;
        this.contentView = contentView;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        return this.runCountdown(params);
    }

    @Override
    protected void onPostExecute(final Void result) {
        this.finishCountdown(result);
    }

    @Override
    protected void onProgressUpdate(final Void... values) {
        this.updateCountdownButton(values);
    }

    /**
     * It publishes before each one-second sleep and again after the loop. A count of 3 therefore
     * shows 3, 2 and 1, then the done text.
     */
    protected Void runCountdown(final Void... params) {
        while(this.dialog.countdownTime > 0) {
            this.publishProgress();
            SystemClock.sleep(1000);
            this.dialog.countdownTime--;
        }
        this.publishProgress();
        // Without a scroll view, the wait always applies when the end has not been reached. With
        // one, it applies only when the content is taller than the view, that is, when there is
        // something left to scroll.
        if((!this.dialog.scrolledToEnd) && ((this.scrollView == null) || (this.contentView.getMeasuredHeight() > this.scrollView.getMeasuredHeight()))) {
            for(int i = 0; (!this.dialog.scrolledToEnd) && (i < 50); i++) { // wait up to 5 seconds for the user to scroll to the end
                SystemClock.sleep(100);
            }
        }
        return null;
    }

    /**
     * Any failure here, such as a missing button, is swallowed.
     */
    protected void finishCountdown(final Void result) {
        try {
            this.dialog.timerButton.setText(android.R.string.ok);
            this.dialog.timerButton.setEnabled(true);
            this.dialog.setCancelable(true);
        } catch(final Throwable ignore) {}
    }

    /**
     * If relabelling fails, the task is cancelled. AsyncTask then does not call onPostExecute, so
     * the button is never re-enabled by this task.
     */
    protected void updateCountdownButton(final Void... values) {
        try {
            this.dialog.timerButton.setText(this.dialog.countdownTime > 0 ? this.dialog.getString(StringIds.countdownFormat, this.dialog.countdownTime) : this.dialog.getString(StringIds.countdownDoneText));
        } catch(final Throwable ignore) {
            this.cancel(true);
        }
    }
}
