/*
 * Wraps Settings.System reads and writes so that callers never see an exception. A null resolver
 * or an empty name skips the call, and any thrown exception is logged at info level. Reads fall
 * back to a default the caller gives, or to null. Writes that fail do nothing beyond the log.
 */
package com.vivo.vcodecommon;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

/**
 * 全局变量读写
 */
public class SystemSettingUtils {
    public static final String NULL_STRING = null;
    private static final String TAG = RuleUtil.genTag(SystemSettingUtils.class);

    /**
     * 读字符串
     */
    public static String getString(ContentResolver resolver, String name, String defaultValue) {
        String ret = defaultValue;
        if ((null != resolver) && !TextUtils.isEmpty(name)) {
            try {
                String value = Settings.System.getString(resolver, name);
                // A stored null leaves the default in place, so this overload returns null only
                // when the default is null.
                if (null != value) {
                    ret = value;
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting getString error " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * 读字符串，不带默认值
     */
    public static String getString(ContentResolver resolver, String name) {
        String ret = NULL_STRING;
        if ((null != resolver) && !TextUtils.isEmpty(name)) {
            try {
                // Returns what Settings returns, which is null when the name is absent.
                ret = Settings.System.getString(resolver, name);
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting getString error " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * 读整型
     */
    public static int getInt(ContentResolver resolver, String name, int defaultValue) {
        int ret = defaultValue;
        if ((null != resolver) && !TextUtils.isEmpty(name)) {
            try {
                // This three-argument form returns defaultValue itself when the name is absent or
                // its value is not numeric.
                ret = Settings.System.getInt(resolver, name, defaultValue);
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting getInt error " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * 读长整型
     */
    public static long getLong(ContentResolver resolver, String name, long defaultValue) {
        long ret = defaultValue;
        if ((null != resolver) && (!TextUtils.isEmpty(name))) {
            try {
                // This two-argument form throws SettingNotFoundException for a missing or
                // non-numeric value. The catch turns that into defaultValue.
                ret = Settings.System.getLong(resolver, name);
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting getLong error " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * 写入整型
     */
    public static void putInt(ContentResolver resolver, String name, int value) {
        if ((null != resolver) && !TextUtils.isEmpty(name)) {
            try {
                // Failures, such as lacking permission to write system settings, are logged and
                // ignored.
                Settings.System.putInt(resolver, name, value);
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting putInt error " + e.getMessage());
            }
        }
    }

    /**
     * 写入长整型
     */
    public static void putLong(ContentResolver resolver, String name, long value) {
        if ((null != resolver) && !TextUtils.isEmpty(name)) {
            try {
                Settings.System.putLong(resolver, name, value);
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting putLong error " + e.getMessage());
            }
        }
    }

    /**
     * 写入字符串
     */
    public static void putString(ContentResolver resolver, String name, String value) {
        // An empty or null value is never written, so this method cannot clear a setting.
        if ((null != resolver) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            try {
                Settings.System.putString(resolver, name, value);
            } catch (Exception e) {
                LogUtil.i(TAG, "Setting putString error " + e.getMessage());
            }
        }
    }


}
