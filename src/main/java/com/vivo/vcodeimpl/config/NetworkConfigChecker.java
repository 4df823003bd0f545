/*
 * Static gatekeeping checks that reporting code consults before it stores or sends events, plus
 * the parser that turns one server module entry into a ModuleConfig. The checks combine the global
 * tracker switch from TrackerConfigImpl, the fuse state from FuseManager (either global or per
 * module), and the module and event configs held by ConfigManager. Network availability is probed
 * only after those gates pass. Several public methods are plain aliases of one another and give
 * identical results.
 */
package com.vivo.vcodeimpl.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.event.alert.FuseManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报前的检查：SDK 是否可用、模块/事件开关、网络、大小；以及服务端模块配置的解析
 */
public final class NetworkConfigChecker {
    private static final String TAG = RuleUtil.genTag(NetworkConfigChecker.class);
    /** 单条事件参数的上限 */
    private static final int MAX_PARAMS_LENGTH = 20 * 1024;
    /** 一次批量上报的数据量 */
    private static final int BATCH_SIZE = 100 * 1024;
    /**
     * Gson instances are thread-safe, so this one shared instance serves every parse.
     */
    private static final Gson GSON = new Gson();

    private NetworkConfigChecker() {
    }

    /** SDK 启用且当前模块未熔断 */
    public static boolean isEnabled() {
        // This uses the no-argument fuse check. isEnabled(String) asks FuseManager about a single
        // module instead, so the two overloads can disagree.
        return TrackerConfigImpl.getInstance().isTrackerEnabled() && !FuseManager.getInstance().isFusing();
    }

    /** SDK 启用且模块未熔断 */
    public static boolean isEnabled(String moduleId) {
        return TrackerConfigImpl.getInstance().isTrackerEnabled() && !FuseManager.getInstance().isFusing(moduleId);
    }

    public static boolean isUploadEnabled() {
        return isEnabled();
    }

    /** 可以发起网络请求：SDK 可用且有网络 */
    public static boolean isAllowed(String moduleId) {
        // A disabled or fused module is rejected and logged before the network is probed.
        if (!isEnabled(moduleId)) {
            LogUtil.d(TAG, "not allowed, fusing or disabled " + moduleId);
            return false;
        }
        return NetworkUtils.isAvailable();
    }

    /** 模块的上报开关 */
    public static boolean isModuleEnabled(String moduleId) {
        // A module with no config gives null here, and isReportSwitchOpen treats null as closed.
        return isReportSwitchOpen(ConfigManager.getInstance().getModuleConfig(moduleId));
    }

    public static boolean isReportSwitchOpen(ModuleConfig config) {
        // The switch is closed when the config is missing, marked forbidden, or its settings
        // switch is exactly the string "0". Any other switch value, including null, counts as
        // open.
        return config != null && !config.isForbidden() && !"0".equals(config.getSettings().getSwitch());
    }

    public static boolean checkModule(ModuleConfig config) {
        return isReportSwitchOpen(config);
    }

    /** 事件开关打开且当前有网络 */
    public static boolean isNetworkMatch(Context context, String moduleId, String eventId) {
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        // Only an explicit event config that is disabled blocks the event. An event with no config
        // at all falls through to the network check.
        if (eventConfig != null && !eventConfig.isEnabled()) {
            return false;
        }
        return NetworkUtils.isAvailable();
    }

    public static boolean isNetworkAllowed(Context context, String moduleId, String eventId) {
        return isNetworkMatch(context, moduleId, eventId);
    }

    public static boolean checkEvent(Context context, String moduleId, String eventId) {
        return isNetworkMatch(context, moduleId, eventId);
    }

    public static boolean isBatchFull(int batchSize) {
        // The limit is inclusive: 102400 (100 × 1024) already counts as full, while 102399 does
        // not.
        return batchSize >= BATCH_SIZE;
    }

    public static boolean isOversize(int paramsLength) {
        // The limit is exclusive: a length of 20480 passes, and 20481 is oversize.
        return paramsLength > MAX_PARAMS_LENGTH;
    }

    /**
     * 解析服务端返回的一个模块配置：
     * {"mid":..,"mvs":..,"ctime":..,"ptime":..,"params":{..},"events":[{"eventId":..,..}]}
     */
    public static ModuleConfig parseModuleConfig(JSONObject item, boolean local) {
        // optString returns an empty string for a missing key, so an entry without a module id
        // yields null.
        String mid = item.optString("mid");
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        try {
            ModuleConfig config = new ModuleConfig(mid);
            // The null fallback means a missing "mvs" leaves the version code as the constructor
            // set it.
            String version = item.optString("mvs", null);
            if (!TextUtils.isEmpty(version)) {
                config.setVersionCode(version);
            }
            // Missing times default to 0.
            config.setCTime(item.optLong("ctime", 0L));
            config.setPTime(item.optLong("ptime", 0L));
            JSONObject params = item.optJSONObject("params");
            if (params != null) {
                config.setParams(GSON.fromJson(params.toString(), ModuleConfig.Params.class));
                // The encrypt type is read from the settings right after the new params are set,
                // so it only changes when "params" is present.
                config.setEncryptType(config.getSettings().getEncryptType());
            }
            JSONArray events = item.optJSONArray("events");
            if (events != null) {
                // Events are keyed by event id. Array slots that are not objects, or whose id is
                // empty, are dropped, and a later duplicate id replaces an earlier one.
                Map<String, ModuleConfig.EventConfig> map = new HashMap<>();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.optJSONObject(i);
                    if (event == null) {
                        continue;
                    }
                    ModuleConfig.EventConfig eventConfig =
                            GSON.fromJson(event.toString(), ModuleConfig.EventConfig.class);
                    if (!TextUtils.isEmpty(eventConfig.getEventId())) {
                        map.put(eventConfig.getEventId(), eventConfig);
                    }
                }
                // The event map is set only when an "events" array exists.
                config.setEvents(map);
            }
            return config;
        } catch (Exception e) {
            LogUtil.e(TAG, "parse module config error " + mid, e);
            return null;
        }
    }
}
