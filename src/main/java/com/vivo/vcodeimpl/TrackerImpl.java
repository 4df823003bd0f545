/*
 * Accepts trace, single and data events and passes each through the same gate chain before handing
 * it to EventManager. The chain is: an EventManager availability check, a module lookup that drops
 * unknown module ids, stats recording and trigger notification, a PC-connection report, then the
 * rate-limit check in isOk2Call. Lifecycle and account callbacks are forwarded only while
 * TrackerConfigImpl reports the tracker enabled, and pause/resume also drive duration tracking
 * when automatic activity duration stats are on. The constructor publishes itself in a static
 * field, so getInstance returns null until an instance has been built.
 */
package com.vivo.vcodeimpl;

import account.AccountEventHelper;

import annotation.Keep;

import lifecycle.LifecycleRegistry;

import listener.EventTriggerListener;


import app.ratelimit.SharedRegistry;

import stats.StatsReporter;

import trigger.TriggerRegistry;

import android.content.ComponentName;
import android.content.Context;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.core.EventOperationManager;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.event.session.duration.DurationEvent;

import java.util.Map;

@Keep
public final class TrackerImpl implements ITracker {
    private static final String TAG = RuleUtil.genTag(TrackerImpl.class);
    /**
     * Overwritten by every constructor call without synchronization, so getInstance returns the
     * most recently constructed tracker.
     */
    private static TrackerImpl sInstance;

    /**
     * Taken once from TriggerRegistry at construction; each event handler null-checks it before
     * notifying.
     */
    private final EventTriggerListener mEventTriggerListener;

    public TrackerImpl() {
        sInstance = this;
        mEventTriggerListener = TriggerRegistry.getInstance();
    }

    public static TrackerImpl getInstance() {
        return sInstance;
    }

    /**
     * Only asks EventManager to schedule all modules; onExit does the same.
     */
    @Override
    public void manualReport() {
        EventManager.getInstance().scheduleAllModules();
    }

