/*
 * Chooses the color set a themed view uses and reads theme-related system values. Colors are
 * fetched from the system ThemeIconManager through reflection into shared static fields.
 * setSystemColor refreshes those fields and then calls exactly one listener callback, chosen by
 * the follow flag, color mode, overseas/OS name, ROM version and night mode. Other helpers read
 * the app's theme color, a meta-data opt-out cached after the first lookup, and radius levels from
 * a system property.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * 功能描述：系统色（跟随系统主题色）与系统圆角等级。
 * ROM14 及以上按日间/夜间模式取系统色板，ROM13 及以下取系统主色，不跟随或取不到时使用控件默认色。
 */
public final class VThemeIconUtils {
    public static final String TAG = "VThemeIconUtils";
    /**
     * Captured once, when the class loads.
     */
    public static final boolean DEBUG = LogUtils2.debugEnabled;

    // 系统色板（ROM14），至少 15 个颜色；取不到时为 null
    public static int[] systemColors;
    // 系统主色（ROM13 及以下），取不到时为 -1
    public static int systemMainColor = -1;
    // 系统色模式：0 关闭，>=1 打开，-1 未知
    public static int systemColorMode = -1;
    // 当前系统主色是否为深色
    public static boolean isDarkColor;
    // 应用内圆角等级与系统圆角等级：0 小，1 默认，2 中，3 大
    public static int radiusLevel = 1;
    public static int systemRadiusLevel = 1;

    /**
     * Together these two cache the meta-data lookup done by isGlobalThemeDisabled.
     */
    public static boolean globalThemeDisableChecked = false;
    public static boolean globalThemeDisabled = false;

    /**
     * Every method except setViewDefaultColor has an empty default. Implementers must provide the
     * default color, because it is the fallback for every failed check.
     */
    public interface ISystemColorRom14 {
        default void setSystemColorByDayModeRom14(int[] systemColor) {
        }

        default void setSystemColorNightModeRom14(int[] systemColor) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }

