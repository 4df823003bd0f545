/*
 * Reads test switches from system properties and caches each one in a lazily created AtomicBoolean
 * field. A switch is on only when its property equals "yes"; a missing property falls back to
 * "no", which means off. The debug flag never reads a property: it starts false, and only
 * setLogDebug turns it on, together with the log-sensitive flag. ExceptionRunnable throws on
 * purpose so callers can exercise exception paths.
 */
package com.vivo.vcode.tests;

import android.content.Context;
import android.widget.Toast;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Some utils to do some test like exception test.
 *
 * 测试方法类
 */
@Keep
public final class TestUtil {
    private static final String TAG = RuleUtil.genTag(TestUtil.class);
    private static final String PROP_VCODE_TEST = "persist.vcode.test";
    private static final String PROP_VCODE_INNER_TEST = "persist.vcode.inner.test";
    private static final String PROP_VCODE_TEST_LOG_SENSITIVE = "persist.vcode.test.logsensi";
    /**
     * 用于异常测试
     * setprop yes 开启, 其它值关闭
     */
    private static final String PROP_VCODE_TEST_EXCEPTION = "persist.vcode.test.excep";
    /**
     * 无命令,默认关闭
     */
    private static AtomicBoolean isTestMode = null;
    /**
     * 无命令,默认关闭
     */
    private static AtomicBoolean isInnerTestMode = null;
    /**
     * setprop yes 开启
     * 无命令,默认关闭
     */
    private static AtomicBoolean isLogSensitiveTestMode = null;
    /**
     * 无命令,默认关闭
     */
    private static AtomicBoolean isExceptionTestMode = null;

    /**
     * DEBUG模式
     */
    private static AtomicBoolean isDebugMode = null;

    private static final String ACTION_PREFIX = "com.vivo.vcode.intent.action";
    public static final String ACTION_CRASH_NEW_THREAD = ACTION_PREFIX + ".CRASH_NEW_THREAD";
    public static final String ACTION_CRASH_CORE_THREAD = ACTION_PREFIX + ".CRASH_CORE_THREAD";
    /**
     * Tests for log sensitive.
     */
    public static final String ACTION_TEST_LOG_SENSITIVE =
            ACTION_PREFIX + ".TEST_LOG_SENSITIVE";

    /**
     * Only setLogDebug can make this return true; no property is consulted.
     */
    public static boolean isDebugMode() {
        if (isDebugMode == null) {
            isDebugMode = new AtomicBoolean();
            isDebugMode.set(false);
        }

        return (boolean)isDebugMode.get();
    }

    public static boolean isExceptionTestMode() {
        if (isExceptionTestMode == null) {
            isExceptionTestMode = new AtomicBoolean();
            // The property is read only on the first call. After that the cached value is
            // returned, so later changes to the property are not seen by this class.
            isExceptionTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_TEST_EXCEPTION, "no")));
        }
        return isExceptionTestMode.get();
    }

    /**
     * With a null context this returns false without reading the property. When the mode is off,
     * it logs a hint and shows a long Toast that names the property, so it must be called from a
     * thread that can show a Toast.
     */
    public static boolean isExceptionTestModeVerbose(Context context) {
        boolean exMode = false;
        if (context != null) {
            exMode = isExceptionTestMode();
            if (!exMode) {
                String noticeTip = "setprop persist.vcode.test.excep yes if need test exception event";
                LogUtil.i(TAG, noticeTip);
                Toast.makeText(context, "need to setprop yes:persist.vcode.test.excep", Toast.LENGTH_LONG).show();
            }
        }
        return exMode;
    }

    public static boolean isInnerTestMode() {
        if (isInnerTestMode == null) {
            isInnerTestMode = new AtomicBoolean();
            isInnerTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_INNER_TEST, "no")));
        }

        return isInnerTestMode.get();
    }

    public static boolean isLogSensitiveTestMode() {
        if (isLogSensitiveTestMode == null) {
            isLogSensitiveTestMode = new AtomicBoolean();
            isLogSensitiveTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_TEST_LOG_SENSITIVE, "no")));
        }

        return isLogSensitiveTestMode.get();
    }

    public static boolean isTestMode() {
        if (isTestMode == null) {
            isTestMode = new AtomicBoolean();
            isTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_TEST, "no")));
        }
        return isTestMode.get();
    }

    /**
     * Forces debug and log-sensitive mode on, overriding whatever persist.vcode.test.logsensi
     * holds. If this runs before isLogSensitiveTestMode is first called, that property is never
     * read at all.
     */
    public static void setLogDebug() {
        if (isDebugMode == null) {
            isDebugMode = new AtomicBoolean();
        }
        if (isLogSensitiveTestMode == null) {
            isLogSensitiveTestMode = new AtomicBoolean();
        }

        isLogSensitiveTestMode.set(true);
        isDebugMode.set(true);
    }
    /**
     * For test exception of other tests.
     */
    @Keep
    public static class ExceptionRunnable implements Runnable {
        private final String mReason;

        public ExceptionRunnable(String reason) {
            mReason = reason;
        }

        @Override
        public void run() {
            // The reason is logged first so the intended failure can be matched in the log with
            // the crash it causes.
            LogUtil.i(TAG, "ExceptionRunnable run: " + mReason);
            // Thrown unchecked so the exception escapes run() into whichever thread or executor
            // runs this task.
            throw new RuntimeException("Exception Test:" + mReason);
        }
    }
}
