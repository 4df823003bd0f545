/*
 * Publishes this module's base context for code that has no Context of its own, then starts the
 * tracker. attachBaseContext stores the context, and onCreate, which Android calls after it,
 * copies that context into AppContext before initialising the tracker.
 */
package com.vivo.suggestion.component;

import core.AppContext;

import app.log.ReflectGsonUtils;

import android.app.Application;
import android.content.Context;

import com.vivo.suggestion.baseapp.application.BaseModelApplication;

public class SuggestionApplication extends BaseModelApplication {
    /**
     * Holds null until attachBaseContext runs.
     */
    public static Context apkContext = null;

    @Override
    public final void setParent(Application parent) {
        // parent must not be null: the log line below calls methods on it.
        this.parent = parent;
        ReflectGsonUtils.logDebug("SuggestionApplication", "parent:" + parent.getApplicationContext() + ",pkg:" + this.parent.getPackageName());
    }

    @Override
    public final void attachBaseContext(Context base) {
        apkContext = base;
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Context sContext = apkContext;
        ReflectGsonUtils.logDebug("ContextUtils", "setApkContext " + apkContext);
        // AppContext is set here rather than in attachBaseContext, so it stays unset until
        // onCreate.
        AppContext.apkContext = sContext;
        com.vivo.vcode.TrackerConfig.init(this);
    }
}
