package goodluck;

import com.brivobex.pingsmsnoad.R;

/**
 * Kinds of message that DialogActivity shows, each with its title.
 */
public enum ErrorType
{
	FATAL_ERROR(R.string.Fatal_error_title);

	public final int titleRes;

	ErrorType(final int titleRes)
	{
		this.titleRes = titleRes;
	}
}
