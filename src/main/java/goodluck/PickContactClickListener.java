package goodluck;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.brivobex.pingsms.fragments.MainFragment;

/**
 * Opens the phone-number picker; the result comes back to MainFragment as request 1001.
 */
public class PickContactClickListener implements View.OnClickListener
{
	private final MainFragment fragment;

	public PickContactClickListener(final MainFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 1001);
	}
}
