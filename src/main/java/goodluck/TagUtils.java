package goodluck;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class TagUtils
{
	/**
	 * The source is a saved tag map; its entries are added to the target.
	 */
	@SuppressWarnings("unchecked")
	static void copyTags(final HashMap<String, String> target, final Serializable source)
	{
		target.putAll((Map<String, String>)source);
	}
}
