/*
 * Builds each content URI once, when the class loads, by joining the shared provider authority
 * with one path segment, so every URI addresses the same provider.
 */
package support;

import android.net.Uri;

/**
 * 天气应用 (com.vivo.weather) 对外提供的 ContentProvider 地址。
 */
public final class WeatherUris {
    public static final String AUTHORITY = "com.vivo.weather.provider";
    public static final Uri weatherUri = Uri.parse("content://" + AUTHORITY + "/weather");
    public static final Uri hourUri = Uri.parse("content://" + AUTHORITY + "/hour");
    public static final Uri dayUri = Uri.parse("content://" + AUTHORITY + "/day");
    public static final Uri airUri = Uri.parse("content://" + AUTHORITY + "/air");
    public static final Uri alertUri = Uri.parse("content://" + AUTHORITY + "/alert");
    public static final Uri indexUri = Uri.parse("content://" + AUTHORITY + "/index");
    /**
     * The path segment here is "lbsstate", unlike the field name.
     */
    public static final Uri lbsUri = Uri.parse("content://" + AUTHORITY + "/lbsstate");
    public static final Uri authorizationUri = Uri.parse("content://" + AUTHORITY + "/authorization");
}
