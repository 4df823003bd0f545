/*
 * The platform JobService that the system starts for jobs scheduled by SystemJobManager. It
 * forwards start and stop to SmartScheduler. As the JobFinishCallback bound to each run, it tells
 * the system through jobFinished when a job's work is over.
 */
package com.vivo.vcodeimpl.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import scheduling.JobFinishCallback;

/**
 *  JobService handle JobStart/JobStop/JobFinish
 */

public class VCodeJobService extends JobService implements JobFinishCallback {

    private static final String TAG = "VCodeJobService";

    @Override
    public boolean notifyJobFinished(JobStatus jobStatus, boolean needsToReschedule) {
        Job job;
        LogUtil.i(TAG,"notifyJobFinished:"+jobStatus.getJobId());
        job = jobStatus.getJob();

        // Parameters are bound only while a run lasts. If no JobParameters are bound, including
        // when the value is null, nothing is reported to the system.
        if (!(jobStatus.getJobParameters() instanceof JobParameters)) {
            return false;
        }

        JobParameters jobParameters = (JobParameters) jobStatus.getJobParameters();
        if (jobParameters != null) {
            jobFinished(jobParameters, needsToReschedule);
            return true;
        } else {
            LogUtil.w(TAG, hashCode() + ", jobParameters is not found when notifyJobFinished:" + job.getJobId());

            return false;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Until the tracker has a context, the job is reported done at once, because false tells
        // the system that no work continues.
        if(TrackerConfigImpl.getInstance() == null || TrackerConfigImpl.getInstance().getContext() == null){
            return false;
        }
        int jobId = params.getJobId();
        return SmartScheduler.getInstance().handleJobStart(jobId,this, params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        int jobId = params.getJobId();
        return SmartScheduler.getInstance().handleJobStop(jobId);
    }

}
