package dimen;

import android.content.res.Resources;

/**
 * dp 与 px 的换算（按系统屏幕密度）。
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // dp to px with the density of the given context
    public static float dp2px(android.content.Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
