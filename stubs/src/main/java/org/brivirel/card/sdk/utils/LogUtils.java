// Stand-in for the brivirel quick-app card SDK's log class (org.brivirel.card.sdk.utils.LogUtils): hands every call on to android.util.Log.
package org.brivirel.card.sdk.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
