/*
 * Process-wide scheduler that keeps job statuses by id and job managers by job type. Jobs enter
 * through scheduleJob, which hands them to the manager for their type. The system later calls back
 * into handleJobStart and handleJobStop, which look up the status, bind the service and run the
 * manager's start or stop path. Completion goes through notifyJobFinished to the ScheduleHandler
 * thread and back into handleJobFinished, which drops non-periodic jobs. Most table access holds
 * this instance's lock, and listeners hear about add, start, stop, error and finish.
 */
package com.vivo.vcodeimpl.job;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.HashSet;

import scheduling.JobFinishCallback;
import scheduling.JobIdRegistry;
import scheduling.OnJobExecuteListener;

public class SmartScheduler {

    private static final String TAG = "SmartScheduler";

    /**
     * Built when the class loads. Because the field is final, a context that is absent at that
     * moment is never retried.
     */
    private static final SmartScheduler INSTANCE = new SmartScheduler();

    private final HashSet<OnJobExecuteListener> listeners = new HashSet<>(5);
    private boolean initialized;

    private Context context;
    private SparseArray<JobStatus> jobStatuses;
    private SparseArray<JobManager> jobManagers;
    private ScheduleHandler scheduleHandler;

    /**
     * Without a tracker context every field stays null, including both tables.
     */
    private SmartScheduler() {
        if(TrackerConfigImpl.getInstance() == null || TrackerConfigImpl.getInstance().getContext() == null){
            return;
        }
        context = TrackerConfigImpl.getInstance().getContext();
        jobStatuses = new SparseArray<>();
        jobManagers = new SparseArray<>();
        scheduleHandler = new ScheduleHandler();
    }

    public static SmartScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the statuses and calls onDestroy on each manager, but leaves the managers in their
     * table; a later init replaces type 1 with a new instance.
     */
    public synchronized void destroy() {
        if (!initialized) {
            LogUtil.w(TAG, "Not inited yet!!");
            return;
        }
        initialized = false;
        jobStatuses.clear();
        for (int i = 0; i < jobManagers.size(); i++) {
            JobManager jobManager = jobManagers.valueAt(i);
            if (jobManager != null) {
                jobManager.onDestroy();
            }
        }
    }

    public synchronized void init() {
        if (initialized) {
            LogUtil.w(TAG, "Inited, ignore!!");
            return;
        }

        // Type 1 is the JobScheduler-backed manager. Its constructor runs onRestore, which calls
        // putJobStatus. That nested lock on this instance is reentrant, so it does not block.
        jobManagers.put(1, new SystemJobManager(context));
        initialized = true;
    }

    public Job getJob(int jobId) {
        if (!hasJob(jobId)) {
            return null;
        }

        synchronized (this) {
            return findJob(jobId);
        }
    }

    private Job findJob(int jobId) {
        JobStatus jobStatus = jobStatuses.get(jobId);
        if (jobStatus != null) {
            return jobStatus.getJob();
        }
        return null;
    }

