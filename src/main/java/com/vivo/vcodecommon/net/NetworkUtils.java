/*
 * Caches the current network type (TYPE_NONE, TYPE_MOBILE or TYPE_WIFI) in a volatile static
 * field. updateNetWorkType must run once with a Context so that the context is remembered. After
 * that, isAvailable and isWifi refresh the type on every call, while getNetWorkType only returns
 * the last cached value.
 */
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

/**
 * 网络状态：-1 无网络，0 移动网络，1 WIFI
 */
public final class NetworkUtils {
    private static final String TAG = RuleUtil.genTag(NetworkUtils.class);

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    private static volatile int sNetWorkType = TYPE_NONE;
    private static volatile Context sContext;

    private NetworkUtils() {
    }

    /**
     * 根据系统连接状态刷新当前网络类型
     */
    public static void updateNetWorkType(Context context) {
        if (context == null) {
            return;
        }
        // Keeps the application context when there is one, otherwise the given context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int type = TYPE_NONE;
        try {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info != null && info.isConnected()) {
                // Any connected type other than WIFI, such as Ethernet, counts as TYPE_MOBILE.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "updateNetWorkType error", e);
        }
        // Written once at the end, so an exception or a disconnected state stores TYPE_NONE rather
        // than keeping the previous value.
        sNetWorkType = type;
    }

    /**
     * 最近一次刷新得到的网络类型
     */
    public static int getNetWorkType() {
        return sNetWorkType;
    }

    /**
     * 网络是否可用
     */
    public static boolean isAvailable() {
        if (sContext != null) {
            updateNetWorkType(sContext);
        }
        // Before the first updateNetWorkType call sContext is null, so this reports the initial
        // TYPE_NONE, meaning unavailable.
        return sNetWorkType != TYPE_NONE;
    }

    /**
     * 当前是否WIFI
     */
    public static boolean isWifi() {
        if (sContext != null) {
            updateNetWorkType(sContext);
        }
        return sNetWorkType == TYPE_WIFI;
    }
}
