/*
 * Chooses and applies a font weight for text views. It picks one of four routes: named sans-serif
 * families, variable-font Typeface objects built with 'wght' and 'opsz' variation settings, plain
 * default or bold fallbacks, or a pass-through for non-variable setups. The route depends on the
 * ROM version from RomVersionUtils and on where the fontPath symlink points. applyTextWeight is
 * the main entry. It turns a weight into a level and an optical size, then goes through
 * getTypefaceWithScale, buildVariableTypeface and getCachedTypeface, which share typefaceCache.
 */
package com.torviria.core.utils;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import logging.LogHelper;

import java.util.concurrent.ConcurrentHashMap;

public final class FontWeightUtils {
    /**
     * Built typefaces keyed by font path plus variation settings. A failed build is never stored,
     * so the next request for that key tries again.
     */
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    /**
     * Symlink whose target both font-link checks inspect. Its directory differs above API 30.
     */
    public static final String fontPath = Build.VERSION.SDK_INT > 30 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * Read once at class load from a system property through RomVersionUtils, with 550 as the
     * first argument. getTypefaceWithScale divides by it to get the font-size ratio.
     */
    public static final int defaultFontSize = RomVersionUtils.getSystemPropertyInt(550, "persist.vivo.defaultsize");
    public static final boolean variableWeightEnabled;
    public static final boolean fontSizeScalingEnabled;

    static {
        // Both flags are fixed true and are passed as useSystemFont and followFontSize, so every
        // shown call of getTypefaceWithScale takes its system-font branch.
        variableWeightEnabled = true;
        fontSizeScalingEnabled = true;
    }

    /**
     * Buckets a level in bands of ten: up to 20 gives 35, each later band adds 10, and above 70
     * gives 95. For example, 45 returns 65.
     */
    public static int mapLevelToSize(int level) {
        if (level <= 20) {
            return 35;
        }
        if (level <= 30) {
            return 45;
        }
        if (level <= 40) {
            return 55;
        }
        if (level <= 50) {
            return 65;
        }
        if (level <= 60) {
            return 75;
        }
        return level <= 70 ? 85 : 95;
    }

    public static Typeface getTypefaceForSize(int level) {
        if (isVariableFontSupported()) {
            // Level rule shared with applyTextWeight: 25 or less gives 10, above 85 gives 80,
            // otherwise (tens digit − 1) × 10. So 55 gives 40 and 30 gives 20.
            int weight = 10;
            if (level > 25) {
                weight = level > 85 ? 80 : 10 * ((level / 10) - 1);
            }
            return isVariableFontSupported()
                    ? getTypefaceWithScale(weight, 0, variableWeightEnabled, fontSizeScalingEnabled)
                    : getTypefaceForSize(mapLevelToSize(weight));
        }
        return getTypefaceWithScale(level, 0, variableWeightEnabled, fontSizeScalingEnabled);
    }

    public static Typeface getTypefaceWithScale(int weight, int opticalSize, boolean useSystemFont, boolean followFontSize) {
        if (useSystemFont) {
            if (isBbkFontInstalled() || isVivoQiHeiFontLinked()) {
                // Scaling also runs on ROM 14 and later even when followFontSize is false.
                if (followFontSize || RomVersionUtils.getRomVersion() >= 14.0f) {
                    // Example: weight 50, with the font-size property at 660 against a default of
                    // 550, becomes 50 × 1.2 = 60. The int cast drops any fraction.
                    int defaultSize = defaultFontSize;
                    // Scale the weight by the ratio of the current system font size to the default one
                    weight = (int) (weight * ((RomVersionUtils.getSystemPropertyInt(defaultSize, "persist.system.vivo.fontsize") * 1.0f) / defaultSize));
                }
                return buildVariableTypeface(weight, opticalSize);
            }
            // Neither font link is present, so the stock typeface is used and no weight applies.
            return Typeface.DEFAULT;
        }
        return buildVariableTypeface(weight, opticalSize);
    }

    public static Typeface buildVariableTypeface(int weight, int opticalSize) {
        String settings;
        String fontFile = "";
        if (weight > 0) {
            int wght = weight * 10;
            // The weight is multiplied by ten for the 'wght' axis. On API 35 and later it is
            // capped at 900, so weight 95 yields 900, not 950.
            settings = LogHelper.concat("'wght' ", Build.VERSION.SDK_INT >= 35 && wght > 900 ? 900 : wght);
        } else {
            settings = "";
        }
        // Zero or a negative opticalSize leaves the 'opsz' axis out. For example, 8 is raised to
        // 10 and 30 is lowered to 22.
        if (opticalSize > 0) {
            // Optical size is limited to the range 10..22
            if (opticalSize < 10) {
                opticalSize = 10;
            } else if (opticalSize > 22) {
                opticalSize = 22;
            }
            if (TextUtils.isEmpty(settings)) {
                settings = "'opsz' " + opticalSize;
            } else {
                settings = settings + ",'opsz' " + opticalSize;
            }
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("TextWeightUtilsDemestic", "fontVariationSettings = " + settings);
        }
        // With no axes, a fixed non-variable font is loaded. fontFile is still empty here, so the
        // cache key is that path alone.
        if (settings.isEmpty()) {
            return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", fontFile);
        }
        if (Build.VERSION.SDK_INT >= 35) {
            fontFile = "system/fonts/vivoSansENVF.ttf";
        } else {
            fontFile = "system/fonts/DroidSansFallbackMonster.ttf";
        }
        return getCachedTypeface(fontFile, settings);
    }

