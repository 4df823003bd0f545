// Stands for SQLCipher's net.sqlcipher.database.SQLiteDatabase: hands every call on to android.database.sqlite (no encryption).
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

/**
 * SQLCipher 数据库：调用转交给 Android 的 SQLite 数据库（Robolectric 下真实运行，不加密）
 */
public final class SQLiteDatabase {
    /** 游标工厂（这里不使用） */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    /**
     * Takes an Android database that is already open and needs no passphrase. SQLCipher's own
     * openOrCreateDatabase opens the file itself and keys it with a password.
     */
    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 加载 SQLCipher 的本地库：这里无需加载
     */
    public static void loadLibs(Context context) {
    }

    private static net.sqlcipher.Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy) {
        return wrap(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy, String limit) {
        return wrap(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return wrap(db.rawQuery(sql, selectionArgs));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    private static final class WrappedCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
