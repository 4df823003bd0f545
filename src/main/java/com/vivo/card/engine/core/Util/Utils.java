/*
 * Provides shared helpers: a process-wide thread pool fed by SDKThreadFactory, a close that
 * accepts null, a typed read of Android system properties through the hidden SystemProperties
 * class, and reflective method lookups on the app widget host and manager classes. Reflection
 * failures are logged or ignored and come back as null or the supplied default.
 */
package com.vivo.card.engine.core.Util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    private static final String TAG = Utils.class.getCanonicalName();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is CPU_COUNT + 1 and the maximum is CPU_COUNT * 2 + 1, so 8 CPUs give 9 and 17.
     * The LinkedBlockingQueue has no capacity limit, so once the core threads are busy, new tasks
     * wait in the queue rather than starting extra threads.
     */
    public static ExecutorService S_EXECUTOR = new ThreadPoolExecutor( CPU_COUNT + 1,
            CPU_COUNT * 2 + 1,
            1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new SDKThreadFactory());

    public static void close(AutoCloseable autoCloseable) {
        try {
            if (autoCloseable == null) return;
            autoCloseable.close();
        } catch (Exception e) {
            VivoLog.e(TAG, "close error ", e);
        }
    }

    /**
     * The type of defaultValue picks the getter: Boolean uses getBoolean, Integer uses getInt, and
     * String or null uses get. Any other type, an empty key or a failed call returns defaultValue
     * unchanged. Example: getProperties("x", 0) calls getInt("x", 0).
     */
    public static <T> T getProperties(String key, T defaultValue) {
        T value = defaultValue;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = null;
            if (value instanceof Boolean) {
                method = cls.getMethod("getBoolean", String.class, boolean.class);
            } else if (value instanceof Integer) {
                method = cls.getMethod("getInt", String.class, int.class);
            } else if (value instanceof String || value == null) {
                method = cls.getMethod("get", String.class, String.class);
            }
            if (method != null) {
                value = (T) method.invoke(cls, key, defaultValue);
            }
        } catch (Exception e) {
            //ignore
        }
        return value;
    }

    /**
     * Returns null when firstParam is empty or when AppWidgetHost itself does not declare the
     * method; a found method is made accessible.
     */
    public static Method reflectVivoAppWidgetHost(String firstParam, Class<?>... parameterTypes) {
        String clasz = "android.appwidget.AppWidgetHost";
        Method method = null;
        try {
            if (!TextUtils.isEmpty(firstParam)) {
                Class cls = Class.forName(clasz);
                method = cls.getDeclaredMethod(firstParam, parameterTypes);
                method.setAccessible(true);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            VivoLog.e(TAG, "reflectVivoAppWidgetHost error " + e.getMessage());
        }

        return method;
    }

    public static Method reflectVivoAppWidgetManagerMethod(String firstParam, Class<?>... parameterTypes) {
        String clasz = "android.appwidget.AppWidgetManager";
        Method method = null;
        if (!TextUtils.isEmpty(firstParam)) {
            try {
                // Below API level 32 (S_V2) no lookup is done and null is returned. Unlike the
                // host lookup above, the result is not made accessible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    Class cls = Class.forName(clasz);
                    method = cls.getDeclaredMethod(firstParam, parameterTypes);
                }
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                VivoLog.e(TAG, "reflectAppWidgetManagerMethod error ", e);
            }
        }
        return method;
    }

    /**
     * Names threads cardengine-<pool>-thread-<n>, where pool counts the factories created in the
     * process and n counts the threads made by this factory; both start at 1.
     */
    public static class SDKThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        public SDKThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "cardengine" +
                    "-" + poolNumber.getAndIncrement() +
                    "-thread-";
        }
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to give non-daemon threads at normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