        void setViewDefaultColor();
    }

    public static Object invokeThemeIconManager(String methodName) {
        try {
            // The class and its getInstance are looked up by name each call. getInstance is
            // static, so it is invoked with a null receiver.
            Class<?> cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Method getInstance = cls.getDeclaredMethod("getInstance");
            Object manager = getInstance.invoke(null);
            // The method is searched through the class hierarchy and must take no arguments.
            Method method = ReflectionUtils.getDeclaredMethodInHierarchy(cls, methodName, new Class[0]);
            if (manager == null || method == null) {
                return null;
            }
            method.setAccessible(true);
            return method.invoke(manager);
        } catch (Throwable e) {
            LogUtils2.debugTagged(TAG, methodName + " failed: " + e);
            return null;
        }
    }

    /**
     * 读取系统色模式、系统色板与系统主色；ROM 不提供时保留已有的值。
     */
    public static void initSystemColor() {
        // Each value is accepted only if it has the expected type. Otherwise the previous value
        // stays, so the -1 and null starting values survive on ROMs without these methods.
        Object mode = invokeThemeIconManager("getSystemColorMode");
        if (mode instanceof Integer) {
            systemColorMode = (Integer) mode;
        }
        Object colors = invokeThemeIconManager("getSystemColorListRom14");
        // Palettes shorter than 15 colors are ignored.
        if (colors instanceof int[] && ((int[]) colors).length >= 15) {
            systemColors = (int[]) colors;
        }
        Object mainColor = invokeThemeIconManager("getSystemPrimaryColor");
        if (mainColor instanceof Integer) {
            systemMainColor = (Integer) mainColor;
        }
        if (systemMainColor != -1) {
            int r = (systemMainColor >> 16) & 0xFF;
            int g = (systemMainColor >> 8) & 0xFF;
            int b = systemMainColor & 0xFF;
            // Uses the perceived brightness weights 0.299/0.587/0.114. For 0x336699: 51*299 +
            // 102*587 + 153*114 = 92565, and 92565 / 1000 = 92, which is under 128, so the color
            // counts as dark.
            isDarkColor = (r * 299 + g * 587 + b * 114) / 1000 < 128;
        }
        if (DEBUG) {
            LogUtils2.debugTagged(TAG, "initSystemColor mode=" + systemColorMode + ", mainColor=" + Integer.toHexString(systemMainColor));
        }
    }

    public static boolean isSystemColorModeEnabled() {
        // Re-reads all values through reflection on every call.
        initSystemColor();
        return systemColorMode >= 1;
    }

    public static boolean isSystemColorValid(int[] colors) {
        return colors != null && colors.length >= 15;
    }

    /**
     * 按 ROM 版本与日夜模式通知 listener 使用哪套颜色。
     *
     * @param scene 调用场景，只用于日志
     */
    public static void setSystemColor(Context context, boolean followSystemColor, ISystemColorRom14 listener, int scene) {
        if (listener == null) {
            return;
        }
        // With no context, or when not following the system, the default color is used without any
        // reflection.
        if (context == null || !followSystemColor) {
            listener.setViewDefaultColor();
            return;
        }
        initSystemColor();
        // Mode 0 (off) or -1 (unknown) both fall back to the default color.
        if (systemColorMode < 1) {
            listener.setViewDefaultColor();
            return;
        }
        boolean nightMode = RomVersionUtils.isNightMode(context);
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        if (DEBUG) {
            LogUtils2.debugTagged(TAG, "setSystemColor scene=" + scene + ", rom=" + romVersion + ", night=" + nightMode);
        }
        // Overseas builds whose OS name is not "vos" use the app's own dynamic colors, whatever
        // the ROM version.
        if (ReflectionUtils.isOverSeas() && !"vos".equals(RomVersionUtils.getOsName())) {
            if (nightMode) {
                listener.setMyDynamicColorNightMode();
            } else {
                listener.setMyDynamicColor();
            }
            return;
        }
        // ROM 14 and above needs a valid palette; below 14, the main color must be known.
        // Otherwise the default color is used.
        if (romVersion >= 14.0f) {
            if (!isSystemColorValid(systemColors)) {
                listener.setViewDefaultColor();
            } else if (nightMode) {
                listener.setSystemColorNightModeRom14(systemColors);
            } else {
                listener.setSystemColorByDayModeRom14(systemColors);
            }
        } else if (systemMainColor != -1) {
            listener.setSystemColorRom13AndLess(romVersion);
        } else {
            listener.setViewDefaultColor();
        }
    }

    /**
     * This and the next two methods just forward to setSystemColor.
     */
    public static void setSystemColorRom14(Context context, boolean followSystemColor, ISystemColorRom14 listener, int scene) {
        setSystemColor(context, followSystemColor, listener, scene);
    }

    public static void applySystemColor(Context context, boolean followSystemColor, ISystemColorRom14 listener, int scene) {
        setSystemColor(context, followSystemColor, listener, scene);
    }

    public static void setSystemColorForVCustomRoundRectLayout(Context context, boolean followSystemColor, ISystemColorRom14 listener, int scene) {
        setSystemColor(context, followSystemColor, listener, scene);
    }

    /**
     * 应用主题的主色：vivo 主题色，没有时取主题的 colorAccent。
     */
    public static int getDefaultThemeColor(Context context) {
        if (context == null) {
            return 0;
        }
        // Looked up by name in the "vivo" package. A color value of 0 is treated as missing.
        int resId = GlobalThemeUtils.getResourceId(context, "vigour_theme_color", "color", "vivo");
        if (resId > 0) {
            int color = ResourceUtils.getColorSafe(context, resId);
            if (color != 0) {
                return color;
            }
        }
        // Falls back to the theme's colorAccent, or 0 when the theme does not define it.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    /**
     * 应用在 meta-data 中声明 torviria.version.globaltheme.disable 为 true 时不跟随全局主题。
     */
    public static boolean isGlobalThemeDisabled(Context context) {
        // A null context before the first lookup returns the false default without caching, so a
        // later call with a context still checks.
        if (globalThemeDisableChecked || context == null) {
            return globalThemeDisabled;
        }
        // The flag is set before the lookup, so a failed lookup is not retried.
        globalThemeDisableChecked = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                globalThemeDisabled = bundle.getBoolean("torviria.version.globaltheme.disable", false);
            }
        } catch (Exception e) {
            LogUtils2.errorWithThrowable(TAG, "isGlobalThemeDisabled error = ", e);
        }
        return globalThemeDisabled;
    }

    public static void updateRadiusLevel() {
        // When the property is absent, the current systemRadiusLevel is used, so calling
        // updateSystemRadiusLevel first gives a fresh fallback.
        radiusLevel = RomVersionUtils.getSystemPropertyInt(systemRadiusLevel, "persist.vivo.theme.radius_level");
    }

    public static void updateSystemRadiusLevel() {
        // Falls back to level 1, the default, when the property is absent.
        systemRadiusLevel = RomVersionUtils.getSystemPropertyInt(1, "persist.vivo.theme.radius_level");
    }
}
