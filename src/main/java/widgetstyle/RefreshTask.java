package widgetstyle;

import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;

import app.log.ReflectGsonUtils;

/**
 * 角标数据的刷新任务（在角标工作线程上运行）。
 * kind 0：首次初始化，查询各应用的消息数存入缓存，再把角标信息分发给关心的卡片。
 */
public final class RefreshTask implements Runnable {
    public final int kind;

    public RefreshTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        ReflectGsonUtils.logDebug("AppBadgeHelper", "refresh msg num, kind = " + kind);
        AppBadgeHelper.msgNumMap.clear();
        AppBadgeHelper.msgNumMap.putAll(AppBadgeHelper.queryAppsBridgeNum());
        AppBadgeHelper.dispatchBadgeInfo();
    }
}
