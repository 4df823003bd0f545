/*
 * Keeps one Android Handler per module id, each bound to a HandlerThread, and routes sends, posts,
 * queries and removals to it by module id. Type 1 gives a module a thread of its own, while types
 * 2 and 3 let all modules of that type share one live thread. Callers register a module with
 * ensureThread before using it, and every routing method resolves its entry through
 * getHandlerInfo. getHandlerInfo rebuilds a dead thread through resetThread and stops serving a
 * module once its reset count reaches three. A reset moves the other modules of the same shared
 * type onto the new thread, so they stay on one looper.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import handler.HandlerInfo;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageThreadManager {

    private static final String logTag = RuleUtil.genTag(MessageThreadManager.class);


    private static final String commonEventTag = RuleUtil.genTag("CommonEventThread");

    private static final String schedulerTag = RuleUtil.genTag("VCodeScheduler");


    /**
     * Maps each module id to its handler, thread, callback, type and reset count. A later
     * createHandler for the same id replaces the entry.
     */
    private final Map<String, HandlerInfo> threadInfos = new ConcurrentHashMap();

    /**
     * Holds the thread being replaced during resetThread. It is set only around that method's
     * createHandler call, so findOrCreateThread does not hand the dying thread back.
     */
    private HandlerThread retiredThread;


    /**
     * Thread types: 1 gives each module its own thread, 2 shares the common event thread,
     * 3 shares the scheduler thread.
     */
    private String threadNameFor(String moduleId, int type) {
        // Type 1 and any unknown type fall back to the module id as the thread name.
        String result = moduleId;
        if (type == 3) {
            result = schedulerTag;
        } else if(type == 2) {
            result = commonEventTag;
        }
        return result;
    }

    /**
     * Uses the holder idiom. The instance is built when this nested class is first loaded, which
     * happens on the first getInstance call, and class loading makes that single creation
     * thread-safe.
     */
    public static class InstanceHolder {
        private static final MessageThreadManager instance = new MessageThreadManager();

        public static MessageThreadManager getInstance() {
            return instance;
        }
    }

    public static MessageThreadManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Returns a live entry, or null, in which case callers drop their work without notice. The
     * type is used only when the thread has to be rebuilt.
     */
    private HandlerInfo getHandlerInfo(String moduleId, int type) {
        HandlerInfo info = this.threadInfos.get(moduleId);
        if (null == info) {
            LogUtil.i(logTag, moduleId +" empty , return msg");
            return null;
        }

        // Each reset stores the old count plus one. Once a module's count has reached three it is
        // no longer served, and its work is dropped here.
        if (info.resetCount.get() >= 3) {
            LogUtil.i(logTag, moduleId +" fail , return msg");
            return null;
        }

        Thread thread = info.thread;
        // A missing handler, a missing thread or a thread that has finished triggers a rebuild.
        if (null == info.handler || null == thread || Thread.State.TERMINATED == thread.getState()) {
            if (!resetThread(moduleId, type)) {
                LogUtil.i(logTag, moduleId +" fail , return msg");
                return null;
            }
        }
        // Read again because resetThread puts a new HandlerInfo in the map in place of the one
        // read above.
        info = this.threadInfos.get(moduleId);
        if (null == info) {
            LogUtil.i(logTag, moduleId +" unknow error , return msg");
            return null;
        }

        return info;
    }


    /**
     * Creates an entry only when the module id is unknown. A second call with another type or
     * callback leaves the existing entry unchanged.
     */
    public synchronized void ensureThread(String moduleId, int type, Handler.Callback callback) {
        HandlerInfo info = this.threadInfos.get(moduleId);
        if (null == info) {
            info = createHandler(moduleId, type, callback);
        }
    }

    /**
     * The shorthand methods fix the type. Most use 2, the common event thread, sendEmptyDelayed
     * uses 1, and postDelayed and removeCallbacks use 3.
     */
    public boolean hasMessage(String moduleId, int what) {
        return hasMessages(moduleId, 2, what, null);
    }

    public void removeMessages(String moduleId, int what) {
        removeMessagesWhat(moduleId, 2, what);
    }

    public boolean hasMessages(String moduleId, int type, int what, Object object) {
        HandlerInfo info = getHandlerInfo(moduleId, type);
        if (null == info) {
            return false;
        }
        if (null != info.handler) {
            // A null object matches messages with any obj.
            return info.handler.hasMessages(what, object);
        }
        return false;
    }

    public void removeMessagesWhat(String moduleId, int type, int what) {
        HandlerInfo info = getHandlerInfo(moduleId, type);
        if (null == info) {
            return;
        }
        if (null != info.handler) {
            info.handler.removeMessages(what);
        }
    }

    public void removeCallbacksOf(String moduleId, int type, Object object) {
        HandlerInfo info = getHandlerInfo(moduleId, type);
        if (null == info) {
            return;
        }

        if (null != info.handler) {
            // Only messages sent through this module's own handler are removed, even when the
            // thread is shared with other modules. A null object clears all of them.
            info.handler.removeCallbacksAndMessages(object);
        }
    }

    public void sendEmptyDelayed(String moduleId, int what, long delay) {
        sendWhatDelayedOn(moduleId, what, delay, 1);
    }

    public void sendWhatDelayed(String moduleId, int what, long delay) {
        sendWhatDelayedOn(moduleId, what, delay, 2);
    }

    public void sendMessageDelayed(String moduleId, Message message, long delay) {
        sendMessageDelayedOn(moduleId, message, delay, 2);
    }

    public void sendWhatDelayedOn(String moduleId, int what, long delay, int type) {
        // Message.obtain takes a pooled Message. Its target is set to this module's handler when
        // sendMessageDelayed enqueues it.
        Message message = Message.obtain();
        message.what = what;
        sendMessageDelayedOn(moduleId, message, delay, type);
    }

    public void sendMessageDelayedOn(String moduleId, Message message, long delay, int type) {
        HandlerInfo info = getHandlerInfo(moduleId, type);
        if (null == info) {
            return;
        }

        if (null != info.handler) {
            // The delay is counted from now on the uptime clock. If no entry can be resolved, the
            // message is never sent.
            info.handler.sendMessageDelayed(message, delay);
        }
    }

    public void post(String moduleId, Runnable runnable) {
        postOn(moduleId, 2, runnable);
    }

    public void postOn(String moduleId, int type, Runnable runnable) {
        HandlerInfo info = getHandlerInfo(moduleId, type);
        if (null == info) {
            return;
        }
        if (null != info.handler) {
            info.handler.post(runnable);
        }
    }

    public Message obtainMessage(String moduleId) {
        // Resolves with type 2, so a rebuild triggered here puts the module on the common event
        // thread.
        HandlerInfo info = getHandlerInfo(moduleId, 2);
        if (null == info) {
            return null;
        }

        if (null != info.handler) {
            return info.handler.obtainMessage();
        }
        return null;
    }

    public Message obtainMessageWhat(String moduleId, int what) {
        HandlerInfo info = getHandlerInfo(moduleId, 2);
        if (null == info) {
            return null;
        }

        if (null != info.handler) {
            return info.handler.obtainMessage(what);
        }
        return null;
    }

    public void postDelayed(String moduleId, Runnable runnable, long delay) {
        HandlerInfo info = getHandlerInfo(moduleId, 3);
        if (null == info) {
            return;
        }
        if (null != info.handler) {
            info.handler.postDelayed(runnable, delay);
        }
    }

    public void removeCallbacks(String moduleId, Runnable runnable) {
        HandlerInfo info = getHandlerInfo(moduleId, 3);
        if (null == info) {
            return;
        }
        if (null != info.handler) {
            info.handler.removeCallbacks(runnable);
        }
    }

    /**
     * Stops the current thread and builds a replacement for the same key. Returns false when the
     * key is unknown or has already been reset three times. In the second case the entry is
     * removed, so later calls find no entry at all.
     */
    public synchronized boolean resetThread(String key, int type) {
        HandlerInfo info = this.threadInfos.get(key);
        if (null == info) {
            LogUtil.i(logTag, key +" reset error , null ");
            return false;
        }

        // Pending work is cleared and quitSafely lets messages already due run before the looper
        // ends. Both happen before the count check, so even a refused reset leaves the old thread
        // stopping.
        info.handler.removeCallbacksAndMessages(null);
        info.thread.quitSafely();

        if (info.resetCount.get() >= 3) {
            synchronized (this.threadInfos) {
                this.threadInfos.remove(key);
            }
            return false;
        }

        int count = info.resetCount.get();

        // Marking the old thread as retired makes findOrCreateThread skip it and every entry still
        // pointing at it. A shared type therefore gets a fresh thread.
        retiredThread = info.thread;
        HandlerInfo newInfo = createHandler(key, type, info.callback);
        retiredThread = null;
        // createHandler stored a fresh entry, so the count is carried over here. For example, an
        // entry at 1 becomes 2.
        newInfo.resetCount.set(count + 1);
        shareThreadOfType(type, newInfo);
        LogUtil.i(logTag, key +" die and reset ");
        return true;
    }

    /**
     * Builds a handler on a started thread and stores it in the map. HandlerThread.getLooper waits
     * until that thread's looper is ready.
     */
    private synchronized HandlerInfo createHandler(String moduleId, int type, Handler.Callback callback) {
        HandlerInfo info = new HandlerInfo();
        HandlerThread thread = obtainThread(moduleId,type);
        info.handler = new Handler(thread.getLooper(), callback);
        info.thread = thread;
        info.callback = callback;
        info.type = type;
        synchronized (this.threadInfos) {
            threadInfos.put(moduleId, info);
        }
        return info;
    }

    /**
     * Rebinds every other entry of the same shared type to newInfo's thread, giving each a fresh
     * handler on its own callback. Those entries lose their pending messages. The reset count is
     * copied so all modules on one thread carry the same count.
     */
    private void shareThreadOfType(int type, HandlerInfo newInfo) {
        if (1 == type) {
            return;
        }
        synchronized (this.threadInfos){
            Collection<HandlerInfo> values = this.threadInfos.values();
            if (values.size() > 0) {
                for (HandlerInfo item : values) {
                    if ((null != item) && ((item.type == type) && (newInfo != item))) {
                          item.handler.removeCallbacksAndMessages(null);
                          item.thread.quitSafely();
                          item.thread = newInfo.thread;
                          item.handler = new Handler(item.thread.getLooper(), item.callback);
                          int count = newInfo.resetCount.get();
                          item.resetCount.set(count);
                    }
                }
            }
        }
    }


    /**
     * Shared types reuse or create a thread named by type and start it only if it is not yet
     * running. Type 1 starts a new thread named after the module.
     */
    private HandlerThread obtainThread(String moduleId, int type) {
        HandlerThread handlerThread = null;

        if (2 == type || 3 == type) {
             handlerThread = findOrCreateThread(moduleId,type);
             if (!handlerThread.isAlive()) {
                 handlerThread.start();
             }

        } else {
            handlerThread = new HandlerThread(moduleId);
            handlerThread.start();
        }


        return handlerThread;
    }

    private HandlerThread findOrCreateThread(String moduleId, int type) {

        // With no entries there is nothing to share, so a new, unstarted thread named by type is
        // returned.
        if (0 == this.threadInfos.size()) {
            return new HandlerThread(threadNameFor(moduleId, type));
        }

        synchronized (this.threadInfos){
            Collection<HandlerInfo> values = this.threadInfos.values();
            if (values.size() > 0) {
                for (HandlerInfo item : values) {
                    // A thread is reused only if it has the same type, is not the one being
                    // retired, and is still alive.
                    if (item.type == type && item.thread != retiredThread && item.thread.isAlive()) {
                        return item.thread;
                    }
                }
            }
        }
        return new HandlerThread(threadNameFor(moduleId, type));
    }
}
