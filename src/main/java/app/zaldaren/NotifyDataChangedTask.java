/*
 * Pushes a single scene change to the manager's listeners. When at least one listener is
 * registered, it queues icon preloading for the new scene on an I/O thread. It then calls each
 * listener with the new and old scene, in list order. With no listeners nothing runs, not even the
 * preload.
 */
package app.zaldaren;

import app.log.ReflectGsonUtils;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import app.recommend.widget.ZaldaRenDataChangeListener;

/**
 * 异步预加载卡片图标，并把新旧场景数据通知给所有监听者
 */
public final class NotifyDataChangedTask implements Runnable {
    public final ZaldaRenManagerImpl manager;
    public final SceneZaldaRenBean newBean;
    public final SceneZaldaRenBean oldBean;

    // 构造函数，传入数据管理者、新旧两份卡片数据
    public NotifyDataChangedTask(ZaldaRenManagerImpl manager, SceneZaldaRenBean newBean, SceneZaldaRenBean oldBean) {
        this.manager = manager;
        this.newBean = newBean;
        this.oldBean = oldBean;
    }

    @Override
    public final void run() {
        if (manager.listeners != null && !manager.listeners.isEmpty()) {
            // 异步预加载卡片图标
            ThreadImpl.getInstance().postIoTask(new Runnable() {
                @Override
                public final void run() {
                    ZaldaRenManagerImpl.preloadIcons(NotifyDataChangedTask.this.manager, newBean);
                }
            });
            // 通知数据更新
            for (Object obj : manager.listeners) {
                // 让监听者去响应数据变化
                ZaldaRenDataChangeListener iWidgetUpdate = (ZaldaRenDataChangeListener) obj;
                // Each listener is guarded separately, so one that throws is logged and the rest
                // are still notified.
                try {
                    iWidgetUpdate.onIZaldaRenDataChange(newBean, oldBean);
                } catch (Exception e) {
                    ReflectGsonUtils.logErrorWithThrowable("ZaldaRenManagerImpl", "notifyDataChanged Exception:", e);
                }
            }
        }
    }
}
