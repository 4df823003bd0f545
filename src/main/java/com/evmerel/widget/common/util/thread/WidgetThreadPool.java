/*
 * Shared fixed pool of two threads, created on the first execute and flagged to DetectManager.
 * destroy shuts it down and clears the flag. The next execute builds a new pool.
 */
package com.evmerel.widget.common.util.thread;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.detector.DetectManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小部件的公共线程池
 */
public final class WidgetThreadPool {
    public static final String TAG = "WidgetThreadPool";
    public static final int POOL_SIZE = 2;
    public static ExecutorService sExecutor;

    private WidgetThreadPool() {
    }

    public static void execute(Runnable runnable) {
        synchronized (WidgetThreadPool.class) {
            if (sExecutor == null) {
                sExecutor = Executors.newFixedThreadPool(POOL_SIZE);
                DetectManager.sHasInitThreadPool = true;
            }
            // Submitted while the lock is held, so a concurrent destroy cannot shut the pool down
            // between the null check and this call.
            sExecutor.execute(runnable);
        }
    }

    public static void destroy() {
        synchronized (WidgetThreadPool.class) {
            if (sExecutor != null) {
                // shutdown lets queued tasks finish but refuses new ones; nulling the field makes
                // the next execute create a fresh pool.
                sExecutor.shutdown();
                sExecutor = null;
            }
            DetectManager.sHasInitThreadPool = false;
        }
        Logit.d(TAG, "destroy thread pool");
    }
}
