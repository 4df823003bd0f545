/*
 * Answers whether the device reports the space-system feature and whether its version attribute is
 * 3 or higher, caching each answer in static flags so the platform query runs at most once per
 * flag. The version check runs only after the base feature is confirmed.
 */
package com.vivo.card.engine.core.Util;

import android.text.TextUtils;
import android.util.FtFeature;

public class SystemPropertyUtil {

    private static final String TAG = "SystemPropertyUtil";
    private static boolean isSupportSpaceFeature = false;
    private static boolean isSupportV3SpaceFeature = false;
    private static boolean isSpaceFeatureInit = false;
    private static boolean isV3SpaceFeatureInit = false;
    public static boolean isSupportSpaceFeature() {
        if(isSpaceFeatureInit)
            return isSupportSpaceFeature;
        try {
            // The flag is set before the query, so if the query throws, false is cached and the
            // query is not retried.
            isSpaceFeatureInit = true;
            isSupportSpaceFeature = FtFeature.isFeatureSupport("vivo.software.spacesystem");

        } catch (Exception e) {
            VivoLog.e(TAG, "error is ", e);
        }
        return isSupportSpaceFeature;
    }

    public static boolean isV3SpaceFeature() {
        if(!isSupportSpaceFeature())
            return false;
        if(isV3SpaceFeatureInit)
            return isSupportV3SpaceFeature;

        boolean isV3SpaceFeature = false;
        try {
            String version = FtFeature.getFeatureAttribute("vivo.software.spacesystem", "version", "1");
            VivoLog.d(TAG, "version is " + version);
            // A missing attribute falls back to "1" and gives false; "3" or "4" gives true. A
            // non-numeric value throws, is logged, and false is still cached because the init flag
            // is set after the try.
            if (!TextUtils.isEmpty(version) && Integer.parseInt(version) >= 3) {
                isV3SpaceFeature = true;
            } else {
                isV3SpaceFeature = false;
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "V3SpaceFeature error is ", e);
        }
        isSupportV3SpaceFeature = isV3SpaceFeature;
        isV3SpaceFeatureInit = true;
        return isV3SpaceFeature;
    }
}
