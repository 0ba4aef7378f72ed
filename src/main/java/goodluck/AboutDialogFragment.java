package goodluck;

import android.support.v4.app.Fragment;

import com.brivobex.pingsmsnoad.R;

/**
 * The about box: the app's name and version, closed with OK.
 */
public class AboutDialogFragment extends AlertFragment
{
	public String show(final Fragment fragment)
	{
		setMessage(fragment.getString(R.string.About_text, fragment.getString(R.string.app_name), DeviceInfo.getVersionName()));
		setPositiveButtonText(android.R.string.ok);
		return showForFragment(fragment);
	}
}
