/*
 * Reads package data through PackageManager: the app's long version code and the module id stored
 * under the manifest meta-data key RuleUtil.METADATA_NAME_MODULE_ID. When a package is not found,
 * lookups return 0 or null instead of throwing.
 */
package com.vivo.vcodecommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

/**
 * 包名/模块ID
 */
public final class PackageUtil {
    private static final String TAG = RuleUtil.genTag(PackageUtil.class);

    private static final String MODULEID_META_DATA_KEY = RuleUtil.METADATA_NAME_MODULE_ID;

    /**
     * Cache for the calling app's own version code; 0 means it is not yet known.
     */
    private static long verCode = 0;

    /**
     * 获取APP版本号
     */
    public static long getAppVersionCode(Context context) {
        // A result of 0 is not cached, so a failed lookup is retried on the next call.
        if (verCode == 0) {
            verCode = getAppVersionCode(context, context.getPackageName());
        }
        return verCode;
    }

    private PackageUtil() {
    }

    private static String getModuleId(ApplicationInfo info) {
        return getMetaData(info, MODULEID_META_DATA_KEY);
    }

    private static String getMetaData(ApplicationInfo info, String key) {
        // A null info, an empty key or a missing meta-data bundle all give null.
        if (info != null && !TextUtils.isEmpty(key) && info.metaData != null) {
            Object obj = info.metaData.get(key);
            if (obj == null) {
                return null;
            } else if (obj instanceof String) {
                return (String) obj;
            } else {
                // Non-string values are converted with String.valueOf; for example, an integer
                // meta-data value 12 becomes "12".
                return String.valueOf(obj);
            }
        }
        return null;
    }

    /**
     * 获取自身模块ID
     */
    public static String getMyModuleId(Context context) {
        String packageName = context.getPackageName();
        return getModuleId(context, packageName);
    }

    /**
     * 获取模块ID
     */
    public static String getModuleId(Context context, String packageName) {
        String moduleId = null;
        // A null package name or a package that is not installed both yield null.
        if (null != packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                moduleId = getModuleId(info);
            } catch (PackageManager.NameNotFoundException ignore) {
                // nop
            }
        }
        return moduleId;
    }

    /**
     * 获取APP版本号
     */
    public static long getAppVersionCode(Context context, String packageName) {
        long verCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(packageName, 0);
            if (info != null) {
                // getLongVersionCode joins the major and minor version codes into one long.
                verCode = info.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            // Only logged at debug level; the method then returns 0.
            LogUtil.d(TAG, "check component not exists " + packageName);
        }

        return verCode;
    }
}
