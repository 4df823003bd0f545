/*
 * Blocks the calling thread for a given number of milliseconds, optionally logging before the
 * sleep and after waking under a tag the caller supplies.
 */
package com.vivo.vcodecommon;

import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * 延迟
 */
public final class DelayUtil {
    private static final String TAG = RuleUtil.genTag(TimeUnit.class);

    /**
     * 睡眠但不打印log
     *
     * @param timeMs 毫秒
     */
    public static void delayMs(long timeMs) {
        // A null tag turns off both info logs. Only an interruption still gets logged, under TAG.
        delayMs(null, timeMs);
    }

    /**
     * 睡眠并打印log
     *
     * @param logTag log标签，为null时不打印
     * @param timeMs 毫秒
     */
    public static void delayMs(String logTag, long timeMs) {

        if (null != logTag) {
            LogUtil.i(logTag, "sleep " + timeMs + "ms");
        }

        try {
            Thread.sleep(timeMs);
        } catch (InterruptedException e) {
            // An interruption ends the sleep early and is only logged, so the caller can wake
            // before timeMs has passed. With no caller tag, the class TAG is used.
            LogUtil.e(logTag != null ? logTag : TAG, "error: " + e.getMessage());
        }

        if (null != logTag) {
            LogUtil.i(logTag, "wakeup");
        }
    }

    private DelayUtil() {
    }
}
