/*
 * Runnables that run one app recommend step, chosen by kind. For kind 5, freshly queried message
 * counts are diffed against the shared AppBadgeHelper.msgNumMap, and a badge update is dispatched
 * for each app whose count appeared, changed or vanished. For kind 7, the bound item views of a
 * container are collected, their bridge info is queried, and the view refresh is posted back
 * through the container. msgNumMap is the only state that lasts between runs.
 */
package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;

import com.vivo.suggestion.component.apprecommend.bean.AppBadgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log.AppUtils;
import app.log.ReflectGsonUtils;

/**
 * 应用推荐卡片投递到线程上的几个动作，按 kind 区分：
 * 5 应用消息数变化广播：重新查询消息数，通知变化的应用；
 * 6 没有包名的应用项：图标显示加载中背景；
 * 7 卡片挂到窗口上：重新查询各应用的消息气泡信息并刷新；
 * 8 应用项已绑定数据：显示出来并重新布局。
 */
public final class AppRecommendAction implements Runnable {
    private static final String TAG = "AppBadgeHelper";

    /**
     * Selects the branch of run(); any kind other than 5 to 8 makes run() do nothing.
     */
    public final int kind;
    /**
     * Must match kind: an Intent for 5, an AppItemView for 6, an ItemViewContainer for 7, any View
     * for 8; otherwise the cast throws ClassCastException.
     */
    public final Object arg;

    public AppRecommendAction(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                onMsgNumChanged((Intent) this.arg);
                return;
            case 6:
                AppItemView.setData((AppItemView) this.arg);
                return;
            case 7:
                refreshBridgeInfo((ItemViewContainer) this.arg);
                return;
            case 8:
                View view = (View) this.arg;
                view.setVisibility(View.VISIBLE);
                view.requestLayout();
                return;
            default:
                return;
        }
    }

    private static void onMsgNumChanged(Intent intent) {
        ReflectGsonUtils.logDebug(TAG, "receive msg num change: " + intent.getAction());
        LinkedHashMap nowNums = AppBadgeHelper.queryAppsBridgeNum();
        ArrayList<String> changed = new ArrayList<>();
        for (Object entry : nowNums.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            String key = (String) e.getKey();
            Integer num = (Integer) e.getValue();
            // put returns the previous count, so one call both stores and compares; null means the
            // key is new.
            Integer last = AppBadgeHelper.msgNumMap.put(key, num);
            if (last == null || !last.equals(num)) {
                changed.add(key);
            }
        }
        // Loops over a copy of the keys because entries are removed inside the loop; keys found
        // here are missing from the fresh query.
        for (String key : new ArrayList<>(AppBadgeHelper.msgNumMap.keySet())) {
            if (!nowNums.containsKey(key)) {
                AppBadgeHelper.msgNumMap.remove(key);
                changed.add(key);
            }
        }
        for (String key : changed) {
            // Keys are split at the last '|', so "a.b|999" gives package "a.b" and userId 999; a
            // key without '|' makes substring throw.
            int split = key.lastIndexOf('|');
            String packageName = key.substring(0, split);
            int userId = Integer.parseInt(key.substring(split + 1));
            Integer num = AppBadgeHelper.msgNumMap.get(key);
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.setPackageName(packageName);
            itemInfo.setUserId(userId);
            itemInfo.setType(1);
            // The last argument is true only for userId 999.
            int appUid = AppUtils.getAppUid(AppBadgeHelper.context, packageName, userId == 999);
            boolean isOpen = AppBadgeHelper.fetcher.isAvailable(appUid, packageName);
            ReflectGsonUtils.logDebug(TAG, "msg num change, key = " + key + ", msgNum = " + num + ", isOpen = " + isOpen);
            // A removed key no longer has a count in the map, so it is reported as 0.
            AppBadgeHelper.dispatchMsgNumChange(new AppBadgeInfo(itemInfo, isOpen, 0, num == null ? 0 : num));
        }
    }

    private static void refreshBridgeInfo(ItemViewContainer container) {
        ArrayList<ShowItemInfo> showItems = new ArrayList<>();
        final ArrayList<AppItemView> itemViews = new ArrayList<>();
        // Keeps itemViews and showItems index-aligned, skipping children that are not AppItemView
        // or have no data yet.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AppItemView && ((AppItemView) child).getData() != null) {
                itemViews.add((AppItemView) child);
                showItems.add(((AppItemView) child).getData());
            }
        }
        // With no bound items, no query is made and nothing is posted.
        if (showItems.isEmpty()) {
            return;
        }
        AppBadgeHelper.queryAppBridgeInfo(showItems);
        // The refresh runs later on the container's UI thread, after queryAppBridgeInfo has
        // returned.
        container.post(new Runnable() {
            @Override
            public void run() {
                for (AppItemView itemView : itemViews) {
                    itemView.updateBridgeInfo(itemView.getData().getAppBridgeInfo());
                }
            }
        });
    }
}
