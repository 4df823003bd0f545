/*
 * Provides one process-wide background thread with a Handler bound to its looper, so callers can
 * post work off the main thread. The instance is created lazily by the first getInstance call,
 * using double-checked locking. The thread starts in the constructor, and nothing here stops it.
 */
package com.vivo.card.engine.core.Util;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkHandler {
    private HandlerThread mWorkThread;

    private Handler mHandler;

    private WorkHandler() {
        // Priority 10 is Android's background thread priority, so queued work yields to foreground
        // threads.
        mWorkThread = new HandlerThread("cardengine-workThread", 10);
        mWorkThread.start();
        // getLooper waits until the started thread has prepared its looper, so start must run
        // first.
        mHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * volatile makes the fully constructed instance visible to other threads for the unlocked
     * first check in getInstance.
     */
    private volatile static WorkHandler mInstance;

    public static WorkHandler getInstance() {
        if(mInstance == null) {
            synchronized (WorkHandler.class){
                if (mInstance == null) {
                    mInstance = new WorkHandler();
                }
            }
        }
        return mInstance;
    }

    public Handler handler(){
        return mHandler;
    }
}