    /**
     * Returns the cached typeface or builds and stores one. Any build exception is logged and
     * returns null without caching, so callers must handle null.
     */
    public static Typeface getCachedTypeface(String path, String variationSettings) {
        String key = path.concat(variationSettings);
        ConcurrentHashMap<String, Typeface> cache = typefaceCache;
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        try {
            LogUtils2.debugTagged("TextWeightUtilsDemestic", "getTypeface build and cache , key :  " + key);
            Typeface typeface;
            if (!variationSettings.isEmpty()) {
                typeface = new Typeface.Builder(path).setFontVariationSettings(variationSettings).build();
            } else {
                typeface = new Typeface.Builder(path).build();
            }
            cache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            LogUtils2.debugTagged("TextWeightUtilsDemestic", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Most branches in this class depend on this check: ROM 14 or later, and the
     * isBbkFontInstalled link test passes.
     */
    public static boolean isVariableFontSupported() {
        return RomVersionUtils.getRomVersion() >= 14.0f && isBbkFontInstalled();
    }

    /**
     * A missing link, a non-link path or any other readlink failure yields false.
     */
    public static boolean isVivoQiHeiFontLinked() {
        try {
            return Os.readlink(fontPath).contains("vivo\u65d7\u9ed1");
        } catch (Exception e) {
            return false;
        }
    }

    public static void applyDefaultTextWeight(TextView textView) {
        applyTextWeight(textView, 60);
    }

    public static void applyDefaultButtonWeight(Button button) {
        applyTextWeight(button, 70);
    }

    /**
     * Applies a typeface for the weight. On the variable-font path the weight becomes a level and
     * an optical size; otherwise the raw weight goes to getTypefaceForSize. A view with neither
     * font link, or one left with a null typeface, gets DEFAULT or DEFAULT_BOLD.
     */
    public static void applyTextWeight(TextView textView, int weight) {
        if (isVariableFontSupported()) {
            // The defaults 60 and 70 from the two helpers above become levels 50 and 60, so both
            // render bold on the plain fallback.
            int level = 10;
            if (weight > 25) {
                level = weight > 85 ? 80 : 10 * ((weight / 10) - 1);
            }
            // Optical size follows the text size in scaled pixels
            int opticalSize;
            float textSizePx;
            // Unit 0 is pixels, so applyDimension returns getTextSize unchanged before rounding. A
            // null view or zero size leaves opticalSize 0, which drops the 'opsz' axis.
            if (textView != null && Math.abs(textSizePx = Math.round(TypedValue.applyDimension(0, textView.getTextSize(), textView.getResources().getDisplayMetrics()))) > 0.0f) {
                // Converts pixels to scaled pixels, rounding half up. For example, 45 px at
                // scaledDensity 3 gives 15.5, truncated to 15.
                opticalSize = (int) ((textSizePx / Resources.getSystem().getDisplayMetrics().scaledDensity) + 0.5f);
            } else {
                opticalSize = 0;
            }
            if (!isVariableFontSupported()) {
                applyTextWeight(textView, mapLevelToSize(level));
            } else if (textView != null) {
                boolean bbkFont = isBbkFontInstalled();
                if (!bbkFont && !isVivoQiHeiFontLinked()) {
                    if (level >= 50) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                } else {
                    Typeface typeface;
                    // On ROM 15 and later with the link present, a named family replaces variation
                    // settings. level is always a multiple of ten from 10 to 80 here, so
                    // weightValue always matches a case; level 50 gives sans-serif-medium.
                    if (bbkFont && RomVersionUtils.getRomVersion() >= 15.0f) {
                        int weightValue = level * 10;
                        String family = "";
                        switch (weightValue) {
                            case 100:
                                family = "sans-serif-thin";
                                break;
                            case 200:
                                family = "sans-serif-extralight";
                                break;
                            case 300:
                                family = "sans-serif-light";
                                break;
                            case 400:
                                family = "sans-serif";
                                break;
                            case 500:
                                family = "sans-serif-medium";
                                break;
                            case 600:
                                family = "sans-serif-semibold";
                                break;
                            case 700:
                                family = "sans-serif-bold";
                                break;
                            case 800:
                                family = "sans-serif-extrabold";
                                break;
                            case 900:
                                family = "sans-serif-black";
                                break;
                        }
                        if (!TextUtils.isEmpty(family)) {
                            typeface = Typeface.create(family, 0);
                        } else {
                            typeface = Typeface.create(Typeface.DEFAULT, weightValue);
                        }
                    } else if (isVariableFontSupported()) {
                        typeface = getTypefaceWithScale(level, opticalSize, variableWeightEnabled, fontSizeScalingEnabled);
                    } else {
                        typeface = getTypefaceForSize(mapLevelToSize(level));
                    }
                    // A failed font build returns null, so the regular or bold default stands in.
                    if (typeface == null) {
                        if (level >= 50) {
                            typeface = Typeface.DEFAULT_BOLD;
                        } else {
                            typeface = Typeface.DEFAULT;
                        }
                    }
                    textView.setTypeface(typeface);
                }
            }
            return;
        }
        if (textView == null) {
            return;
        }
        // Non-variable path: the raw weight, not a level, is compared with the bold threshold of
        // 65.
        if (!isBbkFontInstalled() && !isVivoQiHeiFontLinked()) {
            if (weight >= 65) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
            return;
        }
        // With variable fonts unsupported, getTypefaceForSize hands this weight to
        // getTypefaceWithScale unchanged.
        Typeface typeface = getTypefaceForSize(weight);
        if (typeface == null) {
            if (weight >= 65) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                typeface = Typeface.DEFAULT;
            }
        }
        textView.setTypeface(typeface);
    }

    public static boolean isBbkFontInstalled() {
        try {
            return Os.readlink(fontPath).contains("DroidSansFallbackBBK");
        } catch (Exception e) {
            return false;
        }
    }
}
