/*
 * Writes debug log lines through LogUtil only when tag and message are non-null and LogCtrl has
 * logging enabled, otherwise does nothing.
 */
package app.log2;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodetransfer.utils.LogUtil;

public final class Logger
{
    static
    {
        RuleUtil.genTag(Logger.class);
    }
    
    public static void debug(String tag, String msg)
    {
        if (tag != null && msg != null)
        {
            if (LogCtrl.isLogEnabled())
            {
                // the message itself is only logged in sensitive test mode
                String dump = "";
                if (TestUtil.isLogSensitiveTestMode())
                {
                    dump = msg;
                }
                // Outside sensitive test mode this logs an empty string under the tag.
                LogUtil.d(tag, "".concat(dump));
            }
        }
    }
}
