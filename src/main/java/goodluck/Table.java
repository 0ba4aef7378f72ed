/*
 * Base for one database table. A subclass supplies columns through addColumn in defineColumns, and
 * DatabaseHelper calls createTable when the database is created and onUpgrade when its version
 * changes. Reads and writes use the helper's readable or writable database, and each write method
 * calls notifyChanged, which runs the listeners registered on the helper under this table's name.
 */
package goodluck;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This class manages a table (basically) within the database.
 */
public abstract class Table
{

    /**
     * Holds the table name and the ordered column list used for CREATE TABLE.
     */
    private final TableDefinition definition;

    private final DatabaseHelper helper;
    
    
    public Table(DatabaseHelper helper, String tableName)
    {
        this.helper=helper;
        this.definition=new TableDefinition(tableName);
    }


    final protected void addColumn(Column column)
    {
        this.definition.addColumn(column);
    }

    /**
     * Adds a listener for changes in this table.
     */
    public final void addListener(ChangeListener listener)
    {
        getHelper().addListener(getTableName(),listener);
    }    
    
    /**
     * Appends a column line to a table definition.
     */
    final void appendColumn(StringBuilder buffer, Column column)
    {
        // Example: Column("count", INTEGER, true, "0") produces "count INTEGER NOT NULL DEFAULT
        // 0"; the type is written as the enum name.
        buffer.append(column.name);
        buffer.append(' ');
        buffer.append(column.type.name());
        if (column.notNull)
        {
            buffer.append(" NOT NULL");
        }
        if (column.unique)
        {
            buffer.append(" UNIQUE");
        }
        if (column.defaultValue!=null)
        {
            buffer.append(" DEFAULT ");
            buffer.append(column.defaultValue);
        }
    }

    /**
     * Intended for migrations, with the db passed to onUpgrade. The column is not added to the
     * definition, so defineColumns must also include it for databases created fresh.
     */
    protected final void addColumnToTable(SQLiteDatabase db, Column column)
    {
        StringBuilder sql=new StringBuilder();
        sql.append("ALTER TABLE ");
        sql.append(getTableName());
        sql.append(" ADD COLUMN ");
        appendColumn(sql,column);
        db.execSQL(sql.toString());
        
    }

    
    /**
     * The table always gets "_id INTEGER PRIMARY KEY AUTOINCREMENT" first, then the defined
     * columns in order, for example "CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,
     * title TEXT NOT NULL)".
     */
    final void createTable(SQLiteDatabase db)
    {
        Logger.info("Creating table "+getTableName());
        // defineColumns runs only if no column has been added yet.
        defineColumnsIfEmpty();
        
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append(getTableName());
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : definition.columns)
        {
            sql.append(", ");
            appendColumn(sql, column);
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }



    /**
     * Because id is a long, it goes into the clause without quoting. Listeners are notified even
     * when nothing was deleted, and the result is true only when exactly one row was removed.
     */
    protected final boolean deleteById(long id)
    {
        SQLiteDatabase db = getWritableDb();
        int deletedRecords = db.delete(getTableName(), "_id = " + id, null);
        notifyChanged();
        return deletedRecords == 1;
    }

    
    /**
     * Takes a db so code inside onCreate or onUpgrade can query the database it was given. The
     * caller owns the returned cursor and must close it.
     */
    protected final Cursor queryWith(SQLiteDatabase db, String[] columns,String where, String whereArgs[],String orderBy)
    {
        return db.query(getTableName(),columns,where,whereArgs,null,null,orderBy);
    }

    protected final Cursor query(String[] columns,String where, String whereArgs[],String orderBy)
    {
        return queryWith(getReadableDb(),columns,where,whereArgs,orderBy);
    }

    
    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails; listeners are notified in
     * both cases.
     */
    protected final long insert(ContentValues cv)
    {
        long id = getWritableDb().insert(getTableName(), null, cv);
        notifyChanged();
        return id;
    }

    
    protected final boolean updateById(long id, ContentValues cv)
    {
        return updateRowById(getWritableDb(),id,cv);
    }

    /**
     * True only when exactly one row changed; listeners are notified whatever the count.
     */
    protected final boolean updateRowById(SQLiteDatabase db,long id, ContentValues cv)
    {
        int updates = db.update(getTableName(), cv, "_id = " + id, null);
        notifyChanged();
        return updates == 1;
    }


    protected final int updateWhere(ContentValues cv,String where,String[] whereArgs)
    {
        return updateRows(getWritableDb(),cv,where,whereArgs);
    }
    
    
    /**
     * Returns the number of rows changed; listeners are notified even when it is zero.
     */
    protected final int updateRows(SQLiteDatabase db, ContentValues cv,String where,String[] whereArgs)
    {
        int updates = db.update(getTableName(), cv, where, whereArgs);
        notifyChanged();
        return updates;
    }

    private final DatabaseHelper getHelper()
    {
        return helper;
    }


    protected final String getTableName()
    {
        return definition.tableName;
    }


    private final SQLiteDatabase getReadableDb()
    {
        return getHelper().getReadableDatabase();
    }
    

    private final SQLiteDatabase getWritableDb()
    {
        return getHelper().getWritableDatabase();
    }
    
    
    private final void defineColumnsIfEmpty()
    {
        if (definition.columns.isEmpty())
        {
            defineColumns();
        }
    }

    protected abstract void defineColumns();

    protected final void notifyChanged()
    {
        getHelper().notifyListeners(getTableName());
    }

    /**
     * Does nothing by default; a subclass overrides it to migrate, for example with
     * addColumnToTable, using the db parameter.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
    }

    
    /**
     * Removes a listener of this table.
     */
    public final void removeListener(ChangeListener listener)
    {
        getHelper().removeListener(getTableName(),listener);
    }

}
