/*
 * Forwards each click on its view to MainFragment.confirmSend; the listener keeps no state of its
 * own.
 */
package goodluck;

import android.view.View;

import com.brivobex.pingsms.fragments.MainFragment;

public class SendClickListener implements View.OnClickListener
{
	private final MainFragment fragment;

	public SendClickListener(final MainFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.confirmSend();
	}
}
