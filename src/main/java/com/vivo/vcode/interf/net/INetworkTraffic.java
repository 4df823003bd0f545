package com.vivo.vcode.interf.net;

import annotation.Keep;

/**
 * 网络流量统计接口
 *
 */
@Keep
public interface INetworkTraffic {
    /**
     * Request kinds passed as onTrafficUsed's type argument. Values must stay distinct and stable.
     */
    int TYPE_UPLOAD = 0; // 上传数据
    int TYPE_CONFIG = 1; // 请求配置
    int TYPE_HOTFIX = 2; // 请求热更新
    int TYPE_OTHERS = 3; // 其它类型
    int TYPE_FILE = 4; // 请求文件

    int TYPE_MODULE = 5; // 中台调用

    /**
     * 使用的流量
     *
     * @param usedBytes 用到的流量
     * @param type      用到流量的请求类型
     * @param isWifi    是否wifi
     */
    void onTrafficUsed(long usedBytes, int type, boolean isWifi);
}
