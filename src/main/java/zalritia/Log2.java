package zalritia;

import core.AppContext;
import android.os.Build;
import android.util.Log;

public final class Log2 {
    public static boolean debugEnabled;
    public static boolean infoEnabled;
    public static final boolean errorEnabled;

    static {
        // Debug logs are on for "eng" and "branddebug" builds, or when "persist.sys.log.ctrl" is
        // "yes" and "persist.debug.vanimtion" is "true". Info logs are on for those builds or
        // when "persist.sys.log.ctrl" is "yes".
        final boolean debugProperty =
                AppContext.getSystemProperty("persist.debug.vanimtion", "false").equals("true");
        final boolean isStaging =
                Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");

        // Defaults are set before the try, so if reading the log property throws, debug and info
        // stay off while errors still log.
        debugEnabled = false;
        infoEnabled = false;
        errorEnabled = true;
        try {
            final boolean isLogEnabled =
                    AppContext.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");

            debugEnabled = isStaging || (isLogEnabled && debugProperty);
            infoEnabled = isStaging || isLogEnabled;
        } catch (Exception e) {
            // errorEnabled is already true at this point, so this logs during class
            // initialisation; the empty tag gives the bare "ZalriTia-" prefix.
            Log2.error("", e.getMessage());
        }
    }

    public static void debug(final String tag, final String message) {
        if (Log2.debugEnabled) {
            // Tags are prefixed, e.g. "Anim" logs as "ZalriTia-Anim".
            Log.d("ZalriTia-".concat(tag), message);
        }
    }

    public static void error(final String tag, final String message) {
        if (Log2.errorEnabled) {
            Log.e("ZalriTia-".concat(tag), message);
        }
    }
}
