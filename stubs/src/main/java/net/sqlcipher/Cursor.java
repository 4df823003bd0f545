// Stands for SQLCipher's net.sqlcipher.Cursor (SQLCipher for Android, a native library that does not load on the JVM).
package net.sqlcipher;

/**
 * SQLCipher 的游标接口，与 Android 游标一致
 */
public interface Cursor extends android.database.Cursor {
}
