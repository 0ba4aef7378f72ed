package goodluck;

import android.database.Cursor;

/**
 * One history row as it is shown: the contact's name, or the number when the name is empty.
 */
public final class HistoryEntry
{
	public final MessageStatus status;
	public final String recipient;
	public final long time;

	HistoryEntry(final Cursor cursor)
	{
		final String label = cursor.getString(cursor.getColumnIndexOrThrow(HistoryTable.LABEL));
		this.recipient = (label == null || label.length() == 0) ? cursor.getString(cursor.getColumnIndexOrThrow(HistoryTable.ADDRESS)) : label;
		this.status = MessageStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(HistoryTable.STATUS)));
		this.time = cursor.getLong(cursor.getColumnIndexOrThrow(HistoryTable.TIME));
	}
}
