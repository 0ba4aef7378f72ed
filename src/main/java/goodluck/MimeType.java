/*
 * Maps each MIME family to its type string, exposed as mimeType.
 */
package goodluck;

/**
 * Usable (family) mime types.
 */
public enum MimeType
{
	TEXT("text/*"), TEXT_PLAIN("text/plain"), TEXT_XML("text/xml");
	
	public final String mimeType;

	MimeType(String mimeType)
	{
		this.mimeType=mimeType;
	}
}
