package com.brivobex.jmsc.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import goodluck.AlertFragment;
import goodluck.Logger;
import goodluck.PersistInfoCreator;
import goodluck.ResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base fragment: receives AlertFragment results, runs tasks on the UI thread and registers its
 * activity, so that a fatal error can finish every screen at once.
 */
public class JMSFragment extends Fragment implements ResultListener
{
	private static final ArrayList<WeakReference<Activity>> preparedActivities = new ArrayList<WeakReference<Activity>>();

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Registers the activity for finishAll; an activity already registered is kept once.
	 */
	public static void prepareActivity(final Activity activity)
	{
		synchronized (preparedActivities)
		{
			for (WeakReference<Activity> ref : preparedActivities)
			{
				if (ref.get() == activity)
				{
					return;
				}
			}
			preparedActivities.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * Finishes every prepared activity that still exists.
	 */
	public static void finishAll()
	{
		synchronized (preparedActivities)
		{
			for (WeakReference<Activity> ref : preparedActivities)
			{
				final Activity activity = ref.get();
				if (activity != null)
				{
					activity.finish();
				}
			}
			preparedActivities.clear();
		}
	}

	/**
	 * Finds a fragment again after recreation: by its tag when it had one, else by its id.
	 */
	public static Fragment findFragment(final FragmentManager manager, final PersistInfo info)
	{
		if (info.tag != null)
		{
			return manager.findFragmentByTag(info.tag);
		}
		return manager.findFragmentById(info.id);
	}

	public static PersistInfo toPersistInfo(final Fragment fragment)
	{
		return new PersistInfo(fragment.getId(), fragment.getTag());
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prepareActivity(getActivity());
	}

	/**
	 * Results no subclass handles end here.
	 */
	@Override
	public void onAlertResult(final AlertFragment alert, final int requestCode, final int buttonCode)
	{
		Logger.info("Alert result " + requestCode + " with button " + buttonCode + " not handled");
	}

	/**
	 * Posts the task to the UI thread, from any thread.
	 */
	public final void runTask(final Runnable task)
	{
		uiHandler.post(task);
	}

	/**
	 * What identifies a fragment across recreation: its id and its tag.
	 */
	public static class PersistInfo implements Parcelable
	{
		public static final Parcelable.Creator CREATOR = new PersistInfoCreator();

		final int id;
		final String tag;

		PersistInfo(final int id, final String tag)
		{
			this.id = id;
			this.tag = tag;
		}

		public PersistInfo(final Parcel source)
		{
			this(source.readInt(), source.readString());
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			dest.writeInt(id);
			dest.writeString(tag);
		}
	}
}
