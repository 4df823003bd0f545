/*
 * Probes the class path for WCDB and then SQLCipher, caching each answer in a Boolean whose null
 * means not yet checked.
 */
package com.vivo.vcodeimpl.db.interf;

/**
 * 选择事件存储的实现：有 WCDB 时用 WCDB，其次 SQLCipher，否则系统 SQLite
 */
public final class DbFactory {
    private static final String WCDB_CLASS = "com.tencent.wcdb.database.SQLiteDatabase";
    private static final String SQLCIPHER_CLASS = "net.sqlcipher.database.SQLiteDatabase";

    private static volatile Boolean sWcdb;
    private static volatile Boolean sSqlCipher;

    private DbFactory() {
    }

    private static boolean hasClass(String name) {
        try {
            // initialize=false loads the class without running its static initializers. Any
            // Throwable, such as NoClassDefFoundError, counts as absent.
            Class.forName(name, false, DbFactory.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isWcdb() {
        if (sWcdb == null) {
            sWcdb = hasClass(WCDB_CLASS);
        }
        return sWcdb;
    }

    public static boolean isSqlCipher() {
        if (sSqlCipher == null) {
            // Always false when WCDB is present, so at most one of the two checks is true.
            sSqlCipher = !isWcdb() && hasClass(SQLCIPHER_CLASS);
        }
        return sSqlCipher;
    }
}
