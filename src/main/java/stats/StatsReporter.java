/*
 * Keeps per-module counters of SDK quality data and sends them out as quality events. Each report
 * method turns its arguments into a counter key such as drop_1 or error_3 and goes through count,
 * which does nothing while disabled and otherwise adds to that module's ModuleStats. reportQuality
 * drains every module's counters, resetting them to zero, and emits the non-zero ones as one
 * single event per module through Tracker. Network traffic arrives through INetworkTraffic and is
 * counted in bytes under a wifi or mobile key.
 */
package stats;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SDK 质量统计：按模块累计事件数、丢弃、降级、异常、流量等计数，供质量上报使用
 */
public final class StatsReporter implements INetworkTraffic {
    public static final String TAG = RuleUtil.genTag(StatsReporter.class);

    /** 统计是否开启 */
    public volatile boolean enabled = true;
    /** 统计已初始化（与开关 enabled 无关） */
    public volatile boolean mInitialized = true;
    /** 修改模块统计时持有的锁 */
    public final Object lock = new Object();

    /**
     * Module id to its counters; a null module id is kept under the empty-string key.
     */
    private final Map<String, ModuleStats> moduleStats = new ConcurrentHashMap<>();

    private StatsReporter() {
    }

    private static final class InstanceHolder {
        private static final StatsReporter INSTANCE = new StatsReporter();
    }

    public static StatsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 模块的统计项，不存在时创建
     */
    public ModuleStats getModuleStats(String moduleId) {
        // Double-checked creation: the unlocked get serves the common case, and the second get
        // under the lock keeps two threads from each putting a ModuleStats for the same new module
        // and losing counts.
        String key = moduleId == null ? "" : moduleId;
        ModuleStats stats = moduleStats.get(key);
        if (stats == null) {
            synchronized (moduleStats) {
                stats = moduleStats.get(key);
                if (stats == null) {
                    stats = new ModuleStats();
                    moduleStats.put(key, stats);
                }
            }
        }
        return stats;
    }

    /**
     * 统计变化后的回调
     */
    public void onStatsChanged(String moduleId) {
        LogUtil.d(TAG, "stats changed " + moduleId);
    }

    private void count(String moduleId, String key, long delta) {
        if (!enabled) {
            return;
        }
        // Every counting method funnels through here, so turning enabled off stops all counting,
        // traffic included.
        getModuleStats(moduleId).add(key, delta);
        onStatsChanged(moduleId);
    }

    /** 收到一条事件 */
    public void recordEvent(String moduleId, String eventId) {
        count(moduleId, "event", 1);
    }

    /** 批量接口调用次数 */
    public void countOperation(String moduleId) {
        count(moduleId, "operation", 1);
    }

    /** 当天的批量接口调用次数 */
    public void countBatchOperation(String moduleId) {
        count(moduleId, "batch_operation", 1);
    }

    /** 上报失败、频控等按类型计数 */
    public void report(int type, String moduleId) {
        // The type becomes part of the key, so each type has its own counter; report(5, m) adds 1
        // to report_5 of module m.
        count(moduleId, "report_" + type, 1);
    }

    /**
     * The event id does not enter the key here or in the other event-level overloads; counts are
     * kept per module only.
     */
    public void report(int type, String moduleId, String eventId) {
        count(moduleId, "report_" + type, 1);
    }

    /** 事件被拒（超长、无配置、开关关闭） */
    public void reportEvent(int type, String moduleId, String eventId) {
        count(moduleId, "event_" + type, 1);
    }

    /** 事件被丢弃（1 空间不足，2 超过大小限制） */
    public void reportDrop(int type, String moduleId) {
        count(moduleId, "drop_" + type, 1);
    }

    public void reportDrop(int type, String moduleId, String eventId) {
        count(moduleId, "drop_" + type, 1);
    }

    /** 立即上报降级为延迟上报 */
    public void reportDowngrade(int type, String moduleId) {
        count(moduleId, "downgrade_" + type, 1);
    }

    /** 数据库异常 */
    public void reportError(int type, String moduleId) {
        count(moduleId, "error_" + type, 1);
    }

    /**
     * This and the exception, failure and module-error methods below all add to the same
     * error_<type> counter of the module.
     */
    public void reportError(int type, String moduleId, String eventId) {
        reportError(type, moduleId);
    }

    public void reportException(int type, String moduleId) {
        reportError(type, moduleId);
    }

    public void reportEventException(int type, String moduleId, String eventId) {
        reportError(type, moduleId);
    }

    public void reportEventError(int type, String moduleId, String eventId) {
        reportError(type, moduleId);
    }

    /** 入库失败 */
    public void reportFailure(int type, String moduleId, String eventId) {
        reportError(type, moduleId);
    }

