/*
 * Keeps a persisted list of usage intervals, merges a begin that comes soon after the previous end
 * into that interval, and reports each finished interval as a single event. begin and end change
 * the list under mLock, and each end schedules a debounced cache write. Each end also schedules a
 * report for one second after the session timeout. Delayed work runs as messages 103 (report), 104
 * (write cache) and 105 (report the legacy file) on one message thread. init must be called to
 * queue the first reports and to register with LifecycleRegistry. An interval with no end time
 * stays in the list until it is closed.
 */
package com.vivo.vcodeimpl.event.session.duration;

import android.os.Handler;
import android.os.Message;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.core.MessageThreadManager;
import com.vivo.vcodeimpl.event.session.TimeRecorder;

import annotation.Keep;
import lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Random;

/**
 * 记录时长区间并上报时长事件。
 */
@Keep
public final class DurationEvent implements IKillProcess {
    private static final String KEY_VERSION = "v";
    private static final String CURRENT_VERSION = "1";
    private static final String THREAD_TAG = "DurationEvent";
    private static final String TAG = RuleUtil.genTag(DurationEvent.class);
    /**
     * Delay before a queued cache write; further changes within these 3 seconds reuse the message
     * that is already queued.
     */
    private static final int DELAY_UPDATE_CACHE = 1000 * 3;
    //首次延迟上报
    private static final int DELAY_REPORT_INIT = TestUtil.isInnerTestMode() ? 1000 * 10 + new Random().nextInt(2000) :
            1000 * 30 + new Random().nextInt(20000);
    private static final String FILE_NAME = "dur";
    /**
     * Cache for the current list, from getFile with the last flag false; the legacy report reads
     * the file returned for the same name with that flag true.
     */
    private final ICache<DurationInfos> mCache;
    private final Object mLock = new Object();
    /**
     * Live interval list, read back from the cache at construction; outside the constructor, every
     * access to it is under mLock.
     */
    private DurationInfos mInfos;

    /**
     * The singleton is created when this holder class is first initialised, so the cache read and
     * thread setup happen on the first getInstance call.
     */
    public static class InstanceHolder {
        private static final DurationEvent instance = new DurationEvent();

        public static DurationEvent getInstance4() {
            return instance;
        }
    }

