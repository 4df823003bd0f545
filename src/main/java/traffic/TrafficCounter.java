/*
 * An eagerly created singleton whose countTraffic forwards each record to the StatsReporter
 * singleton, reordering the arguments to moduleId, bytes, type, isWifi.
 */
package traffic;

import stats.StatsReporter;

/**
 * 记录每次请求的流量（按类型、模块、是否 Wi-Fi），交给质量统计
 */
public final class TrafficCounter {
    private static final TrafficCounter INSTANCE = new TrafficCounter();

    private TrafficCounter() {
    }

    public static TrafficCounter getInstance() {
        return INSTANCE;
    }

    public void countTraffic(int type, long bytes, String moduleId, boolean isWifi) {
        StatsReporter.getInstance().onTrafficUsed(moduleId, bytes, type, isWifi);
    }
}
