/*
 * Applies and clears the system blur material on views by calling hidden View methods through
 * reflection, caching each Method in a static field after a successful lookup. A material type and
 * a night-mode choice are turned into a system material value through two lazily built tables, one
 * for light and one for dark. applyBlurEffect is the main entry: it checks the global blur state,
 * the caller's flags, the brand and a view tag, then sets the material and applies the optional
 * BlurConfig extras. Global blur counts as enabled only when the platform reports the feature with
 * version 2 and the configuration's space-system mode is 2.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.reflect.Method;

import blur.BlurCallback;
import blur.BlurConfig;
import dimen.DimenUtils;
import java.util.HashMap;

public final class MaterialBlurUtils {
    /**
     * Maps from material type to system material value, built on first use by getMaterial or
     * getClearType.
     */
    public static HashMap materialLightMap;
    public static HashMap materialDarkMap;
    public static HashMap clearTypeLightMap;
    public static HashMap clearTypeDarkMap;
    /**
     * Each Method below is resolved from the class of the view passed in at lookup time and then
     * reused for every later view.
     */
    public static Method setMaterialMethod;
    public static Method clearMaterialMethod;
    public static Method materialAlphaMethod;
    public static Method enableG2StyleMethod;
    public static Method grayClearMethod;

    public static Method spaceSystemModeMethod;
    public static Method cornerRadiusMethod;//材质的动态圆角半径
    public static Method cornerRadiusRectMethod;//圆角窗口材质支持设置四角半径矩形能力
    public static Method featureAttributeMethod;
    public static Method featureSupportMethod;
    public static Method windowBlurAutoClipMethod;
    public static Method setMaterialCustomizedMethod;

    /**
     * featureChecked makes isSystemBlurSupported query the platform at most once; featureSupported
     * holds that answer, false on any failure.
     */
    public static boolean featureChecked = false;
    public static boolean featureSupported = false;

    static {
        DimenUtils.dpToPx(16.0F);
    }

    // 根据类型及是否夜间模式返回对应的系统材质值
    public static int getMaterial(int type, boolean isNightMode) {
        // Both tables have entries for types 0 to 19 except 8.
        if (materialLightMap == null) {
            materialLightMap = new HashMap();
            materialLightMap.put(0, 206);
            materialLightMap.put(1, 207);
            materialLightMap.put(2, 202);
            materialLightMap.put(3, 208);
            materialLightMap.put(4, 204);
            materialLightMap.put(5, 210);
            materialLightMap.put(6, 201);
            materialLightMap.put(7, 209);
            materialLightMap.put(9, 205);
            materialLightMap.put(10, 211);
            materialLightMap.put(11, 203);
            materialLightMap.put(12, 212);
            materialLightMap.put(13, 213);
            materialLightMap.put(18, 214);
            materialLightMap.put(19, 215);
            materialLightMap.put(14, 1);
            materialLightMap.put(15, 2);
            materialLightMap.put(16, 3);
            materialLightMap.put(17, 4);
        }
        if (materialDarkMap == null) {
            materialDarkMap = new HashMap();
            materialDarkMap.put(0, 256);
            materialDarkMap.put(1, 257);
            materialDarkMap.put(2, 252);
            materialDarkMap.put(3, 258);
            materialDarkMap.put(4, 254);
            materialDarkMap.put(5, 260);
            materialDarkMap.put(6, 251);
            materialDarkMap.put(7, 259);
            materialDarkMap.put(9, 255);
            materialDarkMap.put(10, 261);
            materialDarkMap.put(11, 253);
            materialDarkMap.put(12, 262);
            materialDarkMap.put(13, 263);
            materialDarkMap.put(18, 264);
            materialDarkMap.put(19, 265);
            materialDarkMap.put(14, 51);
            materialDarkMap.put(15, 52);
            materialDarkMap.put(16, 53);
            materialDarkMap.put(17, 54);
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("VBlurUtils", "getMaterial-isNightMode:" + isNightMode + ",type:" + type);
        }
        // A type with no entry yields null, and unboxing it throws NullPointerException, so
        // callers must pass a mapped type; e.g. type 2 gives 252 at night and 202 by day.
        if (isNightMode) {
            return (Integer) materialDarkMap.get(type);
        } else {
            return (Integer) materialLightMap.get(type);
        }
    }

    public static int getMaterialByMode(final Context context, final View view, final int type, final int materialNightMode) {
        Context contextImp = context;
        // A null context falls back to the view's, so view must then be non-null even for modes 1
        // and 2, which never read the context.
        if (context == null) {
            contextImp = view.getContext();
        }
        int material = type;
        // materialNightMode -1 inverts the context's night state, 1 forces the dark table, 2
        // forces the light table, and any other value follows the context; e.g. type 6 with mode
        // -1 in a day context returns 251.
        switch (materialNightMode) {
            case -1:
                material = getMaterial(type, !RomVersionUtils.isNightMode(contextImp));
                break;
            case 1:
                material = getMaterial(type, true);
                break;
            case 2:
                material = getMaterial(type, false);
                break;
            default:
                material = getMaterial(type, RomVersionUtils.isNightMode(contextImp));
                break;
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("VBlurUtils", "getMaterialByMode-view:" + view + ",type:" + type + ",materialNightMode:" + materialNightMode);
        }
        return material;
    }

    /**
     * Only type 19 is mapped, to 1 by day and 2 at night; any other type throws on unboxing.
     */
    public static int getClearType(int type, boolean isNightMode) {
        if (clearTypeLightMap == null) {
            clearTypeLightMap = new HashMap();
            clearTypeLightMap.put(19, 1);
        }
        if (clearTypeDarkMap == null) {
            clearTypeDarkMap = new HashMap();
            clearTypeDarkMap.put(19, 2);
        }
        if (isNightMode) {
            return (Integer) clearTypeDarkMap.get(type);
        } else {
            return (Integer) clearTypeLightMap.get(type);
        }
    }

    private static int getClearTypeByMode(final Context context, final View view, final int type, final int materialNightMode) {
        Context contextImp = context;
        if (context == null) {
            contextImp = view.getContext();
        }
        int clearType = type;
        // Uses the same materialNightMode rules as getMaterialByMode.
        switch (materialNightMode) {
            case -1:
                clearType = getClearType(type, !RomVersionUtils.isNightMode(contextImp));
                break;
            case 1:
                clearType = getClearType(type, true);
                break;
            case 2:
                clearType = getClearType(type, false);
                break;
            default:
                clearType = getClearType(type, RomVersionUtils.isNightMode(contextImp));
                break;
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("VBlurUtils", "getClearTypeByMode-view:" + view + ",type:" + type + ",materialNightMode:" + materialNightMode + ",clearType:" + clearType);
        }
        return clearType;
    }

    public static void applyBlurEffect(final View view, final int materialType, final BlurConfig config, final boolean usedInBottomSheet, final boolean isViewBlurEnabled, final boolean applyGlobalTheme, final int materialNightMode, final BlurCallback callback) {
        // callback receives exactly one result on each path through this method, so it must be
        // non-null, even when view is null.
        if (view == null) {
            LogUtils2.debugTagged("VBlurUtils", "view == null");
            callback.onResult(false);
            return;
        }
        final Context context = view.getContext();
        final boolean globalBlurEnabled = isGlobalBlurEnabled(context);
        if (LogUtils2.debugEnabled) {
            Object clearMaterialTag = TouchAnimUtils.getViewTag(com.torviria.core.R.id.tag_child_view_clear_material, view);
            LogUtils2.debugTagged("VBlurUtils", "view:" + view + ",globalBlurEnabled:" + globalBlurEnabled + ",sGlobalWindowBlurEnabled:" + true + ",sGlobalViewBlurEnabled:" + false + ",isVivoPhone:" + DeviceTypeUtils.isVivoDevice() + ",isViewBlurEnabled:"
                    + isViewBlurEnabled + ",isApplyGlobalTheme:" + applyGlobalTheme + ",hasCustomBackground:" + false + ",clearMaterialTag:" + (clearMaterialTag instanceof Boolean ? ((Boolean) clearMaterialTag).booleanValue() : false) + ",materialTag:" + TouchAnimUtils.getViewTag(com.torviria.core.R.id.tag_child_view_clear_material, view)
                    + ",materialNightMode:" + materialNightMode
            );
        }
        // Blur is applied only when global blur is on, the view is used in a bottom sheet, view
        // blur is allowed, the global theme is not applied, the brand matches, and the view's
        // clear-material tag is not Boolean true; otherwise any material is cleared and false is
        // reported.
        if (!globalBlurEnabled || !usedInBottomSheet || !isViewBlurEnabled || applyGlobalTheme || !DeviceTypeUtils.isVivoDevice() || TouchAnimUtils.getViewTag(com.torviria.core.R.id.tag_child_view_clear_material, view) instanceof Boolean && ((!((Boolean) (TouchAnimUtils.getViewTag(com.torviria.core.R.id.tag_child_view_clear_material, view))))) == false) {
            LogUtils2.debugTagged("VBlurUtils", "can not setBlurEffect");
            clearMaterial(view);
            callback.onResult(false);
            return;
        }
        // Starts from materialType; a config.type other than -1 then replaces it, resolved with
        // the same night mode but through the view's context.
        int finalType = getMaterialByMode(context, view, materialType, materialNightMode);
        int finalContentType = 0;
        if (!usedInBottomSheet) {
            finalContentType = 1;
        }
        if (config != null) {
            if (config.type != -1) {
                finalType = getMaterialByMode(null, view, config.type, materialNightMode);
            }
        }
        if (config != null) {
            if (config.contentType != -1) {
                LogUtils2.debugTagged("VBlurUtils", "custom contentType:" + finalContentType);
                finalContentType = config.contentType;
            }
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("VBlurUtils", "final material:" + finalType + ",final contentType:" + finalContentType);
        }
        // The callback reports only the setMaterial result; the frame rate, corner radii,
        // auto-clip, gray clear and G2 style that follow are applied afterwards, and their
        // failures are not reported.
        final boolean showMaterialResult = setMaterial(view, finalType, finalContentType);
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("VBlurUtils", "blur result:" + showMaterialResult);
        }
        callback.onResult(showMaterialResult);
        // Goes through invokeMethod, which returns null without error when the view's class lacks
        // the method.
        ReflectionUtils.invokeMethod(view, "setMaterialFPS", new Class[]{int.class}, new Object[]{60});
        if (config != null) {
            if (config.radii != null) {
                setCornerRadiusRect(view, config.radii.topLeft, config.radii.topRight, config.radii.bottomRight, config.radii.bottomLeft);
            }
            // Auto-clip is changed only when the config sets hasWindowBlurAutoClip; otherwise the
            // view keeps its current setting.
            if (config.hasWindowBlurAutoClip) {
                setWindowBlurAutoClip(view, config.windowBlurAutoClip);
            }
            // Only type 19 has a clear-type entry, so gray clear is set only for it; if the lookup
            // finds nothing, grayClearMethod stays null, and the invoke throws into the catch,
            // which only logs.
            if (config.type == 19) {
                int clearType = MaterialBlurUtils.getClearTypeByMode((Context) null, view, config.type, materialNightMode);
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debugTagged("VBlurUtils", "setGrayClear-clearType:" + clearType);
                }
                if (grayClearMethod == null) {
                    Class[] paramTypes = {int.class};
                    grayClearMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "setGrayClear", paramTypes);
                }
                try {
                    grayClearMethod.invoke(view, clearType);
                    if (LogUtils2.debugEnabled) LogUtils2.debugTagged("VBlurUtils", "sMethodGrayClear success:" + clearType);
                } catch (Exception e) {
                    if (LogUtils2.debugEnabled) LogUtils2.debugTagged("VBlurUtils", "sMethodGrayClear fail:" + e.getMessage());
                }
            }
            // Runs for every non-null config and turns G2 style off; that call itself does nothing
            // unless global blur is enabled.
            setMaterialG2Style(view, false);
        }
        // Uses the caller's materialType, not any config.type override, to decide on intersect
        // bounds.
        if (usedInBottomSheet && (materialType == 6 || materialType == 4)) {
            ReflectionUtils.invokeMethod(view, "setMaterialIntersectBounds", new Class[]{boolean.class}, new Object[]{true});
        }
    }

    /**
     * Returns the boolean from the view's hidden setMaterial(int, int), or false when the method
     * is missing or the call throws.
     */
    public static boolean setMaterial(View view, int materialType, int contentType) {
        // A null lookup result is not kept as final, so the lookup is tried again on each call
        // until some view's class declares the method.
        if (MaterialBlurUtils.setMaterialMethod == null) {
            Class[] paramTypes = {int.class, int.class};
            MaterialBlurUtils.setMaterialMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "setMaterial", paramTypes);
        }
        if (MaterialBlurUtils.setMaterialMethod != null) {
            try {
                MaterialBlurUtils.setMaterialMethod.setAccessible(true);
                // A null or non-boolean return value fails this cast, which lands in the catch,
                // and the method returns false.
                boolean result = (boolean) MaterialBlurUtils.setMaterialMethod.invoke(view, materialType, contentType);
                LogUtils2.debugTagged("VBlurUtils", "blur result is " + result);
                return result;
            } catch (Exception e) {
                LogUtils2.errorTagged("VBlurUtils", "invoke setMaterial error " + e.getMessage());
                return false;
            }
        }
        LogUtils2.debugTagged("VBlurUtils", "Method setBlurEffect is null");
        return false;
    }

    /**
     * Both corner setters target setMaterialCornerRadius and differ by parameter list: one float
     * for a uniform radius, or four for the corners in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    public static void setCornerRadius(View view, float cornerRadius) {
        if (view == null) {
            return;
        }
        if (MaterialBlurUtils.cornerRadiusMethod == null) {
            Class[] paramTypes = {float.class};
            MaterialBlurUtils.cornerRadiusMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "setMaterialCornerRadius", paramTypes);
        }
        if (MaterialBlurUtils.cornerRadiusMethod != null) {
            try {
                MaterialBlurUtils.cornerRadiusMethod.setAccessible(true);
                MaterialBlurUtils.cornerRadiusMethod.invoke(view, cornerRadius);
            } catch (Exception e) {
                LogUtils2.errorTagged("VBlurUtils", "invoke setBlurCornerRadius error " + e.getMessage());
            }
        }
    }

    public static void setCornerRadiusRect(View view, float radius_topLeft, float radius_topRight, float radius_bottomRight, float radius_bottomLeft) {
        if (view == null) {
            return;
        }
        if (MaterialBlurUtils.cornerRadiusRectMethod == null) {
            Class[] paramTypes = {float.class, float.class, float.class, float.class};
            MaterialBlurUtils.cornerRadiusRectMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "setMaterialCornerRadius", paramTypes);
        }
        if (MaterialBlurUtils.cornerRadiusRectMethod != null) {
            try {
                MaterialBlurUtils.cornerRadiusRectMethod.setAccessible(true);
                MaterialBlurUtils.cornerRadiusRectMethod.invoke(view, radius_topLeft, radius_topRight, radius_bottomRight, radius_bottomLeft);
            } catch (Exception e) {
                LogUtils2.errorTagged("VBlurUtils", "invoke setBlurCornerRadius error " + e.getMessage());
            }
        }
    }

    public static void clearMaterial(View view) {
        if (view == null) {
            return;
        }
        // If no clearMaterial is found, the reference stays null; invoke then throws, the catch
        // only logs at debug level, and the call has no effect.
        if (MaterialBlurUtils.clearMaterialMethod == null) {
            Class[] paramTypes = {};
            MaterialBlurUtils.clearMaterialMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "clearMaterial", paramTypes);
        }
        try {
            MaterialBlurUtils.clearMaterialMethod.invoke(view);
            if (LogUtils2.debugEnabled) LogUtils2.debugTagged("VBlurUtils", "clearMaterial success");
        } catch (Exception e) {
            LogUtils2.debugTagged("VBlurUtils", "clearMaterial error:" + e.getMessage());
        }
    }

    public static void setMaterialAlpha(View view, float alpha) {
        if (LogUtils2.debugEnabled) LogUtils2.debugTagged("VBlurUtils", "setMaterialAlpha-alpha:" + alpha);
        Context context = null;
        // Returns without doing anything when global blur is off; the assignment to context serves
        // only this check.
        if (view == null || !isGlobalBlurEnabled((context = view.getContext()))) {
            return;
        }
        if (MaterialBlurUtils.materialAlphaMethod == null) {
            Class[] paramTypes = {float.class};
            MaterialBlurUtils.materialAlphaMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "setMaterialAlpha", paramTypes);
        }
        try {
            MaterialBlurUtils.materialAlphaMethod.invoke(view, alpha);
        } catch (Exception e) {
            LogUtils2.debugTagged("VBlurUtils", "sMethodSetMaterialAlpha fail:" + e.getMessage());
        }
    }

    public static void setWindowBlurAutoClip(View view, boolean clip) {
        if (view == null) {
            return;
        }
        // Delegates to invokeMethod, so a view without this hidden method is silently skipped.
        ReflectionUtils.invokeMethod(view, "setWindowBlurAutoClipToOutline", new Class[]{boolean.class}, new Object[]{clip});
    }

    /**
     * Same gate as setMaterialAlpha; the Method is looked up only after the gate passes.
     */
    public static void setMaterialG2Style(View view, boolean enable) {
        if (LogUtils2.debugEnabled) LogUtils2.debugTagged("VBlurUtils", "setMaterialG2Style-enable:" + enable);
        Context context = null;
        if (view == null || !isGlobalBlurEnabled((context = view.getContext()))) {
            return;
        }
        if (MaterialBlurUtils.enableG2StyleMethod == null) {
            Class[] paramTypes = {boolean.class};
            MaterialBlurUtils.enableG2StyleMethod = ReflectionUtils.getDeclaredMethodInHierarchy(view.getClass(), "enableMaterialG2Style", paramTypes);
        }
        try {
            MaterialBlurUtils.enableG2StyleMethod.invoke(view, enable);
        } catch (Exception e) {
            LogUtils2.errorTagged("VBlurUtils", "setMaterialG2Style fail:" + e.getMessage());
        }
    }

    public static int getSystemBlurSwitchByConfig(Context context) {
        // 2 is returned whenever the mode cannot be read, whether from a null context, a null
        // configuration or a reflection failure, and isGlobalBlurEnabled treats 2 as switched on.
        int blurState = 2;
        if (context == null) {
            LogUtils2.debugTagged("VBlurUtils", "getSystemBlurSwitchByConfig-context is null");
            return blurState;
        } else {
            Configuration callConfiguration = context.getResources().getConfiguration();
            if (callConfiguration == null) {
                LogUtils2.debugTagged("VBlurUtils", "getSystemBlurSwitchByConfig-configuration is null");
                return blurState;
            } else {
                //通过反射获取系统模糊状态
                try {
                    if (spaceSystemModeMethod == null) {
                        // getDeclaredMethod looks only at the runtime Configuration class itself,
                        // not its superclasses; the Method is cached after the first success.
                        spaceSystemModeMethod = callConfiguration.getClass().getDeclaredMethod("getSpaceSystemMode");
                        spaceSystemModeMethod.setAccessible(true);
                    }
                    final int result = (int) spaceSystemModeMethod.invoke(callConfiguration);
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debugTagged("VBlurUtils", "GetSpaceSystemMode success-value:" + result);
                    }
                    return result;
                } catch (Exception e) {
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.errorTagged("VBlurUtils", "GetSpaceSystemMode error");
                    }
                }
                return 2;
            }
        }
    }

    @Deprecated
    public static boolean isSystemBlurSupported() {
        if (featureChecked) {
            return featureSupported;
        }
        // Marked as checked before the query, so a failure is cached as false and never retried.
        featureChecked = true;
        try {
            Class cls = Class.forName("android.util.FtFeature");
            if (featureSupportMethod == null) {
                featureSupportMethod = cls.getDeclaredMethod("isFeatureSupport", String.class);
                featureSupportMethod.setAccessible(true);
            }
            Boolean bool = (Boolean) featureSupportMethod.invoke(null, "vivo.software.spacesystem");
            if (bool == null || !bool) {
                featureSupported = false;
            } else {
                if (featureAttributeMethod == null) {
                    featureAttributeMethod = cls.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    featureAttributeMethod.setAccessible(true);
                }
                // The version attribute defaults to "1". The feature counts as supported only when
                // this parses to exactly 2: "1" gives false, and a non-numeric value throws into
                // the catch, which also gives false.
                String value = (String) featureAttributeMethod.invoke(cls, "vivo.software.spacesystem", "version", "1");
                featureSupported = Integer.parseInt(value) == 2;
            }
        } catch (Exception e) {
            LogUtils2.errorTagged("VBlurUtils", "isFeatureSupport failed: " + e.toString());
            featureSupported = false;
        }
        return featureSupported;
    }

    public static boolean isGlobalBlurEnabled(Context context) {
        // Both conditions must hold; e.g. a supported feature with space-system mode 0 gives
        // false.
        return isSystemBlurSupported() && getSystemBlurSwitchByConfig(context) == 2;
    }
}
