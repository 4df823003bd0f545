/*
 * Wraps SharedPreferences access. apply picks the typed putter from the runtime type of the value
 * and commits asynchronously. The getters return the default when the preferences are null or when
 * the key holds another type. The Context overload writes to the private file named by
 * DEFAULT_SP_NAME.
 */
package com.vivo.vcodecommon.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.Set;

/**
 * SharedPreferences 读写
 */
public final class SPUtils {
    private static final String TAG = RuleUtil.genTag(SPUtils.class);
    /** 未指定文件时使用的配置文件名 */
    private static final String DEFAULT_SP_NAME = "vcode_sp";

    private SPUtils() {
    }

    private static SharedPreferences defaultPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 异步写入一个值，类型按值的类型决定
     */
    @SuppressWarnings("unchecked")
    public static void apply(SharedPreferences preferences, String key, Object value) {
        if (preferences == null || key == null) {
            LogUtil.e(TAG, "apply preferences or key is null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key rather than storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // Any Set is stored as a string set; the unchecked cast assumes its elements are
            // Strings.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Other types are stored as text, so a Double 1.5 becomes the string "1.5" and must be
            // read back with getString.
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates the in-memory copy at once and writes the file in the background,
        // returning no success result.
        editor.apply();
    }

    /**
     * 写入默认配置文件
     */
    public static void apply(Context context, String key, Object value) {
        if (context == null) {
            LogUtil.e(TAG, "apply context is null");
            return;
        }
        apply(defaultPreferences(context), key, value);
    }

    public static long getLong(SharedPreferences preferences, String key, long def) {
        if (preferences == null) {
            return def;
        }
        try {
            return preferences.getLong(key, def);
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "getLong error " + key);
            return def;
        }
    }

    public static String getString(SharedPreferences preferences, String key, String def) {
        if (preferences == null) {
            return def;
        }
        try {
            return preferences.getString(key, def);
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "getString error " + key);
            return def;
        }
    }

    /**
     * 清空配置文件
     */
    public static void clearAll(SharedPreferences preferences) {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
