/*
 * Base SQLiteOpenHelper that owns a list of Table objects and a per-table registry of change
 * listeners. Subclasses add their tables in defineTables, which runs lazily when the database is
 * created or upgraded; creation and upgrade are then delegated to each table in list order. Table
 * writes call notifyListeners with their table name, which runs the listeners registered for that
 * name.
 */
package goodluck;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * This class manages the database for its inheriting classes.
 * All the data management happens in the Table definition(s). Every Table can be used to manage various rows of data.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Keyed by table name; a HashSet keeps one registration per listener object and gives no call
     * order.
     */
    private final HashMap<String, HashSet<ChangeListener>> listeners=new HashMap<String, HashSet<ChangeListener>>();
    
    private final LinkedList<Table> tables = new LinkedList<Table>();

    /**
     * Example: "notes" becomes "notes.db", and an existing file named "notes" in the database
     * directory is renamed to "notes.db" so its data opens under the new name. The method is
     * static because it runs inside the super(...) argument, and it needs
     * BaseApplication.getInstance() to be ready.
     */
    private static final String fixDatabaseName(String name)
    {
        if (!name.endsWith(".db"))
        {
            name += ".db";
        }
        File fileNoExt=BaseApplication.getInstance().getDatabasePath(name.substring(0, name.length()-".db".length()));
        if (fileNoExt.exists())
        {
            File fileExt=BaseApplication.getInstance().getDatabasePath(name);
            fileNoExt.renameTo(fileExt);
        }

        return name;
    }

    
    public DatabaseHelper(Context context, String name, int version)
    {
        super(context,fixDatabaseName(name),null,version);
    }

    final void addListener(String table, ChangeListener listener)
    {
        HashSet<ChangeListener> set=listeners.get(table);
        if (set==null)
        {
            set=new HashSet<ChangeListener>();
            listeners.put(table,set);
        }
        set.add(listener);
    }
    
    final protected void addTable(Table table)
    {
        this.tables.add(table);
        
    }
    
    /**
     * Runs defineTables only while the list is empty, so tables are not added twice; a
     * defineTables that adds nothing runs again on the next call.
     */
    private final void defineTablesIfEmpty()
    {
        if (tables.isEmpty())
        {
            defineTables();
        }
    }

    protected abstract void defineTables();

    
    /**
     * Listeners run synchronously on the thread that made the change.
     */
    final void notifyListeners(String table)
    {
        HashSet<ChangeListener> set=listeners.get(table);
        if (set!=null)
        {
            for(ChangeListener listener:set)
            {
                listener.onChange();
            }
        }
    }
    

    @Override
	public void onCreate(SQLiteDatabase db)
    {
        Logger.info("Creating DB...");
        defineTablesIfEmpty();
        for (Table table : tables)
        {
            table.createTable(db);
        }
        Logger.info("DB created!");

    }

    
    /**
     * Overriding this with only a log entry lets a lower version open without the base class's
     * downgrade error; the schema is left unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.info("Downgrade database from v"+oldVersion+" to v"+newVersion);         
    }


    @Override
	public void onOpen(SQLiteDatabase db)
    {
        Logger.info("Opening DB...");
    }


    /**
     * Final, so subclasses migrate by overriding Table.onUpgrade; every table receives the same db
     * and version numbers in list order.
     */
    @Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.info("Upgrade database from v"+oldVersion+" to v"+newVersion);

        defineTablesIfEmpty();
        for (Table table : tables)
        {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * An emptied set stays in the map.
     */
    final void removeListener(String table, ChangeListener listener)
    {
        HashSet<ChangeListener> set=listeners.get(table);
        if (set!=null)
        {
            set.remove(listener);
        }
        
    }

}
