package goodluck;

import java.util.Random;

/**
 * One random generator shared by the library.
 */
public final class RandomSource
{
	public static final Random random = new Random();
}
