// Stands for WCDB's com.tencent.wcdb.Cursor (Tencent WCDB, a native library that does not load on the JVM).
package com.tencent.wcdb;

/**
 * WCDB 的游标接口，与 Android 游标一致
 */
public interface Cursor extends android.database.Cursor {
}
