/*
 * Forwards a tagged message to LogUtil.d only when TestUtil.isTestMode() is true; otherwise it
 * drops the message.
 */
package logging;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

/**
 * 数据库操作的明细日志：只在测试模式下输出
 */
public final class LogWrapper {
    private LogWrapper() {
    }

    public static void log(String tag, String msg) {
        if (TestUtil.isTestMode()) {
            LogUtil.d(tag, msg);
        }
    }
}
