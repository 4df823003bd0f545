/*
 * Holds only a log tag generated by RuleUtil.genTag and cannot be instantiated.
 */
package traffic;

import com.vivo.vcodecommon.RuleUtil;

/**
 * 流量统计的日志标签
 */
public final class TrafficStatsUtil {
    public static final String TAG = RuleUtil.genTag(TrafficStatsUtil.class);

    private TrafficStatsUtil() {
    }
}
