/*
 * Reads the installed weather package's version code through PackageManager and compares it with a
 * required minimum.
 */
package support;

import android.content.Context;
import android.content.pm.PackageInfo;

import core.AppContext;

/**
 * 按天气应用的版本号判断它的 Provider 支持哪些字段。
 */
public final class FeatureChecker {
    public static final String WEATHER_PACKAGE = "com.vivo.weather";

    public static int getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WEATHER_PACKAGE, 0);
            return (int) info.getLongVersionCode();
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getWeatherVersion exception " + e.getMessage());
            // Any failure, such as the package not being installed, yields -1, so isSupported is
            // false for every non-negative requirement.
            return -1;
        }
    }

    public static boolean isSupported(Context context, int version) {
        return getVersion(context) >= version;
    }
}
