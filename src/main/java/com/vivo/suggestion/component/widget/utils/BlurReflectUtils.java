/*
 * Pushes blur settings onto a view by calling View methods through reflection; each Method is
 * looked up on first use, kept in a static field and reused on later calls. setRealTimeBlur is the
 * main path: it reads a string array and a G2 flag from the host view's attribute Bundle, falls
 * back to the last array that reached the apply step, and feeds fixed slots into the apply helpers
 * in a set order. Each helper catches and logs its own failure, so one missing method does not
 * stop the next ones, but a parse failure in setRealTimeBlur stops the remaining steps and returns
 * false. Blur type and blur level are separate static state, and setBlurType notifies a single
 * listener when the type changes.
 */
package com.vivo.suggestion.component.widget.utils;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Arrays;

import core.AppContext;
import logging.LogHelper;
import app.log.ReflectGsonUtils;
import app.log.SystemFeatureUtil;
import widgetstyle.UiStyleManager;

/**
 * Applies the system's material blur to views through hidden View methods,
 * looked up by reflection once and cached.
 */
public final class BlurReflectUtils {
    /**
     * Each cached handle stays null until its helper first looks it up; if getDeclaredMethod
     * throws, the field stays null and the next call tries the lookup again.
     */
    public static Method setMaterialMethod;
    public static Method forceUpdateBgMethod;
    public static Method groupIdMethod;
    public static Method cornerRadiusMethod;
    public static Method customizedMethod;
    public static Method clearBackdropMethod;
    public static Method blurIterationMethod;
    public static Method customizedExtMethod;
    public static Method drawFullContentMethod;
    /**
     * Starts at -1, so the first setBlurType call with any other value counts as a change and
     * notifies the listener.
     */
    public static int blurType = -1;
    /**
     * Holds the last array with at least 12 entries that reached the apply step; it is reused when
     * the host Bundle gives none or too few entries.
     */
    public static String[] lastBlurValues;
    /**
     * Set from slot 16 only on the 17-entry path; it is -1 until then and again after
     * resetBlurLevel, and it keeps its old value if slot 16 fails to parse.
     */
    public static int blurLevel = -1;
    /**
     * Only one listener is kept, and assigning a new one replaces the old; setBlurType calls it
     * only when the type actually changes.
     */
    public static BlurTypeListener blurTypeListener;

