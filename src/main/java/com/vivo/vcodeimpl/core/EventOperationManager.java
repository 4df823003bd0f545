/*
 * Buffers single events and trace events in two static in-memory lists and writes them to the
 * database in batches. The add methods validate the event, update operation counters, strip the
 * operation-type param, build an entity and append it under that list's lock. When a list reaches
 * batchSize a flush for that type is scheduled at once; otherwise a delayed flush of both lists is
 * posted to the "OperationManager" message thread after flushInterval seconds. Flushes run on
 * IoThreadPool: they copy and clear the list under its lock, then bulk-insert, or drop and report
 * every event when the storage check fails. Outside the main process, each flush request also
 * calls reportImmediate for every module id.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexManager;
import com.vivo.vcodeimpl.desen.DesenManager;
import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import singleevent.SingleEventFactory;
import stats.StatsReporter;
import app.trace.upload.TraceReporter;
import util.CollectionUtil;
import utils.EventParamsHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <P>DESC: DB事件管理：增、刷
 */
public class EventOperationManager {
    private static final String TAG = RuleUtil.genTag(EventOperationManager.class);
    /**
     * Guarded by synchronizing on the list itself. A flush swaps the contents out under that lock,
     * so later adds go into a fresh, empty list.
     */
    private static final List<SingleEventEntity> singleEvents = new ArrayList<>();
    private static final List<DorleNexEntity> traceEvents = new ArrayList<>();
    /**
     * Shared by both lists and overwritten by setFlushConfig; an add compares the list size
     * against it right after appending.
     */
    private static int batchSize = 100;
    /**
     * The delayed flush waits 10 seconds in test mode and 60 seconds otherwise, until
     * setFlushConfig replaces the value.
     */
    private static final int defaultFlushInterval = TestUtil.isTestMode() ? 10 : 60;
    private static int flushInterval = defaultFlushInterval;

