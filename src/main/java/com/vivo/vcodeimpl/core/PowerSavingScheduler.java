/*
 * Keeps a flag saying whether reporting is in power-saving mode, worked out from the inherited
 * charging, screen and battery fields, and schedules delayed per-module reports. startReportJob
 * sets the first flag value, registers this object for state callbacks and schedules a periodic
 * report job through SmartScheduler. The screen, charging and battery callbacks then update the
 * volatile flag. startDelay and cancelDelay post or remove one DelayRunnable per module on the
 * "VCodePowerSavingScheduler" message thread, under a lock and tracked in a static map. When a
 * runnable fires it reports that module immediately unless power saving holds and the network is
 * not Wi-Fi.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.SmartScheduler;
import logging.LogHelper;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <pre>
 * description:省电调度，管理上报job以及省电状态下的延迟上报
 * </pre>
 */
class PowerSavingScheduler extends PowerStateMonitor implements PowerSavingCallback, PowerStateMonitor.StateListener {
    // 随机延迟时间的随机数生成器
    private static final Random random = new Random();
    // 上报job首次执行的随机延迟
    private static final long randomReportDelay = 20000 + random.nextInt(TestUtil.isInnerTestMode() ? 10000 : 180000);
    private static final String TAG = RuleUtil.genTag(PowerSavingScheduler.class);
    /**
     * Holds the pending runnable per module id; it is static, so every instance shares it, and a
     * module has at most one pending entry.
     */
    private static final Map<String, DelayRunnable> delayedTasks = new ConcurrentHashMap<>();
    /**
     * Guards the check, remove and post steps in startDelay and cancelDelay so they do not
     * interleave for the same module.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private Job reportJob;
    private ModuleConfig moduleConfig;
    /**
     * Written by the state callbacks and read from the message thread when a DelayRunnable fires,
     * hence volatile.
     */
    private volatile boolean powerSavingNow = false;

    /**
     * Makes sure the named message thread exists before any delayed runnable is posted to it.
     */
    public PowerSavingScheduler() {
        MessageThreadManager.getInstance().
                ensureThread("VCodePowerSavingScheduler", 3, null);
    }


    public static String getTag() {
        return TAG;
    }

    /**
     * 开启job上报逻辑，并根据当前充电、亮屏状态确定省电状态
     */
    @Override
    public void startReportJob() {
        // Guards against a second call building and scheduling a duplicate job.
        if (reportJob == null) {
            if (charging) {
                powerSavingNow = false;
            } else {
                // When not charging, a screen that is off or a battery level below the configured
                // threshold puts reporting into power-saving mode.
                powerSavingNow = !screenOn || batteryLevel < getBatteryThreshold();
            }
            QualityReportJob jobService = new QualityReportJob();
            this.addListener(this);
            Job.JobBuilder builder = new Job.JobBuilder(jobService);
            builder.setJobName("ReprotJob");
            builder.setNetworkType(1);
            builder.setRequireBatteryNotLow(true);
            builder.setSensitive(false);
            // Uses a 15-minute period in inner test mode and 30 minutes otherwise; the first run
            // waits randomReportDelay, which is 20000 plus a random value below 180000, so 20 to
            // about 200 seconds, and 0 in test mode.
            builder.setPeriodic(TestUtil.isInnerTestMode() ? 15 * 60 * 1000 : 30 * 60 * 1000, TestUtil.isInnerTestMode() ? 0 : (long)randomReportDelay);
            builder.setCallbackPolicy(Job.CallbackPolicy.BuiltInAsyncThread);
            reportJob = builder.build();
            SmartScheduler.getInstance().scheduleJob(reportJob);
            LogUtil.d(TAG, "add ReprotJob");
        }
    }

    /**
     * 停止省电上报逻辑
     */
    @Override
    public void unregister() {
        // Stops the report job and drops pending callbacks on the message thread before removing
        // this object as a listener.
        super.unregister();
        if (reportJob != null) {
            // 清掉之前的全部上报job
            SmartScheduler.getInstance().removeJob(reportJob.getJobId(), true);
        }

        // 待运行任务也取消掉
        MessageThreadManager.getInstance().removeCallbacksOf("VCodePowerSavingScheduler",
                3, null);

        // 取消注册
        removeListener(this);
    }

    /**
     * 充电状态变化,可能会引起省电状态改变
     *
     * @param charging true 是充电状态；false 不是
     */
    @Override
    public void onChargingChanged(boolean charging) {
        // Charging only clears the flag; when charging stops the flag stays as it is until a
        // screen or battery change recomputes it.
        if (charging) {
            // 充电关闭省电状态
            LogUtil.d(TAG, "charging mPowerSavingNow false");
            this.powerSavingNow = false;
        }
    }

