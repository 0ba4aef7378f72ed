package goodluck;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

public final class ContactLookup
{
	/**
	 * The number of a contact row that the phone picker returned; null when it has none.
	 */
	public static ContactNumber findByUri(final ContentResolver resolver, final Uri uri)
	{
		final String number = queryFirst(resolver, uri, Phone.NUMBER);
		return TextUtils.isEmpty(number) ? null : new ContactNumber(number);
	}

	/**
	 * The display name of the contact with this number; null when nobody has it.
	 */
	static String findNameByNumber(final ContentResolver resolver, final String number)
	{
		return queryFirst(resolver, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), PhoneLookup.DISPLAY_NAME);
	}

	private static String queryFirst(final ContentResolver resolver, final Uri uri, final String column)
	{
		final Cursor cursor = resolver.query(uri, new String[] { column }, null, null, null);
		if (cursor == null)
		{
			return null;
		}
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}
}
