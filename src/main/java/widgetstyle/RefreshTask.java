/*
 * run sends kind 0 to a full refresh of the shared badge message-count cache followed by a
 * dispatch, and every other kind to refreshUiStyle. There, kinds 1 and 2 only stop or start
 * UiStyleManager listening; any other kind notifies each registered listener, after clearing the
 * icon cache for kind 3.
 */
package widgetstyle;

import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;

import com.vivo.suggestion.component.widget.utils.IconCache;

import java.util.ArrayList;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import logging.LogHelper;

/**
 * 角标数据的刷新任务（在角标工作线程上运行）。
 * kind 0：首次初始化，查询各应用的消息数存入缓存，再把角标信息分发给关心的卡片。
 * kind 1-6：UiStyleManager 的监听开关与样式变化（见 refreshUiStyle）。
 */
public final class RefreshTask implements Runnable {
    public final int kind;

    public RefreshTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            refreshUiStyle();
            return;
        }
        ReflectGsonUtils.logDebug("AppBadgeHelper", "refresh msg num, kind = " + kind);
        // The cache is replaced wholesale, so apps missing from the new query lose their old count
        // instead of keeping it.
        AppBadgeHelper.msgNumMap.clear();
        AppBadgeHelper.msgNumMap.putAll(AppBadgeHelper.queryAppsBridgeNum());
        AppBadgeHelper.dispatchBadgeInfo();
    }

    // UiStyleManager's kinds: 1 stop listening, 2 start listening, 3 icon style, 4 icon colour, 5 blur style, 6 night mode
    private void refreshUiStyle() {
        UiStyleManager manager = UiStyleManager.INSTANCE;
        if (kind == 1) {
            manager.stopListening();
            return;
        }
        if (kind == 2) {
            manager.startListening();
            return;
        }
        if (kind == 3) {
            IconCache.icons.clear();
        }
        // Both flags are read for every kind from 3 up, though only kind 6 passes them on.
        boolean nightMode = NightModeUtils.isNightModeUsed(manager.getContext());
        boolean darkIcon = NightModeUtils.isDarkIconMode(manager.getContext());
        // Iterating a copy lets a listener add or remove listeners during its callback without
        // breaking the loop.
        for (UiStyleManager.UiStyleListener listener : new ArrayList<>(manager.getListeners())) {
            try {
                if (kind == 5) {
                    listener.onWidgetResume();
                } else if (kind == 6) {
                    listener.onNightModeChanged(nightMode, darkIcon);
                } else {
                    // Kinds 3 and 4, and any value outside 0, 1, 2, 5 and 6, end up here.
                    listener.onStyleRefresh();
                }
            } catch (Exception e) {
                // One listener's failure is logged and the rest are still notified.
                LogHelper.logException("refresh style error: ", e, "UiStyleManager");
            }
        }
    }
}
