/*
 * WCDB helper for databases that keep one table per module. Subclasses give the table name for a
 * module id, the column map and the database name, and this class creates, inspects, extends and
 * drops tables. Table names come from sqlite_master. getAllTablesName filters them by prefix, and
 * dropDb calls it with an empty prefix to reach every table. Apart from createTable, these methods
 * log failures and return 0, false or null, or simply return, instead of throwing.
 */
package com.vivo.vcodeimpl.db.wcdb.interf;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WCDB 数据库帮助类：每个模块一张表（前缀 + 模块Id），列由子类给出
 */
public abstract class DbTableHelper extends SQLiteOpenHelper {
    private static final String TAG = RuleUtil.genTag(DbTableHelper.class);

    public DbTableHelper(String dbName, int version) {
        // No native library load or password here: the database is opened through
        // SQLiteOpenHelper's own methods.
        super(TrackerConfigImpl.getInstance().getContext(), dbName, null, version);
    }

    /**
     * 模块对应的表名
     */
    public abstract String getTableName(String moduleId);

    /**
     * 表的列（不含自增主键 _id）
     */
    public abstract LinkedHashMap<String, String> columnArgs();

    /**
     * dropDb uses this name only in its log line.
     */
    public abstract String getDBName();

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 建表，已存在时先删除
     */
    public void createTable(SQLiteDatabase db, String tableName) {
        LogUtil.d(TAG, "createTable: " + tableName);
        // Because of this drop, the CREATE below always makes a fresh, empty table, even when one
        // with this name held rows.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, String> column : columnArgs().entrySet()) {
            sb.append(",").append(column.getKey()).append(" ").append(column.getValue());
        }
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The name is trimmed before matching, so " t " finds table t.
            cursor = db.query("sqlite_master", new String[]{"COUNT(*)"}, " type =? and name = ? ",
                    new String[]{"table", tableName.trim()}, null, null, null);
            return cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
            return false;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Private: in this class it is reached only through getTableCount and getTableReguCount, which
     * supply the where clause. A missing table or a query error gives 0.
     */
    private int count(SQLiteDatabase db, String tableName, String where) {
        if (db == null || !isTableExist(db, tableName)) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName + (where == null ? "" : " WHERE " + where), null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "count error " + e.getMessage());
            return 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * 表的行数
     */
    public int getTableCount(SQLiteDatabase db, String tableName) {
        return count(db, tableName, null);
    }

    /**
     * 表中延迟（定期）上报的行数
     */
    public int getTableReguCount(SQLiteDatabase db, String tableName) {
        // Only rows with delay_time above 0 count, so rows inserted with the default 0 are
        // excluded.
        return count(db, tableName, "delay_time > 0");
    }

    /**
     * 以 prefix 开头的表名
     */
    public List<String> getAllTablesName(SQLiteDatabase db, String prefix) {
        if (db == null) {
            // Null, not an empty list, signals no database or a query error, and dropDb returns
            // early on it.
            return null;
        }
        Cursor cursor = null;
        try {
            // Every table name is read and then filtered with startsWith, so an empty prefix keeps
            // every table, including sqlite_sequence and android_metadata.
            cursor = db.query("sqlite_master", new String[]{"name"}, " type =? ", new String[]{"table"},
                    null, null, null);
            List<String> tables = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name != null && name.startsWith(prefix)) {
                    tables.add(name);
                }
            }
            return tables;
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllTablesName error " + e.getMessage());
            return null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    public void appendColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            // ADD COLUMN fails if the column already exists. The exception is logged and
            // swallowed, so repeating the call for an existing column only logs an error.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    public void appendColumn(SQLiteDatabase db, String tableName, String columnName, String columnType,
                             String defaultValue) {
        // The default is appended verbatim: ("INTEGER", "0") gives INTEGER DEFAULT 0, while a text
        // default needs its SQL quotes inside defaultValue.
        appendColumn(db, tableName, columnName, columnType + " DEFAULT " + defaultValue);
    }

    public void dropTable(SQLiteDatabase db, String tableName) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            LogUtil.d(TAG, "DROP TABLE " + tableName);
        } catch (Exception e) {
            LogUtil.e(TAG, "dropTable error " + e.getMessage());
        }
    }

    /**
     * 删除库中所有表
     */
    public void dropDb(SQLiteDatabase db) {
        LogUtil.i(TAG, "dropDb " + getDBName());
        List<String> tables = getAllTablesName(db, "");
        if (tables == null) {
            return;
        }
        for (String name : tables) {
            // sqlite_sequence (created by AUTOINCREMENT) is reserved by SQLite, and
            // android_metadata is kept for the platform, so both survive dropDb.
            if (!"sqlite_sequence".equals(name) && !"android_metadata".equals(name)) {
                dropTable(db, name);
            }
        }
    }
}
