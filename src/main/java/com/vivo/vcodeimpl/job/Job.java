/*
 * Describes one scheduled task: its id, sensitivity type, timing, device constraints, callback and
 * persistence settings. JobBuilder collects settings over defaults, validates them in build and
 * assigns an id when none was set. It then hands itself to the private constructor, which copies
 * each field through the builder's static accessors. A Job can also be rebuilt from a platform
 * JobInfo; name, callback class, callback policy and initial delay then come from its extras
 * bundle, and there is no in-memory callback. Of the fields, only the scheduled callback has a
 * setter.
 */
package com.vivo.vcodeimpl.job;

import android.app.job.JobInfo;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import scheduling.JobIdRegistry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 是任务执行的最小单元，包含任务ID、任务类型、执行时间、重复间隔、网络要求等基本信息。
 * Job使用Builder模式构建。
 */
public class Job {
    // jobId是Job的唯一标识，未指定时由JobIdRegistry生成
    private final int jobId;
    // jobType = 1 为 非敏感能力，2 为敏感能力
    private final int jobType;
    /**
     * Callback held in memory only; it is null for jobs rebuilt from JobInfo, and hasCallback then
     * looks at callbackClassName instead.
     */
    private SmartScheduler.JobCallback scheduledCallback;
    // 回调类名，持久化的Job必须提供
    private String callbackClassName = "";

    // 仅在充电时执行
    private final boolean requireCharging;
    // 仅在电量不低时执行
    private final boolean requireBatteryNotLow;
    // 仅在存储空间不低时执行
    private final boolean requireStorageNotLow;
    // 仅在设备空闲时执行
    private final boolean requireDeviceIdle;
    // 网络类型要求，默认是0
    private final int networkType;
    // 是否是定期的调度任务
    private final boolean periodic;
    // 定期Job间隔，最少60s
    private final long intervalMillis;
    // 定期Job的窗口期
    private final long flexMillis;
    // 重启之后保留任务
    private final boolean persisted;
    /**
     * Set together with the periodic settings and 3 minutes by default in the builder; a job
     * rebuilt from JobInfo reads it from extras key smc_initial_delay, default 0.
     */
    private final long initialDelayMillis;
    private PersistableBundle extras;
    private String jobName;
    private final CallbackPolicy callbackPolicy;

    public void setScheduledCallback(SmartScheduler.JobCallback scheduledCallback) {
        this.scheduledCallback = scheduledCallback;
    }

    private Job(JobBuilder builder) {
        this.jobId = JobBuilder.getJobId(builder);
        this.jobType = JobBuilder.getJobType(builder);
        this.scheduledCallback = JobBuilder.getScheduledCallback(builder);
        this.requireCharging = JobBuilder.isRequireCharging(builder);
        this.requireBatteryNotLow = JobBuilder.isRequireBatteryNotLow(builder);
        this.requireStorageNotLow = JobBuilder.isRequireStorageNotLow(builder);
        this.requireDeviceIdle = JobBuilder.isRequireDeviceIdle(builder);
        this.networkType = JobBuilder.getNetworkType(builder);
        this.periodic = JobBuilder.isPeriodic(builder);
        this.intervalMillis = JobBuilder.getIntervalMillis(builder);
        this.flexMillis = JobBuilder.getFlexMillis(builder);
        this.initialDelayMillis = JobBuilder.getInitialDelayMillis(builder);
        this.jobName = JobBuilder.getJobName(builder);
        this.persisted = JobBuilder.isPersisted(builder);
        this.callbackClassName = JobBuilder.getCallbackClassName(builder);
        this.extras = JobBuilder.getExtras(builder);
        this.callbackPolicy = JobBuilder.getCallbackPolicy(builder);
    }

    public CallbackPolicy getCallbackPolicy() {
        return callbackPolicy;
    }

    // 由系统JobInfo还原Job
    public Job(JobInfo jobInfo) {
        jobId = jobInfo.getId();
        // Jobs restored from the system are always given type 1, whatever type they were built
        // with.
        jobType = 1;
        requireCharging = jobInfo.isRequireCharging();
        requireBatteryNotLow = jobInfo.isRequireBatteryNotLow();
        requireStorageNotLow = jobInfo.isRequireStorageNotLow();
        requireDeviceIdle = jobInfo.isRequireDeviceIdle();
        networkType = jobInfo.getNetworkType();
        periodic = jobInfo.isPeriodic();
        intervalMillis = jobInfo.getIntervalMillis();
        flexMillis = jobInfo.getFlexMillis();
        persisted = jobInfo.isPersisted();
        // Without extras, jobName and extras stay null, callbackClassName keeps its empty-string
        // initializer, the policy is Sync and the initial delay is 0.
        if (jobInfo.getExtras() != null) {
            callbackClassName = jobInfo.getExtras().getString("smc_cb_class_name");
            jobName = jobInfo.getExtras().getString("smc_job_name");
            // The policy is stored as its ordinal; fromValue maps 1 to 4 back to the same
            // constants and anything else, including the default 0, to Sync.
            callbackPolicy = CallbackPolicy.fromValue(jobInfo.getExtras().getInt("smc_callback_policy", CallbackPolicy.Sync.ordinal()));
            initialDelayMillis = jobInfo.getExtras().getLong("smc_initial_delay", 0);
            extras = jobInfo.getExtras();
        } else {
            callbackPolicy = CallbackPolicy.Sync;
            initialDelayMillis = 0;
        }
        scheduledCallback = null;
    }

