package goodluck;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small cache of the last used values; a miss loads the value, and a null value is not kept.
 */
public abstract class CacheTask<K, V>
{
	private final String name;

	private final LinkedHashMap<K, V> entries;

	public CacheTask(final String name, final int size)
	{
		this.name = name;
		this.entries = new LinkedHashMap<K, V>(size + 1, 0.75f, true)
		{
			@Override
			protected boolean removeEldestEntry(final Map.Entry<K, V> eldest)
			{
				return size() > size;
			}
		};
	}

	public final synchronized V getOrLoad(final K key)
	{
		V value = entries.get(key);
		if (value == null)
		{
			Logger.verbose("Cache " + name + " loads " + key);
			value = loadContactPhoto(key);
			if (value != null)
			{
				entries.put(key, value);
			}
		}
		return value;
	}

	protected abstract V loadContactPhoto(K key);
}
