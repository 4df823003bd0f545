/*
 * Main-thread half of a full refresh. Message what 0 carries the new scene list in obj and the
 * refresh type in arg1; loadData puts the current page there. The handler swaps the manager's
 * sceneCards, queues icon preloading and hands the new and old lists to every listener. A listener
 * returning true marks the manager as refreshed.
 */
package app.zaldaren;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.ReflectGsonUtils;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import app.recommend.widget.ZaldaRenDataChangeListener;

import java.util.List;

/**
 * 通知刷新：在主线程接收新的场景卡片数据，更新缓存并通知所有监听者。
 */
public final class RefreshHandler extends Handler {

    private final ZaldaRenManagerImpl manager;

    public RefreshHandler(ZaldaRenManagerImpl manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Any other what value is ignored, and a non-list obj under what 0 is only logged.
        if (message.what == 0) {
            Object data = message.obj;
            if (data instanceof List) {
                int refreshType = message.arg1;
                List newList = (List) data;
                // The old list is captured before the swap so listeners get both lists; sceneCards
                // is replaced by reference.
                List<SceneZaldaRenBean> oldList = manager.sceneCards;
                ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "setSceneCardList:" + ReflectGsonUtils.toJsonWithExclusion(newList));
                manager.sceneCards = newList;
                // 提前把图标加载到缓存
                ThreadImpl.getInstance().postIoTask(new IconPreloadTask(manager, newList));
                ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "notifyAllDataChanged start! size:" + manager.listeners.size() + ",Instance:" + ZaldaRenManagerImpl.instance);
                if (!manager.listeners.isEmpty()) {
                    for (Object obj : manager.listeners) {
                        ZaldaRenDataChangeListener listener = (ZaldaRenDataChangeListener) obj;
                        try {
                            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "notifyAllDataChanged");
                            // Animation type 6 and the tag ANIM_AUTO are fixed here, unlike the
                            // diff path in SceneDiffUpdateTask, which picks 3, 5 or 6.
                            boolean notifyFlag = listener.onAllData(newList, oldList, refreshType, 6, "ANIM_AUTO");
                            if (notifyFlag) {
                                // 标记已刷新
                                manager.setHasRefresh(true);
                            }
                            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "notifyAllDataChanged notifyFlag:" + notifyFlag);
                        } catch (Exception e) {
                            ReflectGsonUtils.logErrorWithThrowable("ZaldaRenManagerImpl", "notifyAllDataChanged Exception:", e);
                        }
                    }
                }
            } else {
                ReflectGsonUtils.logError("ZaldaRenManagerImpl", "illegal refresh data");
            }
        }
    }

}
