package com.vivo.vcode.interf.config;

import annotation.Keep;

import java.util.List;

/**
 * Obtain some tracker's info for other module.
 *
 * 模块接口实现
 */
@Keep
public interface IModuleConfig {
    /**
     * Get permitted apps that can receive tracker data from current app.
     * 白名单,获取允许通信的app列表
     * @return apps package names which is permitted, or null if all permitted.
     */
    List<String> getPermittedApps();

    /**
     * 获取允许的事件ID
     *
     * @param targetApp 查询的目标App
     * @return 允许的eventId列表
     */
    List<String> getPermittedEventIds(String targetApp);

    /**
     * 配置是否已更新或非法
     *
     * @param targetApp 查询的目标App
     * @return 配置更新完毕 或者被降级:true 不使用配置,false 使用配置
     */
     boolean hasUpdatedConfigOrIllegal(String targetApp);
}
