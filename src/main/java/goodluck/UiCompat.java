/*
 * Chooses between newer and older Android APIs by SDK level, so callers use one method each for
 * screen size, view background, text drawables and finish-on-touch-outside.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

/**
 * Provides tools to run code that depends on newer SDK levels.
 */
public final class UiCompat
{


	/**
	 * BACKPORT for {@link Display#getSize(Point)}
	 */
	@SuppressLint("NewApi")
	public static final ScreenSize getScreenSize(Display display)
	{
		// Below API 13 only the deprecated width and height getters exist; getSize fills a Point
		// in pixels.
		if (Build.VERSION.SDK_INT < 13)
		{
		    @SuppressWarnings("deprecation")
            ScreenSize ret = new ScreenSize(
		            display.getWidth(),
		            display.getHeight());
		    return ret;
		}
		else
		{
            Point pt = new Point();
		    display.getSize(pt);
		    return new ScreenSize(pt);
		}
	}


	
	/**
	 * BACKPORT for {@link View#setBackground(Drawable)}
	 */
	@SuppressLint("NewApi")
	public static final void setViewBackground(View view, Drawable drawable)
	{
	    if (SdkLevel.HAS_JELLY_BEAN)
	    {
	        view.setBackground(drawable);
	    }
	    view.setBackgroundDrawable(drawable);
	}



	/**
	 * BACKPORT for {@link TextView#setCompoundDrawablesRelativeWithIntrinsicBounds(int, int, int, int)}
	 */
	@SuppressLint("NewApi")
	public static final void setTextDrawables(TextView tv, int left, int top, int right, int bottom)
	{
	    // On newer levels the relative variant treats left and right as start and end, so they
	    // swap in right-to-left layouts.
	    if (SdkLevel.HAS_JELLY_BEAN_MR1)
	    {
	        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
	    }
	    else
	    {
	        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	    }
	}



    /**
     * BACKPORT for {@link Activity#setFinishOnTouchOutside(boolean)}
     */
    @SuppressLint("NewApi")
    public static final void setFinishOnTouchOutside(Activity activity, boolean finishOnTouchOutside)
    {
        // On older levels the call is skipped and the activity keeps its default behaviour.
        if (SdkLevel.HAS_HONEYCOMB)
        {
            activity.setFinishOnTouchOutside(finishOnTouchOutside);
        }
    }



}
