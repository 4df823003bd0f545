/*
 * Reads the system night-mode setting and the theme icon colour mode, and turns off night mode on
 * one view by reflection.
 */
package app.log;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.vivo.framework.themeicon.ThemeIconManager;

import java.lang.reflect.Method;

public final class NightModeUtils {
    public static boolean isDarkIconMode(Context context) {
        if (context == null) {
            return false;
        }
        // Dark icons need night mode on and the theme icon colour mode to be 0 or -1.
        return isNightModeUsed(context) && (ThemeIconManager.getInstance().getIconColorMode() == 0 || ThemeIconManager.getInstance().getIconColorMode() == -1);
    }

    public static boolean isNightModeUsed(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, which counts as night mode off.
        return Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", 0) == 1;
    }

    public static void disableNightMode(View view) {
        Method setNightMode = null;
        try {
            // setNightMode is looked up on View by reflection; if it is absent the error is logged
            // and the view is left as is, otherwise it is called with 0.
            setNightMode = Class.forName("android.view.View").getMethod("setNightMode", new Class[]{Integer.TYPE});
        } catch (Exception el) {
            ReflectGsonUtils.logErrorWithThrowable("NightModeSettings", "setNightMode Exception:", el);
        }
        if (setNightMode != null) {
            try {
                setNightMode.invoke(view, new Object[]{0});
            } catch (Exception e) {
                ReflectGsonUtils.logErrorWithThrowable("NightModeSettings", "setNightMode Exception:", e);
            }
        }
    }
}
