/*
 * Applies platform blur and material effects to Android views by calling hidden View methods
 * through reflection. Most entry points look up their View method once, cache the Method in a
 * static field, make it accessible, and invoke it on the given view. Later calls reuse the cached
 * handle. Exceptions from the reflective call are caught and logged through VivoLog, so the
 * boolean methods return false and the void ones leave the view unchanged. The two clearing paths
 * check the ROM version first and do nothing below 16.0.
 */
package com.vivo.card.engine.core.Util;

import android.os.FtBuild;
import android.view.View;

import java.lang.reflect.Method;

public class VibrancyEffectUtils {
    private static final String TAG = "VibrancyEffectUtils";

    public static final String VIBRANCY_EFFECT_COLOR_V1 = "V1";
    public static final String VIBRANCY_EFFECT_COLOR_V2 = "V2";
    public static final String VIBRANCY_EFFECT_COLOR_V3 = "V3";
    public static final String VIBRANCY_EFFECT_COLOR_V1_5 = "V1_5";

    /**
     * Each light index and its night counterpart differ by 50, e.g. light 102 and night 152. These
     * fields are not final, so they can be reassigned at runtime.
     */
    public static int VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V1 = 112;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V1_5 = 111;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V2 = 102;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V3 = 103;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V1 = 162;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V1_5 = 161;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V2 = 152;
    public static int VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V3 = 153;

    /**
     * Convenience overload that passes a highlight ratio of 1 and a repeat count of 0, then
     * delegates to the full version.
     */
    public static void setMaterialCustomized(View view, float cornerRadius, float radius, int alpha, float saturate, int lightnessDiff, int darknessDiff,
                                             float blurRatio, int blurLevel) {
        setMaterialCustomized(view, cornerRadius, radius, alpha, saturate, lightnessDiff, darknessDiff, blurRatio, blurLevel, 1, 0);
    }

    /**
     * Cached handle for the ten-parameter View.setMaterialCustomized. It stays null until a lookup
     * returns, so a lookup that throws is retried on the next call.
     */
    private static Method mSetMaterialCustomized = null;
    public static void setMaterialCustomized(View view, float cornerRadius, float radius, int alpha, float saturate, int lightnessDiff, int darknessDiff,
                                             float blurRatio, int blurLevel, float highLightImageRatio, int highLightRepeatNum) {
        try {
            if (mSetMaterialCustomized == null) {
                // The parameter types must match the platform signature exactly, in order and
                // primitive kind. Any mismatch makes getDeclaredMethod throw, and the call is only
                // logged.
                mSetMaterialCustomized = Class.forName("android.view.View").getDeclaredMethod("setMaterialCustomized",
                        float.class, //cornerRadius
                        float.class, //radius
                        int.class, //alpha
                        float.class, //saturate
                        int.class, //lightnessDiff
                        int.class, //darknessDiff
                        float.class, //blurRatio
                        int.class, //blurLevel
                        float.class, //mHighLightImageRatio
                        int.class //mHighLightRepeatNum
                );
                // The target may not be public, so access checks are turned off before the first
                // invoke.
                mSetMaterialCustomized.setAccessible(true);
            }
            // The arguments are boxed for the reflective call, and invoke unboxes them back to the
            // declared primitive types.
            mSetMaterialCustomized.invoke(view, cornerRadius, radius, alpha, saturate, lightnessDiff, darknessDiff, blurRatio, blurLevel,
                    highLightImageRatio, highLightRepeatNum);
            VivoLog.d(TAG, "setMaterialCustomized success");
        } catch (Exception e) {
            VivoLog.w(TAG, "setMaterialCustomized exception, ", e);
        }
    }

    /**
     * Looked up through View.class directly instead of Class.forName. Both resolve the same class.
     */
    private static Method mChooseMaterialBlurIteration = null;
    public static void chooseMaterialBlurIteration(View view, int iteration) {
        try {
            if (mChooseMaterialBlurIteration == null) {
                mChooseMaterialBlurIteration = View.class.getDeclaredMethod("chooseMaterialBlurIteration", int.class);
                mChooseMaterialBlurIteration.setAccessible(true);
            }
            mChooseMaterialBlurIteration.invoke(view, iteration);
            VivoLog.d(TAG, "chooseMaterialBlurIteration success, blurLevel:" + iteration);
        } catch (Exception e) {
            VivoLog.w(TAG, "chooseMaterialBlurIteration exception, ", e);
        }
    }