    /**
     * 注册事件刷新的消息线程
     */
    private EventOperationManager() {
        // Creating the singleton registers the "OperationManager" message thread. Each message's
        // what value is passed straight to scheduleFlush as the mode, so 1, 2 and 3 select single,
        // trace or both.
        MessageThreadManager.getInstance().ensureThread("OperationManager", 1,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg != null) {
                            int type = msg.what;
                            scheduleFlush(type);
                        }
                        return true;
                    }
                });
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 根据系统打点的频率变量，修改内部存取的规则
     *
     * @param flush     降频刷新频率，单位秒
     * @param batchSize 批量提交操作的批量操作条数
     */
    public void setFlushConfig(int flush, int batchSize) {
        // No range check is made. A batchSize of 0 or 1 makes every add flush at once, and a flush
        // of 0 posts the delayed flush with no delay.
        EventOperationManager.batchSize = batchSize;
        EventOperationManager.flushInterval = flush;
    }

    private void scheduleFlush(final int mode) {
        // The switch runs later on an IO worker, and unknown modes do nothing. The module loop
        // below runs on the caller's thread right after the task is submitted, not after the
        // insert finishes.
        IoThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    // 单次打点
                    case 1:
                        flushSingleEvents();
                        break;
                    // 链路追踪
                    case 2:
                        flushTraceEvents();
                        break;
                    // 延迟降频
                    case 3:
                        LogUtil.d(getTag(), "DelayRunnable batch running");
                        flushSingleEvents();
                        flushTraceEvents();
                        break;
                }
            }
        });
        // Only processes other than the main process report here. Each reportImmediate call checks
        // the network itself and picks its own thread.
        if (!SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext())) {
            // 外部id单独上报
            List<String> moduleIds = CoreModuleUtil.getModuleIds();
            if (!CollectionUtil.isEmpty(moduleIds)) {
                for (String id : moduleIds) {
                    EventDispatcher.getInstance().reportImmediate(id);
                }
            }
        }
    }

    /**
     * 容错保护：事件刷新：超过一定条数触发批量存储动作
     */
    private void flushTraceEvents() {
        // The copy is taken and the list cleared inside the lock, so the database insert below
        // runs without blocking addTraceEvent.
        List<DorleNexEntity> cache = null;
        synchronized (traceEvents) {
            if (traceEvents.size() == 0) {
                return;
            }
            cache = new ArrayList<>(traceEvents);
            traceEvents.clear();
        }

        if (CollectionUtil.isEmpty(cache)) {
            LogUtil.i(TAG, "trace entities is empty ");
            return;
        }
        // When the storage check fails, each copied trace reports its rid with code 3 and records
        // drop type 1 for its module. The entities are not reinserted into the list, so they are
        // gone.
        if (!ConfigManager.getInstance().checkMemory()) {
            LogUtil.e(TAG, "sdcard no enough space");
            //清除事件落库时不占用数据库，不需要删除
            if (!CollectionUtil.isEmpty(cache)) {
                for (DbEntity dbEntity : cache) {
                    PCConnUtil.eventReport(dbEntity.getRid(), 3, "no left space");
                    StatsReporter.getInstance().reportDrop(1, dbEntity.getModuleId());
                }
                return;
            }
        }
        LogUtil.i(getTag(), "bulkStorageTrace count is " + cache.size());
        if (!CollectionUtil.isEmpty(cache)) {
            // All copied entities are written in one bulkInsert call through DorleNexManager.
            DorleNexManager.getInstance().bulkInsert(cache);
        }
    }

    /**
     * 容错保护：事件刷新：超过一定条数触发批量存储动作
     */
    private void flushSingleEvents() {
        // Same swap as for traces: the copy and clear happen under the lock, and the insert
        // happens outside it.
        List<SingleEventEntity> cache = null;
        synchronized (singleEvents) {
            if (singleEvents.size() == 0) {
                return;
            }
            cache = new ArrayList<>(singleEvents);
            singleEvents.clear();
        }

        if (CollectionUtil.isEmpty(cache)) {
            LogUtil.i(getTag(), "singleEvents is empty ");
            return;
        }
        // Here the return sits outside the inner check, so a failed storage check always ends the
        // flush; each dropped event reports code 3 and drop type 1.
        if (!ConfigManager.getInstance().checkMemory()) {
            LogUtil.e(TAG, "sdcard no enough space");
            //清除事件落库时不占用数据库，不需要删除
            if (!CollectionUtil.isEmpty(cache)) {
                for (SingleEventEntity entity : cache) {
                    PCConnUtil.eventReport(entity.getRid(), 3, "no left space");
                    StatsReporter.getInstance().reportDrop(1,
                            entity.getModuleId());
                }
            }
            return;
        }
        LogUtil.i(getTag(), "bulkStorageSingle  count is " + cache.size());
        if (!CollectionUtil.isEmpty(cache)) {
            SingleEventDb.Holder.INSTANCE.bulkInsert(cache);
        }
    }

    /**
     * 增加链路追踪事件
     *
     * @param traceEvent 链路追踪事件记录
     */
    public void addTraceEvent(TraceEvent traceEvent) {
        // An empty module id returns silently, with no rid report and no stats, unlike the
        // invalid-entity case below.
        String moduleId = traceEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        // Only operation type "1" counts as an operation, and the batch counter also needs a start
        // time on today's date.
        if (isOperationSingle(traceEvent.getParams())) {
            StatsReporter.getInstance().countOperation(moduleId);
            if (isToday(traceEvent.getStartTime())) {
                StatsReporter.getInstance().countBatchOperation(moduleId);
            }
        }
        // The key is removed after the check above reads it, and the removal changes the caller's
        // own map.
        removeOperationType(traceEvent.getParams());

        TraceReporter traceReporter = TraceReporter.getInstance();
        DorleNexEntity dorleNexEntity = EventManager.buildTraceEntity(traceEvent);
        // The handler is the TraceEventCache installed by EventDispatcher.init; it prepares the
        // entity before its size is read.
        traceReporter.traceEntityHandler.setup(dorleNexEntity);
        DorleNexEntity finalEntity = dorleNexEntity;
        // The limit is 20 × 1024 = 20480 bytes as reported by getSize(). For example, an entity of
        // 20481 is dropped with code 3 and drop type 2, while one of 20480 is kept.
        if (dorleNexEntity.getSize() > 20 * 1024L) {
            LogUtil.e(TraceReporter.TAG, "params length limit 20k bytes, event is oversize " + dorleNexEntity.getEventId());
            finalEntity = null;
            PCConnUtil.eventReport(traceEvent.getRid(),
                    3, "params length limit 20k bytes, event is oversize");
            StatsReporter.getInstance().reportDrop(2,
                    traceEvent.getModuleId());
        } else if (TextUtils.isEmpty(traceEvent.getEventId()) || TextUtils.isEmpty(traceEvent.getModuleId())) {
            LogUtil.e(TraceReporter.TAG, "db entity invalid!!!");
            finalEntity = null;
            PCConnUtil.eventReport(traceEvent.getRid(), 3,
                    "db entity invalid!!!");
        }
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(getTag(), "addTrace :" + traceEvent + " --- " + traceEvents.size());
        }
        // 被丢弃的事件不进入缓存
        if (finalEntity == null) {
            return;
        }

        synchronized (traceEvents) {
            traceEvents.add(finalEntity);
        }

        EventParamsHelper.recordParams(traceEvent.getParams(), finalEntity);
        // Reaching batchSize flushes traces now with mode 2. Otherwise the delayed flush of both
        // lists is scheduled again.
        if (traceEvents.size() >= batchSize) {
            scheduleFlush(2);
        } else {
            scheduleDelayedFlush();
        }
    }

    /**
     * 判断是否是单次操作
     *
     * @param params 外部传入的扩展参数
     */
    public boolean isOperationSingle(Map<String, String> params) {
        // Returns true only when "vcode_operation_type" is exactly "1". A null or empty map, a
        // missing key or any other value gives false.
        if (params == null || params.isEmpty()) {
            return false;
        }
        String operationType = params.get("vcode_operation_type");
        if (TextUtils.isEmpty(operationType)) {
            return false;
        }
        return "1".equals(operationType);
    }

    /**
     * 判断是否是批量事件的标识
     *
     * @param params 外部传入的扩展参数
     */
    public boolean isBatchOperation(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return false;
        }
        String operationType = params.get("vcode_operation_type");
        if (TextUtils.isEmpty(operationType)) {
            return false;
        }
        // Both "1" and "2" mark a batch event, so every single-operation event is also a batch
        // event by this test.
        boolean flag = "2".equals(operationType) || "1".equals(operationType);

        if (flag && TestUtil.isInnerTestMode()) {
            LogUtil.d(TAG, " event is batch");
        }
        return flag;
    }

    /**
     * 这里的ParamsMap是外部传入的，只删除操作类型的key，不清空
     *
     * @param params 外部传入的扩展参数
     */
    private void removeOperationType(Map<String, String> params) {
        // Only the operation-type key is removed; the other params stay for recordParams and the
        // entity.
        if (params != null && !params.isEmpty()) {
            params.remove("vcode_operation_type");
        }
    }

    /**
     * 增加单次打点事件
     *
     * @param singleEvent 单次操作事件
     */
    public void addSingleEvent(SingleEvent singleEvent) {
        String moduleId = singleEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        // Module id is known to be non-empty here, so this rejects an empty event id, reporting
        // code 3 without adding anything to the list.
        if (TextUtils.isEmpty(singleEvent.getEventId()) || TextUtils.isEmpty(singleEvent.getModuleId())) {
            LogUtil.e(TAG, "db entity invalid!!!");
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "db entity invalid!!!");
            return;
        }
        if (isOperationSingle(singleEvent.getParams())) {
            StatsReporter.getInstance().countOperation(moduleId);
            // 仅当天的批量算统计
            if (isToday(singleEvent.getStartTime())) {
                StatsReporter.getInstance().countBatchOperation(moduleId);
            }
        }
        removeOperationType(singleEvent.getParams());
        // Desensitization runs before createEntity, so the stored entity is built from the
        // processed event.
        DesenManager.getInstance().deSensitization(singleEvent);
        SingleEventEntity events = SingleEventFactory.createEntity(singleEvent);
        synchronized (singleEvents) {
            singleEvents.add(events);
        }
        EventParamsHelper.recordParams(singleEvent.getParams(), events);

        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(getTag(), "addSingle :" + singleEvent + " --- " + singleEvents.size());
        }
        // Same threshold rule as traces, but mode 1 flushes only the single-event list.
        if (singleEvents.size() >= batchSize) {
            scheduleFlush(1);
        } else {
            scheduleDelayedFlush();
        }
    }

    /**
     * A startTime of zero or below is never today. Otherwise both times are formatted as
     * yyyy-MM-dd in the default time zone and compared as strings: 23:59 and 00:01 on the next day
     * give different strings, so the result is false.
     */
    private boolean isToday(long startTime) {
        if (startTime <= 0) {
            return false;
        }
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = new Date(System.currentTimeMillis());
            Date trackDate = new Date(startTime);
            String nowDateStr = dateFormat.format(date);
            String trackDateStr = dateFormat.format(trackDate);
            return nowDateStr.equals(trackDateStr);
        } catch (Exception exception) {
            LogUtil.e(getTag(), "today is error ", exception);
            return false;
        }
    }

    /**
     * 记录数据打点
     *
     * @param dataEvent 数据打点事件
     */
    public void recordDataEvent(DataEvent dataEvent) {
        // Data events are only counted here; nothing is buffered, and the event's params are not
        // examined.
        if (TextUtils.isEmpty(dataEvent.getModuleId())) {
            return;
        }
        StatsReporter.getInstance().countOperation(dataEvent.getModuleId());
    }

    public static EventOperationManager getInstance() {
        return EventManagerHolder.getInstance();
    }

    /**
     * 延迟降频刷新数据到数据库中
     */
    private void scheduleDelayedFlush() {
        // The delayed flush is posted as what 3 on the "OperationManager" thread after
        // flushInterval × 1000 ms, for example 60 → 60000 ms, and mode 3 flushes both lists.
        MessageThreadManager.getInstance().removeCallbacksOf("OperationManager",
                1, null);
        MessageThreadManager.getInstance().sendEmptyDelayed("OperationManager",
                3, flushInterval * 1000L);
    }

    /**
     * 内部类单例
     */
    private static class EventManagerHolder {
        /**
         * Built on the first getInstance call, which is also when the constructor registers the
         * message thread.
         */
        private static final EventOperationManager INSTANCE = new EventOperationManager();

        private static EventOperationManager getInstance() {
            return INSTANCE;
        }
    }

}
