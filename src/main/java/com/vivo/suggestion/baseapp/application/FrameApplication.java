/*
 * Host Application that finds model applications through its manifest meta-data, instantiates them
 * and forwards its lifecycle to them through a ModelApplicationProxy. attachBaseContext must run
 * first: it builds the proxy, sorts the found apps with ApplicationPriorityComparator, gives them
 * the host's activity lifecycle callback list and attaches the proxy. Each later callback calls
 * super and then the proxy, so modelProxy has to be set before any of them runs.
 */
package com.vivo.suggestion.baseapp.application;

import app.log.ReflectGsonUtils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import modelproxy.ApplicationPriorityComparator;
import modelproxy.ModelApplicationProxy;

public class FrameApplication extends Application {

    public ModelApplicationProxy modelProxy;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        ModelApplicationProxy proxy = new ModelApplicationProxy();
        proxy.applications = new ArrayList<>();
        ReflectGsonUtils.logDebug("ModelApplicationProxy", "createModelApplication");
        ArrayList<Application> searchApps = new ArrayList<>();
        try {
            PackageManager manager = getPackageManager();
            // With no meta-data in the manifest, metaData is null and keySet throws; the outer
            // catch logs this and the proxy gets an empty list.
            ApplicationInfo info = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Set<String> keys = metaData.keySet();
            for (String key : keys) {
                Object value = metaData.get(key);
                // The meta-data key, not its value, is taken as the class name; the value only
                // needs the ModelApplication: prefix.
                if (value != null && value instanceof String && ((String) value).startsWith("ModelApplication:")) {
                    try {
                        // The named class needs an accessible no-argument constructor and must
                        // extend BaseModelApplication; any failure, a bad cast included, is logged
                        // and only that key is skipped.
                        BaseModelApplication app = (BaseModelApplication) Class.forName(key).newInstance();
                        app.setParent(this);
                        searchApps.add(app);
                        ReflectGsonUtils.logDebug("ModelApplicationProxy", "create application success:" + key + ",parent:" + this);
                    } catch (Throwable e) {
                        ReflectGsonUtils.logErrorWithThrowable("ModelApplicationProxy", "Error Application:" + key, e);
                    }
                }
            }
        } catch (Throwable e) {
            ReflectGsonUtils.logError("ModelApplicationProxy", "searchAllLibraryApplication: " + e.getMessage());
        }
        // The proxy sees the apps in comparator order, not in meta-data key order.
        Collections.sort(searchApps, new ApplicationPriorityComparator());
        proxy.applications = searchApps;
        // share this application's activity lifecycle callbacks with every model application
        try {
            // Setting the same list object on every model app means the host and each app share
            // one callback list; if the field lookup or access fails, the exception is ignored and
            // each app keeps its own list.
            Field activityWatcherField = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            activityWatcherField.setAccessible(true);
            Object activityWatchers = activityWatcherField.get(this);
            for (Application app : searchApps) {
                activityWatcherField.set(app, activityWatchers);
            }
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        this.modelProxy = proxy;
        proxy.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        modelProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        modelProxy.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        modelProxy.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        modelProxy.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        modelProxy.onTrimMemory(level);
    }
}
