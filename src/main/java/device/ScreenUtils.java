package device;

import android.content.Context;
import android.util.DisplayMetrics;

import app.log.ReflectGsonUtils;

// Screen sizes for the quick-app cards, in dp.
public final class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    private ScreenUtils() {
    }

    // the "screenWidth" a quick card lays itself out against: the width (dp) it is given, or the whole
    // screen's width when it has none yet
    public static int toScreenWidth(Context context, int widthDp) {
        if (widthDp > 0) {
            return widthDp;
        }
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = (int) (metrics.widthPixels / metrics.density + 0.5f);
        ReflectGsonUtils.logDebug(TAG, "toScreenWidth no card width, screen width:" + screenWidth);
        return screenWidth;
    }
}