    private DurationEvent() {
        mCache = new CacheImpl<>(DurationInfos.class,
                CacheUtil.getFile(TrackerConfigImpl.getInstance().getContext(), FILE_NAME, false));
        mInfos = mCache.read();
        // When read returns null, an empty list is used instead.
        if (mInfos == null) {
            mInfos = new DurationInfos();
        }
        // Messages 103, 104 and 105 are handled by this callback on the thread named by
        // THREAD_TAG, one message at a time.
        MessageThreadManager.getInstance().ensureThread(THREAD_TAG, 2, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // 上报时长事件
                    case 103:
                        synchronized (mLock) {
                            try {
                                // Every Throwable is caught and logged, so a failing report does
                                // not escape the handler.
                                tryReportLocked(false);
                            } catch (Throwable e) {
                                LogUtil.e(TAG, "report error ", e);
                            }
                        }
                        break;
                    // 写入缓存
                    case 104:
                        flush();
                        break;
                    // 上报旧缓存文件中的时长事件
                    case 105:
                        // Reads and clears the legacy file only and does not touch mInfos.
                        tryReportLocked(true);
                        break;
                    default:
                        LogUtil.w(TAG, "can't reach forever");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Writes the whole current list to the cache file; a failure is logged and the in-memory list
     * is kept.
     */
    private void flush() {
        synchronized (mLock) {
            try {
                mCache.write(mInfos);
            } catch (Throwable e) {
                LogUtil.e(TAG, "report error ", e);
            }
        }
    }

    public static DurationEvent getInstance() {
        return InstanceHolder.getInstance4();
    }

    /**
     * Called when begin resumes the last interval, so a report queued by end does not fire before
     * that interval ends again.
     */
    private void removeReport() {
        if (MessageThreadManager.getInstance().hasMessage(THREAD_TAG, 103)) {
            MessageThreadManager.getInstance().removeMessages(THREAD_TAG, 103);
        }
    }

    /**
     * Queues message what after time ms only when tracking is enabled and no such message is
     * already queued; an earlier queued message keeps its original time.
     */
    private void reportDelayed(int what, long time) {
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            if (!MessageThreadManager.getInstance().hasMessage(THREAD_TAG, what)) {
                MessageThreadManager.getInstance().sendWhatDelayed(THREAD_TAG, what, time);
            }
        }
    }

    /**
     * With isLegacy false it reports from mInfos, and its caller holds mLock; with true it reads
     * the legacy file and clears that file afterwards.
     */
    private void tryReportLocked(boolean isLegacy) {
        LogUtil.d(TAG, "DurationEvent tryRtLocked start");
        DurationInfos infos;
        ICache<DurationInfos> cache = null;
        if (isLegacy) {
            cache = new CacheImpl<>(DurationInfos.class,
                    CacheUtil.getFile(TrackerConfigImpl.getInstance().getContext(), FILE_NAME, true));
            infos = cache.read();
            if (infos == null) {
                LogUtil.i(TAG, "Legacy DurationEvent tryRtLocked empty");
                return;
            }
        } else {
            infos = mInfos;
        }
        final int durationCount = infos.getInfoList().size();
        if (durationCount < 1) {
            LogUtil.i(TAG, "DurationEvent tryRtLocked empty");
            return;
        }
        DurationInfo lastDuration = infos.getInfoList().get(durationCount - 1);
        DurationInfo lastSession = null;
        int processNum = durationCount;
        //如果最后一个session还未结束，则不上报它
        if (lastDuration.getEnd().getSystemTime() == 0) {
            //保留最后一个session，上报后放回mInfos中
            lastSession = lastDuration.deepClone();
            processNum--;
        }
        // 日志上报
        if (processNum < 1) {
            LogUtil.i(TAG, "DurationEvent tryRtLocked session empty");
            return;
        } else {
            String appId = TrackerConfigImpl.getInstance().getModuleId();
            String eventId = CommonEventUtil.getDurationEventId(appId);
            // Every event carries the same one-entry map, version "1" under key "v".
            HashMap<String, String> params = new HashMap<>(1);
            params.put(KEY_VERSION, CURRENT_VERSION);
            for (int i = 0; i < processNum; i++) {
                DurationInfo info = infos.getInfoList().get(i);
                // Each event is stamped with the interval's first begin system time and its
                // accumulated duration; a merging begin never changes that system time.
                long beginSystemTime = info.getBegin().getSystemTime();
                long duration = info.getDuration();
                LogUtil.d(TAG, "tryRtLocked process onSingleEvent");
                SingleEvent event = new SingleEvent(appId, eventId, beginSystemTime, duration, params);
                TrackerImpl.getInstance().onSingleEvent(event);
            }
        }
        // Clearing and then re-adding the held copy leaves at most the unfinished entry in mInfos.
        // In the legacy path that entry is not restored and the file is cleared, so it is dropped.
        infos.getInfoList().clear();
        if (!isLegacy) {
            if (lastSession != null) {
                infos.getInfoList().add(lastSession);
            }
            updateCache();
        } else {
            cache.clear();
        }
        LogUtil.d(TAG, "tryRtLocked end");

    }

    /**
     * Schedules one write 3 s later if none is queued, so a burst of begin and end calls ends in a
     * single file write.
     */
    private void updateCache() {
        if (!MessageThreadManager.getInstance().hasMessage(THREAD_TAG, 104)) {
            MessageThreadManager.getInstance().sendWhatDelayed(THREAD_TAG, 104, DELAY_UPDATE_CACHE);
        }
    }

    /**
     * 记录开始时间戳，距上次结束未超时则合并到上一段
     *
     * @param systemTime system Time : System.currentTimeMillis()
     * @param upTime up Time : SystemClock.uptimeMillis()
     */
    public void begin(long systemTime, long upTime) {
        LogUtil.d(TAG, StringUtil.concat("DurationEvent begin:", systemTime, ", upTime:", upTime));
        synchronized (mLock) {
            // A zero in either clock is rejected because 0 marks an unset time elsewhere in this
            // class.
            if (systemTime == 0 || upTime == 0) { //传入的时间戳不合法，记录日志并丢弃此begin
                LogUtil.e(TAG, "DurationEvent begin invalid params");
                return;
            }
            final int durationCount = mInfos.getInfoList().size();
            DurationInfo durationInfo;
            if (durationCount > 0) {
                durationInfo = mInfos.getInfoList().get(durationCount - 1);
                long lastEndTime = durationInfo.getEnd().getSystemTime();
                // 当前未达超时时间则合并
                if (Math.abs(systemTime - lastEndTime) <= TrackerConfigImpl.getInstance().getSessionTimeoutMillis()) {
                    // Only the begin uptime moves to now, so the next end adds just the time since
                    // this resume. Example: begin uptime 1000 and end 5000 add 4000; a resume at
                    // 15000 and an end at 20000 add 5000, for a total of 9000.
                    durationInfo.getBegin().setUpTime(upTime);
                    removeReport();
                    return;
                }
            }
            // 超时则新建一段时长记录
            durationInfo = new DurationInfo();
            TimeRecorder recorder = durationInfo.getBegin();
            recorder.setSystemTime(systemTime);
            recorder.setUpTime(upTime);
            mInfos.getInfoList().add(durationInfo);
        }
    }

    /**
     * 记录结束时间戳并累加时长，丢弃不合法的记录
     *
     * @param systemTime system Time : System.currentTimeMillis()
     * @param upTime up Time : SystemClock.uptimeMillis()
     */
    public synchronized void end(long systemTime, long upTime) {
        LogUtil.d(TAG, StringUtil.concat("DurationEvent end:", systemTime, ", upTime:", upTime));
        synchronized (mLock) {
            int durationCount = mInfos.getInfoList().size();
            // An end with no entry in the list is dropped.
            if (durationCount < 1) {
                LogUtil.e(TAG, "DurationEvent: no begin, ignore the end");
                return;
            }
            DurationInfo lastDuration = mInfos.getInfoList().get(durationCount - 1);
            TimeRecorder beginRecorder = lastDuration.getBegin();
            long lastBeginSystemTime = beginRecorder.getSystemTime();
            long lastBeginUpTime = beginRecorder.getUpTime();
            // A record whose begin is unset cannot give a duration, so it is removed.
            if (lastBeginSystemTime == 0 || lastBeginUpTime == 0) {
                //begin异常，移除本条记录
                mInfos.getInfoList().remove(lastDuration);
                LogUtil.e(TAG, "DurationEvent: invalid begin, ignore the end");
                return;
            }

            //前后时间不合法，记录日志并且移除本条记录
            if (upTime <= lastBeginUpTime) {
                mInfos.getInfoList().remove(lastDuration);
                LogUtil.e(TAG, "DurationEvent: upTime end < begin");
                return;
            }
            TimeRecorder endRecorder = lastDuration.getEnd();
            //记录结束时间戳
            endRecorder.setSystemTime(systemTime);
            endRecorder.setUpTime(upTime);
            //计算时长，累加到持续时长总数
            long spendTime = upTime - lastBeginUpTime;
            lastDuration.addDuration(spendTime);
            updateCache();
            // 超出一个session的时间后上报
            reportDelayed(103, TrackerConfigImpl.getInstance().getSessionTimeoutMillis() + 1000L);
        }
    }

    public void init() {
        // DELAY_REPORT_INIT is chosen once at class load: 10 to 12 s in inner test mode, otherwise
        // 30 to just under 50 s.
        reportDelayed(103, DELAY_REPORT_INIT);
        //尝试上报之前的buffer
        reportDelayed(105, DELAY_REPORT_INIT);
        LifecycleRegistry.register(this);
        LogUtil.d(TAG, "DurationEvent init");
    }

    @Override
    public void onKillProcess() {
        // The queued delayed write is dropped and the list is written at once, so changes from the
        // last 3 s reach the file.
        MessageThreadManager.getInstance().removeMessages(THREAD_TAG, 104);
        flush();
    }
}
