/*
 * Runs one of two jobs, chosen by which constructor built it: a non-null container selects the
 * card refresh and otherwise a jump result is logged. The refresh builds the display items on the
 * thread running the task and then posts to the container, so the item views are created on its UI
 * thread. The new views then replace the contents of the container's old children list.
 */
package refresh;

import android.view.View;

import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.ArrayList;

import app.log.ReflectGsonUtils;

/**
 * 应用推荐卡片的后台任务，两种：
 * 由 ItemViewContainer 投递：在业务线程上把卡片数据转换成展示项（含角标查询），再回到主线程建出各应用项；
 * 由 AppItemView 投递：记录一次应用跳转的结果（是否成功、原因）。
 */
public final class BeansRefreshTask implements Runnable {
    private final ItemViewContainer container;
    private final ArrayList<ZaldaRenBean> beans;
    private final boolean allCardPage;

    private final ShowItemInfo showItemInfo;
    private final boolean success;
    private final String jumpReason;

    /**
     * Card refresh; the jump fields stay empty.
     */
    public BeansRefreshTask(ItemViewContainer container, ArrayList<ZaldaRenBean> beans, boolean allCardPage) {
        this.container = container;
        this.beans = beans;
        this.allCardPage = allCardPage;
        this.showItemInfo = null;
        this.success = false;
        this.jumpReason = null;
    }

    /**
     * Jump result; container stays null, which is what makes run choose reportJump.
     */
    public BeansRefreshTask(ShowItemInfo showItemInfo, boolean success, String jumpReason) {
        this.container = null;
        this.beans = null;
        this.allCardPage = false;
        this.showItemInfo = showItemInfo;
        this.success = success;
        this.jumpReason = jumpReason;
    }

    @Override
    public final void run() {
        if (container != null) {
            refreshBeans();
        } else {
            reportJump();
        }
    }

    private void refreshBeans() {
        final ArrayList<ShowItemInfo> showItems = container.buildShowItemInfoList(beans, allCardPage);
        // An empty result is logged and the container's current children are left untouched.
        if (showItems.isEmpty()) {
            ReflectGsonUtils.logError("ItemViewContainer", "createShowItemInfoList is null");
            return;
        }
        // View.post hands view creation to the container's UI thread; showItems is final so the
        // posted runnable can read it.
        container.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<View> newItemViews = new ArrayList<>();
                for (int position = 0; position < showItems.size(); position++) {
                    // The index passed is the item's place in showItems, so a skipped null view
                    // does not shift the positions of later items.
                    AppItemView itemView = container.createItemView(showItems.get(position), position);
                    if (itemView != null) {
                        newItemViews.add(itemView);
                    }
                }
                // Locks the list object itself, so code that also locks it sees the clear and
                // addAll as one replacement rather than an empty list.
                synchronized (container.getChildrenOldList()) {
                    container.getChildrenOldList().clear();
                    container.getChildrenOldList().addAll(newItemViews);
                }
            }
        });
    }

    private void reportJump() {
        // Without item info there is no package name to log, so nothing is written.
        if (showItemInfo == null || showItemInfo.getItemInfo() == null) {
            return;
        }
        // the click itself is reported by the click path (DispatchRunnable 9 and the dispatcher's click data);
        // the jump result is kept in the log
        ReflectGsonUtils.logDebug("AppItemView", "jump result, pkg = " + showItemInfo.getItemInfo().getPackageName()
                + ", success = " + success + ", reason = " + jumpReason);
    }
}
