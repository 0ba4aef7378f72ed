package goodluck;

import com.brivobex.pingsmsnoad.R;

/**
 * Menu item ids to the command ids that the fragments switch on; 0 for any other item.
 */
public final class MenuIdMapper
{
	public static int toCommandId(final int menuItemId)
	{
		if (menuItemId == R.id.menu_about)
		{
			return 269484033;
		}
		if (menuItemId == R.id.menu_history)
		{
			return 269484034;
		}
		if (menuItemId == R.id.menu_preferences)
		{
			return 269484035;
		}
		if (menuItemId == R.id.menu_selection)
		{
			return 269484036;
		}
		return 0;
	}
}
