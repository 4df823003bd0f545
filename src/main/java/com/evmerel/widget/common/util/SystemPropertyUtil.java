/*
 * Reads Android system properties by reflectively calling the static get, getBoolean, getInt and
 * getLong methods of android.os.SystemProperties. Each reader starts from the caller's default and
 * keeps it if the class or method cannot be found or the call throws, logging the error through
 * Logit. getFloat instead reads the property as a string and parses it.
 */
package com.evmerel.widget.common.util;

import java.lang.reflect.Method;

/**
 * System 工具类,用于获取属性等
 */

public class SystemPropertyUtil {
    public static final String TAG = "SystemPropertyUtil";

    /**
     * 获取系统属性
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 属性值
     */
    public static String get(String key, String defaultValue) {
        // This value is returned unchanged if any reflective step throws.
        String value = defaultValue;
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = {String.class, String.class};
            Method get = clzSystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = {key, defaultValue};
            // The target is static, so the receiver is null. Because the default is passed
            // through, an unset key also yields it.
            value = (String) get.invoke(null, params);
        } catch (Exception e) {
            Logit.e("SystemPropertyUtil", "get", e);
        }
        return value;
    }

    /**
     * 获取系统属性
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 属性值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = {String.class, boolean.class};
            Method getBoolean = clzSystemProperties.getMethod("getBoolean", paramTypes);
            //参数
            Object[] params = {key, defaultValue};
            // This unboxes the Boolean that invoke returns; the underlying method decides how the
            // property text maps to true or false.
            value = (boolean) getBoolean.invoke(null, params);
        } catch (Exception e) {
            Logit.e("SystemPropertyUtil", "getBoolean", e);
        }
        return value;
    }

    /**
     * 通过反射获取系统 float 值
     *
     * @param key          key
     * @param defaultValue 默认值.
     * @return float 值
     */
    public static float getFloat(String key, float defaultValue) {
        float value = defaultValue;
        try {
            // The default is turned into a string and passed as the fallback, so an unset key
            // parses back to it: 1.5f becomes "1.5" and then 1.5f again.
            String temp = get(key, String.valueOf(defaultValue));
            // Text that is not a float throws NumberFormatException, which is caught below and
            // leaves the default in place.
            value = Float.parseFloat(temp);
        } catch (Exception e) {
            Logit.e("SystemPropertyUtil", "getFloat", e);
        }
        return value;
    }

    /**
     * 通过反射获取系统 int 值
     *
     * @param key          key
     * @param defaultValue 默认值.
     * @return int 值
     */
    public static int getInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = {String.class, int.class};
            Method getInt = clzSystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = {key, defaultValue};
            // A cast to int on an Object casts to Integer and then unboxes.
            value = (int) getInt.invoke(null, params);
        } catch (Exception e) {
            Logit.e("SystemPropertyUtil", "getInt", e);
        }
        return value;
    }

    /**
     * 获取系统属性
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 属性值
     */
    public static long getLong(String key, long defaultValue) {
        long value = defaultValue;
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = {String.class, long.class};
            Method getLong = clzSystemProperties.getMethod("getLong", paramTypes);
            //参数
            Object[] params = {key, defaultValue};
            value = (long) getLong.invoke(null, params);
        } catch (Exception e) {
            Logit.e("SystemPropertyUtil", "getLong", e);
        }
        return value;
    }
}
