/*
 * Keeps a process-wide registry of Android HandlerThreads: one per business key and one shared
 * global thread, each created and started when it is first asked for. Callers get the single
 * instance through getInstance and then ask for a thread by key. If a cached thread is still alive
 * it is returned; if it has died it is replaced with a new, already started thread. Business
 * threads and the global thread are guarded by separate locks, so requests for one never wait on
 * the other. destroyBusinessHandlerThread removes a key's thread and asks it to quit.
 */
package com.vivo.suggestion.common.thread;

import app.log.ReflectGsonUtils;

import android.os.HandlerThread;
import android.text.TextUtils;

import annotation.Keep;

import java.util.HashMap;

@Keep
public class HandlerThreadImpl {

    /**
     * Maps a business key to its thread; only read or written while holding lock, because HashMap
     * is not thread-safe.
     */
    private HashMap<String, HandlerThread> mHandlerThreads = new HashMap<>();
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile HandlerThreadImpl sInstance = null;
    private final Object lock = new Object();
    private static final String GLOBAL_NAME = "GLOBAL_HANDLER_THREAD";
    private static final String TAG = "HandlerThreadImpl";
    /**
     * Guards only mDefaultHandlerThread, independent of lock.
     */
    private final Object globalLock = new Object();
    private HandlerThread mDefaultHandlerThread = null;

    public HandlerThread generateBusinessHandlerThread(String businessPackageName, String threadName) {
        // Priority 0 is Android's default thread priority.
        return generateBusinessHandlerThread(businessPackageName, threadName, 0);
    }

    /**
     * threadName and priority apply only when a new thread is created; a live cached thread is
     * returned as it is, even if the caller passed a different name or priority. Returns null for
     * a null or empty key.
     */
    public HandlerThread generateBusinessHandlerThread(String businessPackageName, String threadName, int priority) {
        if (TextUtils.isEmpty(businessPackageName)) return null;
        synchronized (lock) {
            HandlerThread handlerThread = mHandlerThreads.get(businessPackageName);
            if (handlerThread != null && handlerThread.isAlive()) return handlerThread;
            // A dead thread is dropped here; the put below would overwrite it anyway.
            if (handlerThread != null) mHandlerThreads.remove(businessPackageName);
            ReflectGsonUtils.logDebug(TAG, "create businessPackageName=" + businessPackageName);
            handlerThread = new HandlerThread(threadName,priority);
            handlerThread.start();
            mHandlerThreads.put(businessPackageName, handlerThread);
            return handlerThread;
        }
    }

    public static HandlerThreadImpl getInstance() {
        if (sInstance == null) {
            synchronized (HandlerThreadImpl.class) {
                if (sInstance == null) {
                    sInstance = new HandlerThreadImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false for an empty key or a key with no entry; otherwise removes the entry, asks the
     * thread to quit and returns true. A later generate call with the same key creates a new
     * thread.
     */
    public boolean destroyBusinessHandlerThread(String businessPackageName) {
        if (TextUtils.isEmpty(businessPackageName)) {
            return false;
        }
        synchronized (lock) {
            if (!mHandlerThreads.containsKey(businessPackageName)) {
                return false;
            }
            ReflectGsonUtils.logDebug(TAG, "quit businessPackageName=" + businessPackageName);
            HandlerThread handlerThread = mHandlerThreads.remove(businessPackageName);
            // quitSafely lets messages already due in the queue run before the looper stops.
            handlerThread.quitSafely();
        }
        return true;
    }

    public HandlerThread getGlobalHandlerThread() {
        synchronized (globalLock) {
            if (mDefaultHandlerThread != null && mDefaultHandlerThread.isAlive()) {
                return mDefaultHandlerThread;
            } else {
                // This thread is already not alive, so the quit call here is only a precaution
                // before the reference is replaced.
                if (mDefaultHandlerThread != null) {
                    mDefaultHandlerThread.quitSafely();
                }
                ReflectGsonUtils.logDebug(TAG, "create global HandlerThread");
                mDefaultHandlerThread = new HandlerThread(GLOBAL_NAME);
                mDefaultHandlerThread.start();
                return mDefaultHandlerThread;
            }
        }
    }
}
