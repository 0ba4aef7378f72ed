/*
 * Immutable column description that Table.appendColumn reads field by field when it builds CREATE
 * TABLE and ALTER TABLE text. The shorter constructors chain downward: the three-argument form
 * passes a null default, and the four-argument form passes unique as false.
 */
package goodluck;

public final class Column
{
	
    final String name;
	final ColumnType type;
	final boolean notNull;
	final boolean unique;
	/**
	 * Inserted verbatim after DEFAULT in the SQL, so a text default must carry its own quotes;
	 * null means no DEFAULT clause.
	 */
	final String defaultValue;
	

    public Column(String name, ColumnType type, boolean notNull)
    {
        this(name,type,notNull,null);
    }
    
    
	public Column(String name, ColumnType type, boolean notNull, boolean unique, String defaultValue)
	{
	    this.name = name;
		this.type = type;
        this.notNull = notNull;
        this.unique = unique;
        this.defaultValue = defaultValue;
	}
	

    public Column(String name, ColumnType type, boolean notNull, String defaultValue)
    {
        this(name,type,notNull,false,defaultValue);
    }
	
}