    private static Method mClearBackdropBlurEffect = null;
    public static void clearBackdropBlurEffect(View view) {
        try {
            if (mClearBackdropBlurEffect == null) {
                mClearBackdropBlurEffect = Class.forName("android.view.View").getDeclaredMethod("clearBackdropBlurEffect");
                mClearBackdropBlurEffect.setAccessible(true);
            }
            mClearBackdropBlurEffect.invoke(view);
            VivoLog.d(TAG, "clearBackdropBlurEffect success");
        } catch (Exception e) {
            VivoLog.w(TAG, "clearBackdropBlurEffect exception, ", e);
        }
    }

    /**
     * Removes the material effect from a view. A null view or a ROM below 16.0 returns at once.
     * Unlike the others, it looks the Method up on every call instead of caching it, and it logs
     * failures at error level. Within this class, only clearVibrancyEffect calls it.
     */
    private static void clearMaterial(View view) {
        if (view == null) {
            return;
        }
        if (FtBuild.getRomVersion() < 16.0F) {
            return;
        }
        try {
            Method method = Class.forName("android.view.View")
                    .getDeclaredMethod("clearMaterial");
            method.setAccessible(true);
            method.invoke(view);
            VivoLog.d(TAG, "clearMaterial success");
        } catch (Exception e) {
            VivoLog.e(TAG, "clearMaterial exception", e);
        }
    }

    private static Method sClearVibrancyEffect = null;
    /**
     * Clears the vibrancy effect first, then the material effect. clearMaterial runs only if the
     * first invoke succeeds, because an exception skips the rest of the try block. The version
     * check comes before the null check, so a null view on an older ROM returns without logging.
     */
    public static void clearVibrancyEffect(View view) {

        //仅ROM16.0及以上支持
        if (FtBuild.getRomVersion() < 16.0F) {
            return;
        }
        try {
            if (view == null) {
                VivoLog.d(TAG, "view is Null");
                return;
            }
            if (sClearVibrancyEffect == null) {
                sClearVibrancyEffect = Class.forName("android.view.View").getDeclaredMethod("clearVibrancyEffect");
                sClearVibrancyEffect.setAccessible(true);
            }
            sClearVibrancyEffect.invoke(view);
            clearMaterial(view);
            VivoLog.d(TAG, "clearVibrancyEffect success");
        } catch (Exception e) {
            VivoLog.w(TAG, "clearVibrancyEffect exception, ", e);
        }
    }

    private static Method mSetMaterial = null;
    /**
     * Returns the platform's boolean result. It also returns false when lookup or invocation
     * fails, so a caller cannot tell a platform refusal from a reflection failure.
     */
    public static boolean setMaterial(View view, int mType, int mMode) {
        boolean result = false;
        try {
            if (mSetMaterial == null) {
                mSetMaterial = Class.forName("android.view.View").getDeclaredMethod("setMaterial", int.class, int.class);
                mSetMaterial.setAccessible(true);
            }
            // The cast unboxes the returned Boolean. A null return would throw here and be caught,
            // leaving result false.
            result = (boolean)mSetMaterial.invoke(view, mType, mMode);
            VivoLog.d(TAG, "setMaterial success");
        } catch (Exception e) {
            VivoLog.w(TAG, "setMaterial exception, ", e);
        }
        return result;
    }

    private static Method mSetMaterialAlpha = null;
    public static boolean setMaterialAlpha(View view, float alpha) {
        boolean result = false;
        try {
            if (mSetMaterialAlpha == null) {
                // The lookup asks for a boxed Float parameter, so it matches only a platform
                // method declared with Float. The primitive alpha is autoboxed when invoked.
                mSetMaterialAlpha = Class.forName("android.view.View").getDeclaredMethod(
                        "setMaterialAlpha", Float.class);
                mSetMaterialAlpha.setAccessible(true);
            }
            result = (boolean) mSetMaterialAlpha.invoke(view, alpha);
            VivoLog.d(TAG, "setMaterial success");
        } catch (Exception e) {
            VivoLog.w(TAG, "setMaterial exception, ", e);
        }
        return result;
    }
    
    private static Method setMaterialCornerRadius = null;
    /**
     * Here the result only shows whether the invoke completed without an exception; any platform
     * return value is ignored.
     */
    public static boolean setMaterialCornerRadius(View view, float radius) {
        boolean result = false;
        try {
            if (setMaterialCornerRadius == null) {
                setMaterialCornerRadius = Class.forName("android.view.View").getDeclaredMethod("setMaterialCornerRadius", float.class);
                setMaterialCornerRadius.setAccessible(true);
            }
            setMaterialCornerRadius.invoke(view, radius);
            VivoLog.d(TAG, "setMaterialCornerRadius success");
            result = true;
        } catch (Exception e) {
            VivoLog.w(TAG, "setMaterialCornerRadius exception, ", e);
        }
        return result;
    }
    
