/*
 * Forwards each log call at debug, error, info, verbose or warning level straight to VLog, with
 * the same tag, message and optional throwable, and returns VLog's result unchanged. Two helpers
 * build text of their own: one labels the current process and thread ids, and the other flattens a
 * throwable into a single info-level log entry.
 */
package com.vivo.vcodetransfer.utils;

import android.os.Process;

import vivo.util.VLog;

/**
 * Logging helpers that delegate to {@link VLog}.
 */
public final class LogUtil {
    public static int d(String tag, String msg) {
        return VLog.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return VLog.e(tag, msg);
    }

    public static int i(String tag, String msg) {
        return VLog.i(tag, msg);
    }

    public static int v(String tag, String msg) {
        return VLog.v(tag, msg);
    }

    public static int w(String tag, String msg) {
        return VLog.w(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return VLog.d(tag, msg, tr);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return VLog.e(tag, msg, tr);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return VLog.i(tag, msg, tr);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return VLog.v(tag, msg, tr);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return VLog.w(tag, msg, tr);
    }

    /**
     * Combines the process uid, the pid and the kernel thread id with the Java thread id in
     * parentheses, for example "uid: 10123, pid: 4567, tid: 4580(2)".
     */
    public static String getUidPidTid() {
        return "uid: " + Process.myUid() + ", pid: " + Process.myPid() + ", tid: " + Process.myTid()
            + "(" + Thread.currentThread().getId() + ")";
    }

    public static void printStackTrace(String tag, Throwable t) {
        // Both arguments are required, so a null tag or throwable throws here instead of reaching
        // the log call.
        if (tag == null || t == null) {
            throw new NullPointerException();
        }
        // trace
        // suppressed
        // caused by
        StringBuilder builder = new StringBuilder();
        builder.append(t).append("\n");
        for (StackTraceElement element : t.getStackTrace()) {
            builder.append("\tat ").append(element).append("\n");
        }
        builder.append("\nSuppressed: \n");
        for (Throwable thr : t.getSuppressed()) {
            builder.append("\t").append(thr);
        }
        builder.append("\n");

        Throwable cause = t.getCause();
        if (cause != null) {
            // Only the cause's own toString is written, not its frames or any deeper causes.
            builder.append("Caused by: \n\t").append(cause).append("\n");
        }
        VLog.i(tag, builder.toString());
    }
}
