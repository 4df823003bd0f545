/*
 * Turns widget reports, refresh requests and scene data changes into numbered messages on a
 * private background handler thread, so the work they start runs one message at a time and off the
 * caller's thread. All managers share one lazily created data store, which holds the scene cards,
 * the current scene and a separate refresh handler that this class also drives directly for page
 * refreshes. Widget flags for visibility, freezing and animation decide what happens to incoming
 * scene updates. Most senders first remove any pending message with the same code, so only the
 * newest request of that kind stays queued.
 */
package app.zaldaren;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import core.AppContext;
import logging.LogHelper;
import app.log.ReflectGsonUtils;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import device.PrefsStore;
import beans.SceneBeanCopier;
import dispatch.ActionDispatcher;
import listener.CombWdListener;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

public final class ZaldaRenManager implements CombWdListener, ActionDispatcher {

    private static final String TAG = "ZaldaRenManager";

    /**
     * Zone-bound formatter used here to print lastRefreshTime as local clock time in logs.
     */
    public static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    /**
     * Created by getInstance with double-checked locking; volatile, so other threads see the fully
     * built object once the reference is set.
     */
    public static volatile ZaldaRenManager instance;

    /**
     * Wall-clock milliseconds set by updateRefreshTime; stays 0 until the first call.
     */
    public long lastRefreshTime = 0L;

    /**
     * Runs on the HandlerThread started in the constructor, so every message sent here is handled
     * on that one thread in queue order.
     */
    public final ZaldaRenManagerHandler handler;

    public final ZaldaRenManagerImpl dataStore;

    public boolean refreshPending = false;

    public boolean widgetFrozen = false;

    /**
     * Volatile because setWidgetVisible writes it and notifyDataChangedStart reads it, possibly
     * from different threads.
     */
    public volatile boolean widgetVisible = false;

    public boolean widgetInAnim = false;

    public ZaldaRenManager() {
        ReflectGsonUtils.logDebug(TAG, "init " + this);
        // The store is created under its own class lock, so every manager instance ends up with
        // the same store.
        if (ZaldaRenManagerImpl.instance == null) {
            synchronized (ZaldaRenManagerImpl.class) {
                if (ZaldaRenManagerImpl.instance == null) {
                    ZaldaRenManagerImpl.instance = new ZaldaRenManagerImpl();
                }
            }
        }
        dataStore = ZaldaRenManagerImpl.instance;
        // The handler needs the looper of a started thread; getLooper waits until that looper
        // exists.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new ZaldaRenManagerHandler(this, handlerThread.getLooper());
    }