    private static Method sMethodEnableMaterialG2Style = null;
    /**
     * The lookup goes through ReflectUtils using the first view passed and is cached after that.
     * Invoke exceptions are logged under the VBlurUtils tag, not this class's TAG.
     */
    public static void setMaterialG2Style(View view, boolean enable) {
        if(sMethodEnableMaterialG2Style == null) {
            sMethodEnableMaterialG2Style = ReflectUtils.getDeclaredMethod(view, "enableMaterialG2Style", boolean.class);
        }
        try {
            sMethodEnableMaterialG2Style.invoke(view, enable);
        } catch (Exception e) {
            VivoLog.e("VBlurUtils", "setMaterialG2Style fail:"+e.getMessage());
        }
    }

    private static Method mSetMaterialCustomizedOS6 = null;
    /**
     * Passes eleven caller values to the thirteen-parameter overload of
     * View.setMaterialCustomized, with 1f and 0 fixed for the last two parameters.
     */
    public static void setMaterialCustomizedOS6(View v,
                                                float highLightImageRatio, float cornerRadius, int highlightColor,
                                                float saturate, int lightnessDiff, int darknessDiff, float blurRatio,
                                                int mEnablePureColor, int blurLevel, float cropRatio,
                                                int cropRepeatNum) {
        try {
            if (mSetMaterialCustomizedOS6 == null) {
                // This overload has the same name as the one in mSetMaterialCustomized, and only
                // the thirteen-type parameter list tells them apart. That is why the two handles
                // live in separate fields.
                mSetMaterialCustomizedOS6 = Class.forName("android.view.View")
                        .getDeclaredMethod("setMaterialCustomized",
                                float.class,//highLightImageRatio
                                float.class,//cornerRadius
                                int.class,//highlightColor
                                float.class,//saturate
                                int.class,//lightnessDiff
                                int.class, //darknessDiff
                                float.class, //blurRatio
                                int.class, //enablePureColor
                                int.class, //mBlurLevel
                                float.class, //mBgCropRatio
                                int.class, //mBgCropRepeatNum
                                float.class,
                                int.class
                        );
                mSetMaterialCustomizedOS6.setAccessible(true);
            }
            mSetMaterialCustomizedOS6.invoke(v,
                    highLightImageRatio, cornerRadius, highlightColor, saturate, lightnessDiff, darknessDiff, blurRatio,
                    mEnablePureColor, blurLevel, cropRatio, cropRepeatNum, 1f, 0);
            VivoLog.d(TAG, "setMaterialCustomized success");
        } catch (Exception e) {
            VivoLog.w(TAG, "setMaterialCustomized exception, ", e);
        }
    }

    /**
     * Uses mSetMaterialForceUpdateBg, which is declared below this method. Static fields are
     * initialised when the class loads, so their order in the source has no effect here.
     */
    public static void setMaterialForceUpdateBg(View view, boolean forceUpdate) {
        try {
            if (mSetMaterialForceUpdateBg == null) {
                mSetMaterialForceUpdateBg = Class.forName("android.view.View")
                        .getDeclaredMethod("setMaterialForceUpdateBg",
                                boolean.class);
                mSetMaterialForceUpdateBg.setAccessible(true);
            }
            mSetMaterialForceUpdateBg.invoke(view, forceUpdate);
            VivoLog.d(TAG, "setMaterialForceUpdateBg success");
        } catch (Exception e) {
            VivoLog.w(TAG, "setMaterialForceUpdateBg exception, ", e);
        }
    }

    private static Method mSetMaterialForceUpdateBg = null;

    private static Method mSetMaterialGroupID = null;
    /**
     * Sets the view's material group ID through the hidden View.setMaterialGroupID. Failures are
     * only logged.
     */
    public static void setMaterialGroupID(View view, int groupID) {
        try {
            if (mSetMaterialGroupID == null) {
                mSetMaterialGroupID = Class.forName("android.view.View")
                        .getDeclaredMethod("setMaterialGroupID" , int.class);
                mSetMaterialGroupID.setAccessible(true);
            }
            mSetMaterialGroupID.invoke(view, groupID);
            VivoLog.d(TAG, "mSetMaterialGroupID success");
        } catch (Exception e) {
            VivoLog.w(TAG, "mSetMaterialGroupID exception, ", e);
        }
    }
}
