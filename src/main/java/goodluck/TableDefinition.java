package goodluck;

import java.util.LinkedList;

/**
 * A table definition: its name and its columns.
 */
final class TableDefinition
{
	/**
	 * Columns keep the order they were added in, which is their order in CREATE TABLE.
	 */
	final LinkedList<Column> columns = new LinkedList<Column>();
	final String tableName; 
	
	public TableDefinition(String tableName)
	{
		this.tableName=tableName;
	}

	public void addColumn(Column column)
	{
		this.columns.add(column);
	}	

}
