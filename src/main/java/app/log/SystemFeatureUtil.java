/*
 * Reads device facts: OS version, system properties, the overseas flag, theme style and the
 * space-system feature level. Each result is cached in static fields so later calls skip the
 * platform lookups. getOsVersion and the feature check memoize through sentinel values and flags,
 * while getSystemPropertyCached keeps a map keyed by property name. No cache is locked, and the
 * public fields can be reset to force a fresh read.
 */
package app.log;

import android.content.Context;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;

import java.util.HashMap;

public final class SystemFeatureUtil {
    private static final String FEATURE_SPACE_SYSTEM = "vivo.software.spacesystem";
    public static final HashMap<String, String> propertyCache = new HashMap<>();
    /**
     * -1 marks the version as unread; only a positive value is returned from the cache, so a zero
     * or negative result is looked up again on the next call.
     */
    public static float osVersion = -1.0f;
    public static boolean spaceSystemSupported = false;
    public static boolean spaceSystemChecked = false;
    public static boolean v3SpaceFeature = false;
    public static boolean v3SpaceChecked = false;

    public static float getOsVersion() {
        float version = osVersion;
        if (version > 0.0f) {
            return version;
        }
        try {
            // The version string is parsed as a float, e.g. "15.0" gives 15.0; if parsing throws,
            // the ROM version is used instead.
            osVersion = Float.valueOf(FtBuild.getOsVersion());
        } catch (Exception e) {
            osVersion = FtBuild.getRomVersion();
        } catch (Throwable th) {
            ReflectGsonUtils.logDebug("SystemPropertyUtil", "getRomVersion: throwable = " + th);
            osVersion = FtBuild.getRomVersion();
        }
        return osVersion;
    }

    public static String getSystemPropertyCached(String str, String str2) {
        HashMap<String, String> hashMap = propertyCache;
        // A cached key returns the value first read, even if a different default is passed now.
        if (hashMap != null && hashMap.containsKey(str)) {
            return hashMap.get(str);
        }
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class, String.class).invoke(null, str, str2);
            if (hashMap != null) {
                // Only successful reads are cached; after a failure, the default passed in is
                // returned, nothing is stored and the next call tries again.
                hashMap.put(str, value);
            }
            str2 = value;
        } catch (Exception e) {
            ReflectGsonUtils.logWarnWithException("SystemPropertyUtil", "getSystemProperties exception, e = ", e);
        }
        return str2;
    }

    public static final boolean isOverseas() {
        try {
            String value = getSystemPropertyCached("ro.vivo.product.overseas", "no");
            // "yes" or "true" in any letter case counts as overseas; the default "no" gives false.
            return "yes".equals(value) || Boolean.parseBoolean(value);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("SystemPropertyUtil", "---", e);
            return false;
        }
    }

    public static final boolean isThemeStyleSupported(Context context) {
        // A missing theme_style setting reads as null, which is not "whole", so only the OS
        // version decides.
        return getOsVersion() >= 9.0f && !TextUtils.equals(Settings.System.getString(context.getContentResolver(), "theme_style"), "whole");
    }

    public static final boolean isOs16OrAbove() {
        return getOsVersion() >= 16.0f;
    }

    public static final boolean isV3SpaceFeatureSupported() {
        if (!spaceSystemChecked) {
            try {
                // The flag is set before the lookup, so a lookup that throws is not retried and
                // leaves support false.
                spaceSystemChecked = true;
                spaceSystemSupported = FtFeature.isFeatureSupport(FEATURE_SPACE_SYSTEM);
            } catch (Exception e) {
                ReflectGsonUtils.logErrorWithThrowable("SystemPropertyUtil", "error is ", e);
            }
        }
        if (!spaceSystemSupported) {
            return false;
        }
        if (v3SpaceChecked) {
            return v3SpaceFeature;
        }
        boolean z2 = false;
        try {
            // The attribute defaults to "1", below the threshold of 3; "3" or higher enables the
            // feature, and a non-numeric value throws NumberFormatException, which is logged and
            // leaves false.
            String featureAttribute = FtFeature.getFeatureAttribute(FEATURE_SPACE_SYSTEM, "version", "1");
            ReflectGsonUtils.logDebug("SystemPropertyUtil", "version is " + featureAttribute);
            if (!TextUtils.isEmpty(featureAttribute) && Integer.parseInt(featureAttribute) >= 3) {
                z2 = true;
            }
        } catch (Exception e2) {
            ReflectGsonUtils.logErrorWithThrowable("SystemPropertyUtil", "V3SpaceFeature error is ", e2);
        }
        // The result is cached whether true or false, so the attribute is read at most once.
        v3SpaceFeature = z2;
        v3SpaceChecked = true;
        return v3SpaceFeature;
    }
}