    /** 批量入库失败 */
    public void reportBatchError(String moduleId, int count) {
        // Adds the given count, not 1; e.g. 7 failed rows add 7 to error_batch.
        count(moduleId, "error_batch", count);
    }

    public void reportBatchException(String moduleId, int type, int count, String eventId) {
        count(moduleId, "error_" + type, count);
    }

    /** 超出库容量被删除的事件 */
    public void reportDeleted(String moduleId, String[] eventIds) {
        // Counts the ids given; a null array adds 0.
        count(moduleId, "deleted", eventIds == null ? 0 : eventIds.length);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** 上报成功的条数 */
    public void reportSuccess(String moduleId, int count, String[] eventIds) {
        // Adds the number of rows sent, so a batch of 50 adds 50 to success.
        count(moduleId, "success", count);
    }

    /** 数据文件上传成功 */
    public void reportUploadSuccess(String moduleId, int count, String[] eventIds) {
        count(moduleId, "file_success", count);
    }

    /** 数据文件上传失败（按错误码） */
    public void reportUploadFailure(int code, String moduleId) {
        count(moduleId, "file_failure_" + code, 1);
    }

    /** 模块级错误（文件拷贝、读取等） */
    public void reportModuleError(int type, String moduleId) {
        reportError(type, moduleId);
    }

    /**
     * 充电时上报质量统计：每个模块的计数作为该模块的质量事件上报，之后清零
     */
    public void reportQuality(String source) {
        // While disabled the counters are not drained, so whatever they hold stays for a later
        // call after re-enabling.
        if (!enabled) {
            LogUtil.i(TAG, "reportQuality skip, disabled");
            return;
        }
        for (Map.Entry<String, ModuleStats> entry : moduleStats.entrySet()) {
            String moduleId = entry.getKey();
            if (!RuleUtil.isLegalModuleId(moduleId)) {
                continue;
            }
            // Draining zeroes the counters before the event is built; a module whose counters are
            // all zero is skipped.
            Map<String, String> params = entry.getValue().drain();
            if (params.isEmpty()) {
                continue;
            }
            // The caller's source tag is added as one more parameter next to the counter values.
            params.put("source", source);
            LogUtil.i(TAG, "reportQuality " + moduleId + " from " + source);
            // Sent through the public Tracker entry with the module's quality event id, the
            // current time and duration 0.
            Tracker.onSingleEvent(new SingleEvent(moduleId, CommonEventUtil.getQualityEventId(moduleId),
                    System.currentTimeMillis(), 0, params));
        }
    }

    @Override
    public void onTrafficUsed(long usedBytes, int type, boolean isWifi) {
        // Traffic without a module id is passed on with a null id, which getModuleStats keys as
        // the empty string.
        onTrafficUsed(null, usedBytes, type, isWifi);
    }

    /** 按模块计入流量，随该模块的质量统计上报 */
    public void onTrafficUsed(String moduleId, long usedBytes, int type, boolean isWifi) {
        // The key combines network and type: wifi with type 2 adds the bytes to traffic_wifi_2.
        count(moduleId, (isWifi ? "traffic_wifi_" : "traffic_mobile_") + type, usedBytes);
    }

    /**
     * 单个模块的计数
     */
    public static final class ModuleStats {
        private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();

        /**
         * Same double-checked creation as getModuleStats; the add itself is atomic on the
         * AtomicLong, without the lock.
         */
        void add(String key, long delta) {
            AtomicLong counter = counters.get(key);
            if (counter == null) {
                synchronized (counters) {
                    counter = counters.get(key);
                    if (counter == null) {
                        counter = new AtomicLong();
                        counters.put(key, counter);
                    }
                }
            }
            counter.addAndGet(delta);
        }

        /** 线程池排队过多 */
        public void onThreadCountIncrease() {
            add("thread_overflow", 1);
        }

        /** SDK 因崩溃过多被停止 */
        public void stopVCode() {
            add("stop_vcode", 1);
        }

        /** SDK 次日被重新启动 */
        public void reStartVCode() {
            add("restart_vcode", 1);
        }

        /** 取出全部计数并清零 */
        Map<String, String> drain() {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, AtomicLong> entry : counters.entrySet()) {
                // getAndSet(0) reads and clears in one step, and counter objects are never
                // removed, so an add racing with the drain lands either in this report or the
                // next.
                long value = entry.getValue().getAndSet(0);
                // Zero counters are left out, while their entries stay in the map for reuse.
                if (value != 0) {
                    values.put(entry.getKey(), String.valueOf(value));
                }
            }
            return values;
        }

        public long get(String key) {
            AtomicLong counter = counters.get(key);
            // A key never counted reads as 0.
            return counter == null ? 0 : counter.get();
        }
    }
}
