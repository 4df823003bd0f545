/*
 * Top-level application class that adds nothing of its own: each lifecycle override calls the
 * FrameApplication version, and the create steps log first. Every override is final, so subclasses
 * cannot alter this forwarding.
 */
package com.vivo.suggestion;

import app.log.ReflectGsonUtils;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.suggestion.baseapp.application.FrameApplication;

public class AppFrameApplication extends FrameApplication{

    /**
     * Logging before super puts this entry ahead of the model-application discovery that
     * FrameApplication runs while attaching.
     */
    @Override
    public final void attachBaseContext(Context base) {
        ReflectGsonUtils.logDebug("AppFrameApplication", "attachBaseContext");
        super.attachBaseContext(base);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        ReflectGsonUtils.logDebug("AppFrameApplication", "onCreate");
        super.onCreate();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
