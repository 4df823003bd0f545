/*
 * Per-job record that the scheduler keeps while a job is pending or running. It holds the Job, its
 * lifecycle state with elapsed-realtime timestamps, and the finish callback and parameters bound
 * for one run. The mark methods move the state and stamp the clock, getDuration reads those stamps
 * back, and notifyFinished forwards a completion to the bound callback.
 */
package com.vivo.vcodeimpl.job;

import android.os.SystemClock;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import scheduling.JobFinishCallback;

public class JobStatus {

    private static final String TAG = "JobStatus";

    private final Job job;

    private long startTime;
    private long finishTime;
    private long stopTime;

    /**
     * Held weakly so the status does not keep the bound service alive. Once the service is
     * collected, getScheduleService returns null and notifyFinished does nothing.
     */
    private WeakReference<JobFinishCallback> scheduleServiceRef;
    private Object jobParameters;

    private JobStatusInfo status;
    /**
     * True for a periodic job with a positive initial delay. The first system job is then a
     * one-shot delayed by that amount, and the real periodic job is scheduled when it first
     * starts, after which the flag is cleared.
     */
    public boolean rescheduleOnStart = false;

    // DebugInfo
    private String processName;
    private String threadName;

    public Job getJob() {
        return job;
    }

    /**
     * Null unbinds by clearing the existing reference rather than replacing it, which gives the
     * same null result from getScheduleService.
     */
    public void setScheduleService(JobFinishCallback scheduleService) {
        LogUtil.d(TAG, String.format(Locale.CHINA,
                "job#%d-%d, setScheduleService: %s", getJobId(), hashCode(), scheduleService));
        if (scheduleService != null) {
            this.scheduleServiceRef = new WeakReference<>(scheduleService);
        } else {
            if (this.scheduleServiceRef != null) {
                this.scheduleServiceRef.clear();
            }
        }
    }

    public void notifyFinished(boolean needsToReschedule) {
        JobFinishCallback jobFinishCallback = getScheduleService();
        LogUtil.d(TAG, String.format(Locale.CHINA, "notifyJobFinished: job#%d - %d, jobService=%s, needsToReschedule=%b",
                job.getJobId(), job.hashCode(), jobFinishCallback, needsToReschedule));
        if (jobFinishCallback != null) {
            jobFinishCallback.notifyJobFinished(this, needsToReschedule);
        }
    }

    public void setJobParameters(Object jobParameters) {
        this.jobParameters = jobParameters;
    }

    public JobStatus(Job job) {
        this.job = job;
        status = JobStatusInfo.Pending;

        if (job.isPeriodic() && job.getInitialDelayMillis() > 0) {
            this.rescheduleOnStart = true;
        }
    }

    /**
     * Only Stopped and Finished have a duration; Error, Pending and Started give 0. Example: a job
     * started at 1000 ms and finished at 4500 ms gives 3500.
     */
    public long getDuration() {
        switch (status) {
            case Stopped:
                return stopTime - startTime;
            case Finished:
                return finishTime - startTime;
            default:
                return 0;
        }
    }
    public int getJobId() {
        return job.getJobId();
    }

    public JobFinishCallback getScheduleService() {
        if (scheduleServiceRef != null) {
            return scheduleServiceRef.get();
        }

        return null;
    }

    public Object getJobParameters() {
        return jobParameters;
    }

    /**
     * Stamps stopTime, but getDuration still returns 0 while the state is Error.
     */
    public void markError() {
        status = JobStatusInfo.Error;
        stopTime = SystemClock.elapsedRealtime();
    }

    public long markFinished() {
        finishTime = SystemClock.elapsedRealtime();
        status = JobStatusInfo.Finished;
        return getDuration();
    }

    public void recordProcess() {
        threadName = Thread.currentThread().getName();
        processName = SystemUtil.getProcessName(TrackerConfigImpl.getInstance().getContext());
    }

    public void markStarted() {
        this.startTime = SystemClock.elapsedRealtime();
        status = JobStatusInfo.Started;
    }
    public void markStopped() {
        stopTime = SystemClock.elapsedRealtime();
        status = JobStatusInfo.Stopped;
    }

    public enum JobStatusInfo {
        /**
         * The job has been created but not started yet.
         */
        Pending,

        /**
         * The job has been started.
         */
        Started,

        /**
         * The job has been stopped.
         */
        Stopped,

        /**
         * The job has finished.
         */
        Finished,

        /**
         * An error occurred while running or stopping the job.
         */
        Error
    }
}
