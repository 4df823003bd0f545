/*
 * Tracks the live suggestion widgets and the registered listeners, and triggers
 * RemoteClientManager's release task when a widget is destroyed. onCreate and onDestroy add
 * widgets to and remove them from cardList, while addListener and removeListener maintain
 * pendingList. Every list change locks the instance.
 */
package app.recommend.widget;

import app.log.ReflectGsonUtils;

import collection.supply.RemoteClientManager;

import java.util.ArrayList;

public final class WidgetLifecycleHelper {
    public static volatile WidgetLifecycleHelper instance;
    public ArrayList cardList;
    public ArrayList pendingList;

    /**
     * Both lists are created before the instance is published, so a caller on this thread never
     * sees a helper with null lists.
     */
    public static WidgetLifecycleHelper getInstance() {
        if (instance == null) {
            WidgetLifecycleHelper widgetLifecycleHelper = new WidgetLifecycleHelper();
            widgetLifecycleHelper.cardList = new ArrayList();
            widgetLifecycleHelper.pendingList = new ArrayList();
            ReflectGsonUtils.logDebug("WidgetLiftCycleHelper", "init " + widgetLifecycleHelper);
            instance = widgetLifecycleHelper;
        }
        return instance;
    }

    public synchronized void addListener(Object listener) {
        pendingList.add(listener);
    }

    public synchronized void removeListener(Object listener) {
        pendingList.remove(listener);
    }

    public synchronized void onCreate(Object widget) {
        cardList.add(widget);
    }

    // The last widget gone: the render SDKs and the cached cards are released
    public void onDestroy(Object widget) {
        synchronized (this) {
            cardList.remove(widget);
        }
        RemoteClientManager manager = RemoteClientManager.getInstance();
        // The release task runs on the manager's handler when it has one, and otherwise runs right
        // away on the calling thread. It is triggered on every destroy, outside the lock.
        if (manager.handler != null) {
            manager.handler.post(manager.releaseTask);
        } else {
            manager.releaseTask.run();
        }
    }
}
