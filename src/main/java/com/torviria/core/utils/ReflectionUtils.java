/*
 * Reflection helpers that read fields, find and call methods, and build objects by class name,
 * walking up the class hierarchy where needed and turning most failures into a null result. A few
 * calls into hidden platform classes, for the overseas flag and for view and canvas night mode,
 * cache the resolved result or Method in static fields so later calls skip the lookup.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 功能描述：提供便捷的反射方法。
 */
public final class ReflectionUtils {
    public static String tag = "";
    public static float cachedValue = -1;
    public static Method viewNightModeMethod;
    public static Method canvasNightModeMethod;
    public static Method osNameMethod;

    public static Object getFieldValue(Object object, String field) {
        Field f = null;
        if (object == null) {
            return null;
        }
        Class cls = object.getClass();
        // Searches the object's class and then each superclass, stopping before Object; the first
        // class that declares the name wins, so a subclass field hides a same-named superclass
        // field.
        while (cls != Object.class) {
            try {
                f = cls.getDeclaredField(field);
                break;
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        // Returns null both when no class declares the field and when reading it fails, so a null
        // result can't be told apart from a field that holds null.
        if (f == null) {
            return null;
        }
        f.setAccessible(true);
        Object value = null;
        try {
            value = f.get(object);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 从当前类获取方法，如果没有，则依次从父类中查找
     *
     * @param cls ：类
     */
    public static Method getDeclaredMethodInHierarchy(final Class<?> cls, String methodName, final Class<?>[] parameterTypes) {
        Class<?> searchType = cls;
        Method declaredMethod = null;
        // Object's own methods are never searched, and the result is null when nothing matches
        // both the name and the exact parameter types.
        while (searchType != Object.class) {
            try {
                // 当前类查找
                declaredMethod = searchType.getDeclaredMethod(methodName, parameterTypes);
                break;
            } catch (Exception e) {
                searchType = searchType.getSuperclass();
            }
        }
        return declaredMethod;
    }

    /**
     * obj must be non-null; the result is null when the method is missing, when it throws, or when
     * it returns null or is void.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] values) {
        Method method = ReflectionUtils.getDeclaredMethodInHierarchy(obj.getClass(), methodName, paramTypes);
        if (method != null) {
            try {
                method.setAccessible(true);
                return method.invoke(obj, values);
            } catch (Exception e) {

            }
        }
        return null;
    }

    public static boolean overSeasChecked = false;
    public static boolean overSeasValue = false;

    public static boolean isOverSeas() {
        // Only a successful read is cached; after a failure the flag stays unset and the current
        // value, false unless set before, is returned, so the lookup is retried on the next call.
        if (overSeasChecked) {
            return overSeasValue;
        }
        try {
            Class baseClass = Class.forName("android.os.FtBuild");
            Method method = baseClass.getDeclaredMethod("isOverSeas");
            overSeasValue = (boolean) method.invoke(null);
            LogUtils2.infoTagged("ReflectionUtils", "isOverSeas sOverSeas : " + overSeasValue);
            overSeasChecked = true;
            return overSeasValue;
        } catch (Exception e) {
            return overSeasValue;
        }
    }

    /**
     * Any failure, from a missing class to a throwing constructor, yields null.
     */
    public static Object newInstance2(String className, Class<?>[] parameterTypes, Object[] values) {
        Object object = null;
        try {
            Class clazz = Class.forName(className);
            Constructor<?> cons = clazz.getDeclaredConstructor(parameterTypes);
            object = cons.newInstance(values);
        } catch (Exception e) {

        }
        return object;
    }

    public static Method romVersionMethod;

    /**
     * 使用指定的夜间模式设置给定的 View.
     *
     * @param view      要设置夜间模式的 View。
     * @param nightMode 表示夜间模式的值。
     */
    public static void setViewNightMode(View view, int nightMode) {
        try {
            // The Method is resolved on View itself and cached; any failure is swallowed without
            // logging.
            if (viewNightModeMethod == null) {
                Class viewClass = Class.forName("android.view.View");
                viewNightModeMethod = viewClass.getDeclaredMethod("setNightMode", int.class);
                viewNightModeMethod.setAccessible(true);
            }
            viewNightModeMethod.invoke(view, nightMode);
        } catch (Exception e) {

        }
    }

    public static void setCanvasNightMode(Canvas canvas) {
        try {
            if (canvasNightModeMethod == null) {
                Class canvasClass = Class.forName("android.graphics.BaseCanvas");
                canvasNightModeMethod = canvasClass.getDeclaredMethod("setNightMode", int.class);
                canvasNightModeMethod.setAccessible(true);
            }
            // Always passes 0 as the night mode; failures, including a missing method, are
            // ignored.
            canvasNightModeMethod.invoke(canvas, 0);
        } catch (Exception e) {

        }
    }
}
