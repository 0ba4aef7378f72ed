/*
 * A screen that hosts one MainFragment, added by FragmentHostActivity on first creation.
 */
package com.brivobex.pingsms.activities;

import android.support.v4.app.Fragment;

import com.brivobex.pingsms.fragments.MainFragment;

public class MainActivity extends FragmentHostActivity
{
	@Override
	protected Fragment createFragment()
	{
		return new MainFragment();
	}
}
