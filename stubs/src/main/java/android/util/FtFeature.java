// Stand-in for the vivo ROM's android.util.FtFeature (feature switches of the ROM).
package android.util;

import android.os.SystemProperties;

public final class FtFeature {

    private FtFeature() {
    }

    // a feature is on when the property persist.vivo.feature.<name> is "1" or "true"
    public static boolean isFeatureSupport(String feature) {
        return SystemProperties.getBoolean("persist.vivo.feature." + feature, false);
    }

    public static String getFeatureAttribute(String feature, String attribute, String defaultValue) {
        return SystemProperties.get("persist.vivo.feature." + feature + "." + attribute, defaultValue);
    }
}
