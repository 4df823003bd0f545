/*
 * Debug logging is on when test mode, debug mode or the DeviceUtil log flag is set, and all three
 * are re-read on every call.
 */
package com.vivo.vcodecommon.logcat;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.DeviceUtil;

/**
 * 日志开关
 */
public final class LogCtrl {

    private LogCtrl() {
    }

    /**
     * 调试日志是否打开：测试模式、调试模式或系统日志开关
     */
    public static boolean isLogEnabled() {
        return TestUtil.isTestMode() || TestUtil.isDebugMode() || DeviceUtil.IS_LOG_ENABLED;
    }
}
