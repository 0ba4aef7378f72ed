/*
 * Handles a click on the report preference by building the report intent from DeviceInfo's summary
 * and the application's log file. It starts that intent through a chooser titled with the report
 * preference's title.
 */
package goodluck;

import android.content.Intent;
import android.preference.Preference;

import com.brivobex.pingsms.fragments.PrefFragment;
import com.brivobex.pingsmsnoad.R;

/**
 * Opens the problem report e-mail, with the device summary and the log file.
 */
public class ReportClickListener implements Preference.OnPreferenceClickListener
{
	private final PrefFragment fragment;

	public ReportClickListener(final PrefFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		final Intent report = DeviceInfo.createReportIntent(DeviceInfo.getDeviceSummary() + "\n\n", BaseApplication.getInstance().getLogFile());
		fragment.startActivity(Intent.createChooser(report, fragment.getString(R.string.Pref_title_report)));
		// Returning true marks the click as handled.
		return true;
	}
}
