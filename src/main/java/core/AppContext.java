package core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

// The contexts the widget runs with and the small helpers that the app's classes share: logging,
// dp/px conversion, screen size and refresh rate, and reads of system properties.
public final class AppContext {
    // the widget apk's own context, set by SuggestionApplication when it is created
    public static Context apkContext = null;

    // the host's (launcher or hiboard) application context, set by SuggestionRootView when it is created
    public static Context context = null;

    // a view's context remembered by the animator cache when no context is held yet
    public static WeakReference<Context> contextRef = null;

    // AbsListView/ScrollView/HorizontalScrollView.setSpringEffect(boolean) of the ROM, found by reflection
    public static Method springEffectMethod = null;

    private static Method getPropertyMethod = null;

    private AppContext() {
    }

    // ---- contexts ----

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getHostContext() {
        return context;
    }

    // ---- logging ----

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    // ---- dp and px ----

    private static float density() {
        Context ctx = context != null ? context : apkContext;
        Resources resources = ctx != null ? ctx.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return (int) ((dp * density()) + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(Context ctx, int dp) {
        return dpToPx(ctx, (float) dp);
    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) ((dp * ctx.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2pxInt(Context ctx, float dp) {
        return dpToPx(ctx, dp);
    }

    public static int pxToDp(float px) {
        return (int) ((px / density()) + 0.5f);
    }

    // ---- screen ----

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    // the display's refresh rate in frames per second, 60 when it can't be read
    public static int getRefreshRate(Context ctx) {
        int rate = 60;
        try {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            float refreshRate = display.getRefreshRate();
            if (refreshRate > 0.0f) {
                rate = Math.round(refreshRate);
            }
        } catch (Exception e) {
            Log.e("AppContext", "getRefreshRate error: " + e.getMessage());
        }
        return rate;
    }

    // ---- system properties ----

    // android.os.SystemProperties.get(key, def), read by reflection (the class is hidden from apps)
    public static String getSystemProperty(String key, String def) {
        try {
            if (getPropertyMethod == null) {
                getPropertyMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            String value = (String) getPropertyMethod.invoke(null, key, def);
            return value != null ? value : def;
        } catch (Exception e) {
            Log.e("AppContext", "getSystemProperty " + key + " error: " + e.getMessage());
            return def;
        }
    }
}
