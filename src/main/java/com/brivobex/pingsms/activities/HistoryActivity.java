/*
 * Hosts a single HistoryFragment in the content area.
 */
package com.brivobex.pingsms.activities;

import android.support.v4.app.Fragment;

import com.brivobex.pingsms.fragments.HistoryFragment;

/**
 * HistoryFragment decides whether the back key closes the screen.
 */
public class HistoryActivity extends FragmentHostActivity
{
	@Override
	protected Fragment createFragment()
	{
		return new HistoryFragment();
	}

	@Override
	public void onBackPressed()
	{
		final HistoryFragment fragment = (HistoryFragment)getSupportFragmentManager().findFragmentById(android.R.id.content);
		// With no fragment in android.R.id.content the default back action runs; a false from
		// handleBackPress swallows the press.
		if (fragment == null || fragment.handleBackPress())
		{
			super.onBackPressed();
		}
	}
}
