/*
 * execute submits the runnable to the shared VCodeThreadPool instance and returns without waiting
 * for it to run.
 */
package task;

import com.vivo.vcodeimpl.core.VCodeThreadPool;

/**
 * 网络请求在 SDK 线程池中执行
 */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable runnable, TaskCallback callback) {
        VCodeThreadPool.getInstance().submit(runnable);
    }

    /**
     * 服务端要求稍后再试（300）
     */
    public interface TaskCallback {
        void onCode300();
    }
}
