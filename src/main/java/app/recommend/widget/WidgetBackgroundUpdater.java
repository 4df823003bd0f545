/*
 * Holds a manager, a view and a scene code, so that running it calls the manager's
 * updateWidgetBackground with that scene code and view.
 */
package app.recommend.widget;

import android.view.View;

/**
 * 在主线程上更新卡片背景（WidgetControlManager.postWidgetBackgroundUpdate 从其他线程调用时）
 */
public final class WidgetBackgroundUpdater implements Runnable {
    public final WidgetControlManager manager;
    public final View view;
    public final int sceneCode;

    public WidgetBackgroundUpdater(WidgetControlManager manager, View view, int sceneCode) {
        this.manager = manager;
        this.view = view;
        this.sceneCode = sceneCode;
    }

    @Override
    public final void run() {
        manager.updateWidgetBackground(sceneCode, view);
    }
}
