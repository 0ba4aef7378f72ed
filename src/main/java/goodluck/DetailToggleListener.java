/*
 * Click handler for an alert's sub-message button. Each click switches the detail ScrollView
 * between VISIBLE and GONE and swaps the button's arrow: down when collapsed, up when expanded.
 */
package goodluck;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

class DetailToggleListener implements View.OnClickListener {
    final AlertFragment dialog;
    private final ScrollView detailView;
    private final Button toggleButton;

    DetailToggleListener(final AlertFragment dialog, final ScrollView detailView, final Button toggleButton) {
        super();
        this.dialog = dialog;
        this.detailView = detailView;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(final View v) {
        // Any state other than VISIBLE counts as hidden, so a click on an INVISIBLE view also
        // expands it.
        final boolean isShown = this.detailView.getVisibility() == View.VISIBLE;
        this.detailView.setVisibility(isShown ? View.GONE : View.VISIBLE);
        UiCompat.setTextDrawables(this.toggleButton, 0, 0, isShown ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float, 0);
    }
}
