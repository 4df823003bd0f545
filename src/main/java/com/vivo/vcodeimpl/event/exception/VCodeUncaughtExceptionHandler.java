/*
 * Installs itself as the process-wide default uncaught-exception handler, in front of whichever
 * handler was the default before. A crash is treated as this code's own when its rendered trace
 * contains one of mFilterList's package prefixes and none of mCrashList's messages; such a crash
 * is logged. If it happens off the main thread while catching is on, it is swallowed and counted,
 * and reaching appCrashCount in a day stops tracking through stopVCodeAbility. onAnotherDay resets
 * the daily count and restarts tracking. Every crash that is not swallowed ends in the previous
 * default handler, which init captures.
 */
package com.vivo.vcodeimpl.event.exception;

import logging.LogHelper;

import android.os.Process;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.TrackerConfigManager;
import com.vivo.vcodeimpl.core.VCodeThreadPool;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import app.tracker.TrackerExecutor;

import stats.StatsReporter;

import annotation.Keep;

import lifecycle.LifecycleRegistry;

import clock.DateChangeHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class VCodeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler, AnotherDayListener {

    private static final String TAG = RuleUtil.genTag(VCodeUncaughtExceptionHandler.class);
    /**
     * init compares this as a prefix of the previous handler's toString(); a mismatch only logs
     * that the host app installed its own handler.
     */
    private static final String ANDROID_DEFAULT = "com.android.internal.os.RuntimeInit";
    /**
     * Package prefixes that isMyIssue searches for in the rendered trace; it is written only in
     * the static block.
     */
    private static final ArrayList<String> mFilterList = new ArrayList<>(4);
    /**
     * Messages that exclude a crash from handling even when isMyIssue matches. A crash whose trace
     * contains one goes straight to the previous handler.
     */
    private static final ArrayList<String> mCrashList = new ArrayList<>(2);

    /**
     * Default handler captured by init; every crash not swallowed here is passed on to it.
     */
    private static Thread.UncaughtExceptionHandler sDefaultUncaughtExceptionHandler;

    /**
     * The daily swallowed-crash limit is 10 normally and 30 when SystemUtil.isAIEPackage is true,
     * chosen in init. Catching turns off the CRASH_DAY-th time that limit is reached.
     */
    private static final int CRASH_COUNT = 10;
    private static final int CRASH_DAY = 4;
    private static final int AIE_CRASH_COUNT = 30;

    /**
     * Counts consecutive days on which the limit was reached; onAnotherDay clears it after a day
     * that stays under the limit.
     */
    private final AtomicInteger mCrashDay = new AtomicInteger(0);
    private final AtomicInteger mCrashCount = new AtomicInteger(0);
    /**
     * init sets this to CRASH_COUNT or AIE_CRASH_COUNT; it stays 0 until then.
     */
    private int appCrashCount;
    /**
     * While true, this code's crashes off the main thread are swallowed. It is set false when
     * mCrashDay reaches CRASH_DAY, and from then on those crashes reach the previous handler.
     */
    private boolean mIsCatch = true;

    static {
        LogHelper.addAll(mFilterList, "com.vivo.vcodeimpl.",
                "com.vivo.vcodecommon.",
                "com.vivo.vcode.",
                "com.vivo.vcodetransfer.");
        mCrashList.add("The method has deprecated. Please use setPowerModule(int)");
    }

    private VCodeUncaughtExceptionHandler() {
    }

    public static VCodeUncaughtExceptionHandler getInstance() {
        return InstanceHolder.getInstance3();
    }

    /**
     * Only the crash that lifts mCrashCount to appCrashCount acts; later ones that day change
     * nothing. With a limit of 10: the 10th crash on day one sets mCrashDay to 1 and stops
     * tracking, and days two and three give 2 and 3. On day four mCrashDay hits 4, so both
     * counters reset and mIsCatch turns false instead of stopping again.
     */
    private void incrementCrashCount() {
        if (mCrashCount.get() >= appCrashCount) {
            return;
        }
        if (mCrashCount.incrementAndGet() >= appCrashCount) {
            if (mCrashDay.incrementAndGet() < CRASH_DAY) {
                stopVCodeAbility();
            } else {
                mCrashDay.set(0);
                mCrashCount.set(0);
                mIsCatch = false;
            }
        }
    }

    /**
     * This tests the calling thread, not t: on Android only the main thread's id equals the
     * process id. uncaughtException runs on the thread that crashed, so a crashed worker thread
     * logs t's name and returns false.
     */
    private boolean isInMainThread(Thread t) {
        if (t != null && Process.myPid() != Process.myTid()) {
            LogUtil.i(TAG, StringUtil.concat("Ignore the exception in ", t.getName(),
                    "[pid:", Process.myPid(), ", tid:", Process.myTid(), "]"));
            return false;
        }
        return true;
    }

    /**
     * True when e's rendered trace contains one of mFilterList's prefixes, for example a stack
     * frame inside this class's own package. Null arguments or an empty trace give false.
     */
    private boolean isMyIssue(Thread t, Throwable e) {
        if (t == null || e == null) {
            return false;
        }
        String tr = getStackTrace(e);
        if (TextUtils.isEmpty(tr)) {
            return false;
        }
        for (String s : mFilterList) {
            if (tr.contains(s)) {
                LogUtil.d(TAG, "I care");
                return true;
            }
        }
        return false;
    }

    /**
     * Null arguments or an empty trace give false, so a crash is excluded only when its trace
     * really contains an mCrashList message.
     */
    private boolean isNotCatch(Thread t, Throwable e) {
        if (t == null || e == null) {
            return false;
        }
        String tr = getStackTrace(e);
        if (TextUtils.isEmpty(tr)) {
            return false;
        }

        for (String s : mCrashList) {
            if (tr.contains(s)) {
                return true;
            }
        }
        LogUtil.d(TAG, "I care");
        return false;
    }

    /**
     * Runs on VCodeThreadPool, so the caller does not wait. It undoes stopVCodeAbility: the
     * reporter is enabled unless the module config switch is "0" (a missing config counts as on),
     * tracker config is reloaded and started, and events are registered again. The module's stats
     * then record the restart, if the reporter is initialized and the module id is legal.
     */
    private void reStartVCodeAbility() {
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, " restart VCode");
                TrackerExecutor.running = true;
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(CoreModuleUtil.getModuleId());
                StatsReporter.getInstance().setEnabled(moduleConfig == null || !"0".equals(moduleConfig.getSettings().getSwitch()));

                TrackerConfigManager.getInstance().load(TrackerConfigImpl.getInstance().getContext(), true);
                TrackerConfigManager.getInstance().start();
                EventManager.getInstance().register();
                StatsReporter reporter = StatsReporter.getInstance();
                String moduleId = CoreModuleUtil.getModuleId();
                if (reporter.mInitialized) {
                    if (!RuleUtil.isLegalModuleId(moduleId)) {
                        LogHelper.logValue("onEventTrigger moduleId invalid! ", moduleId, StatsReporter.TAG);
                    } else {
                        if (CoreModuleUtil.needsDefaultModuleId(moduleId)) {
                            moduleId = CoreModuleUtil.getModuleId();
                        }
                        // on the main thread directly, elsewhere under the reporter's lock
                        if (Process.myPid() == Process.myTid()) {
                            reporter.getModuleStats(moduleId).reStartVCode();
                        } else {
                            synchronized (reporter.lock) {
                                reporter.getModuleStats(moduleId).reStartVCode();
                            }
                        }
                        // Reported after the stats change, whichever locking branch made it.
                        reporter.onStatsChanged(moduleId);
                    }
                }
            }
        });
    }

    /**
     * Mirror of reStartVCodeAbility on the pool thread: marks the executor not running, disables
     * the reporter, stops tracker config and unregisters events. It then records the stop in the
     * module's stats, under the same module-id checks.
     */
    private void stopVCodeAbility() {
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, " stop VCode");
                TrackerExecutor.running = false;
                StatsReporter.getInstance().setEnabled(false);
                TrackerConfigManager.getInstance().stop();
                EventManager.getInstance().unregister();
                StatsReporter reporter = StatsReporter.getInstance();
                String moduleId = CoreModuleUtil.getModuleId();
                if (reporter.mInitialized) {
                    if (!RuleUtil.isLegalModuleId(moduleId)) {
                        LogHelper.logValue("onEventTrigger moduleId invalid! ", moduleId, StatsReporter.TAG);
                    } else {
                        if (CoreModuleUtil.needsDefaultModuleId(moduleId)) {
                            moduleId = CoreModuleUtil.getModuleId();
                        }
                        // on the main thread directly, elsewhere under the reporter's lock
                        if (Process.myPid() == Process.myTid()) {
                            reporter.getModuleStats(moduleId).stopVCode();
                        } else {
                            synchronized (reporter.lock) {
                                reporter.getModuleStats(moduleId).stopVCode();
                            }
                        }
                        reporter.onStatsChanged(moduleId);
                    }
                }
            }
        });
    }

    /**
     * Writes the throwable's toString, each frame as a tab-indented "at" line, the suppressed
     * throwables' toString values and the direct cause's toString. The cause's own frames and
     * deeper causes are left out, so isMyIssue matches only the top-level frames and those
     * strings. Null input gives null.
     */
    public String getStackTrace(Throwable throwable) {
        if (throwable != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(throwable).append("\n");
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                sb.append("\tat ").append(stackTraceElement).append("\n");
            }
            if (throwable.getSuppressed().length > 0) {
                sb.append("\nSuppressed: \n");
                Throwable[] suppressed = throwable.getSuppressed();
                for (Throwable cause : suppressed) {
                    sb.append("\t").append(cause);
                }
            }
            Throwable cause = throwable.getCause();
            if (cause != null) {
                sb.append("\nCaused by: \n");
                sb.append("\t").append(cause).append("\n");
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Captures the current default handler before replacing it, so crashes that are not swallowed
     * still reach it, and sets the daily limit that incrementCrashCount compares against.
     */
    public void init() {
        sDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        String handler = sDefaultUncaughtExceptionHandler.toString();
        if (!handler.startsWith(ANDROID_DEFAULT)) {
            LogUtil.i(TAG, "Host has self UncaughtExceptionHandler:" + sDefaultUncaughtExceptionHandler);
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        appCrashCount = SystemUtil.isAIEPackage(TrackerConfigImpl.getInstance().getContext()) ?
                AIE_CRASH_COUNT : CRASH_COUNT;
        LogUtil.d(TAG, "VCodeUncaughtExceptionHandler init end");
    }

    /**
     * Every date change resets today's count and restarts tracking, even if tracking was never
     * stopped. mCrashDay survives only when the day that ended reached the limit and catching is
     * still on, so it counts consecutive limit days. For example, days with 10, 10 and 3 crashes
     * leave it at 1, then 2, then 0.
     */
    @Override
    public void onAnotherDay(String day) {
        LogUtil.i(TAG, " anotherDay ,reset crash data");
        int oldCrash = mCrashCount.get();
        mCrashCount.set(0);
        reStartVCodeAbility();
        if (oldCrash < appCrashCount) {
            mCrashDay.set(0);
        } else if (!mIsCatch) {
            mCrashDay.set(0);
        }
    }

    /**
     * Without this subscription onAnotherDay never runs, and the daily count and stopped tracking
     * are never reset.
     */
    public void registerAnotherDayListener() {
        DateChangeHelper.Holder.INSTANCE.addListener(this);
    }

    /**
     * Swallowing means returning without calling the previous handler: the crashed thread ends but
     * the process keeps running. Once catching is on, even crashes past the day's limit are still
     * swallowed, only no longer counted. Main-thread crashes of this code, and all of them once
     * mIsCatch is false, call LifecycleRegistry.onKillProcess before falling through.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (TrackerConfigImpl.getInstance().isTrackerEnabled()
                    && isMyIssue(t, e) && !isNotCatch(t, e)) {
                LogUtil.e(TAG, StringUtil.concat("uncaughtException : t = ", t), e);
                if (!isInMainThread(t) && mIsCatch) {
                    incrementCrashCount();
                    return;
                }
                LifecycleRegistry.getInstance().onKillProcess();
            }
        } catch (Throwable throwable) {
            // A failure while classifying the crash is only logged; the original crash still goes
            // to the previous handler.
            LogUtil.e(TAG, "uncaughtException handle error", throwable);
        }
        sDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class, and
     * class initialization makes that thread-safe.
     */
    public static class InstanceHolder {
        private final static VCodeUncaughtExceptionHandler instance = new VCodeUncaughtExceptionHandler();

        public static VCodeUncaughtExceptionHandler getInstance3() {
            return instance;
        }
    }
}
