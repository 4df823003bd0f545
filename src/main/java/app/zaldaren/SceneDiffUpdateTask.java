/*
 * Applies a new scene list whose card at index changed, choosing an animation type from how that
 * card relates to the page on screen. It then runs the same swap, preload and notify sequence as
 * RefreshHandler. It passes index as the refresh position and the chosen type to each listener.
 * manager.sceneCards is read for the comparison and as the old list before it is replaced.
 */
package app.zaldaren;

import app.log.ReflectGsonUtils;
import core.AppContext;
import logging.LogHelper;
import app.recommend.widget.ZaldaRenDataChangeListener;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

import java.util.Iterator;
import java.util.List;

public final class SceneDiffUpdateTask implements Runnable {
    public final ZaldaRenManagerImpl manager;
    public final List cards;
    public final int index;

    public SceneDiffUpdateTask(ZaldaRenManagerImpl manager, List cards, int index) {
        this.manager = manager;
        this.cards = cards;
        this.index = index;
    }

    @Override
    public final void run() {
        // 1. 计算差异刷新的动画类型
        List<SceneZaldaRenBean> list = manager.sceneCards;
        List paramSceneCardList = cards;
        // The default 5 holds when there was no old list, when either compared scene is null, or
        // when the lookup throws.
        int animType = 5;
        // The labeled block lets the null-scene case skip the result log below while still falling
        // through to the swap and notification.
        animTypeCheck:
        {
            try {
                int oldSize = 0;
                if (list != null) {
                    oldSize = list.size();
                }
                int newSize = 0;
                if (paramSceneCardList != null) {
                    newSize = paramSceneCardList.size();
                }
                int curIndex = manager.curPage;
                // Compares the scene at curPage in the old list with the scene at index in the new
                // list: the same scene gives 6, a different one gives 3. For example, an old list
                // of 3 with curPage 1 and an update at index 1 that isSameScene matches yields 6.
                if (oldSize != 0) {
                    SceneZaldaRenBean curSceneZaldaRenBean = list.get(curIndex);
                    SceneZaldaRenBean needUpdateSceneZaldaRenBean = (SceneZaldaRenBean) paramSceneCardList.get(index);
                    if (curSceneZaldaRenBean == null || needUpdateSceneZaldaRenBean == null) {
                        // 任一场景为空时沿用默认类型，且不打印结果
                        break animTypeCheck;
                    }
                    if (AppContext.isSameScene(curSceneZaldaRenBean, needUpdateSceneZaldaRenBean)) {
                        animType = 6;
                    } else {
                        animType = 3;
                    }
                }
            } catch (Exception e) {
                // A curPage or index outside the lists, or a null new list with a non-empty old
                // one, ends up here and leaves animType at 5.
                LogHelper.logException(e, new StringBuilder("getAnimType: "), "DiffUtils");
            }
            LogHelper.logInt("getAnimType: animType = ", animType, "DiffUtils");
        }
        List<SceneZaldaRenBean> oldSceneCards = manager.sceneCards;
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "setSceneCardList:" + ReflectGsonUtils.toJsonWithExclusion(cards));
        manager.sceneCards = cards;
        ThreadImpl.getInstance().postIoTask(new IconPreloadTask(manager, cards));
        // 通知数据更新
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "notifyAllDataChanged start! size:" + manager.listeners.size() + ",Instance:" + ZaldaRenManagerImpl.instance);
        if (!manager.listeners.isEmpty()) {
            Iterator it = manager.listeners.iterator();
            while (it.hasNext()) {
                ZaldaRenDataChangeListener adapter = (ZaldaRenDataChangeListener) it.next();
                try {
                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "notifyAllDataChanged");
                    // Unlike RefreshHandler, index is passed as the refresh position together with
                    // the computed animType instead of the fixed 6.
                    boolean notifyFlag = adapter.onAllData(cards, oldSceneCards, index, animType, "notifyAllDataChanged");
                    if (notifyFlag) {
                        // 设置已经刷新
                        manager.setHasRefresh(true);
                    }
                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "notifyAllDataChanged notifyFlag:" + notifyFlag);
                } catch (Exception e) {
                    ReflectGsonUtils.logErrorWithThrowable("ZaldaRenManagerImpl", "notifyAllDataChanged Exception:", e);
                }
            }
        }
    }
}
