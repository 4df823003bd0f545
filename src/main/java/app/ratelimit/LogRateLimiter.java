/*
 * Throttles logging per key with a one-second TimestampWindow kept in a concurrent map; the one
 * shared instance is created when its holder class is first loaded.
 */
package app.ratelimit;

import logging.LogHelper;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class LogRateLimiter {
    public static final String TAG = RuleUtil.genTag(LogRateLimiter.class);
    public final ConcurrentHashMap<String, Object> logCounters = new ConcurrentHashMap<>();

    public static final class LogRateLimiterHolder {
        public static final LogRateLimiter INSTANCE = new LogRateLimiter();
    }

    // Returns false once the key has logged 299 or more lines within the last second.
    public final boolean allowLog(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        Object obj = logCounters.get(key);
        TimestampWindow window;
        if (obj == null) {
            window = new TimestampWindow();
        } else if (obj instanceof TimestampWindow) {
            window = (TimestampWindow) obj;
        } else {
            // A map value of any other type lets the call through without recording it.
            return true;
        }
        window.record();
        logCounters.put(key, window);
        if (window.count() < 299) {
            return true;
        }
        // With 298 calls already in the window, the next one records 299, is refused and logs the
        // pause notice; the call after that is refused silently.
        if (window.count() == 299) {
            String sb = LogHelper.concat("TAG:", key, " Log printing has reached 300 lines per second. so pause!!!");
            LogUtil.i(TAG, sb);
        }
        return false;
    }
}
