package com.brivobex.jmsc.ui.views.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose values are given as typed objects; they are stored as their strings.
 */
public class TypedListPreference extends ListPreference
{
	public TypedListPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public <T> void setTypedValues(final T[] values)
	{
		final String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++)
		{
			texts[i] = String.valueOf(values[i]);
		}
		setEntryValues(texts);
	}
}
