/*
 * Provides a base SQLite helper whose database is opened with the context held by
 * TrackerConfigImpl, plus static helpers that add columns, drop tables and read sqlite_master to
 * list or test for tables. Subclasses supply ordered column definitions through getColumns, which
 * createTable turns into a fresh table with an autoincrement _id column first. checkTable keeps a
 * per-table call counter in the shared tableCounts map and rebuilds a table on its third counted
 * call. Most helpers log and swallow SQL errors instead of throwing, so callers learn of failure
 * only from return values or logs.
 */
package app.db;

import logging.LogHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.CollectionUtil;
import table.TableNames;

public abstract class BaseDbHelper extends SQLiteOpenHelper
{
    /**
     * Tag used by every log call in this class.
     */
    public static final String TAG = RuleUtil.genTag(BaseDbHelper.class);
    
    /**
     * Raw map from table name to an Integer counter; only checkTable reads or writes it, and it is
     * reset to 0 after a rebuild.
     */
    public ConcurrentHashMap tableCounts = new ConcurrentHashMap();
    
    public BaseDbHelper(final String name, final int version)
    {
        super(TrackerConfigImpl.getInstance().getContext(), name, null, version);
        TrackerConfigImpl.getInstance().getContext().getDatabasePath(name);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
    
    /**
     * append a column
     * @param db db
     * @param tableName tableName
     * @param columnName columnName
     * @param columnType columnType
     */
    public static void appendColumn(final SQLiteDatabase db,
            final String tableName, final String columnName,
            final String columnType)
    {
        try
        {
            // Names and type are joined straight into the SQL, and errors such as a column that
            // already exists are logged, not thrown, so repeating the call during an upgrade only
            // adds a log line.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName
                    + " " + columnType);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }
    
    public static void appendColumnWithDefault(final SQLiteDatabase db,
            final String tableName, final String columnName,
            final String columnType)
    {
        try
        {
            // Same as appendColumn but with DEFAULT 0, so rows already in the table read 0 in the
            // new column instead of NULL.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName
                    + " " + columnType + " DEFAULT 0");
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }
    
    public final void dropAllTables(final SQLiteDatabase db)
    {
        Cursor cursor = null;
        try
        {
            // The helper class name is logged, not the database file name.
            final String dbName = getClass().getName();
            LogUtil.i(TAG, "dropDb ".concat(dbName));
            // sqlite_sequence is skipped because SQLite keeps it for AUTOINCREMENT and does not
            // allow it to be dropped.
            cursor = db.query("sqlite_master", new String[]{"name"},
                    "type =? AND name != ?", new String[]{"table",
                            "sqlite_sequence"}, null, null, null);
            
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    // Each drop goes through dropTable, so one failing table is logged and the
                    // loop moves on to the rest.
                    BaseDbHelper.dropTable(db, cursor.getString(0));
                }
            }
        }
        finally
        {
            // The cursor is closed even when the query throws; that exception still propagates
            // because there is no catch here.
            IoUtil.closeQuietly(cursor);
        }
    }
    
    abstract public String getTableName(String usage);
    
    // ----------------------support for table -------------------------------
    public static void dropTable(final SQLiteDatabase db,
            final String tableName)
    {
        final String m = TAG;
        try
        {
            // IF EXISTS makes dropping a missing table a no-op rather than an error.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            LogUtil.d(m, "DROP TABLE " + tableName);
        }
        catch (Exception e)
        {
            LogUtil.e(m, "dropTable error " + e.getMessage());
        }
    }
    
    /**
     * counts failures per table; on the third one the table is dropped and
     * created again.
     */
    public final synchronized void checkTable(final SQLiteDatabase db,
            final String tableName)
    {
        try
        {
            // The field is public and non-final, so it may have been set to null from outside.
            if (tableCounts == null)
                tableCounts = new ConcurrentHashMap();
            int count = CollectionUtil.getValue(tableName,
                    tableCounts).intValue() + 1;
            Integer stored = count;
            // Trace: a stored count of 2 becomes 3 here, so the table is dropped and rebuilt and 0
            // is stored; counts of 0 or 1 just become 1 or 2.
            if (count >= 3)
            {
                LogUtil.e(TAG, "delete and create table");
                BaseDbHelper.dropTable(db, tableName);
                createTable(db, tableName);
                stored = 0;
            }
            // If createTable throws, this put is skipped and the old count stays, so the next call
            // tries the rebuild again.
            tableCounts.put(tableName, stored);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "checkError failed ", e);
        }
    }
    
    /**
     * Ordered map from column name to SQL type; iteration order sets the column order, and it must
     * not contain _id because createTable adds that itself.
     */
    abstract public LinkedHashMap<String,String> getColumns();
    
    /**
     * create table.
     * 
     * @param db db
     * @param tableName tableName
     */
    public final void createTable(final SQLiteDatabase db,
            final String tableName)
    {
        final String m = TAG;
        final String msg = TableNames.concat("createTable: ", tableName);
        LogUtil.d(m, msg);
        
        // The table is always dropped first, so createTable discards existing rows and the IF NOT
        // EXISTS below always creates.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        final LinkedHashMap<String,String> columns = getColumns();
        
        // With no columns the table stays dropped and nothing is created.
        if (columns.isEmpty())
        {
            return;
        }
        
        final Iterator<Map.Entry<String,String>> iter = columns.entrySet().iterator();
        // For table t with columns a TEXT and b INTEGER this builds CREATE TABLE IF NOT EXISTS
        // t(_id INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b INTEGER);
        StringBuilder sb = new StringBuilder(LogHelper.concat(
                "CREATE TABLE IF NOT EXISTS ", tableName, "("));
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        while (iter.hasNext())
        {
            final Map.Entry<String,String> col = iter.next();
            sb.append(",");
            sb.append(col.getKey());
            sb.append(" ");
            sb.append(col.getValue());
        }
        sb.append(");");
        db.execSQL(sb.toString());
    }
    
    public static ArrayList getAllTablesName(final SQLiteDatabase db,
            final String usage)
    {
        if (db == null)
        {
            return null;
        }
        
        Cursor cursor = null;
        try
        {
            // Unlike dropAllTables, this query does not exclude sqlite_sequence, so it is returned
            // when it matches the prefix.
            cursor = db.query("sqlite_master", new String[]{"name"},
                    " type =? ", new String[]{"table"}, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0))
            {
                ArrayList tables = new ArrayList();
                while (cursor.moveToNext())
                {
                    String tbm = cursor.getString(0);
                    // Only names starting with usage are kept; a null usage makes startsWith
                    // throw, which the catch turns into a null result.
                    if (tbm.startsWith(usage))
                    {
                        tables.add(tbm);
                    }
                }
                
                // The list can be empty when tables exist but none matches the prefix, while no
                // tables at all returns null.
                return tables;
            }
            
            return null;
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "getAllTablesName error " + e.getMessage());
        }
        finally
        {
            IoUtil.closeQuietly(cursor);
        }
        return null;
    }
    
    public static boolean isTableExist(final SQLiteDatabase db,
            final String tableName)
    {
        boolean r = false;
        if (tableName == null)
        {
            return false;
        }
        
        Cursor cursor = null;
        try
        {
            // COUNT(*) always yields one row, so the first moveToNext succeeds and the count
            // decides the result; a null db throws and ends as false.
            cursor = db.query("sqlite_master", new String[]{"COUNT(*)"},
                    " type =? and name = ? ", new String[]{"table",
                            tableName.trim()}, null, null, null);
            if (cursor.moveToNext())
            {
                if (0 < cursor.getInt(0))
                {
                    r = true;
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
        }
        finally
        {
            IoUtil.closeQuietly(cursor);
        }
        
        return r;
    }
}
