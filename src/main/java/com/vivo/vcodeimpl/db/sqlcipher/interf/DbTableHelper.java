/*
 * Base for SQLCipher-encrypted databases that keep one table per module. A subclass names the
 * table for a module id and supplies the column map, and createTable builds that table after an
 * automatic _id key. The constructor loads the SQLCipher native libraries, and getWritableDatabase
 * opens the database with a password derived from the app's package name. isTableExist and count
 * query sqlite_master and the table itself, and log any failure before returning false or 0.
 */
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodetransfer.utils.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SQLCipher 加密数据库帮助类：每个模块一张表（前缀 + 模块Id），列由子类给出
 */
public abstract class DbTableHelper extends SQLiteOpenHelper {
    private static final String TAG = RuleUtil.genTag(DbTableHelper.class);

    public DbTableHelper(String dbName, int version) {
        // The context comes from TrackerConfigImpl, so that config must hold a context before any
        // helper is constructed.
        super(TrackerConfigImpl.getInstance().getContext(), dbName, null, version);
        // SQLCipher's native libraries must be loaded before the first database is opened.
        SQLiteDatabase.loadLibs(TrackerConfigImpl.getInstance().getContext());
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
     * 数据库密码：按应用区分
     */
    protected String getPassword() {
        // The package name plus a fixed suffix gives each app its own password, and the same app
        // gets the same password each time it reopens its file.
        return TrackerConfigImpl.getInstance().getContext().getPackageName() + "#vcode";
    }

    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(getPassword());
    }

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
        // Because of this drop, the IF NOT EXISTS below never finds an old table, so calling
        // createTable on an existing table discards its rows.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        // LinkedHashMap keeps insertion order, so columns follow the subclass's order. For example
        // {a: TEXT} gives CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY AUTOINCREMENT,a
        // TEXT);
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
            cursor = db.query("sqlite_master", new String[]{"COUNT(*)"}, " type =? and name = ? ",
                    new String[]{"table", tableName.trim()}, null, null, null);
            // COUNT(*) yields one row, and a value above 0 means a table with exactly the trimmed
            // name exists.
            return cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
            return false;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * 表中满足条件的行数，条件为空时为全部行数
     */
    public int count(SQLiteDatabase db, String tableName, String where) {
        // A missing table gives 0 rather than an SQL error. A non-null where is appended as raw
        // SQL.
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
}
