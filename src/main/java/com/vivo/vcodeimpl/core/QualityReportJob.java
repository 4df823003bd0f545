/*
 * Scheduled job that uploads stored events, files and traces for each module in a power-saving
 * pass. The work runs on IoThreadPool and first loads the default module's report policy. Inside
 * the screen-on or charging busy hours the pass runs only with a configured probability; outside
 * both windows it always runs. The pass handles each installed module that is not excluded from
 * power saving. It then sends an immediate report for each uninstalled module that is still found
 * and eligible.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.SmartScheduler;

import app.trace.upload.TraceReporter;
import singleevent.SingleEventManager;
import solvolin.FileReportManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Job for Power Saving Scene
 */
class QualityReportJob implements SmartScheduler.JobCallback {

    /**
     * Default module's config, loaded at the start of each run. The rate and busy-hour helpers
     * read it, so it must be set before they are called.
     */
    private ModuleConfig config;

    private static final Random random = new Random();

    @Override
    public boolean onJobStop(Job job) {
        return false;
    }

    @Override
    public void onJobScheduled(Context context, Job job) {
        IoThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String moduleId = CoreModuleUtil.getDefaultModuleId();
                config = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (null == config) {
                    LogUtil.w("JobVCodeReport", "VCode Report Job Skip Reason ModuleConfig is Null");
                    return;
                }

                if (EventManager.getInstance().shouldSkipReport()) {
                    return;
                }

                // Screen-on hours are checked first, so when both windows match, the screen-on
                // rate is used.
                if (isScreenOnBusy()) {
                    if (checkReportRateFor(1)) {
                        runPowerSavingTasks();
                    }
                } else if (isChargingBusyFor()) {
                    if (checkReportRateFor(2)) {
                        runPowerSavingTasks();
                    }
                } else {
                    runPowerSavingTasks();
                }
            }
        });
    }

    private void runPowerSavingTasks() {
        List<String> moduleIds = CoreModuleUtil.getModuleIds();

        if (moduleIds.isEmpty()) {
            return;
        }

        List<String> uninstallModuleIds = CoreModuleUtil.getUninstalledModuleIds();

        // A module is eligible when it has a non-empty id, a config and no power-saving exclusion.
        for (String moduleId : moduleIds) {

            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);

            if (!TextUtils.isEmpty(moduleId) && (null != moduleConfig) && !moduleConfig.isPowerSavingExcluded()) {

                LogUtil.d("JobVCodeReport", "power saving schedule " + moduleId + " task!");

                SingleEventManager.getInstance().reportFromDb(moduleId, true);

                FileReportManager.getInstance().reportFileDataFromDB(moduleId,true);

                TraceReporter.getInstance().uploadTraceFromDb(moduleId, true);

                if (null != uninstallModuleIds && uninstallModuleIds.size() > 0) {
                    // Already handled above, so it is dropped from the uninstalled list and not
                    // reported a second time below.
                    uninstallModuleIds.remove(moduleId);
                }
            }
        }

        if (null != uninstallModuleIds && uninstallModuleIds.size() > 0) {

            for (String moduleId : uninstallModuleIds) {
                 if (null != CoreModuleUtil.findModule(moduleId)) {
                     ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
                     if (!TextUtils.isEmpty(moduleId) && (null != moduleConfig) && !moduleConfig.isPowerSavingExcluded()) {
                         LogUtil.d("JobVCodeReport", "power saving schedule uninstall " + moduleId + " task\uff01");
                         EventDispatcher.getInstance().reportImmediate(moduleId);
                     }
                 }
            }
        }
    }

    /**
     * @param param 1 for the screen-on busy period, 2 for the charging busy period
     */
    private boolean checkReportRateFor(int param) {
        // Stays 100, which always passes, for any param other than 1 or 2.
        int code = 100;
        switch (param) {
            case 2:
                code = config.getReportPolicy().getChargingReportRate();
                break;
            case 1:
                code = config.getReportPolicy().getScreenOnReportRate();
                break;
            default:
                break;
        }

        if (100 == code) {
            return true;
        }

        // Turns the rate into a threshold out of 10000. Rate 30 gives 7000, and nextInt(10000)
        // yields 0 to 9999, so 2999 of 10000 draws pass, about 30 percent. Rate 0 gives 10000 and
        // never passes.
        int baseValue = (int) ((100 - code) / 100.0 * 10000.0);
        int randomCode = random.nextInt(10000);

        LogUtil.d("JobVCodeReport", String.format(Locale.CHINA, "Report Rate %d Random %d ", baseValue, randomCode));

        return randomCode > baseValue;
    }

    /**
     * Checks the hour of currentTime, in the default time zone, against busyStart inclusive and
     * busyEnd exclusive. When start is not below end the window wraps past midnight: 22 to 6
     * matches 23 and 3 but not 12. Equal bounds match every hour.
     */
    public static boolean isInTimeRange(long currentTime, int busyStart, int busyEnd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (busyStart < busyEnd) {
            if (hour >= busyStart && hour < busyEnd) {
                return true;
            }
        }
        else {
            if ((hour >= busyStart && hour < 24) ||
                    (hour >= 0 && hour < busyEnd)) {
                return true;
            }
        }

        return false;
    }

    private boolean isScreenOnBusy() {
        long nowTime = System.currentTimeMillis();
        int busyStart = config.getReportPolicy().getScreenOnBusyStart();
        int busyEnd = config.getReportPolicy().getScreenOnBusyEnd();
        LogUtil.d("JobVCodeReport", String.format(Locale.CHINA,"screen on busy time form %d to %d", busyStart, busyEnd));
        return isInTimeRange(nowTime, busyStart, busyEnd);
    }

    private boolean isChargingBusyFor() {
        long nowTime = System.currentTimeMillis();
        int busyStart = config.getReportPolicy().getChargingBusyStart();
        int busyEnd = config.getReportPolicy().getChargingBusyEnd();
        LogUtil.d("JobVCodeReport", String.format(Locale.CHINA,"charging busy time form %d to %d", busyStart, busyEnd));
        return isInTimeRange(nowTime, busyStart, busyEnd);
    }

}
