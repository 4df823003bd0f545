/*
 * Lazily created singleton that wraps one HandlerThread at default priority; post queues runnables
 * on its looper, which runs them one at a time in order. getInstance creates the thread under the
 * class lock and tells DetectManager it exists. destroy clears the singleton only if it is still
 * current, then quits the thread with quitSafely, which runs messages already due and drops later
 * ones. The next getInstance after that builds a new thread.
 */
package com.evmerel.widget.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.detector.DetectManager;

/**
 * 重任务线程：耗时的解析、计算
 */
public final class HeavyWorkerThread {
    public static final String TAG = "HeavyWorkerThread";
    /**
     * Read and written only under the class lock.
     */
    public static HeavyWorkerThread sInstance;

    public final HandlerThread mThread;
    public final Handler mHandler;

    private HeavyWorkerThread() {
        mThread = new HandlerThread("widget_heavy_worker", Process.THREAD_PRIORITY_DEFAULT);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static HeavyWorkerThread getInstance() {
        synchronized (HeavyWorkerThread.class) {
            if (sInstance == null) {
                sInstance = new HeavyWorkerThread();
                DetectManager.getInstance().setHasInitHeavy(true);
                Logit.d(TAG, "create heavy worker thread");
            }
            return sInstance;
        }
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void destroy() {
        synchronized (HeavyWorkerThread.class) {
            // The check keeps an old instance's destroy from clearing a newer singleton.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        Logit.d(TAG, "destroy heavy worker thread");
        // Posts to a quit looper are not run, so callers holding this instance must fetch a new
        // one.
        mThread.quitSafely();
    }
}
