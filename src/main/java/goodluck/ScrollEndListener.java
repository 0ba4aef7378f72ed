/*
 * A touch listener on an alert's ScrollView that sets the fragment's scrolledToEnd once a drag
 * brings the bottom of the content into view.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ScrollEndListener implements View.OnTouchListener {
    final AlertFragment dialog;
    private final View contentView;

    ScrollEndListener(final AlertFragment dialog, final View contentView) {
        super();
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The visible end is the scroll offset plus the view height. For example, offset 300 in a
        // 400 px view shows down to 700, so content measuring 700 px or less counts as read.
        if((event.getAction() == MotionEvent.ACTION_MOVE) && ((v.getScrollY() + v.getHeight()) >= this.contentView.getMeasuredHeight())) {
            // Removes itself, so the check stops after the end is first reached.
            v.setOnTouchListener(null);
            this.dialog.scrolledToEnd = true;
        }
        // Returns false so the ScrollView still handles the touch and scrolls.
        return false;
    }

}
