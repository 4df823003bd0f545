/*
 * Base for the layers that hand scheduled jobs to a backend and run their callbacks. The
 * constructor runs onInit and then onRestore, so a subclass sets up its fields and reloads earlier
 * jobs before its own constructor body runs. dispatchJob uses the job's callback policy to decide
 * where JobCallback.onJobScheduled runs. For the built-in policies it reports the end through
 * SmartScheduler.finishJob. Its boolean tells the caller whether the job is still running after
 * the call returns.
 */
package com.vivo.vcodeimpl.job;

import android.content.Context;

import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.core.IoThreadPool;

import java.util.Locale;

public abstract class JobManager {

    private static final String TAG = "JobManager";

    private final Context context;

    public static boolean startJob(JobManager jobManager, final JobStatus jobStatus, final Job job,
                                   final SmartScheduler.JobCallback callback) {
        return jobManager.invokeOnJobScheduled(jobStatus, job, callback);
    }

    /**
     * Returns true only for BuiltInAsyncThread, CustomAsyncThread and CustomAsyncProcess, which
     * means the job is still in progress after this call. A job or callback that is null returns
     * false and invokes nothing.
     */
    public boolean dispatchJob(final JobStatus jobStatus) {
        final Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }
        final SmartScheduler.JobCallback callback = job.getScheduledCallback();
        if (callback == null) {
            return false;
        }

        switch (job.getCallbackPolicy()) {
            case BuiltInAsyncProcess:
                // The callback is not invoked here; the job is only marked finished.
                SmartScheduler.getInstance().finishJob(jobStatus.getJobId());
                return false;
            case Sync:
                // Runs the callback on the caller's thread, so a throw from it leaves dispatchJob
                // as a RuntimeException.
                invokeOnJobScheduled(jobStatus, job, callback);
                return false;
            case BuiltInAsyncThread:
                LogUtil.d(TAG, String.format(Locale.CHINA, "callOnJobScheduledByPolicy:job#%d, %s, BuiltInAsyncThread",
                        job.getJobId(), job.getJobName()));
                IoThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, String.format(Locale.CHINA, "callOnJobScheduledByPolicy:job#%d, %s, runInBackground",
                                job.getJobId(), job.getJobName()));
                        try {
                            startJob(JobManager.this, jobStatus, job, callback);
                        } finally {
                            // The callback has returned or thrown, so the job is reported finished.
                            SmartScheduler.getInstance().finishJob(jobStatus.getJobId());
                        }
                    }
                });
                break;
            // The callback also runs here, but true is returned. The job therefore stays in
            // progress until its completion is reported separately, for example through
            // SmartScheduler.finishJob.
            case CustomAsyncThread:
            case CustomAsyncProcess:
                invokeOnJobScheduled(jobStatus, job, callback);
                break;
            default:
                return false;
        }

        return true;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Records the calling thread and process on the status before the callback runs. On any
     * throwable it marks the status Error, tells the listeners and rethrows the error wrapped, so
     * the failure still reaches the caller. On success it returns false.
     */
    private boolean invokeOnJobScheduled(final JobStatus jobStatus, final Job job,
                                         SmartScheduler.JobCallback callback) {
        try {
            jobStatus.recordProcess();
            callback.onJobScheduled(getContext(), job);

            LogUtil.d(TAG, "Call onJobScheduled: " + job.getJobName());

            return false;
        } catch (Throwable e) {
            LogUtil.e(TAG, String.format(Locale.CHINA, "Error occurs when start job#%d", job.getJobId()), e);
            SmartScheduler.getInstance().notifyJobError(jobStatus, e);
            throw new RuntimeException(String.format(
                    "Error occurs when calling onJobScheduled(): #%d, %s", job.getJobId(), job.getJobName()), e);
        }
    }

    /**
     * onInit and onRestore run before subclass field initializers, so a subclass field given an
     * initializer would overwrite what onInit stored in it.
     */
    public JobManager(Context context) {
        this.context = context;
        onInit();
        onRestore();
    }
    public abstract void onInit();
    public abstract void onRestore();
    public abstract void onDestroy();
    public abstract boolean addJob(JobStatus jobStatus);
    public abstract boolean removeJob(int jobId);
    public abstract boolean onStartJob(final JobStatus jobStatus);
    public abstract boolean onStopJob(final JobStatus jobStatus);
}
