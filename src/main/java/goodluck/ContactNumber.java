package goodluck;

/**
 * A phone number picked from the contacts.
 */
public final class ContactNumber
{
	private final String number;

	ContactNumber(final String number)
	{
		this.number = number;
	}

	public String getNumber()
	{
		return number;
	}
}
