package tracker;

import com.vivo.vcode.interf.ITracker;

import stats.StatsReporter;

/**
 * 持有 SDK 实现：tracker 由 TrackerConfig.init 设置，未初始化时为 null，接口调用被忽略
 */
public final class TrackerHolder {
    /** 事件接口的实现 */
    public static volatile ITracker tracker;
    /** 流量统计的实现 */
    public static volatile StatsReporter networkTraffic;

    private TrackerHolder() {
    }
}
