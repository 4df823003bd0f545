/*
 * Decides whether the app uses the global theme. A boolean from the app's manifest metadata, read
 * once, gates a per-call read of the system theme_style setting, and the answer is false first of
 * all when the overseas or global-theme-disabled check holds. It also resolves resource ids by
 * name, memoizing them in a shared map.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;

public final class GlobalThemeUtils {
    public static boolean adaptedGlobalTheme = false;//是否已适配Global主题
    public static boolean globalThemeChecked = false;
    public static final HashMap<String, Integer> resourceIdCache = new HashMap<>();

    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        int resId = 0;
        if (context != null && !TextUtils.isEmpty(name)) {
            StringBuilder sb = new StringBuilder();
            sb.append(name).append(defType).append(defPackage);
            // The key is the three strings joined with no separator, e.g. name "title", type "id",
            // package "android" gives "titleidandroid". Only ids above zero are cached, so a
            // missing resource is looked up again on every call.
            if (resourceIdCache.containsKey(sb.toString())) {
                resId = resourceIdCache.get(sb.toString());
            } else {
                resId = context.getResources().getIdentifier(name, defType, defPackage);
                if (resId > 0) {
                    resourceIdCache.put(sb.toString(), resId);
                }
            }
            sb.setLength(0);
        }
        return resId;
    }

    public static boolean isAdaptedGlobalTheme(Context context) {
        if (ReflectionUtils.isOverSeas() || VThemeIconUtils.isGlobalThemeDisabled(context)) {//国际版下不生效
            return false;
        }
        if (!globalThemeChecked) {
            // The flag is set before the read, so a failing metadata lookup is not retried;
            // adaptedGlobalTheme is only ever switched to true, never back.
            globalThemeChecked = true;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    Object obj = bundle.get("torviria.version.globaltheme");
                    if ((obj != null)) {
                        // A metadata value that is not a boolean throws ClassCastException here,
                        // which the catch logs, leaving the flag false.
                        boolean isUse = (boolean) obj;
                        if (isUse) {
                            adaptedGlobalTheme = isUse;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils2.errorWithThrowable("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
            }
            LogUtils2.infoWithCaller("init isAdaptedGlobalTheme : " + adaptedGlobalTheme + " , : " + "vcore_5.1.1.2");
        }
        if (!adaptedGlobalTheme) {
            return false;
        }
        String themeStyle;
        // For the privacy file manager the setting is read for user 0 instead of the calling user;
        // only the exact value "whole" counts as adapted.
        if (XSpaceUtils.isPrivacyFileManager(context)) {
            themeStyle = Settings.System.getStringForUser(context.getContentResolver(), "theme_style", 0);
        } else {
            themeStyle = Settings.System.getString(context.getContentResolver(), "theme_style");
        }
        return "whole".equals(themeStyle);
    }
}
