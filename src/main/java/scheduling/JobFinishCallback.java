/*
 * Lets a finished job tell the scheduler whether to reschedule it.
 */
package scheduling;

import com.vivo.vcodeimpl.job.JobStatus;

/**
 * 任务执行完成时通知调度服务（VCodeJobService 据此调用 jobFinished）
 */
public interface JobFinishCallback {
    boolean notifyJobFinished(JobStatus jobStatus, boolean needsToReschedule);
}
