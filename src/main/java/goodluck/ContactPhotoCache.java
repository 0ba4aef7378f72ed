/*
 * Loads a contact's photo for a phone number as the loading step of a CacheTask keyed by number.
 * It asks PhoneLookup for contacts matching the number, then tries each contact in turn until one
 * has a photo stream, decoding it as a full photo or a thumbnail depending on the flag set at
 * construction. The result is null when the number is empty, nothing matches, or no contact has a
 * photo.
 */
package goodluck;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoCache extends CacheTask<String,Bitmap>
{

    /**
     * Passed to ContactPhotos.openContactPhoto to choose the thumbnail or the full photo.
     */
    private final boolean thumbnail;
    
    public ContactPhotoCache(boolean thumbnail)
    {
        super("", 1);
        this.thumbnail = thumbnail;
    }
    

    /**
     * phoneNumber must not be null, since length() is called on it first.
     */
    @Override
    protected Bitmap loadContactPhoto(String phoneNumber)
    {
        Bitmap photo = null;
        // An empty number returns null without querying the contacts provider.
        if (phoneNumber.length() > 0)
        {
            // Get the URI and query the content provider for the phone number
            Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]
            { Phone._ID };

            // PhoneLookup matches a phone number, so several contacts can come back for one number.
            Cursor cursor = BaseApplication.getInstance().getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            // Get the contactId from the Uri
                            long id = cursor.getLong(0);

                            // Get photo of contactId as input stream:
                            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
                            InputStream input = ContactPhotos.openContactPhoto(BaseApplication.getInstance().getContentResolver(), uri, thumbnail);
                            if (input != null)
                            {
                                // The loop ends at the first contact that has a stream, even if
                                // decodeStream returns null for it.
                                photo = BitmapFactory.decodeStream(input);
                                try
                                {
                                    // A close error is logged and does not discard the bitmap
                                    // already decoded.
                                    input.close();
                                }
                                catch (IOException e)
                                {
                                    Logger.errorException(e);
                                }
                                break;
                            }

                        }
                        while (cursor.moveToNext());
                    }
                }
                finally
                {
                    // Closed in finally, so the cursor is released even if decoding throws.
                    cursor.close();
                }
            }

        }
        return photo;
    }

}
