/*
 * Requests the configuration of one module from the server and stores what comes back through
 * ConfigManager. The callback expects a list of ModuleConfig. For each item, an unchanged config
 * only marks its refresh time, while a changed one is saved together with its c and p times. A
 * reply that is not a list, like a failed request, increments the requesting module's retry count.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import app.moduleconfig.ModuleConfigRequest;
import http.request.RequestCallback;

import java.util.List;

/**
 * 向服务端请求模块配置，保存返回的配置；失败时累加重试次数（按 ConfigManager 的间隔退避）
 */
public final class ConfigSyncer {
    private static final String TAG = RuleUtil.genTag(ConfigSyncer.class);

    private ConfigSyncer() {
    }

    public static void sync(final ModuleInfo info) {
        final String moduleId = info.getModuleId();
        new ModuleConfigRequest(moduleId, null, new RequestCallback() {
            @Override
            public void onUploadSuccess(Object result) {
                ConfigManager manager = ConfigManager.getInstance();
                // A null result also fails instanceof, so it counts as a failed attempt.
                if (!(result instanceof List)) {
                    LogUtil.w(TAG, "config empty " + moduleId);
                    manager.incrementRetryCount(moduleId);
                    return;
                }
                for (Object item : (List<?>) result) {
                    if (!(item instanceof ModuleConfig)) {
                        // Items of any other type are skipped without logging.
                        continue;
                    }
                    ModuleConfig config = (ModuleConfig) item;
                    // Everything below is keyed by the module Id in the reply item, which need not
                    // equal the requested moduleId.
                    String mid = config.getModuleId();
                    if (config.isNotModified()) {
                        manager.markRefreshTime(mid);
                        continue;
                    }
                    // A config without a version code takes the version of the module that made
                    // the request.
                    if (config.getVersionCode() == null) {
                        config.setVersionCode(info.getVersionCode());
                    }
                    manager.saveConfig(mid, config);
                    manager.setCTime(mid, config.getCTime());
                    manager.setPTime(mid, config.getPTime());
                    manager.markUpdateCTime(mid);
                    manager.markUpdatePTime(mid);
                }
                LogUtil.i(TAG, "config synced " + moduleId);
            }

            @Override
            public void onUploadFailed(int code, String message) {
                LogUtil.w(TAG, "config sync fail " + moduleId + " " + code + " " + message);
                ConfigManager.getInstance().incrementRetryCount(moduleId);
            }
        }).start();
    }
}
