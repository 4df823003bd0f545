/*
 * Scales text sizes to the system font setting, finds the screen's shorter side and fetches online
 * bitmaps. The system font scale is read once by reflection and cached. It is then snapped to a
 * level in either a 5-level or a 7-level scheme, and that level maps back to a fixed scale. A size
 * is converted to pixels with the default display density and multiplied by that fixed scale.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver;

import java.lang.reflect.Method;

public class Utils {
    private static final String TAG = "DynamicCardService.Dynamic-Card-Utils";


    /**
     * -1 means the scale has not been read; if reading fails it stays -1, so every later call
     * tries again.
     */
    private static float sFontScale = -1;

    public static Bitmap getBitmap(String url) {
        return DynamicCardResolver.getInstance().getImageLoader().getOnlineBitmapSync(url);
    }

    public static int getScaledTextSizeForSP5Level(int originTextSize, Context context) {
        if (null == context) {
            return originTextSize;
        } else {
            // Turns a pixel size back into sp by dividing by scaledDensity and rounding. For
            // example, 42 px at scaledDensity 3.0 gives 14.5, which truncates to 14, and then 14
            // is scaled under the 5-level scheme.
            int scaledWidgetSize = (int) ((float) originTextSize / context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
            return getTextSize(scaledWidgetSize, Utils.FontLevel.FONT_LEVEL_5);
        }
    }

    /**
     * 说明：获取屏幕的宽度--- px
     */
    public static int getScreenWidth(Context context) {
        int screenWidth;
        // On API 31 and later the bounds come from the maximum window metrics, and on older
        // versions from display metrics. Both paths return the shorter side, so a 2400x1080
        // landscape screen still gives 1080.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
            int screenHori = bounds.height();
            int screenVerti = bounds.width();
            if (screenHori > screenVerti) {
                screenWidth = screenVerti;
            } else {
                screenWidth = screenHori;
            }
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenHori = dm.heightPixels;
            int screenVerti = dm.widthPixels;
            if (screenHori > screenVerti) {
                screenWidth = screenVerti;
            } else {
                screenWidth = screenHori;
            }
        }
        return screenWidth;
    }

    /**
     * Scales in (0, 0.8] map to level 1, up to 0.9 to level 2, up to 1.0 to level 3, up to 1.12 to
     * level 4 and up to 2.0 to level 5. Anything else, including -1 from a failed read, falls back
     * to level 3.
     */
    public static int getSystemFontLevel() {
        float fontSize = getSystemFontScale();
        if (fontSize > 0.0F && fontSize <= 0.8F) {
            return 1;
        } else if (fontSize > 0.8F && fontSize <= 0.9F) {
            return 2;
        } else if (fontSize > 0.9F && fontSize <= 1.0F) {
            return 3;
        } else if (fontSize > 1.0F && fontSize <= 1.12F) {
            return 4;
        } else {
            return fontSize > 1.12F && fontSize <= 2.0F ? 5 : 3;
        }
    }

    /**
     * Passes 3 and the current system scale to FontSizeLimitUtils, which picks the level.
     */
    public static int getSystemFontLevelFor7Level() {
        float fontLevel = getSystemFontScale();
        return FontSizeLimitUtils.getCurFontLevel(3, fontLevel);
    }

    /**
     * The actual scale is snapped to the level's fixed value; for example, a system scale of 1.05
     * becomes level 4 and is applied as 1.12.
     */
    public static int getTextSize(int originalTextSize, FontLevel version) {
        int fontLevel;
        if (version == FontLevel.FONT_LEVEL_5) {
            fontLevel = getSystemFontLevel();
            return getTextSizeByScale(originalTextSize, getSystemFontScaleByLevel(fontLevel));
        } else if (version == FontLevel.FONT_LEVEL_7) {
            fontLevel = getSystemFontLevelFor7Level();
            return getTextSizeByScale(originalTextSize, getSystemFontScaleByLevel(fontLevel));
        } else {
            return originalTextSize;
        }
    }

    /**
     * Uses the density that setToDefaults fills in, not one taken from a Context. With density
     * 3.0, a size of 14 at scale 1.12 gives (42 + 0.5) x 1.12 = 47.6, which truncates to 47.
     */
    public static int getTextSizeByScale(int originalTextSize, float fontScale) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setToDefaults();
        VivoLog.e("DynamicCardService.Dynamic-Card-Utils", "getTextSizeByScale:  originalTextSize = " + originalTextSize + ", fontScale = " + fontScale + ", displayMetrics.density = " + displayMetrics.density);
        return (int) (((float) originalTextSize * displayMetrics.density + 0.5F) * fontScale);
    }

    /**
     * 获取系统字体缩放比例
     */
    public static float getSystemFontScale() {
        // 获取文字缩放比例
        if (sFontScale == -1) {
            try {
                Configuration config = new Configuration();
                Class amnClass = null;
                amnClass = Class.forName("android.app.ActivityManagerNative");
                Method getDefault = amnClass.getMethod("getDefault");
                // getDefault is static, so the receiver passed to invoke is ignored.
                Object amn = getDefault.invoke(amnClass);
                Method getConfiguration = amn.getClass().getMethod("getConfiguration");
                Configuration fontSize = (Configuration) getConfiguration.invoke(amn);
                // Copies the system configuration into a fresh Configuration before fontScale is
                // read from it.
                config.updateFrom(fontSize);
                sFontScale = config.fontScale;
            } catch (ClassNotFoundException e) {
                VivoLog.e(TAG, "ClassNotFoundException:", e);
            } catch (Exception e) {
                VivoLog.e(TAG, "exception:", e);
            }
        }

        return sFontScale;
    }

    /**
     * 获取系统字体放大倍数
     */
    public static float getSystemFontScaleByLevel(int fontLevel) {
        float fontScale;
        // Levels outside 1 to 7 fall back to 1.0.
        switch (fontLevel) {
            case 1:
                fontScale = 0.8F;
                break;
            case 2:
                fontScale = 0.9F;
                break;
            case 3:
                fontScale = 1.0F;
                break;
            case 4:
                fontScale = 1.12F;
                break;
            case 5:
                fontScale = 1.25F;
                break;
            case 6:
                fontScale = 1.54F;
                break;
            case 7:
                fontScale = 1.88F;
                break;
            default:
                fontScale = 1.0F;
        }

        return fontScale;
    }

    /**
     * These values repeat the literals in getSystemFontScaleByLevel, which does not read these
     * constants, so a change must be made in both places.
     */
    public static final float FONT_LEVEL_7_SCALE_VALUE = 1.88f;
    public static final float FONT_LEVEL_6_SCALE_VALUE = 1.54f;
    public static final float FONT_LEVEL_5_SCALE_VALUE = 1.25f;
    public static final float FONT_LEVEL_4_SCALE_VALUE = 1.12f;
    public static final float FONT_LEVEL_3_SCALE_VALUE = 1.0f;
    public static final float FONT_LEVEL_2_SCALE_VALUE = 0.9f;
    public static final float FONT_LEVEL_1_SCALE_VALUE = 0.8f;

    /**
     * 字体大小档位
     */
    public static final int FONT_LEVEL_7 = 7;
    public static final int FONT_LEVEL_6 = 6;
    public static final int FONT_LEVEL_5 = 5;
    public static final int FONT_LEVEL_4 = 4;
    public static final int FONT_LEVEL_3 = 3;
    public static final int FONT_LEVEL_2 = 2;
    public static final int FONT_LEVEL_1 = 1;

    /**
     * Chooses which level scheme getTextSize applies; any other value, such as null, leaves the
     * size unscaled.
     */
    public enum FontLevel {
        FONT_LEVEL_5, FONT_LEVEL_7
    }

}
