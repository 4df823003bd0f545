/*
 * Moves job-finish handling onto a named message thread. sendJobFinished packs the id and the
 * reschedule flag into a message. The thread's callback then looks up the status, reports
 * completion to the bound service, lets SmartScheduler mark and drop the job, and finally unbinds
 * the service and parameters from the status.
 */
package com.vivo.vcodeimpl.job;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vivo.vcodeimpl.core.MessageThreadManager;

import scheduling.JobFinishCallback;

public class ScheduleHandler {

    public void bindJobStatus(JobStatus jobStatus, JobFinishCallback jobFinishCallback, Object jobParameters) {
        jobStatus.setScheduleService(jobFinishCallback);
        jobStatus.setJobParameters(jobParameters);
    }

    public void unbindJobStatus(JobStatus jobStatus) {
        jobStatus.setScheduleService(null);
        jobStatus.setJobParameters(null);
    }

    /**
     * The order matters: unbinding first would clear the service reference and the parameters that
     * notifyFinished needs. An unknown id does nothing.
     */
    private void handleJobFinished(int jobId, boolean needsToReschedule) {
        JobStatus jobStatus = SmartScheduler.getInstance().getJobStatus(jobId);
        if (jobStatus != null) {
            jobStatus.notifyFinished(needsToReschedule);
            SmartScheduler.getInstance().handleJobFinished(jobStatus);
            unbindJobStatus(jobStatus);
        }

    }

    public ScheduleHandler() {
        MessageThreadManager.getInstance().ensureThread("ScheduleHandler", 2, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_JOB_FINISHED:
                        Bundle data = msg.getData();
                        int jobId = data.getInt(BUNDLE_KEY_JOB_ID, -1);
                        boolean needsToReschedule = data.getBoolean(BUNDLE_KEY_RESCHEDULER, false);
                        handleJobFinished(jobId, needsToReschedule);
                        break;
                }
                // Every message is reported as handled, whatever its code.
                return true;
            }
        });
    }

    public void sendJobFinished(int jobId, boolean needsToReschedule) {
        Message msg = MessageThreadManager.getInstance().obtainMessageWhat("ScheduleHandler", MESSAGE_JOB_FINISHED);
        // If no message can be obtained for the thread, the finish is dropped without notice.
        if (msg == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt(BUNDLE_KEY_JOB_ID, jobId);
        data.putBoolean(BUNDLE_KEY_RESCHEDULER, needsToReschedule);
        msg.setData(data);
        msg.sendToTarget();
    }

    private static final int MESSAGE_JOB_FINISHED = 106;
    private static final String BUNDLE_KEY_JOB_ID = "job_id";
    private static final String BUNDLE_KEY_RESCHEDULER = "rescheduler";

}
