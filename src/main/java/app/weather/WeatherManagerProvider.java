/*
 * Lazily creates one WeatherDataSource for the process, using double-checked locking on the
 * volatile field, and hands that same instance to later callers.
 */
package app.weather;

import android.content.Context;

import core.AppContext;
import app.weather.data.WeatherDataSource;

public final class WeatherManagerProvider {
    public static volatile WeatherDataSource manager;

    public static WeatherDataProvider getWeatherManager(Context context) {
        // A null context returns null even after the manager exists, because this check runs
        // first.
        if (context == null) {
            AppContext.log("WeatherBaseManager", "context is null");
            return null;
        }
        if (manager == null) {
            synchronized (WeatherManagerProvider.class) {
                if (manager == null) {
                    try {
                        // Prefers the application context so the long-lived static does not hold
                        // the caller's context; if that lookup throws or gives null, the passed
                        // context is used.
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext == null) {
                            AppContext.log("WeatherBaseManager", "globalContext is null");
                        } else {
                            context = applicationContext;
                        }
                    } catch (Exception e) {
                        AppContext.log("WeatherBaseManager", "getApplicationContext error" + e);
                    }
                    manager = new WeatherDataSource(context);
                }
            }
        }
        return manager;
    }
}
