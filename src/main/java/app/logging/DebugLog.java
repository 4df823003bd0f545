/*
 * Decides once, when the class loads, whether debug logging is on, and sends verbose, error and
 * info output to Android's Log only while that flag is set, prefixing every tag with "SpringKit-".
 * Logging is on for eng and branddebug build types; on any other build it needs both system
 * properties set.
 */
package app.logging;

import core.AppContext;

import android.os.Build;
import android.util.Log;

public final class DebugLog {
    /**
     * Set by the static initializer; being public and non-final, callers can also read or
     * overwrite it.
     */
    public static boolean enabled;

    static {
        boolean debugBuild;
        boolean springkitDebug;
        boolean logCtrl;
        String springkitProp = AppContext.getSystemProperty("persist.debug.springkit", "false");
        if (!Build.TYPE.equals("eng") && !Build.TYPE.equals("branddebug")) {
            debugBuild = false;
        } else {
            debugBuild = true;
        }
        if (springkitProp.equals("true")) {
            springkitDebug = true;
        } else {
            springkitDebug = false;
        }
        enabled = false;
        try {
            if (AppContext.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes")) {
                logCtrl = true;
            } else {
                logCtrl = false;
            }
            if (!debugBuild) {
                // Other build types log only when persist.sys.log.ctrl is "yes" and
                // persist.debug.springkit is "true"; either one alone leaves logging off.
                if (logCtrl && springkitDebug) {
                    enabled = true;
                }
            } else {
                enabled = true;
            }
        } catch (Exception e) {
            error("", e.getMessage());
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v("SpringKit-".concat(tag), message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e("SpringKit-".concat(tag), message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i("SpringKit-".concat(tag), message);
        }
    }
}