    /**
     * Any failure, including a missing clearBackdropBlurEffect method on this platform, is logged
     * and swallowed, so callers get no signal that nothing was cleared.
     */
    public static void clearBackdropBlur(View view) {
        try {
            if (clearBackdropMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                clearBackdropMethod = viewClass.getDeclaredMethod("clearBackdropBlurEffect");
                clearBackdropMethod.setAccessible(true);
            }
            clearBackdropMethod.invoke(view);
            ReflectGsonUtils.logDebug("VivoBlurUtils",
                    "clearBackdropBlurEffect success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "clearBackdropBlurEffect exception, ", e);
        }
    }

    public static void resetBlurLevel() {
        blurLevel = -1;
    }

    public static int getBlurLevel() {
        return blurLevel;
    }

    /**
     * The new type is stored before the listener runs, so a listener exception is logged while the
     * new value stays in place. Calling again with the current type does nothing.
     */
    public static void setBlurType(int type) {
        int oldType = blurType;
        try {
            if (oldType != type) {
                blurType = type;
                ReflectGsonUtils.logDebug("VivoBlurUtils",
                        "setBlurType mBlurType:" + blurType);
                if (null != blurTypeListener) {
                    blurTypeListener.onBlurTypeChanged(blurType);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("setBlurType error:"), "VivoBlurUtils");
        }
    }

    /**
     * True only when the stored type is exactly 1; the initial -1 and every other value give
     * false.
     */
    public static boolean isBlurTypeOne() {
        int blurTypeOne = 1;
        return blurType == blurTypeOne;
    }

    /**
     * Calls chooseMaterialBlurIteration(int) through View.class with the caller's level; failures
     * are logged only.
     */
    public static void chooseBlurIteration(View view, int blurLevel) {
        try {
            if (blurIterationMethod == null) {
                Class<?> viewClass = View.class;
                blurIterationMethod = viewClass.getDeclaredMethod("chooseMaterialBlurIteration",
                        Integer.TYPE);
                blurIterationMethod.setAccessible(true);
            }
            blurIterationMethod.invoke(view, blurLevel);
            ReflectGsonUtils.logDebug("VivoBlurUtils",
                    "chooseMaterialBlurIteration success, blurLevel:" + blurLevel);
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "chooseMaterialBlurIteration exception, ", e);
        }
    }

    /**
     * Looks up the two-int setMaterial overload by filling a two-slot Class array with int. The
     * result is cast to Boolean, so a null or non-boolean return goes to the catch and is logged
     * as an exception.
     */
    public static void applyMaterial(View blurView, int isHwBackground,
            int blurColorMode) {
        try {
            if (setMaterialMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                int blurParamNum = 2;
                Class[] setMaterialParamTypes = new Class[blurParamNum];
                Arrays.fill(setMaterialParamTypes, Integer.TYPE);
                setMaterialMethod = viewClass.getDeclaredMethod("setMaterial",
                        setMaterialParamTypes);
                setMaterialMethod.setAccessible(true);
            }
            boolean isSetSuccess = ((Boolean) setMaterialMethod.invoke(blurView,
                    isHwBackground, blurColorMode)).booleanValue();
            ReflectGsonUtils.logDebug("VivoBlurUtils", "setMaterial success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "setMaterial exception, ", e);
        }
    }

    /**
     * The float is boxed to match the Float.TYPE signature; a lookup or invoke failure is logged
     * and the view keeps its previous radius.
     */
    public static void applyCornerRadius(View blurView, float cornerRadius) {
        try {
            if (cornerRadiusMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                cornerRadiusMethod = viewClass.getDeclaredMethod("setMaterialCornerRadius",
                        Float.TYPE);
                cornerRadiusMethod.setAccessible(true);
            }
            cornerRadiusMethod.invoke(blurView, Float.valueOf(cornerRadius));
            ReflectGsonUtils.logDebug("VivoBlurUtils",
                    "setMaterialCornerRadius success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "setMaterialCornerRadius exception, ", e);
        }
    }

    /**
     * Same pattern as the corner radius helper, but calls setMaterialForceUpdateBg(boolean).
     */
    public static void applyForceUpdateBg(View blurView, boolean forceUpdateBg) {
        try {
            if (forceUpdateBgMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                forceUpdateBgMethod = viewClass.getDeclaredMethod("setMaterialForceUpdateBg",
                        Boolean.TYPE);
                forceUpdateBgMethod.setAccessible(true);
            }
            forceUpdateBgMethod.invoke(blurView, Boolean.valueOf(forceUpdateBg));
            ReflectGsonUtils.logDebug("VivoBlurUtils",
                    "setMaterialForceUpdateBg success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "setMaterialForceUpdateBg exception, ", e);
        }
    }

    /**
     * Passes the group id to setMaterialGroupID(int); failures are only logged.
     */
    public static void applyGroupId(View blurView, int groupId) {
        try {
            if (groupIdMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                groupIdMethod = viewClass.getDeclaredMethod("setMaterialGroupID", Integer.TYPE);
                groupIdMethod.setAccessible(true);
            }
            groupIdMethod.invoke(blurView, Integer.valueOf(groupId));
            ReflectGsonUtils.logDebug("VivoBlurUtils", "mSetMaterialGroupID success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "mSetMaterialGroupID exception, ", e);
        }
    }

    /**
     * Calls the ten-argument setMaterialCustomized overload: the eight caller values in order,
     * then a fixed 1.0f and 0 in the last two slots. Arguments are matched only by position and
     * type against the Class array.
     */
    public static void applyCustomized(View blurView, float alphaGainNormal,
            float alphaOffsetNormal, int overlayColorNormal, float alphaGainDark,
            int alphaOffsetDark, int overlayColorDark, float blurRadius,
            int blurRadiusScale) {
        try {
            if (customizedMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                Class[] customizedParam = new Class[]{Float.TYPE, Float.TYPE, Integer.TYPE,
                        Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE,
                        Float.TYPE, Integer.TYPE};
                customizedMethod = viewClass.getDeclaredMethod("setMaterialCustomized",
                        customizedParam);
                customizedMethod.setAccessible(true);
            }
            customizedMethod.invoke(blurView,
                    alphaGainNormal,
                    alphaOffsetNormal,
                    overlayColorNormal,
                    alphaGainDark,
                    alphaOffsetDark,
                    overlayColorDark,
                    blurRadius,
                    blurRadiusScale,
                    1.0f,
                    0);
            ReflectGsonUtils.logDebug("VivoBlurUtils", "setMaterialCustomized success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "setMaterialCustomized exception, ", e);
        }
    }

    /**
     * Calls the thirteen-argument setMaterialCustomized overload, so it needs its own cache field
     * apart from customizedMethod. The eleven caller values go in order, then a fixed 1.0f and 0.
     * Only position and type tie each argument to its slot.
     */
    public static void applyCustomizedExt(View blurView,
            float alphaGainNormal,
            float alphaOffsetNormal,
            int overlayColorNormal,
            float alphaGainDark,
            int contrastDark,
            int alphaOffsetDark,
            float overlayColorDark,
            int blurRadius,
            int blurRadiusScale,
            float contrastNormal,
            int materialFlag) {
        try {
            if (customizedExtMethod == null) {
                Class<?> viewClass = Class.forName("android.view.View");
                Class[] customizedParam = new Class[]{Float.TYPE, Float.TYPE, Integer.TYPE,
                        Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE,
                        Integer.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE};
                customizedExtMethod = viewClass.getDeclaredMethod("setMaterialCustomized",
                        customizedParam);
                customizedExtMethod.setAccessible(true);
            }
            customizedExtMethod.invoke(blurView, alphaGainNormal,
                    alphaOffsetNormal,
                    overlayColorNormal,
                    alphaGainDark,
                    contrastDark,
                    alphaOffsetDark,
                    overlayColorDark,
                    blurRadius,
                    blurRadiusScale,
                    contrastNormal,
                    materialFlag,
                    1.0f,
                    0);
            ReflectGsonUtils.logDebug("VivoBlurUtils", "setMaterialCustomized success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "setMaterialCustomized exception, ", e);
        }
    }

    /**
     * The flag is always true; there is no call path here that turns drawing full content on the
     * hardware underlay back off.
     */
    public static void applyDrawFullContentOnHwUnderlay(View blurView) {
        try {
            if (drawFullContentMethod == null) {
                Class<?> viewClass = View.class;
                drawFullContentMethod = viewClass.getDeclaredMethod(
                        "setMaterialDrawFullContentOnHwUnderlay", Boolean.TYPE);
                drawFullContentMethod.setAccessible(true);
            }
            drawFullContentMethod.invoke(blurView, Boolean.valueOf(true));
            ReflectGsonUtils.logDebug("VivoBlurUtils",
                    "setMaterialDrawFullContentOnHwUnderlay success");
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("VivoBlurUtils",
                    "setMaterialDrawFullContentOnHwUnderlay exception, ", e);
        }
    }

    /**
     * Returns true only when an array with at least 12 entries was found and every parse in the
     * chosen branch succeeded. It returns false for a null view, missing or short data, or any
     * exception from the host lookup or a parse. Failures inside the apply helpers are logged
     * there and do not change the result.
     */
    public static boolean setRealTimeBlur(View blurView) {
        if (blurView == null) {
            ReflectGsonUtils.logWarn("VivoBlurUtils",
                    "setRealTimeBlur return, blurView is null!");
            return false;
        }
        // Only used as index 1 into blurValues.
        final int isColorTypeDark = 1;
        boolean setBlurFlag = false;
        ReflectGsonUtils.logDebug("VivoBlurUtils", "setRealTimeBlur start!");
        View hostView = SuggestionWidgetUtils.hostView;
        try {
            // getViewAttribute is called by name on the host; a null Bundle leaves blurValues null
            // and supportG2Style false, so only the fallback can still supply data.
            Bundle viewBundle = (Bundle) ReflectGsonUtils.callPublicMethod(hostView,
                    "getViewAttribute");
            String[] blurValues = null;
            boolean supportG2Style = false;
            if (viewBundle != null) {
                blurValues = viewBundle.getStringArray("widgetBlurValues");
                supportG2Style = viewBundle.getBoolean("launcher_blur_use_g2", false);
            }
            // Fall back to the last valid values when the host provides none or too few
            if ((blurValues == null || blurValues.length < 12) && lastBlurValues != null
                    && lastBlurValues.length >= 12) {
                ReflectGsonUtils.logDebug("VivoBlurUtils",
                        "setRealTimeBlur update lastBlurValues:" + lastBlurValues);
                blurValues = lastBlurValues;
            }
            // After the fallback, null means neither the host nor an earlier call supplied data.
            // In both this case and the short case the view is left untouched and the method
            // returns false.
            if (blurValues == null) {
                ReflectGsonUtils.logWarn("VivoBlurUtils",
                        "setRealTimeBlur blurValues is null!");
            } else if (blurValues.length < 12) {
                ReflectGsonUtils.logWarn("VivoBlurUtils",
                        "setRealTimeBlur blurValues length is error!");
            } else {
                // The 17-entry layout is used only when the V3 space feature is reported. Without
                // it, even a 17-entry array goes through the 12-slot branch below, which reads no
                // slot above 12.
                if (SystemFeatureUtil.isV3SpaceFeatureSupported() && blurValues.length >= 17) {
                    // The array is stored before any parsing, so an array that later fails to
                    // parse still becomes the fallback for the next call.
                    lastBlurValues = blurValues;
                    ReflectGsonUtils.logDebug("VivoBlurUtils",
                            "OS6 setRealTimeBlur blurValues:" + blurValues[0]
                            + "," + blurValues[1]
                            + "," + blurValues[2]
                            + "," + blurValues[3]
                            + "," + blurValues[4]
                            + "," + blurValues[5]
                            + "," + blurValues[6]
                            + "," + blurValues[7]
                            + "," + blurValues[8]
                            + "," + blurValues[9]
                            + "," + blurValues[10]
                            + "," + blurValues[11]
                            + "," + blurValues[12]
                            + "," + blurValues[13]
                            + "," + blurValues[14]
                            + "," + blurValues[15]
                            + ",supportG2Style:" + supportG2Style
                    );
                    // Slot map for this layout: 0 and 1 go to setMaterial, 2 to force-update, 3 to
                    // group id, 4 to 14 to the thirteen-argument customized call, 15 to the
                    // iteration and 16 to the blur level. The local names below serve only as
                    // indexes.
                    int fixTypeColorMode = 0;
                    applyMaterial(blurView, Integer.parseInt(blurValues[fixTypeColorMode]),
                            Integer.parseInt(blurValues[isColorTypeDark]));
                    int isColorTypeLight = 2;
                    // The corner radius comes from UiStyleManager, not from the array, in both
                    // branches.
                    applyCornerRadius(blurView, (float) UiStyleManager.getCornerRadius());
                    com.torviria.core.utils.MaterialBlurUtils.setMaterialG2Style(blurView, supportG2Style);
                    int cusForceUpdateBg = 3;
                    // Boolean.parseBoolean never throws: it gives true only for "true" in any
                    // letter case and false for anything else, including null.
                    applyForceUpdateBg(blurView, Boolean.parseBoolean(
                            blurValues[isColorTypeLight]));
                    applyGroupId(blurView, Integer.parseInt(blurValues[cusForceUpdateBg]));
                    int cusOverlayAlpha = 4;
                    int cusGrayInt = 5;
                    int cusContrast = 6;
                    int cusMixOverlaysInt = 7;
                    int cusMixOverlaysRatio = 8;
                    int cusOverlayColor = 9;
                    int cusSaturation = 10;
                    int cusSaturationDark = 11;
                    // Int slots here are 6, 8, 9, 11, 12 and 14. A decimal string such as "0.5" in
                    // one of them throws NumberFormatException, which makes the method return
                    // false even though the material, radius, force-update and group id calls
                    // above have already been applied.
                    applyCustomizedExt(blurView,
                            Float.parseFloat(blurValues[cusOverlayAlpha]),
                            Float.parseFloat(blurValues[cusGrayInt]),
                            Integer.parseInt(blurValues[cusContrast]),
                            Float.parseFloat(blurValues[cusMixOverlaysInt]),
                            Integer.parseInt(blurValues[cusMixOverlaysRatio]),
                            Integer.parseInt(blurValues[cusOverlayColor]),
                            Float.parseFloat(blurValues[cusSaturation]),
                            Integer.parseInt(blurValues[cusSaturationDark]),
                            Integer.parseInt(blurValues[12]),
                            Float.parseFloat(blurValues[13]),
                            Integer.parseInt(blurValues[14])
                    );
                    int cusBlurIteration = 15;
                    int cusBlurLevel = 16;
                    chooseBlurIteration(blurView, Integer.parseInt(blurValues[cusBlurIteration]));
                    // Slot 16 is parsed in its own try, so a bad blur level keeps the previous
                    // blurLevel and the method can still return true.
                    try {
                        blurLevel = Integer.parseInt(blurValues[cusBlurLevel]);
                    } catch (Exception e) {
                        ReflectGsonUtils.logDebugWithThrowable("VivoBlurUtils",
                                "error is ", e);
                    }
                    // Only launcher type 2 also turns on full-content drawing on the hardware
                    // underlay, and only on this 17-entry path.
                    if (SuggestionWidgetUtils.getLauncherType(hostView.getContext()) == 2) {
                        applyDrawFullContentOnHwUnderlay(blurView);
                    }
                } else {
                    lastBlurValues = blurValues;
                    ReflectGsonUtils.logDebug("VivoBlurUtils",
                            "setRealTimeBlur blurValues:" + blurValues[0]
                            + "," + blurValues[1]
                            + "," + blurValues[2]
                            + "," + blurValues[3]
                            + "," + blurValues[4]
                            + "," + blurValues[5]
                            + "," + blurValues[6]
                            + "," + blurValues[7]
                            + "," + blurValues[8]
                            + "," + blurValues[9]
                            + "," + blurValues[10]
                            + "," + blurValues[11]
                            + ",supportG2Style:" + supportG2Style);
                    // Slot map for the 12-entry layout: 0 and 1 go to setMaterial, 2 to
                    // force-update, 3 to group id, 4 to 11 to the ten-argument customized call,
                    // and 12, when present, to the iteration.
                    final int deboostType = 0;
                    final int deboostLightness = 1;
                    final int deboostAlpha = 2;
                    final int blurRadius = 3;
                    final int overAlpha = 4;
                    final int grayIntegration = 5;
                    final int mixOverlaysInt = 6;
                    final int mixOverlaysRatio = 7;
                    final int overlaysColor = 8;
                    final int saturation = 9;
                    final int grayScale = 10;
                    final int blurApiMode = 11;
                    final int blurIterationCount = 12;
                    applyMaterial(blurView, Integer.parseInt(blurValues[deboostType]),
                            Integer.parseInt(blurValues[deboostLightness]));
                    applyCornerRadius(blurView,
                            (float) UiStyleManager.getCornerRadius());
                    com.torviria.core.utils.MaterialBlurUtils.setMaterialG2Style(blurView, supportG2Style);
                    applyForceUpdateBg(blurView,
                            Boolean.parseBoolean(blurValues[deboostAlpha]));
                    applyGroupId(blurView, Integer.parseInt(blurValues[blurRadius]));
                    applyCustomized(blurView,
                            Float.parseFloat(blurValues[overAlpha]),
                            Float.parseFloat(blurValues[grayIntegration]),
                            Integer.parseInt(blurValues[mixOverlaysInt]),
                            Float.parseFloat(blurValues[mixOverlaysRatio]),
                            Integer.parseInt(blurValues[overlaysColor]),
                            Integer.parseInt(blurValues[saturation]),
                            Float.parseFloat(blurValues[grayScale]),
                            Integer.parseInt(blurValues[blurApiMode])
                    );
                    // Slot 12 is optional here. A 12-entry array skips the iteration call, while
                    // an array with 13 or more entries applies it.
                    if (blurValues.length >= 13) {
                        chooseBlurIteration(blurView,
                                Integer.parseInt(blurValues[blurIterationCount]));
                    }
                }
                // Reached only after every parse in the chosen branch succeeded.
                setBlurFlag = true;
            }
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("setRealTimeBlur error:"), "VivoBlurUtils");
            setBlurFlag = false;
        }
        LogHelper.logFlag("setRealTimeBlur end, setBlurFlag = ", setBlurFlag, "VivoBlurUtils");
        return setBlurFlag;
    }

    /**
     * Reads a secure setting through the shared app context. A missing setting defaults to 0, so
     * blur counts as supported only when the value is exactly 1.
     */
    public static boolean isBlurSupported() {
        return Settings.Secure.getInt(
                AppContext.context.getContentResolver(),
                "launcher_widget_support_blur", 0) == 1;
    }

    /**
     * Called from setBlurType with the new type after it is stored.
     */
    public interface BlurTypeListener {
        void onBlurTypeChanged(int type);
    }
}