    /**
     * 省电策略下上报的地方
     *
     * @param moduleId   模块id
     * @param eventId    事件id
     * @param changeTime 是否强制更改延迟时间
     */
    @Override
    public void startDelay(final String moduleId, final String eventId, final boolean changeTime) {
        // Skips all delayed reporting when running in the AIE main process.
        if (SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        try {
            lock.lock();
            DelayRunnable currentRunnable = null;
            if (delayedTasks.containsKey(moduleId)) {
                // Without changeTime an existing pending delay is kept and the call does nothing,
                // so the first scheduled time wins.
                if (!changeTime) {
                    return;
                }
                sb.append("remove last delay runnable:").append(moduleId).append("; ");
                DelayRunnable lastRunnable = delayedTasks.get(moduleId);
                MessageThreadManager.getInstance().
                        removeCallbacks("VCodePowerSavingScheduler", lastRunnable);
                // The old runnable is unposted and removed before a new one replaces it, so only
                // one can fire.
                delayedTasks.remove(moduleId);
            }
            // A missing or forbidden module config ends the call before anything is posted; the
            // finally block still releases the lock.
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (moduleConfig == null || moduleConfig.isForbidden()) {
                LogHelper.logWarn(TAG, "module forbid or config empty " + moduleId);
                return;
            }
            long delayTime = 0;

            sb.append("startDelay: ").append(moduleId).append(";  report delay time = ");
            currentRunnable = new DelayRunnable(moduleId);
            if (eventId != null) {
                ModuleConfig.EventConfig event = moduleConfig.getEventConfig(eventId);
                if (event != null && event.getRandomDelay() > 0) {
                    // Events with a positive random delay add up to just under 10 minutes (0 to
                    // 599999 ms) of jitter.
                    delayTime = new Random().nextInt(10 * 60 * 1000);
                }
            }


            // Test mode replaces the computed delay, jitter included, with randomReportDelay.
            if (TestUtil.isInnerTestMode()) {
                delayTime = randomReportDelay;
            } else {
                // Converts the report interval from minutes to ms and adds the jitter; for example
                // an interval of 5 with 120000 jitter gives 300000 + 120000 = 420000 ms.
                delayTime = moduleConfig.getPowerConfig().getReportInterval() * 60000L + delayTime;
            }

            sb.append(delayTime).append("; ");
            LogHelper.logDebug(TAG, sb.toString());
            // Records the runnable before posting it, so a cancelDelay that follows can find it
            // and remove it.
            delayedTasks.put(moduleId, currentRunnable);
            MessageThreadManager.getInstance().
                    postDelayed("VCodePowerSavingScheduler", currentRunnable, delayTime);
        } catch (Exception e) {
            LogUtil.e(TAG, "startDelay is error", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 单模块主动刷新上报的时候，需要抵消掉延迟任务
     *
     * @param moduleId 模块id
     */
    @Override
    public void cancelDelay(String moduleId) {
        try {
            lock.lock();
            DelayRunnable currentRunnable = null;
            if (delayedTasks.containsKey(moduleId)) {
                currentRunnable = delayedTasks.get(moduleId);
                MessageThreadManager.getInstance().
                        removeCallbacks("VCodePowerSavingScheduler", currentRunnable);
                delayedTasks.remove(moduleId);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 屏幕状态变化，可能会引起省电模式变化
     *
     * @param screen true 屏幕打开；false 屏幕关闭
     */
    @Override
    public void onScreenChanged(boolean screen) {
        // Charging always clears the flag; otherwise a screen that is off sets it, and a screen
        // that is on leaves it to the battery threshold.
        if (screen) {
            if (charging) {
                LogUtil.d(TAG, "screen on and charging mPowerSavingNow false");
                this.powerSavingNow = false;
            } else {
                this.powerSavingNow = batteryLevel < getBatteryThreshold();
                LogUtil.d(TAG, "screen on and not charging mPowerSavingNow define by battery | " + powerSavingNow);
            }
        } else {
            if (charging) {
                LogUtil.d(TAG, "screen off and charging mPowerSavingNow false");
                this.powerSavingNow = false;
            } else {
                LogUtil.d(TAG, "screen off and not charging mPowerSavingNow true");
                this.powerSavingNow = true;
            }
        }
    }

    /**
     * 电量状态变化，可能会引起省电模式变化
     *
     * @param percent 变化较大时的电量百分比
     */
    @Override
    public void onBatteryLevelChanged(int percent) {
        // While charging the flag is left unchanged; otherwise it uses the reported percent and
        // not the batteryLevel field.
        if (!charging) {
            this.powerSavingNow = !screenOn || percent < getBatteryThreshold();
            LogUtil.d(TAG, "not charging mPowerSavingNow define by battery | " + powerSavingNow);
        }
    }

    /**
     * Reads the threshold from the power config of this tracker's own module and falls back to 20
     * percent when there is no config; it also overwrites the moduleConfig field.
     */
    private int getBatteryThreshold() {
        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            return 20;
        }
        return moduleConfig.getPowerConfig().getBatteryLevel();
    }

    /**
     * 返回当前省电状态，省电状态下wifi网络仍会进行上报
     *
     * @return boolean
     */
    public boolean isPowerSavingNow() {
        // Wi-Fi overrides power saving, so reports still go out on Wi-Fi.
        return powerSavingNow && !NetworkUtils.isWifi();
    }

    public class DelayRunnable implements Runnable {
        private final String moduleId;

        private DelayRunnable(String moduleId) {
            this.moduleId = moduleId;
        }

        @Override
        public void run() {
            // The two-argument remove only drops the entry if it still maps to this runnable, so a
            // newer runnable posted for the same module stays in the map.
            delayedTasks.remove(moduleId, this);
            // A report skipped because power saving holds is not rescheduled here.
            if (!isPowerSavingNow()) {
                LogUtil.d(PowerSavingScheduler.getTag(), "powersaving false execute DelayRunnable");
                EventDispatcher.getInstance().reportImmediate(moduleId);
            } else {
                LogUtil.i(PowerSavingScheduler.getTag(), "powersaving true skip DelayRunnable");
            }
        }
    }

}
