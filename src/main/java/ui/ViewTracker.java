/*
 * Looks up a setNightMode(int) method on View by reflection once and caches it. applyNightMode,
 * and its aliases track and register, then invoke that method on the given view and do nothing
 * when it is absent.
 */
package ui;

import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

/**
 * 设置视图的夜间模式（vivo ROM 的 View.setNightMode(int)，0 为不跟随系统反色），
 * ROM 无此方法时不做处理
 */
public final class ViewTracker {
    public static final String TAG = "ViewTracker";
    public static Method sSetNightModeMethod;
    public static boolean sLookedUp;

    private ViewTracker() {
    }

    public static void applyNightMode(int nightMode, View view) {
        if (view == null) {
            return;
        }
        Method method = getSetNightModeMethod();
        if (method == null) {
            return;
        }
        try {
            method.invoke(view, nightMode);
        } catch (Exception e) {
            VivoLog.d(TAG, "setNightMode error, " + e.getMessage());
        }
    }

    public static void track(int nightMode, View view) {
        applyNightMode(nightMode, view);
    }

    public static void register(int nightMode, View view) {
        applyNightMode(nightMode, view);
    }

    private static synchronized Method getSetNightModeMethod() {
        if (!sLookedUp) {
            // The flag is set before the lookup, so a missing method is searched for only once,
            // and the synchronized method keeps concurrent first calls from both looking it up.
            sLookedUp = true;
            try {
                sSetNightModeMethod = View.class.getMethod("setNightMode", int.class);
            } catch (Exception e) {
                VivoLog.d(TAG, "setNightMode not supported");
            }
        }
        return sSetNightModeMethod;
    }
}
