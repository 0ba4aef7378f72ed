package goodluck;

/**
 * Resolves a name to an int value.
 */
public interface Resolver
{
	/**
	 * Implementations choose the value. This interface reserves no result for an unknown name.
	 */
	public int resolve(String name);
}
