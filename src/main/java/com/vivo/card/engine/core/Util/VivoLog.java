/*
 * Wraps the platform VLog logger so every message is written under one fixed tag, with the
 * caller's tag prefixed to the text as tag_message. A static DEBUG switch, on by default and
 * changed through enableLog, silences the verbose and debug levels, while info, warning and error
 * are printed regardless. The WithStackInfo variants append class, method and line for five stack
 * positions, or a bottom-of-stack marker where the stack is too short.
 */
package com.vivo.card.engine.core.Util;

import vivo.util.VLog;

public final class VivoLog {
    private static final String TAG_LOG = "CardEngine";
    /**
     * Shared by every log call. It defaults to true, so debug and verbose output stays on until
     * enableLog(false) is called.
     */
    private static boolean DEBUG = true;
    /**
     * Number of stack positions that getCallers lists.
     */
    private static final int STACK_INFO_DEEP = 5;

    public static void enableLog(boolean debug) {
        DEBUG = debug;
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            VLog.v(TAG_LOG, tag + "_" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            VLog.d(TAG_LOG, tag + "_" + msg);
        }
    }

    public static void i(String tag, String msg) {
        VLog.i(TAG_LOG, tag + "_" + msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(TAG_LOG, tag + "_" + msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(TAG_LOG, tag + "_" + msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        if (DEBUG) {
            VLog.v(TAG_LOG, tag + "_" + msg, t);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DEBUG) {
            VLog.d(TAG_LOG, tag + "_" + msg, t);
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        VLog.i(TAG_LOG, tag + "_" + msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        VLog.w(TAG_LOG, tag + "_" + msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        VLog.e(TAG_LOG, tag + "_" + msg, t);
    }

    public static void dWithStackInfo(String tag, String msg) {
        if (DEBUG) {
            // Checking DEBUG here avoids walking the stack when the message would be dropped
            // anyway. The inner d call checks it again.
            d(tag, new StringBuilder(msg).append(" ").append(getCallers()).toString());
        }
    }

    public static void eWithStackInfo(String tag, String msg) {
        e(tag, new StringBuilder(msg).append(" ").append(getCallers()).toString());
    }

    public static void vWithStackInfo(String tag, String msg) {
        if (DEBUG) {
            v(tag, new StringBuilder(msg).append(" ").append(getCallers()).toString());
        }
    }

    public static void wWithStackInfo(String tag, String msg) {
        w(tag, new StringBuilder(msg).append(" ").append(getCallers()).toString());
    }

    public static void iWithStackInfo(String tag, String msg) {
        i(tag, new StringBuilder(msg).append(" ").append(getCallers()).toString());
    }

    private static String getCallers() {
        return getCallers(STACK_INFO_DEEP);
    }

    /**
     * Reads the frame at index deep + 4, so depths 0 to 4 read indices 4 to 8. If the stack has
     * only 6 frames, depths 2 and above return the bottom marker instead of indexing past the end.
     */
    private static String getCaller(final StackTraceElement[] elements, final int deep) {
        if (deep + 4 >= elements.length) {
            return "<bottom of call stack>";
        }
        final StackTraceElement caller = elements[deep + 4];
        return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
    }

    /**
     * Appends one entry per depth, each followed by a space, so the default of five gives five
     * entries ending in a space.
     */
    private static String getCallers(final int deep) {
        final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < deep; i++) {
            sb.append(getCaller(elements, i)).append(" ");
        }
        return sb.toString();
    }
}
