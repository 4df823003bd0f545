/*
 * Sets up the tracking SDK once per process from the app's own package. It checks the context,
 * returns early when TrackerHolder.tracker already exists, and reads and validates the module id.
 * It then builds a ModuleInfo of app type from the package's version code and name, and configures
 * the TrackerConfigImpl singleton with it. Next it installs the stats reporter and a TrackerImpl,
 * and registers the crash handler. Event manager start-up and the periodic quality job are handed
 * to TrackerExecutor, so init returns before they run. The other methods delegate to
 * TrackerConfigImpl.
 */
package com.vivo.vcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.core.QualityJobCallback;
import com.vivo.vcodeimpl.event.exception.VCodeUncaughtExceptionHandler;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.SmartScheduler;
import com.vivo.vcodetransfer.utils.LogUtil;

import annotation.Keep;
import app.tracker.TrackerExecutor;
import stats.StatsReporter;
import tracker.TrackerHolder;

/**
 * 对外的初始化入口：App 启动时调用 init，模块Id 取自 manifest 的 meta-data com.vivo.vcode.moduleId
 */
@Keep
public final class TrackerConfig {
    private static final String TAG = RuleUtil.genTag(TrackerConfig.class);

    private TrackerConfig() {
    }

    /**
     * 初始化：登记 App 自身的模块，建立 SDK 实现并在后台线程启动事件管理
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init context is null");
            return;
        }
        // TrackerHolder.tracker serves as the "done" marker. Any early return before it is
        // assigned leaves it null, so a later call tries again.
        if (TrackerHolder.tracker != null) {
            LogUtil.i(TAG, "already init");
            return;
        }
        String moduleId = PackageUtil.getMyModuleId(context);
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "illegal moduleId " + moduleId + ", plz check your meta-data!");
            return;
        }
        // Stays null when the package lookup fails; the ModuleInfo is still built.
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
            // nop
        }
        // The numeric version code is stored as text.
        ModuleInfo moduleInfo = new ModuleInfo(moduleId, String.valueOf(PackageUtil.getAppVersionCode(context)),
                versionName, ModuleInfo.TYPE_APP, context.getPackageName());

        TrackerConfigImpl config = TrackerConfigImpl.getInstance();
        // The base configuration is set before the module is registered with initByComponent.
        config.init(0, 0, context);
        config.initByComponent(moduleInfo);
        TrackerHolder.networkTraffic = StatsReporter.getInstance();
        // Set after the configuration is ready; from here on, repeated init calls return early.
        TrackerHolder.tracker = new TrackerImpl();
        // the crash guard wraps the process's handler (Android's runtime gives every app process one)
        if (Thread.getDefaultUncaughtExceptionHandler() != null) {
            VCodeUncaughtExceptionHandler.getInstance().init();
            VCodeUncaughtExceptionHandler.getInstance().registerAnotherDayListener();
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread: the event manager starts first, then the job is
                // scheduled with a period of 60*60*1000 = 3,600,000 ms, one hour.
                EventManager.getInstance().init();
                // 充电时上报质量统计的周期任务
                SmartScheduler.getInstance().scheduleJob(new Job.JobBuilder(new QualityJobCallback(context.getPackageName()))
                        .setJobName("QualityJob").setSensitive(false).setPeriodic(60 * 60 * 1000L, 0).build());
            }
        });
        LogUtil.i(TAG, "init " + moduleInfo);
    }

    /**
     * App 自身的模块Id
     */
    public static String getModuleId() {
        return TrackerConfigImpl.getInstance().getModuleId();
    }

    public static boolean isTrackerEnabled() {
        return TrackerConfigImpl.getInstance().isTrackerEnabled();
    }

    public static void setTrackerEnable(boolean enable) {
        TrackerConfigImpl.getInstance().setTrackerEnable(enable);
    }
}
