/*
 * Lazily created singleton that wraps one background-priority HandlerThread for short tasks.
 * getInstance creates it under the class lock and tells DetectManager it exists. post always
 * queues work, while runOnTaskThread runs inline when already on this thread. destroy clears the
 * singleton only if it is still current, then quits with quitSafely, so due messages finish and
 * later ones are dropped. A later getInstance starts a fresh thread.
 */
package com.evmerel.widget.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.detector.DetectManager;

/**
 * 轻量任务线程：上报、广播注册等短任务
 */
public final class LightWorkerThread {
    public static final String TAG = "LightWorkerThread";
    public static LightWorkerThread sInstance;

    public final HandlerThread mThread;
    public final Handler mHandler;

    private LightWorkerThread() {
        mThread = new HandlerThread("widget_light_worker", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static LightWorkerThread getInstance() {
        synchronized (LightWorkerThread.class) {
            if (sInstance == null) {
                sInstance = new LightWorkerThread();
                DetectManager.getInstance().setHasInitLight(true);
                Logit.d(TAG, "create light worker thread");
            }
            return sInstance;
        }
    }

    /**
     * Gives callers the handler itself, for delayed posts or removing callbacks.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * 已在任务线程时直接执行，否则投递到任务线程
     */
    public void runOnTaskThread(Runnable runnable) {
        // Running inline on the worker avoids queuing behind other work, so nested calls take
        // effect at once and in call order.
        if (Looper.myLooper() == mThread.getLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public void destroy() {
        synchronized (LightWorkerThread.class) {
            // The check keeps an old instance's destroy from clearing a newer singleton.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        Logit.d(TAG, "destroy light worker thread");
        mThread.quitSafely();
    }
}
