/*
 * Keeps at most one receiver for wallpaper-changed broadcasts, which synchronized static methods
 * register and drop. On each broadcast the receiver resets the blur level, clears the remembered
 * blur values and posts a RefreshTask(5) on UiStyleManager's handler 160 ms later. The receiver is
 * stored only after registration succeeds, so a failed register leaves the field null and a later
 * call can try again.
 */
package app.blur;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;

import app.log.ReflectGsonUtils;
import core.AppContext;
import widgetstyle.RefreshTask;
import widgetstyle.UiStyleManager;

/**
 * 跟随 UiStyleManager 的监听开关：实时模糊的颜色取自壁纸，壁纸变化时丢掉上次的模糊参数，
 * 再让各卡片按模糊样式变化重新设置背景。
 */
public final class BlurController {
    private static BroadcastReceiver wallpaperReceiver;

    private BlurController() {
    }

    public static synchronized void register() {
        // A second register call while a receiver is in place does nothing, so the broadcast is
        // not received twice.
        if (wallpaperReceiver != null) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_WALLPAPER_CHANGED)) {
                    ReflectGsonUtils.logDebug("BlurController", "wallpaper changed, refresh blur");
                    BlurReflectUtils.resetBlurLevel();
                    // Both are cleared on the receiving thread before the refresh is posted, so
                    // the old values are gone by the time the delayed task runs.
                    BlurReflectUtils.lastBlurValues = null;
                    UiStyleManager.INSTANCE.getHandler().postDelayed(new RefreshTask(5), 160L);
                }
            }
        };
        try {
            AppContext.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            wallpaperReceiver = receiver;
            ReflectGsonUtils.logDebug("BlurController", "register");
        } catch (Exception e) {
            ReflectGsonUtils.logDebug("BlurController", "register error " + e.getMessage());
        }
    }

    public static synchronized void unregister() {
        if (wallpaperReceiver == null) {
            return;
        }
        try {
            AppContext.context.unregisterReceiver(wallpaperReceiver);
            ReflectGsonUtils.logDebug("BlurController", "unregister");
        } catch (Exception e) {
            ReflectGsonUtils.logDebug("BlurController", "unregister error " + e.getMessage());
        }
        // Cleared even when unregistering throws, so a later register can install a new receiver.
        wallpaperReceiver = null;
    }
}