    /**
     * Returns false when validateModuleId yields 0 or the module has no ModuleConfig; both checks
     * apply even to events that skip the rate limit. For example, a plain event whose limiter
     * refuses is logged, reported to StatsReporter with 7 and the module and event ids, then
     * rejected.
     */
    private static boolean isOk2Call(String moduleId, String eventId, Map<String, String> param) {
        if (CoreModuleUtil.validateModuleId(moduleId) == 0) {
            LogUtil.e(TAG, "illegal moduleId, plz check your meta-data!");
            return false;
        }
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "isOk2Call config is NULL!");
            return false;
        }
        // 是批量打点接口或者是质量打点事件, 就跳过频控检查
        if (EventOperationManager.getInstance().isBatchOperation(param)
                || CommonEventUtil.isQualityEvent(eventId)) {
            return true;
        }
        // The shared limiter is keyed by module id, and the cap comes from that module's
        // configured rate limit, so modules are throttled independently.
        if (!SharedRegistry.getInstance().isOkay(moduleId, config.getRateLimit().getMaxCount())) {
            LogUtil.e(TAG, "apiCall, " + moduleId + " too frequently, return");
            StatsReporter.getInstance().report(7, moduleId, eventId);
            return false;
        }
        return true;
    }

    /**
     * Stats recording, trigger notification and the PC report run before isOk2Call, so an event
     * later refused by the rate limit is still counted and still fires its trigger.
     */
    @Override
    public void onTraceEvent(TraceEvent multiEvent) {
        LogUtil.d(TAG, "onTraceEvent in " + multiEvent.getEventId());
        // Returning here skips everything below, so nothing is counted or reported while
        // EventManager says it is unavailable.
        if (!EventManager.getInstance().isEipAvailable()) {
            LogUtil.d(TAG, " eip is not open ");
            return;
        }
        ModuleInfo moduleInfo = CoreModuleUtil.getModuleInfo(multiEvent.getModuleId());
        // A null ModuleInfo ends handling; in inner test mode the log also states whether the
        // current process is the main process.
        if (moduleInfo == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.e(TAG, " moduleId " + multiEvent.getModuleId() + " invalid and is main " + SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext()));
            }
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }
        StatsReporter.getInstance().recordEvent(multiEvent.getModuleId(), multiEvent.getEventId());
        if (mEventTriggerListener != null) {
            mEventTriggerListener.notifyTrigger(multiEvent.getEventId());
        }
        PCConnUtil.traceReport(multiEvent, 0, null);
        boolean isOk2Call = isOk2Call(multiEvent.getModuleId(), multiEvent.getEventId(), multiEvent.getParams());
        if (isOk2Call) {
            EventManager.getInstance().onTraceEvent(moduleInfo, multiEvent);
        }
    }

    /**
     * Same gate chain as onTraceEvent, using the single-event PC report and
     * EventManager.onSingleEvent.
     */
    @Override
    public void onSingleEvent(SingleEvent singleEvent) {
        LogUtil.d(TAG, "onSingleEvent in " + singleEvent.getEventId());
        if (!EventManager.getInstance().isEipAvailable()) {
            LogUtil.d(TAG, " eip is not open ");
            return;
        }
        ModuleInfo moduleInfo = CoreModuleUtil.getModuleInfo(singleEvent.getModuleId());
        if (moduleInfo == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.e(TAG, " moduleId " + singleEvent.getModuleId() + " invalid and is main " + SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext()));
            }
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }
        StatsReporter.getInstance().recordEvent(singleEvent.getModuleId(), singleEvent.getEventId());
        if (mEventTriggerListener != null) {
            mEventTriggerListener.notifyTrigger(singleEvent.getEventId());
        }
        PCConnUtil.singleReport(singleEvent, 0, null);
        boolean isOk2Call = isOk2Call(singleEvent.getModuleId(), singleEvent.getEventId(), singleEvent.getParams());
        if (isOk2Call) {
            EventManager.getInstance().onSingleEvent(moduleInfo, singleEvent);
        }
    }

    /**
     * LifecycleRegistry is told of the process kill only when the tracker is enabled; otherwise
     * the call does nothing.
     */
    @Override
    public void onKillProcess() {
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            LogUtil.d(TAG, "onKillProcess");
            LifecycleRegistry.getInstance().onKillProcess();
        }
    }

    /**
     * Only accountId, accountType and startTime reach the helper, which opens the account event at
     * startTime.
     */
    @Override
    public void onAccountSignIn(String accountId, int accountType, long startTime, long endTime, long duration) {
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            AccountEventHelper.getInstance().beginAccountEvent(accountId, accountType, startTime);
        }
    }

    /**
     * The account event is closed using startTime alone.
     */
    @Override
    public void onAccountSignOut(long startTime, long endTime, long duration) {
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            AccountEventHelper.getInstance().endAccountEvent(startTime);
        }
    }

    /**
     * Same gate chain as the other event handlers, except that batch-operation data events leave
     * the chain before the rate-limit check.
     */
    @Override
    public void onDataEvent(DataEvent dataEvent) {
        LogUtil.d(TAG, "onFileEvent in " + dataEvent.getEventId());
        if (!EventManager.getInstance().isEipAvailable()) {
            LogUtil.d(TAG, " eip is not open ");
            return;
        }
        ModuleInfo moduleInfo = CoreModuleUtil.getModuleInfo(dataEvent.getModuleId());
        if (moduleInfo == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.e(TAG, " moduleId " + dataEvent.getModuleId() + " invalid and is main " + SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext()));
            }
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }
        StatsReporter.getInstance().recordEvent(dataEvent.getModuleId(), dataEvent.getEventId());
        if (mEventTriggerListener != null) {
            mEventTriggerListener.notifyTrigger(dataEvent.getEventId());
        }
        PCConnUtil.dataReport(dataEvent, 0, null);
        // Batch data events are recorded by EventOperationManager and return here, so they never
        // reach isOk2Call or EventManager.onDataEvent.
        if (EventOperationManager.getInstance().isBatchOperation(dataEvent.getParams())) {
            EventOperationManager.getInstance().recordDataEvent(dataEvent);
            return;
        }
        boolean isOk2Call = isOk2Call(dataEvent.getModuleId(), dataEvent.getEventId(), dataEvent.getParams());
        if (isOk2Call) {
            EventManager.getInstance().onDataEvent(moduleInfo, dataEvent);
        }
    }

    @Override
    public void setUserTag(String userTag) {

    }

    @Override
    public void onExit() {
        EventManager.getInstance().scheduleAllModules();
    }

    /**
     * Needs both an enabled tracker and a non-null ctx; ctx is not otherwise used. It moves
     * EventManager to background before optionally ending the duration event.
     */
    @Override
    public void onPause(Context ctx, long startTime, long endTime) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (ctx == null) {
            return;
        }
        EventManager.getInstance().onBackground();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().end(startTime, endTime);
        }
    }

    /**
     * Mirror of onPause: moves EventManager to foreground, then begins the duration event only
     * when automatic activity duration stats are enabled.
     */
    @Override
    public void onResume(Context ctx, long startTime, long endTime) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (ctx == null) {
            return;
        }
        EventManager.getInstance().onForeground();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().begin(startTime, endTime);
        }
    }


    /**
     * Behaves like the Context overload; the ComponentName is only checked for null.
     */
    @Override
    public void onPause(ComponentName activity, long startTime, long endTime) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }

        if (activity == null) {
            return;
        }

        EventManager.getInstance().onBackground();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().end(startTime, endTime);
        }
    }

    /**
     * Behaves like the Context overload of onResume; the ComponentName is only checked for null.
     */
    @Override
    public void onResume(ComponentName activity, long startTime, long endTime) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }

        if (activity == null) {
            return;
        }

        EventManager.getInstance().onForeground();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().begin(startTime, endTime);
        }
    }

}