    public static ZaldaRenManager getInstance() {
        if (instance == null) {
            synchronized (ZaldaRenManager.class) {
                if (instance == null) {
                    instance = new ZaldaRenManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void reportZaldaRenBeans(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
        Bundle b = extraData;
        ReflectGsonUtils.logDebug(TAG, "onReport :" + actionId);
        Message m2 = Message.obtain();
        m2.what = 11;
        m2.arg1 = actionId;
        // The beans go into the bundle under "obj" only when the list is non-empty; a passed-in
        // bundle is changed in place, and an empty list leaves extraData as given, possibly null.
        if (!beans.isEmpty()) {
            if (b == null) b = new Bundle();
            b.putParcelableList("obj", beans);
        }
        m2.obj = b;
        this.handler.sendMessage(m2);
    }

    @Override
    public void reportClick(ZaldaRenBean cur, String str) {
        // A click still waiting in the queue is dropped, so a burst of clicks leaves only the
        // latest for the handler.
        this.handler.removeMessages(8);
        Message m2 = Message.obtain();
        m2.what = 8;
        m2.obj = cur;
        // The extra JSON is written onto the bean itself before the handler sees it, so the
        // message carries it through the bean.
        cur.bizExtraJson = str;
        this.handler.sendMessage(m2);
    }

    @Override
    public void reportReduceApp(ZaldaRenBean cur) {
        Message m2 = Message.obtain();
        m2.what = 10;
        m2.obj = cur;
        // Same dedup as for clicks: only the newest reduce-app report waits.
        this.handler.removeMessages(10);
        this.handler.sendMessage(m2);
    }

    @Override
    public void reportReduceService(ZaldaRenBean cur) {
        Message m2 = Message.obtain();
        m2.what = 9;
        m2.obj = cur;
        this.handler.removeMessages(9);
        this.handler.sendMessage(m2);
    }

    @Override
    public void requestRefresh() {
        // Two separate messages are queued, 4 then 15, each deduplicated; with equal send times
        // they are handled in that order.
        this.handler.removeMessages(4);
        this.handler.sendEmptyMessage(4);
        this.handler.removeMessages(15);
        this.handler.sendMessage(
                this.handler.obtainMessage(15));
    }

    @Override
    public void notifyWidgetUpdate() {
        this.handler.removeMessages(5);
        this.handler.sendEmptyMessage(5);
    }

    public boolean isWidgetInAnim() {
        ReflectGsonUtils.logDebug(TAG, "isWidgetInAnim " + this.widgetInAnim);
        return this.widgetInAnim;
    }

    public void setWidgetVisible(boolean visiable) {
        if (this.widgetVisible != visiable) {
            LogHelper.logFlag("setWidgetVisiable ", visiable, TAG);
            this.widgetVisible = visiable;
            PrefsStore.putBoolean(AppContext.context, "suggest_widget_visiable", this.widgetVisible);
        }
    }

    public boolean isWidgetVisible() {
        ReflectGsonUtils.logDebug(TAG, "isWidgetVisiable " + this.widgetVisible);
        return this.widgetVisible;
    }

    public void setWidgetInAnim(boolean inAnim) {
        // Any delayed clear queued by clearWidgetInAnimAfter is cancelled even when the flag does
        // not change, so a direct set overrides an earlier delayed clear.
        this.handler.removeMessages(1);
        if (this.widgetInAnim != inAnim) {
            LogHelper.logFlag("setWidgetInAnim ", inAnim, TAG);
            this.widgetInAnim = inAnim;
        }
    }

    /**
     * Example: in animation with delayTime 300, message 1 is queued for 300 ms later; with 0 or a
     * negative value the flag clears now; when not in animation nothing happens.
     */
    public void clearWidgetInAnimAfter(long delayTime) {
        if (this.widgetInAnim) {
            this.handler
                    .removeMessages(1);
            if (delayTime > 0) {
                ReflectGsonUtils.logDebug(TAG, "setWidgetInAnim false,delayTime " + delayTime);
                this.handler.sendEmptyMessageDelayed(
                        1, delayTime);
            } else {
                setWidgetInAnim(false);
            }
        }
    }

    public void setWidgetFrozen(boolean frozen) {
        LogHelper.logFlag("setWidgetFrozen ", frozen, TAG);
        // The flag is written even if unchanged, and any pending message 0 on this manager's
        // handler is removed.
        this.widgetFrozen = frozen;
        this.handler
                .removeMessages(0);
    }

    public void notifyDataChangedStart(SceneZaldaRenBean sceneZaldaRenBean) {
        ReflectGsonUtils.logDebug(TAG, "notifyDataChangedStart start");
        if (sceneZaldaRenBean == null) {
            ReflectGsonUtils.logWarn(TAG, "notifyDataChangedStart return, sceneZaldaRenBean isEmpty!");
            return;
        }
        // An update is dropped unless the bean is non-null, the widget is visible and the bean
        // belongs to the same scene as the current one.
        if (!isWidgetVisible()) {
            ReflectGsonUtils.logWarn(TAG, "notifyDataChangedStart return, widget can Not refresh!");
            return;
        }
        SceneZaldaRenBean curSceneZaldaRenBean = this.dataStore.getCurSceneZaldaRenBean();
        boolean isSame = AppContext.isSameScene(curSceneZaldaRenBean, sceneZaldaRenBean);
        if (!isSame) {
            ReflectGsonUtils.logWarn(TAG, "notifyDataChangedStart return, isSame:" + isSame);
            return;
        }
        SceneZaldaRenBean oldSceneZaldaRenBean = AppContext.findSceneBean(this.dataStore.sceneCards,
                sceneZaldaRenBean);
        if (oldSceneZaldaRenBean != null) {
            // The copy keeps the old state, because the in-place update below would otherwise
            // change this same object before the task reads it.
            oldSceneZaldaRenBean = SceneBeanCopier.copy(oldSceneZaldaRenBean);
        }
        // During an animation the change goes to the temporary list, or, if that list is null, is
        // kept as lastSceneBean; the shown cards stay untouched.
        if (isWidgetInAnim()) {
            List<SceneZaldaRenBean> tempDataList = this.dataStore.getTempSceneCardList();
            if (tempDataList != null) {
                ZaldaRenManagerImpl.updateSceneZaldaRenBean(tempDataList, sceneZaldaRenBean);
            } else {
                this.dataStore.lastSceneBean = sceneZaldaRenBean;
            }
            ReflectGsonUtils.logWarn(TAG,
                    "notifyDataChangedStart return, widget can Not refresh!");
            return;
        }
        // Updates the live card list first and then posts the task with the new bean and the old
        // copy to the store's refresh handler.
        ZaldaRenManagerImpl.updateSceneZaldaRenBean(this.dataStore.sceneCards, sceneZaldaRenBean);
        ZaldaRenManagerImpl zaldaRenManagerImpl = this.dataStore;
        zaldaRenManagerImpl.refreshHandler
                .post(new NotifyDataChangedTask(zaldaRenManagerImpl, sceneZaldaRenBean, oldSceneZaldaRenBean));
        ReflectGsonUtils.logDebug(TAG, "notifyDataChangedStart end!");
    }

    public boolean hasRefreshed() {
        boolean hasRefresh = this.dataStore.hasRefresh;
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "hasRefresh:" + hasRefresh);
        return hasRefresh;
    }

    public List<SceneZaldaRenBean> getSceneWidgetList() {
        return dataStore.sceneCards;
    }

    public SceneZaldaRenBean getSceneWidget() {
        return this.dataStore.getCurSceneZaldaRenBean();
    }

    public void setRefreshPending(boolean pending) {
        this.refreshPending = pending;
    }

    // a delayed switch to the focused page (refresh message 0) is waiting
    public boolean hasRemoveMsg() {
        return this.dataStore.refreshHandler.hasMessages(0);
    }

    public void removeMsg() {
        ReflectGsonUtils.logDebug(TAG, "removeMsg refresh");
        this.dataStore.refreshHandler.removeMessages(0);
    }

    // shows the scene list on the given page now
    public void noticeDataRefresh(int page, List<SceneZaldaRenBean> sceneZaldaRenBeans) {
        ReflectGsonUtils.logDebug(TAG, "noticeDataRefresh page:" + page);
        Handler refreshHandler = this.dataStore.refreshHandler;
        // Removing message 0 first replaces a waiting delayed page switch with this immediate one;
        // the target page travels in arg1.
        refreshHandler.removeMessages(0);
        Message message = refreshHandler.obtainMessage(0, sceneZaldaRenBeans);
        message.arg1 = page;
        refreshHandler.sendMessage(message);
    }

    // the indicator fades out while the widget is shown, else it is just hidden
    public boolean shouldHideIndicator() {
        ReflectGsonUtils.logDebug(TAG, "shouldHideIndicator widgetVisible:" + this.widgetVisible);
        return this.widgetVisible;
    }

    /**
     * Synchronized, so concurrent callers each write and log the time as one step.
     */
    public synchronized void updateRefreshTime(String source) {
        this.lastRefreshTime = System.currentTimeMillis();
        ReflectGsonUtils.logDebug(TAG,
                "delayRefresh updateCurrentRefreshOrManualTime source is:" + source
                        + ",update lastRefreshOrManualTime is:" + timeFormatter
                        .format(Instant.ofEpochMilli(this.lastRefreshTime)));
    }

    public void notifyAllDataChanged(List<SceneZaldaRenBean> sceneZaldaRenBeans, boolean isDefault) {
        if (sceneZaldaRenBeans == null || sceneZaldaRenBeans.isEmpty()) {
            ReflectGsonUtils.logWarn(TAG,
                    "notifyAllDataChanged return, sceneZaldaRenBeans isEmpty!");
            return;
        }

        ReflectGsonUtils.logDebug(TAG,
                "notifyAllDataChanged " + this + ",isDefault:" + isDefault);
        // Pending messages 2, 3 and 12 are cancelled before message 2 is posted; the caller's list
        // object itself becomes obj, so changes made to it before handling are seen by the
        // handler.
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        this.handler.removeMessages(12);
        Message message = Message.obtain();
        message.what = 2;
        message.obj = sceneZaldaRenBeans;
        this.handler.sendMessage(message);
    }
}
