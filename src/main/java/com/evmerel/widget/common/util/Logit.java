package com.evmerel.widget.common.util;

import android.util.Log;

import table.TableNames;

import vivo.util.VLog;

public final class Logit {
    public static final int STACK_INFO_DEEP = 5;

    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    /**
     * Read once at class load.
     */
    public static final boolean IS_LOG_CTRL_OPEN = "yes".equals(SystemPropertyUtil.get(KEY_VIVO_LOG_CTRL, "no"));

    /**
     * Evaluated at class load, while sDebugOn is still false. Logging prints only while this is
     * true.
     */
    public static boolean sLogEnable = (isDebugOn() || IS_LOG_CTRL_OPEN
            || VLog.isLoggable("Launcher", Log.DEBUG));
    public static final int MSG_MAX_LENGTH = 4000;
    public static final String KEY_LOG_RATELIMIT = "persist.log.ratelimit";

    /**
     * dNoLimite prints only when persist.log.ratelimit was exactly "0" at class load.
     */
    public static final boolean IS_LOG_NO_LIMIT = "0"
            .equals(SystemPropertyUtil.get(KEY_LOG_RATELIMIT, ""));
    public static boolean sDebugOn = false;
    public static boolean sHostLogEnable = false;   //宿主设置的log开关状态
    /**
     * Prefixed to every message. Until setBasePackage runs it is null, and messages start with
     * "null".
     */
    public static String mBasePackage;

    public static void dInCircle(String tag, String subTag, StringBuilder sbPrint, String msg,
            boolean output) {
        if (!sLogEnable || sbPrint == null) {
            return;
        }
        int length = sbPrint.length();
        // The buffer is flushed before appending when the total would reach 4000 chars. Example:
        // with 3990 chars buffered, a 20-char msg first emits the 3990. A single msg of 4000 or
        // more is still appended whole.
        if ((length + msg.length()) >= MSG_MAX_LENGTH) {    //不允许每条log大于4K
            d(TableNames.concat(tag, subTag), sbPrint.toString());
            sbPrint.delete(0, sbPrint.length());
            sbPrint.setLength(0);
        }
        // An empty msg appends nothing, but it can still trigger the flush above.
        if (msg.length() > 0) {
            sbPrint.append(msg.concat("; "));
        }
        // output forces the buffer out as one line and leaves it empty.
        if (output && sbPrint.length() > 0) {
            d(TableNames.concat(tag, subTag), sbPrint.toString());
            sbPrint.delete(0, sbPrint.length());
            sbPrint.setLength(0);
        }
    }

    /**
     * debug开关是否打开
     *
     * @return 开关状态
     */
    public static boolean isDebugOn() {
        return sDebugOn;
    }

    /**
     * 检查log开关是否打开
     */
    public static void checkLogEnable() {
        // Recomputed without persist.sys.log.ctrl, so once any setter runs, that property no
        // longer turns logging on.
        sLogEnable = sDebugOn || sHostLogEnable || VLog.isLoggable("Launcher", Log.DEBUG);
    }

    /**
     * 设置宿主的 log 开关状态
     *
     * @param enable true 开启;反之关闭
     */
    public static void setLogEnableFromHost(boolean enable) {
        sHostLogEnable = enable;
        checkLogEnable();
    }

    /**
     * 为每条log打印设置一个基础字符串,有利于过滤log
     *
     * @param basePackage 基础字符串
     */
    public static void setBasePackage(String basePackage) {
        // Stored as the given string joined with "_" by TableNames.concat.
        Logit.mBasePackage = TableNames.concat(basePackage, "_");
    }

    /**
     * 设置 debug 开关状态
     *
     * @param enable true 开启;反之关闭
     */
    public static void setDebugOn(boolean enable) {
        sDebugOn = enable;
        checkLogEnable();
    }


    /**
     * 当前不输出日志
     *
     * @param tag tag
     * @param msg msg
     */
    public static void dDebugVersion(String tag, String msg) {
    }

    /**
     * 打印调试信息
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        if (sLogEnable) {
            VLog.d(tag, mBasePackage + msg);
        }
    }

    /**
     * 打印调试信息,tag 以业务名为前缀
     *
     * @param tag tag
     * @param msg msg
     */
    public static void dForBusiness(String tag, String name, String msg) {
        if (sLogEnable) {
            // The tag becomes name_tag. Example: name "pay" and tag "Net" give "pay_Net".
            VLog.d(name + "_" + tag, mBasePackage + msg);
        }
    }

    public static void dInCircle(String tag, StringBuilder sbPrint, String toAppend,
            boolean output) {
        if (!sLogEnable || sbPrint == null) {
            return;
        }
        int length = sbPrint.length();
        if ((length + toAppend.length()) >= MSG_MAX_LENGTH) { //不允许每条log大于4K
            d(tag, sbPrint.toString());
            sbPrint.delete(0, sbPrint.length());
            sbPrint.setLength(0);
        }
        if (toAppend.length() > 0) {
            // Unlike the overload with subTag, entries here are separated by ";" with no space.
            sbPrint.append(toAppend.concat(";"));
        }
        if (output && sbPrint.length() > 0) {
            d(tag, sbPrint.toString());
            sbPrint.delete(0, sbPrint.length());
            sbPrint.setLength(0);
        }
    }

    public static void dNoLimite(String tag, String msg) {
        if (sLogEnable) {
            if (IS_LOG_NO_LIMIT) {
                d(tag, msg);
            }
        }
    }

    /**
     * 打印error 日志
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        if (sLogEnable) {
            VLog.e(tag, mBasePackage + msg);
        }
    }

    /**
     * 打印错误信息,tag 以业务名为前缀
     *
     * @param tag tag
     * @param msg msg
     */
    public static void eForBusiness(String tag, String name, String msg) {
        if (sLogEnable) {
            VLog.e(name + "_" + tag, mBasePackage + msg);
        }
    }

    /**
     * 打印error 日志
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            VLog.e(tag, mBasePackage + msg, tr);
        }
    }

    /**
     * 打印 info 日志
     *
     * @param tag 日志 tag
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        if (sLogEnable) {
            VLog.i(tag, mBasePackage + msg);
        }
    }

    /**
     * 打印 info 日志, 包括异常信息
     *
     * @param tag 日志 tag
     * @param msg 日志信息
     * @param tr  报错信息
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            VLog.i(tag, mBasePackage + msg, tr);
        }
    }

    /**
     * 打印 Verbose 日志
     *
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        if (sLogEnable) {
            VLog.v(tag, mBasePackage + msg);
        }
    }

    /**
     * 打印 Verbose 日志, 包括异常信息
     *
     * @param tag tag
     * @param msg msg
     * @param tr  报错信息
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            VLog.v(tag, mBasePackage + msg, tr);
        }
    }

    /**
     * 打印 warning 日志
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        if (sLogEnable) {
            VLog.w(tag, mBasePackage + msg);
        }
    }

    /**
     * 打印 warning 日志, 包括异常信息
     *
     * @param tag tag
     * @param msg msg
     * @param tr  报错信息
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            VLog.w(tag, mBasePackage + msg, tr);
        }
    }

    /**
     * 打印调试信息
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            VLog.d(tag, mBasePackage + msg, tr);
        }
    }

}
