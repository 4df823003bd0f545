/*
 * Starts an installed app's launcher activity from the widget. launchDirectly delegates to
 * launchWithAppInfo without extra info. That method resolves the launch intent, attaches a
 * "launchSource" bundle describing the caller, and starts it in one of two ways. A normal app goes
 * through startActivity. A cloned ("double") app is started by reflection as a fixed user id. It
 * returns false on bad input, on a missing launch intent or on any thrown exception.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import app.log.ReflectGsonUtils;

import java.lang.reflect.Method;

/**
 * 从卡片启动应用：普通应用直接启动，分身应用以分身用户启动
 */
public final class DeviceCompat {
    private static final String TAG = "DeviceCompat";

    // 分身应用的用户 id
    private static final int DOUBLE_APP_USER_ID = 999;

    private DeviceCompat() {
    }

    /**
     * 直接启动应用的入口界面
     */
    public static boolean launchDirectly(Context context, String packageName, boolean isDoubleApp) {
        // Passing a null appInfo means the launch bundle gets no "appInfo" key.
        return launchWithAppInfo(context, packageName, null, isDoubleApp);
    }

    /**
     * 启动应用的入口界面，并带上启动来源和应用信息 appInfo
     */
    public static boolean launchWithAppInfo(Context context, String packageName, String appInfo, boolean isDoubleApp) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // This is null when the package is not installed or has no launcher activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            ReflectGsonUtils.logDebug(TAG, "empty intent " + packageName);
            return false;
        }
        // setFlags replaces any flags already on the intent. NEW_TASK is needed because the
        // context may not be an Activity.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("launchOwner", "example");
        bundle.putString("launchPkg", "com.example.suggestion");
        bundle.putString("launchContainer", "AIAdviserKit");
        if (!TextUtils.isEmpty(appInfo)) {
            bundle.putString("appInfo", appInfo);
        }
        // The whole bundle travels as a single extra named "launchSource".
        launchIntent.putExtra("launchSource", bundle);
        try {
            if (isDoubleApp) {
                launchIntent.putExtra("startDoubleApp", true);
                // UserHandle's int constructor and startActivityAsUser are not reached through the
                // public SDK here, so they are called by reflection. Any failure lands in the
                // catch below and yields false.
                Object userHandle = UserHandle.class.getConstructor(Integer.TYPE).newInstance(DOUBLE_APP_USER_ID);
                Method method = Context.class.getMethod("startActivityAsUser", Intent.class, UserHandle.class);
                method.invoke(context, launchIntent, userHandle);
            } else {
                context.startActivity(launchIntent);
            }
            // True means the start call returned without throwing, not that the activity is shown.
            return true;
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "launch " + packageName + " error ", e);
            return false;
        }
    }
}
