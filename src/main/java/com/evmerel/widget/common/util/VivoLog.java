package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * SDK 日志类
 */
public final class VivoLog {
    /**
     * Every message goes out under this one tag, and the caller's tag is written into the message
     * as "tag,msg".
     */
    public static final String TAG_LOG = "VivoWidgetSDK";
    /**
     * Off by default, so nothing prints until enableLog(true). This switch is independent of the
     * Logit switches.
     */
    public static boolean DEBUG = false;

    /**
     * 日志开关
     *
     * @param isLog  true:打开 反之关闭
     */
    public static void enableLog(boolean isLog) {
        DEBUG = isLog;
    }

    /**
     * 打印 Info 日志
     * @param tag 标签
     * @param msg  打印信息
     */
    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(TAG_LOG, tag + "," + msg);
        }
    }

    /**
     * 打印 Debug 日志
     * @param tag 标签
     * @param msg  打印信息
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(TAG_LOG, tag + "," + msg);
        }
    }

    /**
     * 打印 Verbose 日志
     * @param tag 标签
     * @param msg  打印信息
     */
    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(TAG_LOG, tag + "," + msg);
        }
    }

    /**
     * 打印 Error 日志
     * @param tag 标签
     * @param msg  打印信息
     */
    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(TAG_LOG, tag + "," + msg);
        }
    }

    /**
     * 打印 Warning 日志
     * @param tag 标签
     * @param msg  打印信息
     */
    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(TAG_LOG, tag + "," + msg);
        }
    }

    /**
     * 打印 Info 日志
     * @param tag 标签
     * @param msg  打印信息
     * @param throwable 异常
     */
    public static void i(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.i(TAG_LOG, tag + "," + msg, throwable);
        }
    }

    /**
     * 打印 Debug 日志
     * @param tag 标签
     * @param msg  打印信息
     * @param throwable 异常
     */
    public static void d(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.d(TAG_LOG, tag + "," + msg, throwable);
        }
    }

    /**
     * 打印 Verbose 日志
     * @param tag 标签
     * @param msg  打印信息
     * @param throwable 异常
     */
    public static void v(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.v(TAG_LOG, tag + "," + msg, throwable);
        }
    }

    /**
     * 打印 Error 日志
     * @param tag 标签
     * @param msg  打印信息
     * @param throwable 异常
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.e(TAG_LOG, tag + "," + msg, throwable);
        }
    }

    /**
     * 打印 Warning 日志
     * @param tag 标签
     * @param msg  打印信息
     * @param throwable 异常
     */
    public static void w(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.w(TAG_LOG, tag + "," + msg, throwable);
        }
    }

}
