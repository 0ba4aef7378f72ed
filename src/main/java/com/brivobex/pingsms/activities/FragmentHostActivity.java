package com.brivobex.pingsms.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A screen made of one fragment, added on the first creation and restored by the fragment manager
 * after that.
 */
abstract class FragmentHostActivity extends FragmentActivity
{
	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commit();
		}
	}
}
