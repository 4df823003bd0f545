/*
 * Decides how dialogs look under the current system settings. isBlurEnabled checks whether the
 * background uses blur material, and shouldUseThemeColor builds on it to choose theme-provided
 * text colors.
 */
package dialog;

import android.content.Context;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.MaterialBlurUtils;
import com.torviria.core.utils.RomVersionUtils;

/**
 * 弹窗的模糊样式：弹窗背景是否使用系统模糊材质，以及弹窗文字是否取系统（vivo）主题里的弹窗颜色。
 */
public final class BlurStyleHelper {
    private static final String TAG = "VDialog/BlurStyleHelper";

    private BlurStyleHelper() {
    }

    /**
     * 系统开启了全局模糊、设备支持模糊且 ROM 不低于 14 时，弹窗背景使用模糊材质。
     */
    public static boolean isBlurEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // All three conditions must hold: the merged ROM version is at least 14, global blur is
        // on, and no adapted global theme is active, since an adapted theme turns blur off.
        boolean enabled = RomVersionUtils.getMergedRomVersion(context) >= 14.0f
                && MaterialBlurUtils.isGlobalBlurEnabled(context)
                && !GlobalThemeUtils.isAdaptedGlobalTheme(context);
        LogUtils2.debugTagged(TAG, "isBlurEnabled:" + enabled);
        return enabled;
    }

    /**
     * 弹窗使用模糊背景或适配了全局主题时，文字取系统主题里的弹窗颜色。
     */
    public static boolean shouldUseThemeColor(Context context) {
        // An adapted global theme alone is enough to use theme colors, even though it makes
        // isBlurEnabled false.
        return isBlurEnabled(context) || GlobalThemeUtils.isAdaptedGlobalTheme(context);
    }
}
