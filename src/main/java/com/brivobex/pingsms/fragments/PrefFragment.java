/*
 * Preference screen loaded from pref_main that puts a click listener on the report entry and fills
 * the sending-method list from SendMethod.FALLBACK_ORDER. Each entry's label is formatted from the
 * method's code, and the codes themselves become the typed values.
 */
package com.brivobex.pingsms.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;

import com.brivobex.jmsc.ui.views.preferences.TypedListPreference;
import com.brivobex.pingsmsnoad.R;

import goodluck.FragmentHelper;
import goodluck.ReportClickListener;
import goodluck.SendMethod;

public class PrefFragment extends PreferenceFragment
{
	/**
	 * Looks up a preference by the key held in a string resource.
	 */
	public final Preference findPreferenceForResource(int resId)
	{
		return findPreference(getString(resId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called before the preferences are added.
		FragmentHelper.ensureJmsFragment(this);

		addPreferencesFromResource(R.xml.pref_main);

		findPreferenceForResource(R.string.Pref_key_report).setOnPreferenceClickListener(new ReportClickListener(this));

		// Build the list entries from the available sending methods
		String[] methodNames = new String[SendMethod.FALLBACK_ORDER.length];
		Integer[] methodCodes = new Integer[methodNames.length];
		// Entries keep FALLBACK_ORDER's order, and index i of both arrays is the same method; a
		// code of 2 gives the Method_ label formatted with 2 and the value 2.
		for (int i = 0; i < methodNames.length; i++)
		{
			int methodCode = SendMethod.FALLBACK_ORDER[i].code;
			methodNames[i] = getString(R.string.Method_, methodCode);
			methodCodes[i] = methodCode;
		}
		// The cast needs this key to be declared as a TypedListPreference in pref_main; any other
		// type throws ClassCastException.
		TypedListPreference sendingMethodPref = (TypedListPreference)findPreferenceForResource(R.string.Pref_key_sending_method);
		sendingMethodPref.setEntries(methodNames);
		sendingMethodPref.setTypedValues(methodCodes);
	}
}
