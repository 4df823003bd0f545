/*
 * A singleton holding the SDK's local settings file and a started flag. getString resolves a key
 * from JVM properties first, then Android system properties, then the settings file, and finally
 * falls back to the caller's default.
 */
package com.vivo.vcodeimpl.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

/**
 * SDK 的本地设置（上报主机等）：先看系统属性，再看 SDK 设置文件，否则用缺省值；
 * SDK 被熔断停用时停止，次日恢复
 */
public final class TrackerConfigManager {
    private static final String TAG = RuleUtil.genTag(TrackerConfigManager.class);
    private static final String NAME = "vcode_tracker_config";
    /**
     * Stays null until load succeeds, and while it is null getString skips the file stage.
     */
    private volatile SharedPreferences preferences;
    /**
     * Starts true. start and stop only flip this flag, and volatile makes the change visible to
     * other threads.
     */
    private volatile boolean started = true;

    private static final class InstanceHolder {
        private static final TrackerConfigManager INSTANCE = new TrackerConfigManager();
    }

    private TrackerConfigManager() {
    }

    public static TrackerConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void load(Context context, boolean reload) {
        // A second load is ignored unless reload is true. A null context never replaces
        // preferences that are already loaded.
        if (context == null || (preferences != null && !reload)) {
            return;
        }
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        LogUtil.d(TAG, "load " + reload);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * @param key 设置名
     * @param def 缺省值
     * @param owner 设置所属的包
     */
    public String getString(String key, String def, String owner) {
        String value = System.getProperty(key);
        if (value == null || value.length() == 0) {
            value = SystemUtil.getSystemProperties(key, "");
        }
        if ((value == null || value.length() == 0) && preferences != null) {
            value = preferences.getString(key, null);
        }
        // An empty string counts as unset at every stage, so a key that is empty everywhere yields
        // def.
        return value == null || value.length() == 0 ? def : value;
    }
}
