package goodluck;

import android.annotation.SuppressLint;
import android.widget.QuickContactBadge;

/**
 * Provides tools to run code that depends on newer SDK levels.
 */
public class QuickContactBadgeCompat
{



    /**
     * BACKPORT for {@link QuickContactBadge#setImageToDefault()}
     */
    @SuppressLint("NewApi")
    public static void setBadgeImage(QuickContactBadge badge, int unknownContactResId)
    {
        // setImageToDefault exists only from Honeycomb. Older levels show the caller's resource
        // instead, so that id must point to a drawable.
        if (SdkLevel.HAS_HONEYCOMB)
        {
            badge.setImageToDefault();
        }
        else
        {
            badge.setImageResource(unknownContactResId);
        }
    }


}
