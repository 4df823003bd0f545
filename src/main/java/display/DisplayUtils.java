/*
 * Converts dp to px using a cached screen density, which refresh updates after configuration
 * changes.
 */
package display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算，屏幕密度在配置变化时由 refresh 更新
 */
public final class DisplayUtils {
    /**
     * Starts from the system resources' density and stays there until refresh is called.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    private DisplayUtils() {
    }

    /**
     * 配置（分辨率、显示大小）变化后重新读取屏幕密度
     */
    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A missing or non-positive density leaves the cached value unchanged.
        if (metrics != null && metrics.density > 0) {
            density = metrics.density;
        }
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel. For example, 3 dp at density 2.75 gives 8.25, which becomes
        // 8 px.
        return Math.round(dp * density);
    }

    public static int dpToPxInt(Context context, int dp) {
        if (context == null) {
            return dpToPx(dp);
        }
        // Uses the context's current density instead of the cached field.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
