package goodluck;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The sent pings: address, contact label, status, status time and whether its report was seen.
 */
public final class HistoryTable extends Table
{
	static final String ADDRESS = "address";
	static final String LABEL = "label";
	static final String STATUS = "status";
	static final String TIME = "time";
	static final String READ = "read";

	private static final String[] REPORTED = { MessageStatus.RECEIVED.name(), MessageStatus.CANCELLED.name() };

	private static HistoryTable instance;

	/**
	 * The database that holds the table.
	 */
	private static final class Database extends DatabaseHelper
	{
		final HistoryTable table = new HistoryTable(this);

		Database()
		{
			super(BaseApplication.getInstance(), "history", 1);
		}

		@Override
		protected void defineTables()
		{
			addTable(table);
		}
	}

	public static synchronized HistoryTable getInstance()
	{
		if (instance == null)
		{
			instance = new Database().table;
		}
		return instance;
	}

	private HistoryTable(final DatabaseHelper helper)
	{
		super(helper, "history");
	}

	@Override
	protected void defineColumns()
	{
		addColumn(new Column(ADDRESS, ColumnType.TEXT, true));
		addColumn(new Column(LABEL, ColumnType.TEXT, true));
		addColumn(new Column(STATUS, ColumnType.TEXT, true));
		addColumn(new Column(TIME, ColumnType.INTEGER, true));
		addColumn(new Column(READ, ColumnType.INTEGER, true, "0"));
	}

	/**
	 * A new row in the SENDING status, stamped now; returns its id.
	 */
	public long insertSending(final String address, final String label)
	{
		final ContentValues values = new ContentValues();
		values.put(ADDRESS, address);
		values.put(LABEL, label);
		values.put(STATUS, MessageStatus.SENDING.name());
		values.put(TIME, System.currentTimeMillis());
		return insert(values);
	}

	public boolean updateStatus(final long id, final MessageStatus status)
	{
		final ContentValues values = new ContentValues();
		values.put(STATUS, status.name());
		return updateById(id, values);
	}

	/**
	 * A report with its time: the row is unread until the next UPDATE_READ.
	 */
	public boolean updateStatusAt(final long id, final MessageStatus status, final long millis)
	{
		final ContentValues values = new ContentValues();
		values.put(STATUS, status.name());
		values.put(TIME, millis);
		values.put(READ, 0);
		return updateById(id, values);
	}

	/**
	 * Delivered or cancelled entries that nobody has seen, newest first.
	 */
	public List<HistoryEntry> getUnreadEntries()
	{
		final List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		final Cursor cursor = query(null, READ + " = 0 AND " + STATUS + " IN (?, ?)", REPORTED, TIME + " DESC");
		try
		{
			while (cursor.moveToNext())
			{
				entries.add(new HistoryEntry(cursor));
			}
		}
		finally
		{
			cursor.close();
		}
		return entries;
	}

	/**
	 * Marks every unread entry read; returns how many were.
	 */
	public int markAllRead()
	{
		final ContentValues values = new ContentValues();
		values.put(READ, 1);
		return updateWhere(values, READ + " = ?", new String[] { "0" });
	}

	public boolean deleteRecord(final long id)
	{
		return deleteById(id);
	}

	/**
	 * Every row, newest first.
	 */
	Cursor queryAll()
	{
		return query(null, null, null, "_id DESC");
	}
}
