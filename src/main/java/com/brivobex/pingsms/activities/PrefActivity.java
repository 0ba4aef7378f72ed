/*
 * A screen that hosts one PrefFragment, added by FragmentHostActivity on first creation.
 */
package com.brivobex.pingsms.activities;

import android.support.v4.app.Fragment;

import com.brivobex.pingsms.fragments.PrefFragment;

public class PrefActivity extends FragmentHostActivity
{
	@Override
	protected Fragment createFragment()
	{
		return new PrefFragment();
	}
}
