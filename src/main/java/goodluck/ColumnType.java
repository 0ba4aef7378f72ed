package goodluck;

/**
 * The supported types by columns.
 */
public enum ColumnType
{
	/**
	 * Written into the SQL by enum name. LONG is not a SQLite type name, so that column gets
	 * NUMERIC affinity.
	 */
	BLOB, INTEGER, LONG, TEXT;
	
}
