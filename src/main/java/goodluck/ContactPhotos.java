/*
 * Opens a contact photo stream, using the three-argument call on ICS and newer and the
 * two-argument call, which ignores preferHighres, on older releases.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactPhotos
{
	@SuppressLint("NewApi")
	public static final InputStream openContactPhoto(final ContentResolver cr, final Uri contactUri, final boolean preferHighres)
	{
		if (!SdkLevel.HAS_ICS)
		{
			return ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
		}
		return ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri, preferHighres);
	}
}