    /**
     * remove the job by JobType
     */
    public boolean removeJob(int jobId, boolean cancel) {
        // The status is removed even when cancel is requested and no manager exists for the type.
        // In that case false is returned, although the entry is already gone.
        synchronized (this) {
            Job job = getJob(jobId);
            if (job != null && jobStatuses != null) {
                jobStatuses.remove(jobId);
                if (cancel) {
                    JobManager manager = jobManagers.get(job.getJobType());
                    if (manager == null) {
                        LogUtil.e(TAG, "No JobManager to process job removing.");
                        return false;
                    }
                    manager.removeJob(jobId);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public void putJobStatus(Job job) {
        synchronized (this) {
            if (jobStatuses != null) {
                jobStatuses.put(job.getJobId(), new JobStatus(job));
            }
        }
    }

    public boolean hasJob(int jobId) {
        synchronized (this) {
            int index = jobStatuses.indexOfKey(jobId);
            return index >= 0;
        }
    }

    private void notifyJobStopped(JobStatus jobStatus) {
        jobStatus.markStopped();
        if (listeners != null) {
            // The status is marked before the listeners run. The try wraps the whole loop, so one
            // listener's exception skips the rest.
            try {
                for (final OnJobExecuteListener listener : listeners) {
                    listener.onJobStopped();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onJobFinished Callback of OnJobExecuteListener is failed.", e);
            }
        }
    }

    public boolean scheduleJob(Job job) {
        if (job == null || job.getJobId() <= 0 || !job.hasCallback()) {
            return false;
        }

        JobManager manager = jobManagers.get(job.getJobType());
        if (manager != null) {
            // Any earlier job with this id is cancelled first, so if the new add fails, no job
            // remains under the id.
            cancelJob(job.getJobId());

            JobStatus jobStatus = new JobStatus(job);
            boolean success = manager.addJob(jobStatus);
            if (success) {
                synchronized (this) {
                    // Listeners hear onJobAdded before the status is stored, and both happen
                    // inside the lock.
                    for (final OnJobExecuteListener listener : listeners) {
                        listener.onJobAdded();
                    }
                    jobStatuses.put(job.getJobId(), jobStatus);
                }
            }

            return success;
        } else {
            LogUtil.e(TAG, "No JobManager to process job adding.");
            return false;
        }
    }

    public JobManager getJobManager(Job job) {
        if (job != null && jobManagers != null) {
            return jobManagers.get(job.getJobType());
        } else {
            return null;
        }
    }

    private void notifyJobStart(JobStatus jobStatus) {
        jobStatus.markStarted();
        try {
            for (final OnJobExecuteListener listener : listeners) {
                listener.onJobStart();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onJobStart Callback of OnJobExecuteListener is failed.", e);
        }
    }

    public void notifyJobFinished(int jobId, boolean needsToReschedule) {
        LogUtil.d(TAG, "notifyJobFinished: " + jobId);
        // Posts to the ScheduleHandler thread instead of finishing inline, so the finish work runs
        // on that thread.
        scheduleHandler.sendJobFinished(jobId, needsToReschedule);
    }

    /**
     * The boolean goes back to the system as the result of JobService.onStartJob. True means work
     * continues after the return and must later be reported as finished.
     */
    public boolean handleJobStart(int jobId, JobFinishCallback jobFinishCallback, Object jobParameters) {
        if (!JobIdRegistry.isForThisProcess(jobId)) {
            LogUtil.w(TAG, "Skip to handleJobStart:" + jobId + ", it is not for this process.");
            return false;
        }

        JobStatus jobStatus = getJobStatus(jobId);
        boolean result = false;
        if (jobStatus != null) {
            Job job = jobStatus.getJob();
            if (job != null) {
                notifyJobStart(jobStatus);

                JobManager jobManager = getJobManager(job);
                if (jobManager != null) {
                    scheduleHandler.bindJobStatus(jobStatus, jobFinishCallback, jobParameters);
                    // An exception from onStartJob propagates out of this method and skips the
                    // finish handling below.
                    result = jobManager.onStartJob(jobStatus);
                }

                // A false result means the work is already over, so the job is finished and
                // unbound here rather than through the handler thread.
                if (!result) {
                    handleJobFinished(jobStatus);
                    scheduleHandler.unbindJobStatus(jobStatus);
                }

                return result;
            }
        }
        LogUtil.e(TAG, "Failed to handleJobStart:" + jobId + ", jobStatus is not found in the pending list.");

        return false;
    }

    /**
     * Returns the manager's verdict, which the system receives as the reschedule request. The
     * status is marked Stopped and unbound even when no manager is found.
     */
    public boolean handleJobStop(int jobId) {
        LogUtil.d(TAG, hashCode() + "-onStopJob:"+jobId);

        boolean result = false;
        if (!JobIdRegistry.isForThisProcess(jobId)) {
            LogUtil.w(TAG, "Skip to handleJobStop:" + jobId + ", it is not for this process.");
            return false;
        }

        JobStatus jobStatus = getJobStatus(jobId);
        if (jobStatus != null) {
            Job job = jobStatus.getJob();
            if (job != null) {
                JobManager jobManager = getJobManager(job);
                if (jobManager != null) {
                    result = jobManager.onStopJob(jobStatus);
                }
                notifyJobStopped(jobStatus);
                scheduleHandler.unbindJobStatus(jobStatus);
            }
        }
        return result;
    }

    /**
     * Reports completion without asking for a reschedule.
     */
    public void finishJob(int jobId) {
        notifyJobFinished(jobId, false);
    }

    public boolean cancelJob(int jobId) {
        return removeJob(jobId, true);
    }

    /**
     * Reads the table without taking the lock.
     */
    public JobStatus getJobStatus(int jobId) {
        return jobStatuses.get(jobId);
    }

    public void notifyJobError(JobStatus jobStatus, Throwable throwable) {
        jobStatus.markError();
        try {
            for (final OnJobExecuteListener listener : listeners) {
                listener.onJobError();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onJobFinished Callback of OnJobExecuteListener is failed.", e);
        }
    }

    /**
     * Marks the status finished before deciding on removal. A non-periodic job leaves the table,
     * and cancellation through its manager is requested only for job type 2. Periodic jobs stay
     * for their next run.
     */
    public void handleJobFinished(final JobStatus jobStatus) {
        jobStatus.markFinished();
        Job job = jobStatus.getJob();
        if (job != null) {
            if (!job.isPeriodic()) {
                removeJob(jobStatus.getJobId(), job.getJobType() == 2);
            }
        }

        try {
            for (final OnJobExecuteListener listener : listeners) {
                listener.onJobFinished();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onJobFinished Callback of OnJobExecuteListener is failed.", e);
        }
    }

    /**
     * onJobScheduled does the work. The return value of onJobStop is passed back to the system as
     * the reschedule request.
     */
    public interface JobCallback {
        void onJobScheduled(Context context, Job job);

        boolean onJobStop(Job job);
    }

}
