/*
 * Forwards a traffic measurement to the StatsReporter held in TrackerHolder.networkTraffic, doing
 * the work on TrackerExecutor so the caller returns at once.
 */
package com.vivo.vcode.net;

import stats.StatsReporter;
import tracker.TrackerHolder;
import app.tracker.TrackerExecutor;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import annotation.Keep;

/**
 * 网络流量统计
 *
 */
@Keep
public final class NetworkTrafficStat {
    private static final String TAG = RuleUtil.genTag(NetworkTrafficStat.class);

    /**
     * 使用的流量，在后台线程中转交给流量统计实现
     *
     * @param usedBytes 用到的流量
     * @param type      用到流量的请求类型
     * @param isWifi    是否wifi
     */
    public static void onTrafficUsed(final long usedBytes, final int type,
                                     final boolean isWifi) {
        // The holder field is read inside the task, not at call time, so a reporter set after the
        // call but before the task runs is still used. If it is still null, the sample is logged
        // and dropped.
        TrackerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StatsReporter networkTraffic = TrackerHolder.networkTraffic;
                if (networkTraffic != null) {
                    LogUtil.d(TAG, StringUtil.concat("onTrafficUsed",
                            " usedBytes:", usedBytes,
                            ", type:", type,
                            ", isWifi:", isWifi
                    ));
                    networkTraffic.onTrafficUsed(usedBytes, type, isWifi);
                } else {
                    LogUtil.e(TAG, "onTrafficUsed networkTraffic is null");
                }
            }
        });
    }
}