    public PersistableBundle getExtras() {
        return extras;
    }

    public long getInitialDelayMillis() {
        return initialDelayMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public String getCallbackClassName() {
        return callbackClassName;
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public SmartScheduler.JobCallback getScheduledCallback() {
        return scheduledCallback;
    }

    public int getJobType() {
        return jobType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public long getFlexMillis() {
        return flexMillis;
    }

    public boolean isRequireCharging() {
        return requireCharging;
    }

    /**
     * True when either an in-memory callback or a non-empty callback class name is present.
     */
    public boolean hasCallback() {
        return (scheduledCallback != null) || !TextUtils.isEmpty(callbackClassName);
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean isRequireBatteryNotLow() {
        return requireBatteryNotLow;
    }

    public boolean isRequireStorageNotLow() {
        return requireStorageNotLow;
    }

    public boolean isRequireDeviceIdle() {
        return requireDeviceIdle;
    }

    @Override
    public String toString() {
        return "Job{" +
                "mJobId=" + jobId +
                ", mJobName=" + jobName +
                ", mJobType=" + jobType +
                ", mIsPersisted=" + persisted +
                ", mJobCallbackClassName=" + callbackClassName +
                ", mJobScheduledCallback=" + (scheduledCallback != null ? scheduledCallback.hashCode() : " null") +
                ", mRequireCharging=" + requireCharging +
                ", mNetworkType=" + networkType +
                ", mPeriodic=" + periodic +
                ", mIntervalMillis=" + intervalMillis +
                ", mInitialDelayInMillis=" + initialDelayMillis +
                ", mPeriodicFlexMillis=" + flexMillis +
                '}';
    }

    public enum CallbackPolicy {
        Sync,
        BuiltInAsyncThread,
        CustomAsyncThread,
        BuiltInAsyncProcess,
        CustomAsyncProcess;

        /**
         * Maps an ordinal back to its constant in declaration order, for example 3 gives
         * BuiltInAsyncProcess and 9 gives Sync.
         */
        public static CallbackPolicy fromValue(int value) {
            switch (value) {
                case 1:
                    return BuiltInAsyncThread;
                case 2:
                    return CustomAsyncThread;
                case 3:
                    return BuiltInAsyncProcess;
                case 4:
                    return CustomAsyncProcess;
                default:
                    return Sync;
            }
        }
    }

    public enum SkipReason {
        REASON_INVALID_JOB,
        REASON_NOT_CHARGING,
        REASON_NOT_CONNECTED,
        REASON_METERED_WIFI,
    }

    public enum ErrorStage {
        START_ERROR,
        STOP_ERROR
    }

    public static final class JobBuilder {
        // 当没有主动设置时，使用-1作为默认值
        private int jobId = -1;
        private String callbackClassName = "";
        private SmartScheduler.JobCallback scheduledCallback;
        // 1 非敏感能力,2 敏感能力
        private int jobType = 2;
        /**
         * Defaults: 3 minute initial delay and interval, and a 5 minute flex window.
         */
        private long initialDelayMillis = 3 * 60 * 1000L;
        private long intervalMillis = 3 * 60 * 1000L;
        private long flexMillis = 5 * 60 * 1000L;
        private String jobName = "";
        private PersistableBundle extras;
        private boolean requireCharging = false;
        private boolean requireDeviceIdle = false;
        private boolean requireBatteryNotLow = false;
        private boolean requireStorageNotLow = false;
        private int networkType = 0;
        private boolean persisted;
        private boolean periodic = false;
        private CallbackPolicy callbackPolicy = CallbackPolicy.Sync;

        /**
         * These static accessors are how the private Job constructor reads each builder setting.
         */
        public static int getJobId(JobBuilder builder) {
            return builder.jobId;
        }

        public static int getJobType(JobBuilder builder) {
            return builder.jobType;
        }

        public JobBuilder setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * true gives type 2 and false gives type 1; type 2 triggers the extra restrictions in
         * build.
         */
        public JobBuilder setSensitive(boolean sensitive) {
            if (sensitive) {
                jobType = 2;
            } else {
                jobType = 1;
            }
            return this;
        }

        public JobBuilder setRequireBatteryNotLow(boolean requireBatteryNotLow) {
            this.requireBatteryNotLow = requireBatteryNotLow;
            return this;
        }

        /**
         * A one-off delay is kept in intervalMillis and clears periodic; initialDelayMillis keeps
         * its value.
         */
        public JobBuilder setOneOffDelayMillis(long intervalMillis) {
            periodic = false;
            this.intervalMillis = intervalMillis;
            return this;
        }

        public JobBuilder setPeriodic(long intervalMillis, long initialDelayMillis) {
            // Uses a 5 minute flex window.
            return setPeriodicWithFlex(intervalMillis, initialDelayMillis, 5 * 60 * 1000L);
        }

        public JobBuilder setPeriodicWithFlex(long intervalMillis, long initialDelayMillis, long flexMillis) {
            this.periodic = true;
            this.intervalMillis = intervalMillis;
            this.initialDelayMillis = initialDelayMillis;
            this.flexMillis = flexMillis;
            return this;
        }

        /**
         * 在时间窗口内随机生成执行时间
         *
         * @param fromHour 单位：小时，开始时间，例如设置 8:00~23:00 fromHour为8，endHour为23
         * @param endHour 单位：小时，结束时间，例如设置 8:00~23:00 fromHour为8，endHour为23
         */
        public JobBuilder setTimeWindow(int fromHour, int endHour, boolean isRegular) {
            // fromHour must be 0 to 23 and endHour 0 to 24, and the two may not be equal.
            if ((fromHour < 0 || fromHour >= 24) ||
                    (endHour < 0 || endHour > 24) || (fromHour == endHour)) {
                throw new IllegalArgumentException("error duration param!!");
            }
            // The window length in hours wraps past midnight: 8 to 23 gives 15, and 22 to 6 gives
            // 6 + 2 = 8.
            final long windowSize = fromHour < endHour ? endHour - fromHour : endHour + (24 - fromHour);
            // A random offset in [0, window) milliseconds picks the run time inside the window.
            final long ran = (long) randomInRange(0, windowSize * 60 * 60 * 1000);

            long currentTimeMillis = System.currentTimeMillis();
            // 将时间对齐到起始整点
            Calendar cal = Calendar.getInstance(); //获取当前日期
            cal.setTimeInMillis(currentTimeMillis);
            // Anchors to today at fromHour:00:00.000 in the default time zone before the offset is
            // added.
            cal.set(Calendar.HOUR_OF_DAY, fromHour);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long scheduleTime = cal.getTimeInMillis() + ran;
            // A time that has already passed moves one day on. Example: at 10:00 with window 8 to
            // 23 and an offset of 1 h, 9:00 today has passed, so the run is 9:00 tomorrow and the
            // delay is 23 h.
            if (scheduleTime < currentTimeMillis) { //开始时间小于当前时间,设置为次日的
                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(scheduleTime);
                c2.add(Calendar.DATE, 1);
                scheduleTime = c2.getTimeInMillis();
            }
            long delay = scheduleTime - currentTimeMillis;
            // Logs the jobName set so far, so setJobName must come before this call for the log to
            // show it.
            LogUtil.d("SmartJob", jobName + ", setDuration：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(scheduleTime));
            //如果需要执行周期性的任务
            if (isRegular) {
                // A regular window becomes a 24 h periodic job whose first run comes after delay,
                // with the default flex; otherwise delay becomes the one-off delay.
                setPeriodic(1000 * 60 * 60 * 24, delay);
            } else {
                setOneOffDelayMillis(delay);
            }
            return this;
        }

        // Job的名字，必须设置
        public JobBuilder setJobName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        public JobBuilder setCallbackPolicy(CallbackPolicy callbackPolicy) {
            this.callbackPolicy = callbackPolicy;
            return this;
        }

        /**
         * Checks run in this order and the first failing one throws IllegalArgumentException: a
         * name is required, a periodic interval must be at least 60000 ms, sensitive restrictions
         * apply, persisted jobs need a callback class, and the named class must load.
         */
        public Job build() {
            if (TextUtils.isEmpty(jobName)) {
                throw new IllegalArgumentException("Job's name must be specified!");
            }
            long minMillisMillis;
            // Minimum time is 1 minute
            minMillisMillis = 60 * 1000L;
            if ((intervalMillis < minMillisMillis) && periodic) {
                throw new IllegalArgumentException("Periodic job, but interval too small");
            }

            if (jobType == 2) {
                if (persisted) {
                    throw new IllegalArgumentException("Sensitive job's persist is not supported!");
                }
                if (requireBatteryNotLow) {
                    throw new IllegalArgumentException("RequiresBatteryNotLow is not supported for sensitive!");
                }
                if (requireDeviceIdle) {
                    throw new IllegalArgumentException("RequiresDeviceIdle is not supported for sensitive!");
                }
                if (requireStorageNotLow) {
                    throw new IllegalArgumentException("RequiresStorageNotLow is not supported for sensitive!");
                }
            }

            if (persisted && TextUtils.isEmpty(callbackClassName)) {
                throw new IllegalArgumentException("JobCallbackClassName must be provided for persisted job!");
            }
            if (!TextUtils.isEmpty(callbackClassName)) {
                try {
                    // Class.forName confirms now that the named callback class can be loaded, so a
                    // wrong name fails here.
                    Class.forName(callbackClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("The class of " + callbackClassName + " is not found!");
                }
            }
            if (jobId == -1) {
                // Id generation runs under the registry lock, so the shared counter and map change
                // together when several threads build jobs.
                synchronized (JobIdRegistry.lock) {
                    int jobId;
                    String processName = SystemUtil.getProcessName(TrackerConfigImpl.getInstance().getContext());
                    // The counter starts at 1 and is incremented before use, so the first
                    // generated id adds 2.
                    if (null == JobIdRegistry.counter) {
                        JobIdRegistry.counter = new AtomicInteger(1);
                    }
                    if (TextUtils.isEmpty(processName)) {
                        jobId = 7355608 + JobIdRegistry.counter.incrementAndGet();
                    } else {
                        // The process-name hash gives an offset below 10000 above the base, and
                        // the counter is added to it. Example: offset 9999 and counter 2 give base
                        // + 10001, which reaches the limit, so 100 is taken off, giving base +
                        // 9901.
                        jobId = 7355608 + Math.abs(processName.hashCode()) % 10000 + JobIdRegistry.counter.incrementAndGet();
                        // 超出按进程分配的区间时回退
                        if (jobId >= 7365608) {
                            jobId -= 100;
                        }
                    }
                    int pid = JobIdRegistry.pid;
                    LogUtil.i("JobIdHelper", "newId=" + jobId + " process=" + processName + " pid=" + pid);
                    // Records in the shared registry map which process id produced this job id.
                    JobIdRegistry.jobIdToPid.put(jobId, pid);
                    this.jobId = jobId;
                }
            }
            if (jobId == -1) {
                throw new RuntimeException("Invalid jobId or fail to generate.");
            }

            return new Job(this);
        }

        private double randomInRange(double min, double max) {
            // Returns a uniform value in [min, max).
            return new Random().nextDouble() * (max - min) + min;
        }

        /**
         * This is the only way the builder receives the in-memory callback; every other setting
         * starts at its field default.
         */
        public JobBuilder(SmartScheduler.JobCallback callback) {
            this.scheduledCallback = callback;
        }

        public static long getInitialDelayMillis(JobBuilder builder) {
            return builder.initialDelayMillis;
        }

        public static long getFlexMillis(JobBuilder builder) {
            return builder.flexMillis;
        }

        public static String getJobName(JobBuilder builder) {
            return builder.jobName;
        }

        public static boolean isPersisted(JobBuilder builder) {
            return builder.persisted;
        }

        public static String getCallbackClassName(JobBuilder builder) {
            return builder.callbackClassName;
        }

        public static PersistableBundle getExtras(JobBuilder builder) {
            return builder.extras;
        }

        public static CallbackPolicy getCallbackPolicy(JobBuilder builder) {
            return builder.callbackPolicy;
        }

        public static SmartScheduler.JobCallback getScheduledCallback(JobBuilder jobBuilder) {
            return jobBuilder.scheduledCallback;
        }

        public static boolean isRequireCharging(JobBuilder jobBuilder) {
            return jobBuilder.requireCharging;
        }

        public static boolean isRequireBatteryNotLow(JobBuilder jobBuilder) {
            return jobBuilder.requireBatteryNotLow;
        }

        public static boolean isRequireStorageNotLow(JobBuilder jobBuilder) {
            return jobBuilder.requireStorageNotLow;
        }

        public static boolean isRequireDeviceIdle(JobBuilder jobBuilder) {
            return jobBuilder.requireDeviceIdle;
        }

        public static int getNetworkType(JobBuilder jobBuilder) {
            return jobBuilder.networkType;
        }

        public static boolean isPeriodic(JobBuilder jobBuilder) {
            return jobBuilder.periodic;
        }

        public static long getIntervalMillis(JobBuilder jobBuilder) {
            return jobBuilder.intervalMillis;
        }
    }
}
