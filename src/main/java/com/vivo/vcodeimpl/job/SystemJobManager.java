/*
 * Backs job type 1 with the platform JobScheduler, and each JobInfo names VCodeJobService as its
 * service. addJob turns a Job into a JobInfo with its constraints and timing, plus extras that
 * describe the callback; removeJob cancels by id. When the system starts or stops a job,
 * onStartJob and onStopJob resolve its JobCallback, either from the job itself or by loading its
 * class by name, and run it. onRestore, called at construction, reads this package's persisted
 * pending jobs back into SmartScheduler, so that ids arriving after a restart can be found.
 */
package com.vivo.vcodeimpl.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.List;
import java.util.Locale;

import scheduling.JobIdRegistry;

public class SystemJobManager extends JobManager {

    private static final String TAG = "VCodeJobManager";

    private ComponentName serviceName;
    private JobScheduler jobScheduler;

    public SystemJobManager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Set here rather than in a constructor, because JobManager's constructor calls onInit
        // before onRestore, and onRestore needs both fields.
        serviceName = new ComponentName(getContext(), VCodeJobService.class);
        jobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        LogUtil.d(TAG, String.format(Locale.CHINA, "onInit, %s, %s", serviceName, jobScheduler));
    }

    @Override
    public boolean onStartJob(final JobStatus jobStatus) {
        Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }
        LogUtil.d(TAG, String.format("onStartJob: %s", job));
        if (getCallbackFromJob(job) != null) {
            boolean success = dispatchJob(jobStatus);
            // Example: a periodic job with a 60000 ms initial delay and a 900000 ms interval was
            // first scheduled as a one-shot after 60000 ms. On this first start it is scheduled
            // again as periodic every 900000 ms, and the cleared flag makes addJob take the
            // periodic branch.
            if(jobStatus.rescheduleOnStart){
                jobStatus.rescheduleOnStart = false;
                scheduleNextPeriodic(jobStatus);
            }
            return success;
        }
        return false;
    }

    private void scheduleNextPeriodic(JobStatus jobStatus){
        if(jobStatus.getJob() == null || !jobStatus.getJob().isPeriodic()){
            return;
        }

        LogUtil.i(TAG, String.format(Locale.CHINA, "Schedule for the next non-first periodic job#%d",
                jobStatus.getJobId()));
        addJob(jobStatus);
    }

    @Override
    public boolean onStopJob(JobStatus jobStatus) {
        Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }

        SmartScheduler.JobCallback callback = getCallbackFromJob(job);
        if (callback != null) {
            try {
                // The callback's return is the reschedule request handed back to the system.
                boolean reschedule = callback.onJobStop(job);
                return reschedule;
            } catch (Throwable e) {
                // On a throw the status is marked Error and false is returned.
                // SmartScheduler.handleJobStop then marks the status Stopped afterwards.
                LogUtil.e(TAG, String.format(Locale.CHINA, "Error occurs when stop job#%d", job.getJobId()), e);
                SmartScheduler.getInstance().notifyJobError(jobStatus, e);
            }
        }

        return false;
    }

    @Override
    public boolean addJob(JobStatus jobStatus) {
        int result = 0;
        Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }
        if (jobScheduler != null && serviceName != null) {
            JobInfo.Builder jobInfo = new JobInfo.Builder(job.getJobId(), serviceName)
                    .setRequiresDeviceIdle(job.isRequireDeviceIdle())
                    .setRequiredNetworkType(job.getNetworkType())
                    .setRequiresCharging(job.isRequireCharging())
                    .setPersisted(job.isPersisted());

            jobInfo.setRequiresBatteryNotLow(job.isRequireBatteryNotLow()) // 设置电池不在低电量的时候执行
                    .setRequiresStorageNotLow(job.isRequireStorageNotLow());

            // A periodic job with rescheduleOnStart is scheduled as a one-shot after its initial
            // delay, and onStartJob adds the periodic JobInfo later. A non-periodic job uses its
            // interval as the minimum delay.
            if (job.isPeriodic()) {
                if(jobStatus.rescheduleOnStart){
                    jobInfo.setMinimumLatency(job.getInitialDelayMillis());
                } else {
                    jobInfo.setPeriodic(job.getIntervalMillis(), job.getFlexMillis());
                }
            } else {
                jobInfo.setMinimumLatency(job.getIntervalMillis());
            }

            PersistableBundle jobExtra;
            if (job.getExtras() != null) {
                jobExtra = job.getExtras();
            } else {
                jobExtra = new PersistableBundle();
            }

            // These extras travel with the persisted JobInfo. The periodic flag is 1 for any
            // periodic job, whatever rescheduleOnStart is. The policy is stored by ordinal, so
            // reordering the policy enum would change what stored values mean.
            jobExtra.putInt("smc_first_periodic_job", job.isPeriodic() ? 1 : 0);
            jobExtra.putString("smc_cb_class_name", job.getCallbackClassName());
            jobExtra.putInt("smc_callback_policy", job.getCallbackPolicy().ordinal());
            jobExtra.putLong("smc_initial_delay", job.getInitialDelayMillis());
            if (!TextUtils.isEmpty(job.getJobName())) {
                jobExtra.putString("smc_job_name", job.getJobName());
            }

            jobInfo.setExtras(jobExtra);
            JobInfo info = jobInfo.build();
            // Because the id is cancelled first, a rejected schedule leaves no job under it.
            jobScheduler.cancel(job.getJobId());
            try {
                result = jobScheduler.schedule(info);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG," schedule error",e);
            }
        }
        LogUtil.d(TAG,String.format(Locale.CHINA, "result: %d, addJob: %s", result, job));
        // result starts at 0, which is JobScheduler.RESULT_FAILURE. A caught
        // IllegalArgumentException or a null scheduler therefore gives false.
        return result == JobScheduler.RESULT_SUCCESS;
    }

    /**
     * Returns true whenever a scheduler exists, whether or not a job had this id.
     */
    @Override
    public boolean removeJob(int jobId) {
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
            LogUtil.i(TAG, String.format(Locale.CHINA, "Job#%d is removed.", jobId));

            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Keeps only jobs that meet three conditions: their service is in this package, JobIdRegistry
     * assigns their id to this process, and they are persisted. Each one is rebuilt as a Job,
     * given its resolved callback and stored as a Pending status.
     */
    @Override
    public void onRestore() {
        if (jobScheduler == null) {
            LogUtil.d(TAG,"onRestore fail ,job scheduler error");
            return;
        }
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        if(pendingJobs == null || pendingJobs.size() == 0){
            LogUtil.d(TAG,"onRestore fail ,job scheduler error");
            return;
        }
        for (int i = 0; i < pendingJobs.size(); i++) {
            JobInfo jobInfo = pendingJobs.get(i);
            if(jobInfo.getService() == null ){
                continue;
            }
            if(!getContext().getPackageName().equalsIgnoreCase(jobInfo.getService().getPackageName())){
                continue;
            }
            boolean forThisProcess = JobIdRegistry.isForThisProcess(jobInfo.getId());
            LogUtil.d(TAG, String.format(Locale.CHINA, "restorePersistedJobs:jobInfo = %d, forThisProcess = %b",
                    jobInfo.getId(), forThisProcess));
            if(!forThisProcess || !jobInfo.isPersisted()){
                continue;
            }
            Job job = new Job(jobInfo);
            SmartScheduler.JobCallback callback = getCallbackFromJob(job);
            job.setScheduledCallback(callback);
            SmartScheduler.getInstance().putJobStatus(job);
            LogUtil.d(TAG, String.format(Locale.CHINA, "restorePersistedJobs:job = %d", job.getJobId()));
        }

        LogUtil.d(TAG, String.format("onRestore, %s, %s", serviceName, jobScheduler));
    }

    /**
     * A callback already on the job wins. Otherwise the named class is loaded and created through
     * its no-argument constructor, but only if it implements JobCallback. An unfound class or a
     * failed creation is logged and gives null. The created instance is not stored on the job
     * here.
     */
    private SmartScheduler.JobCallback getCallbackFromJob(Job job) {
        SmartScheduler.JobCallback callback = job.getScheduledCallback();
        if (callback == null && !TextUtils.isEmpty(job.getCallbackClassName())) {
            LogUtil.d(TAG, "getCallbackFromJob: reflecting from  " + job.getCallbackClassName());

            Class<?> clazz;
            try {
                if (SmartScheduler.JobCallback.class.isAssignableFrom((clazz = Class.forName(job.getCallbackClassName())))) {
                    callback = (SmartScheduler.JobCallback) clazz.newInstance();
                }
            } catch (ClassNotFoundException e) {
                LogUtil.e(TAG, "Reflecting class failed: ", e);
            } catch (IllegalAccessException e) {
                LogUtil.e(TAG, "Reflecting class failed:", e);
            } catch (InstantiationException e) {
                LogUtil.e(TAG, "Reflecting class failed:", e);
            }
        }

        return callback;
    }

}
