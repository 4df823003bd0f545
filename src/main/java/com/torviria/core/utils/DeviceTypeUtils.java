/*
 * Reads the device type once through a reflected platform call, caches it in a static field, and
 * compares caller strings against it; a separate check compares the lowercased build brand with
 * two fixed names.
 */
package com.torviria.core.utils;

import android.os.Build;

import java.lang.reflect.Method;

public final class DeviceTypeUtils {
    public static String deviceType;//设备的类型

    public static boolean matchesDeviceType(String s) {
        // Once a lookup has failed, the cached value is "unknown", and every later call returns
        // false here without repeating the reflection.
        if (RomVersionUtils.isEmptyOrNull(deviceType) && RomVersionUtils.isEmptyOrNull("unknown")
                || deviceType != null && deviceType.equals("unknown")) {
            return false;
        }
        if (RomVersionUtils.isEmptyOrNull(deviceType)) {
            Method method;
            Object obj = null;
            try {
                Class cls = Class.forName("android.util.FtDeviceInfo");
                Class[] paramTypes = {};
                Object[] values = {};
                method = ReflectionUtils.getDeclaredMethodInHierarchy(cls, "getDeviceType", paramTypes);
                if (method != null) {
                    method.setAccessible(true);
                    obj = method.invoke((Object) null, (Object[]) values);
                }
            } catch (Exception e) {

            }
            // Storing "unknown" on failure, rather than leaving the field empty, is what stops the
            // lookup from being retried.
            deviceType = obj != null ? String.valueOf(obj) : "unknown";
        }
        if (RomVersionUtils.isEmptyOrNull(s) || RomVersionUtils.isEmptyOrNull(deviceType)) {
            return false;
        }
        return s.equals(deviceType);
    }

    public static boolean isVivoDevice() {
        return "vivo".equals(Build.BRAND.toLowerCase()) || "iqoo".equals(Build.BRAND.toLowerCase());
    }
}
