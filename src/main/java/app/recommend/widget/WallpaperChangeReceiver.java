/*
 * Debounces wallpaper-change broadcasts for BlurManager. Each broadcast cancels everything pending
 * on the manager's main Handler and schedules one task 1000 ms later, which notifies the manager's
 * listener and drops the cached blur drawable so the next request recaptures the screen.
 */
package app.recommend.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.ReflectGsonUtils;

public final class WallpaperChangeReceiver extends BroadcastReceiver {
    public final BlurManager blurManager;

    public WallpaperChangeReceiver(BlurManager blurManager) {
        this.blurManager = blurManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReflectGsonUtils.logDebug("BlurManager", "onReceive intent: " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), "android.intent.action.WALLPAPER_CHANGED")) {
            blurManager.handler.removeCallbacksAndMessages(null);
            blurManager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (blurManager.callback != null) {
                        blurManager.callback.onWallpaperChanged();
                    }
                    // Cleared after the listener runs, so a getBlurDrawable call made inside
                    // onWallpaperChanged still returns the previous drawable.
                    blurManager.blurDrawable = null;
                }
            }, 1000);
        }
    }
}
