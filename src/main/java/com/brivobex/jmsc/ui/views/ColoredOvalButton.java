/*
 * A Button inflated from layout attributes, with a SavedState type whose parcel creator is a
 * ColoredOvalButtonSavedStateCreator.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Button;

import goodluck.ColoredOvalButtonSavedStateCreator;

public class ColoredOvalButton extends Button
{
	public ColoredOvalButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static class SavedState extends BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new ColoredOvalButtonSavedStateCreator();

		/**
		 * Restores only the base view state; this class reads no fields of its own.
		 */
		public SavedState(final Parcel source)
		{
			super(source);
		}
	}
}
