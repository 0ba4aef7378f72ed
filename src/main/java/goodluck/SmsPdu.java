package goodluck;

import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * An SMS-STATUS-REPORT PDU (3GPP TS 23.040, 9.2.2.3) as a delivery report carries it, led by the
 * service centre address.
 */
public final class SmsPdu
{
	/**
	 * The discharge time (TP-DT): when the message reached the recipient, in the PDU's time zone.
	 */
	public final Calendar timestamp;

	private SmsPdu(final Calendar timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Null when the PDU is no status report; too short a PDU throws.
	 */
	public static SmsPdu parse(final byte[] pdu)
	{
		// Service centre address: its length in octets, then that many octets
		int pos = 1 + (pdu[0] & 0xFF);
		// TP-MTI, the two low bits of the first octet: 2 is SMS-STATUS-REPORT
		if ((pdu[pos] & 0x03) != 2)
		{
			return null;
		}
		// First octet, TP-MR, then TP-RA: its length in digits, its type, two digits an octet
		pos += 2;
		final int digits = pdu[pos] & 0xFF;
		pos += 2 + (digits + 1) / 2;
		// TP-SCTS (7 octets), then TP-DT
		pos += 7;
		if (pdu.length < pos + 7)
		{
			throw new IllegalArgumentException("Status report too short: " + pdu.length + " octets");
		}
		return new SmsPdu(parseTimestamp(pdu, pos));
	}

	/**
	 * Seven octets of swapped decimal digits: year, month, day, hour, minute, second, then the time
	 * zone in quarter hours, whose bit 3 is the sign.
	 */
	static Calendar parseTimestamp(final byte[] pdu, final int pos)
	{
		final int zone = pdu[pos + 6] & 0xFF;
		final int quarters = (zone & 0x07) * 10 + ((zone >> 4) & 0x0F);
		final int offset = ((zone & 0x08) != 0 ? -quarters : quarters) * 15 * 60 * 1000;
		final Calendar calendar = Calendar.getInstance(new SimpleTimeZone(offset, "PDU"));
		calendar.clear();
		final int year = swappedDecimal(pdu[pos]);
		calendar.set(year < 90 ? 2000 + year : 1900 + year, swappedDecimal(pdu[pos + 1]) - 1, swappedDecimal(pdu[pos + 2]),
				swappedDecimal(pdu[pos + 3]), swappedDecimal(pdu[pos + 4]), swappedDecimal(pdu[pos + 5]));
		return calendar;
	}

	private static int swappedDecimal(final byte b)
	{
		return (b & 0x0F) * 10 + ((b >> 4) & 0x0F);
	}
}
