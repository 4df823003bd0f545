/*
 * Forwards each application lifecycle callback to the listed model applications, one after another
 * in list order. The list is assigned from outside and must be non-null before any call. An
 * exception from one application ends the loop, so the applications after it are skipped.
 */
package modelproxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.vivo.suggestion.baseapp.application.BaseModelApplication;

import java.util.List;

// Hands each lifecycle call of the frame application on to the model applications, in their priority order.
public final class ModelApplicationProxy {
    /**
     * Every entry must be a BaseModelApplication, because attachBaseContext casts each one.
     * Sorting, if any, happens before the list is assigned here.
     */
    public List<Application> applications;

    /**
     * Every model application receives the same base context.
     */
    public void attachBaseContext(Context base) {
        for (Application app : applications) {
            ((BaseModelApplication) app).attachBaseContext(base);
        }
    }

    public void onCreate() {
        for (Application app : applications) {
            app.onCreate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Application app : applications) {
            app.onConfigurationChanged(newConfig);
        }
    }

    public void onLowMemory() {
        for (Application app : applications) {
            app.onLowMemory();
        }
    }

    public void onTerminate() {
        for (Application app : applications) {
            app.onTerminate();
        }
    }

    public void onTrimMemory(int level) {
        for (Application app : applications) {
            app.onTrimMemory(level);
        }
    }
}
