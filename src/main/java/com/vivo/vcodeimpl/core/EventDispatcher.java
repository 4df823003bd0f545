/*
 * Routes single events, data (file) events and trace events either to an immediate upload or to
 * delayed storage, and picks the thread each one runs on. Most entry points hand the work to
 * VCodeThreadPool. reportImmediate, reportSingleImmediate and reportTraceImmediate instead run
 * inline when the caller's thread name shows it already runs on a suitable thread. reportImmediate
 * uploads everything still stored for a module, and does nothing when the network is unavailable.
 * A data event that cannot go out now is queued through FileReportManager.copyAndQueueEvent for
 * later upload; this happens when its config is missing, its network rule is not met, or the
 * screen is off or power saving is on.
 */
package com.vivo.vcodeimpl.core;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import logging.LogHelper;
import singleevent.SingleEventManager;
import stats.StatsReporter;
import app.trace.upload.TraceEventCache;
import app.trace.upload.TraceReporter;
import solvolin.FileReportManager;
import solvolin.FileUploader;
import solvolin.ImmediateUploadListener;

/**
 * <P>DESC: 事件分发器
 */
public final class EventDispatcher {
    private static final String TAG = RuleUtil.genTag(EventDispatcher.class);

    /**
     * Private so the only instance is the one held by EventDispatcherHolder.
     */
    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return EventDispatcherHolder.getInstance();
    }

    /**
     * Runs on the calling thread, so each caller decides the thread. The single-event store is
     * drained first, then the data-event store, then the trace store, each for the same moduleId.
     */
    private void reportAll(String moduleId) {
        // 单次打点蓄水池剩余的事件进行上报
        LogUtil.d(TAG, "start report " + moduleId);
        SingleEventManager.getInstance().reportFromDb(moduleId, true);
        // 数据打点蓄水池剩余的事件进行上报
        FileReportManager.getInstance().reportFileDataFromDB(moduleId, true);
        // 链路追踪蓄水池剩余的事件进行上报
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, true);
    }

    /**
     * Starts an upload for the core module and then installs a new TraceEventCache as
     * traceEntityHandler. EventOperationManager.addTraceEvent calls setup on that handler, so init
     * must run before any trace event is added.
     */
    public void init() {
        String moduleId = CoreModuleUtil.getModuleId();
        reportImmediate(moduleId);
        TraceReporter traceReporter = TraceReporter.getInstance();
        traceReporter.traceEntityHandler = new TraceEventCache();
    }

    /**
     * 上报事件
     *
     * @param moduleId module id
     */
    public void reportImmediate(final String moduleId) {
        // The check happens before any thread is used, so nothing is queued when offline; stored
        // events stay put until a later call finds the network up.
        if (!NetworkUtils.isAvailable()) {
            LogUtil.i(TAG, "network unavailable! do not upload!");
            return;
        }
        // 非IO线程池线程，重新开启一个线程上报
        String currentThread = Thread.currentThread().getName();
        // A thread whose name contains the "VCodeIOThreadPool#" prefix is already an IO worker, so
        // the upload runs inline. Any other thread, or a thread with an empty name, moves the work
        // to VCodeThreadPool.
        if (!TextUtils.isEmpty(currentThread) && currentThread.contains(IoThreadPool.getInstance().getThreadNamePrefix())) {
            reportAll(moduleId);
        } else {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    reportAll(moduleId);
                }
            });
        }
    }

    /**
     * 上报单次打点
     *
     * @param singleEvent given instance
     */
    public void reportSingleImmediate(final SingleEvent singleEvent) {
        String currentThread = Thread.currentThread().getName();
        // Callers on threads whose names start with "TrackerCore" are moved to VCodeThreadPool;
        // every other thread reports the event inline.
        if (currentThread.startsWith("TrackerCore")) {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SingleEventManager.getInstance().reportSingle(singleEvent);
                }
            });
        } else {
            SingleEventManager.getInstance().reportSingle(singleEvent);
        }
    }

    /**
     * 处理链路追踪的立即上报
     */
    public void reportTraceImmediate(final DorleNexEntity dbEntity) {
        LogHelper.logDebug(TAG, "onTraceImmediateEvent eventId: " + dbEntity.getEventId());
        String currentThread = Thread.currentThread().getName();
        // Only a thread whose name starts with "VCodeThreadPool" uploads inline; any other caller
        // submits the upload to that pool.
        if (currentThread.startsWith("VCodeThreadPool")) {
            TraceReporter.getInstance().uploadTraceImmediately(dbEntity);
        } else {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    TraceReporter.getInstance().uploadTraceImmediately(dbEntity);
                }
            });
        }
    }

    /**
     * 处理单次打点
     */
    public void reportSingleDelayed(final SingleEvent singleEvent) {
        LogHelper.logDebug(TAG, "doSingleDelayEvent: moduleId = " + singleEvent.getModuleId() + "-" + singleEvent.getEventId());
        // Always asynchronous, whatever the calling thread, so the caller never waits on
        // SingleEventManager.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SingleEventManager.getInstance().doSingleDelayEvent(singleEvent);
            }
        });
    }

    /**
     * 处理文件打点-立即上报，条件不满足时转为延迟上报
     */
    public void reportDataImmediate(final DataEvent dataEvent) {
        // The checks run in a fixed order on the pool thread. A missing event config, then a
        // network rule not met, each fall back to delayed queuing. Next, screen on and not power
        // saving leads to an immediate upload, and any remaining case is delayed. Each fallback
        // sends the event's rid with code 1 and a reason string.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FileReportManager dataEventManager = FileReportManager.getInstance();
                String moduleId = dataEvent.getModuleId();
                ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance()
                        .getEventConfig(dataEvent.getModuleId(), dataEvent.getEventId());
                if (eventConfig == null) {
                    LogUtil.e(FileReportManager.TAG, "data event config null. immediate -> delay");
                    PCConnUtil.eventReport(dataEvent.getRid(), 1, "module config null");
                    FileReportManager.copyAndQueueEvent(dataEvent, false);
                } else {
                    LogUtil.d(FileReportManager.TAG, "onFileImmediateEvent moduleId:" + moduleId + "eventID : "
                            + dataEvent.getEventId() + " eventType: " + eventConfig.getEventType());
                    // The allowed-network check uses FileReportManager's context. A failure here
                    // also records downgrade type 2 for the module before queuing.
                    if (!NetworkConfigChecker.isNetworkAllowed(dataEventManager.context, moduleId, dataEvent.getEventId())) {
                        LogUtil.e(FileReportManager.TAG, "data event immediate network not ok. immediate -> delay");
                        PCConnUtil.eventReport(dataEvent.getRid(), 1, "net not match");
                        StatsReporter.getInstance().reportDowngrade(2, moduleId);
                        FileReportManager.copyAndQueueEvent(dataEvent, false);
                    } else if (EventManager.getInstance().isScreenOn() && !EventManager.getInstance().isPowerSavingNow()) {
                        // ImmediateUploadListener gets the manager, module id and event, so the
                        // upload result is handled there and not in this method.
                        FileUploader.upload(moduleId, dataEvent.getEventId(), dataEvent.getData(), dataEvent.getFileName(),
                                new ImmediateUploadListener(dataEventManager, moduleId, dataEvent));
                    } else {
                        LogUtil.i(FileReportManager.TAG, "trace imm break by power saving");
                        PCConnUtil.eventReport(dataEvent.getRid(), 1, "screen off");
                        FileReportManager.copyAndQueueEvent(dataEvent, false);
                    }
                }
            }
        });
    }

    /**
     * 链路追踪打点-延迟上报
     */
    public void reportTraceDelayed(final DorleNexEntity dbEntity) {
        LogHelper.logDebug(TAG, "onTraceDelayEvent eventId: " + dbEntity.getEventId());
        // Trace delay means only saving the entity through TraceReporter.saveTrace; no upload is
        // started here.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TraceReporter.getInstance().saveTrace(dbEntity);
            }
        });
    }

    /**
     * 最终会调到DataEventManager.onFileDelayEvent
     */
    public void reportDataDelayed(final DataEvent dataEvent) {
        LogHelper.logDebug(TAG, "onFileDelayEvent: eventId = " + dataEvent.getModuleId() + "-" + dataEvent.getEventId());
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Same call as the fallback in reportDataImmediate, with the same false argument,
                // so delayed and downgraded data events take one path.
                FileReportManager.copyAndQueueEvent(dataEvent, false);
            }
        });
    }

    /**
     * 单例模式的内部类
     */
    private static class EventDispatcherHolder {
        /**
         * Built once, when EventDispatcherHolder is first initialized on the first getInstance
         * call, so creation needs no explicit locking.
         */
        private static final EventDispatcher INSTANCE = new EventDispatcher();

        private static EventDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
