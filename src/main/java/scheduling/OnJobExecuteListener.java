package scheduling;

/**
 * 任务执行过程的监听
 */
public interface OnJobExecuteListener {
    void onJobAdded();

    void onJobStart();

    void onJobStopped();

    void onJobFinished();

    void onJobError();
}
