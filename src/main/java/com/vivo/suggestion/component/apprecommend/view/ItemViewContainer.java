package com.vivo.suggestion.component.apprecommend.view;

import logging.LogHelper;
import kotlin.jvm.internal.Intrinsics;
import icon.IconLoader;
import app.log.AppUtils;
import app.log.ReflectGsonUtils;
import app.zaldaren.ZaldaRenManager;
import app.recommend.ui.DispatchRunnable;
import refresh.BeansRefreshTask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppRecommendAction;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.suggestion.common.thread.HandlerThreadImpl;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.apprecommend.bean.AppBadgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.AppBridgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.IconCache;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container view for {@link AppItemView app card}
 */
public final class ItemViewContainer extends ConstraintLayout implements AppBadgeHelper.CareInfoListener {

    /**
     * Copied onto every created item view and every ShowItemInfo built for a bind.
     */
    public boolean allCardPage;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    public boolean touching;

    /**
     * Set on the first down while children exist, and cleared only by resetTouchState or
     * setHasTouch. Until then, later downs do not reset the children's touch state again.
     */
    public boolean hasTouch;

    /**
     * Always mirrors columnSpanSize after bindBeans.
     */
    public int columnCount;

    /**
     * 4 when a bind has exactly 8 beans, otherwise 2. buildShowItemInfoList reads it, so it must
     * be set before that runs.
     */
    public int columnSpanSize;

    /**
     * Chooses card1..card8 (true) or smallCard1..smallCard4 (false) in createItemView.
     */
    public boolean is2x4Group;

    public final PathInterpolator pathInterpolator;

    /**
     * Replaced under its own lock in bindBeans. Code iterating it should hold the same lock, as
     * synchronizedList requires.
     */
    @NonNull
    public final List<View> childrenOldList;

    /**
     * Cleared and refilled on every buildShowItemInfoList. getCareInfo hands out a copy.
     */
    @NonNull
    public final ArrayList<ItemInfo> careInfoList;

    /**
     * Stays null if no handler thread was created. A bind without checkDiff then does nothing.
     */
    @Nullable
    public Handler businessHandler;

    public static final int DEFAULT_VALUE;

    /**
     * card1..card8 come from card_4x2, inflated in the constructor. resetIconAlpha and bindBeans
     * use them without null checks.
     */
    @NonNull
    public final AppItemView card1;

    @NonNull
    public final AppItemView card2;

    @NonNull
    public final AppItemView card3;

    @NonNull
    public final AppItemView card4;

    @NonNull
    public final AppItemView card5;

    @NonNull
    public final AppItemView card6;

    @NonNull
    public final AppItemView card7;

    @NonNull
    public final AppItemView card8;

    /**
     * Set on the first bind that does not have 8 beans, and never inflated again. inflate with a
     * root attaches the layout and returns the root, so this holds the container itself.
     */
    @Nullable
    public View container2x2;

    /**
     * smallCard1..smallCard4 stay null until the 2x2 layout is inflated. createItemView returns
     * null for them until then.
     */
    @Nullable
    public AppItemView smallCard1;

    @Nullable
    public AppItemView smallCard2;

    @Nullable
    public AppItemView smallCard3;

    @Nullable
    public AppItemView smallCard4;

    @Override
    public void onBadgeInfoUpdated(@NonNull List<AppBadgeInfo> appBadgeInfoList) {
        int repeatFlag = 0;
        // The index is taken before the increment, so continue still advances the loop.
        while (repeatFlag < getChildCount()) {
            int index = repeatFlag;
            repeatFlag++;
            View itemChild = getChildAt(index);
            if (itemChild instanceof AppItemView) {
                AppItemView appItemView = (AppItemView) itemChild;
                ShowItemInfo showItemInfo = appItemView.getData();
                if (showItemInfo == null || showItemInfo.getItemInfo() == null) {
                    continue;
                }

                ItemInfo itemInfo = showItemInfo.getItemInfo();
                AppBridgeInfo appBridgeInfo = showItemInfo.getAppBridgeInfo();
                // A missing bridge info is created closed with zero messages and stored back.
                // Later updates then mutate the object the item holds.
                appBridgeInfo = appBridgeInfo == null ? new AppBridgeInfo(false, 0, 0) : appBridgeInfo;
                showItemInfo.setAppBridgeInfo(appBridgeInfo);

                for (AppBadgeInfo appBadgeInfo : appBadgeInfoList) {
                    if (!Intrinsics.areEqual(itemInfo, appBadgeInfo.getItemInfo())) {
                        continue;
                    }

                    // A matching badge whose state is already shown ends the scan for this item. A
                    // differing one is applied and the scan goes on.
                    if (appBridgeInfo.isOpen() == appBadgeInfo.isOpen() && appBridgeInfo.getMsgNum() == appBadgeInfo.getMsgNum()) {
                        break;
                    }

                    appBridgeInfo.setOpen(appBadgeInfo.isOpen());
                    appBridgeInfo.setMsgNum(appBadgeInfo.getMsgNum());
                    appItemView.updateBridgeInfo(appBridgeInfo);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        ReflectGsonUtils.logDebug("ItemViewContainer", "dispatchTouchEvent " + ev.getAction() + " this " + this);
        int action = ev.getAction();
        // 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL. getAction is not masked here,
        // so pointer actions change nothing.
        if (action != 0) {
            if (action == 1) {
                touching = false;
            } else if (action == 3) {
                touching = false;
            }
        } else {
            touching = true;
            if (!hasTouch && getChildCount() > 0) {
                hasTouch = true;
                int childIndex = 0;
                while (childIndex < getChildCount()) {
                    int index = childIndex;
                    childIndex++;
                    View child = getChildAt(index);
                    AppItemView appItemView = child instanceof AppItemView ? (AppItemView) child : null;
                    if (appItemView != null) {
                        appItemView.updateTouchState(false);
                    }
                }
            }
        }
        // The event is always passed on; this view never consumes it itself.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @CallSuper
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ReflectGsonUtils.logDebug("ItemViewContainer", "AppSuggestion View onAttachedToWindow");
        // The helper is initialised and its fetcher refreshed before the badge task is posted and
        // this view registers.
        AppBadgeHelper.INSTANCE.init();
        AppBadgeHelper.refreshFetcher();
        ReflectGsonUtils.logDebug("ItemViewContainer", "update App bridge info");
        // update badge data when view attach to window
        ThreadImpl.getInstance().postIoTask(new AppRecommendAction(7, this));
        // add self to careInfoListeners and also to switchListeners while not started
        synchronized (AppBadgeHelper.INSTANCE) {
            // Registration happens under the helper's lock. switchListeners is joined only while
            // the helper has not started.
            AppBadgeHelper.careListeners.add(this);
            if (!AppBadgeHelper.started) {
                AppBadgeHelper.switchListeners.add(this);
            }
        }
    }

    @Override
    @CallSuper
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReflectGsonUtils.logDebug("ItemViewContainer", "AppSuggestion View onDetachedFromWindow");
        // only unregister when the current scene contains none of these services
        SceneZaldaRenBean cur = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
        // The listener is removed and the prefetcher stopped only when the current scene contains
        // neither service. Otherwise the registration survives detach.
        if (!SuggestionWidgetUtils.containsService(cur, new String[]{"100281", "100280"})) {
            synchronized (AppBadgeHelper.INSTANCE) {
                AppBadgeHelper.careListeners.remove(this);
            }
            AppBadgeHelper.prefetcher.stop();
        }
    }

    @NonNull
    @Override
    public List<ItemInfo> getCareInfo() {
        // Returns a copy, so callers cannot change the list that the next build clears.
        ArrayList<ItemInfo> calculators = new ArrayList<>();
        calculators.addAll(careInfoList);
        return calculators;
    }

    /**
     * Set flag for all card view.
     * @param allCardPage True to be all card view, otherwise false
     */
    public final void setAllCardPage(boolean allCardPage) {
        this.allCardPage = allCardPage;
    }

    public final void resetTouchState() {
        hasTouch = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            AppItemView appItemView = child instanceof AppItemView ? (AppItemView) child : null;
            if (appItemView != null) {
                appItemView.touched = false;
            }
        }
    }

    public final int getCOLUMN_SPAN_SIZE() {
        return columnSpanSize;
    }

    public final void setCOLUMN_SPAN_SIZE(int value) {
        columnSpanSize = value;
    }

    public final boolean getHasTouch() {
        return hasTouch;
    }

    public final void setHasTouch(boolean value) {
        hasTouch = value;
    }

    /**
     * Null-safe. The refresh is posted to the view's queue rather than run inline.
     */
    public static void postRefresh(View view) {
        if (view != null) {
            view.post(new AppRecommendAction(8, view));
        }
    }

    @NonNull
    public final List<View> getChildrenOldList() {
        return childrenOldList;
    }

    public final void set2x4ContainerGroup(boolean state) {
        is2x4Group = state;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final void onIconColorChange() {
        ReflectGsonUtils.logDebug("ItemViewContainer", "onIconColorChange");
        int repeatFlag = 0;
        while (repeatFlag < getChildCount()) {
            int index = repeatFlag;
            repeatFlag++;
            View itemChild = getChildAt(index);
            if (itemChild instanceof BaseItemView) {
                ((BaseItemView) itemChild).refreshIconColor();
            }
        }
    }

    /**
     * Only type 1 items get a view. Valid indices are 0–7 in the 2x4 group and 0–3 otherwise;
     * anything else is logged and returns null.
     */
    public final AppItemView createItemView(ShowItemInfo itemInfo, int index) {
        AppItemView appItemView = null;
        if (itemInfo.getItemInfo().getType() == 1) {
            if (TextUtils.isEmpty(itemInfo.getItemInfo().getUniqueId())) {
                ItemInfo itemInfo_tmp = itemInfo.getItemInfo();
                Context context = getContext();
                String packageName = itemInfo.getItemInfo().getPackageName();
                String className;
                try {
                    ComponentName launchedCompName = null;
                    // An empty uniqueId is filled with the launch component as "package/class". No
                    // launch intent or any exception stores null.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        launchedCompName = launchIntent.getComponent();
                    }
                    if (launchedCompName != null) {
                        className = launchedCompName.flattenToString();
                    } else {
                        className = null;
                    }
                } catch (Exception e) {
                    className = null;
                }
                itemInfo_tmp.setUniqueId(className);
            }
            if (is2x4Group) {
                int i = index;
                switch (i) {
                    case 0:
                        appItemView = card1;
                        postRefresh(appItemView);
                        break;
                    case 1:
                        appItemView = card2;
                        postRefresh(appItemView);
                        break;
                    case 2:
                        appItemView = card3;
                        postRefresh(appItemView);
                        break;
                    case 3:
                        appItemView = card4;
                        postRefresh(appItemView);
                        break;
                    case 4:
                        appItemView = card5;
                        postRefresh(appItemView);
                        break;
                    case 5:
                        appItemView = card6;
                        postRefresh(appItemView);
                        break;
                    case 6:
                        appItemView = card7;
                        postRefresh(appItemView);
                        break;
                    case 7:
                        appItemView = card8;
                        postRefresh(appItemView);
                        break;
                    default:
                        ReflectGsonUtils.logError("ItemViewContainer", "invalid index");
                        break;
                }
            } else {
                if (index == 0) {
                    AppItemView appItemView2 = smallCard1;
                    postRefresh(appItemView2);
                    appItemView = appItemView2;
                } else if (index == 1) {
                    AppItemView appItemView3 = smallCard2;
                    postRefresh(appItemView3);
                    appItemView = appItemView3;
                } else if (index == 2) {
                    AppItemView appItemView4 = smallCard3;
                    postRefresh(appItemView4);
                    appItemView = appItemView4;
                } else if (index == 3) {
                    AppItemView appItemView5 = smallCard4;
                    postRefresh(appItemView5);
                    appItemView = appItemView5;
                } else {
                    ReflectGsonUtils.logError("ItemViewContainer", "invalid index");
                }
            }
        } else {
            ReflectGsonUtils.logError("ItemViewContainer", "invalid type " + itemInfo.getItemInfo().getType());
        }
        if (appItemView != null) {
            // Cache key is package name plus user id, e.g. "com.example.app" and 0 give
            // "com.example.app0".
            String key = itemInfo.getItemInfo().getPackageName() + itemInfo.getItemInfo().getUserId();
            Bitmap iconBmp = TextUtils.isEmpty(key) ? null : IconCache.icons.get(key);
            if (iconBmp != null) {
                ReflectGsonUtils.logDebug("ItemViewContainer", "get icon bitmap cache");
            } else {
                ReflectGsonUtils.logDebug("ItemViewContainer", "get icon bitmap");
                // get icon bitmap
                boolean specialUser = itemInfo.getItemInfo().getUserId() == 999;
                Context context = appItemView.getContext();
                String packageName = itemInfo.getItemInfo().getPackageName();
                iconBmp = IconLoader.loadIconBitmap(context, packageName, specialUser, false, itemInfo.getItemInfo().getUserId());
            }
            ReflectGsonUtils.logDebug("AppItemView", "setData showItemInfo=" + itemInfo + " iconBmp=" + iconBmp + ",CurrenThread is:" + Thread.currentThread().getName());
            appItemView.setShowItemInfo(itemInfo);
            // With an empty package name only the posted action runs. Content description and
            // bridge info are left unchanged.
            if (TextUtils.isEmpty(itemInfo.getItemInfo().getPackageName())) {
                View icon = appItemView.appIcon;
                icon.post(new AppRecommendAction(6, appItemView));
            } else {
                // If neither the cache nor loadIconBitmap produced a bitmap, the loader writes
                // into the ImageView itself.
                if (iconBmp == null) {
                    boolean specialUser = itemInfo.getItemInfo().getUserId() == 999;
                    ImageView icon = appItemView.appIcon;
                    Context context = appItemView.getContext();
                    String packageName = itemInfo.getItemInfo().getPackageName();
                    IconLoader.loadIconInto(itemInfo.getItemInfo().getUserId(), context, icon, packageName, specialUser);
                } else {
                    ReflectGsonUtils.logDebug("AppItemView", "update iconInfo");
                    View icon = appItemView.appIcon;
                    icon.post(new DispatchRunnable(10, appItemView, iconBmp));
                }
                View icon = appItemView.appIcon;
                icon.setContentDescription(itemInfo.getItemInfo().getTitle());
                appItemView.updateBridgeInfo(itemInfo.getAppBridgeInfo());
            }
            // Uses the field, not a per-call value, so the last setAllCardPage wins.
            appItemView.setAllCardPage(allCardPage);
            ReflectGsonUtils.logDebug("ItemViewContainer", "createItemView success! " + appItemView);
        }
        return appItemView;
    }

    // Shows again the app icons that a launch animation left hidden
    public final void resetIconAlpha() {
        // Only the 2x4 cards are reset; the small 2x2 cards keep their alpha.
        for (AppItemView card : new AppItemView[]{card1, card2, card3, card4, card5, card6, card7, card8}) {
            card.appIcon.setAlpha(1f);
        }
    }

    /**
     * Hides every card, then lays out by count: exactly 8 beans give a 2x4 grid, any other count a
     * 2x2 grid. With checkDiff the views are built on the calling thread; otherwise the work is
     * posted to businessHandler.
     */
    public final void bindBeans(@NonNull List<? extends ZaldaRenBean> beans, boolean allCardPage, boolean checkDiff) {
        card1.setVisibility(View.GONE);
        card2.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);
        card4.setVisibility(View.GONE);
        card5.setVisibility(View.GONE);
        card6.setVisibility(View.GONE);
        card7.setVisibility(View.GONE);
        card8.setVisibility(View.GONE);
        columnSpanSize = beans.size() == 8 ? 4 : 2;
        if (columnCount != columnSpanSize) {
            columnCount = columnSpanSize;
        }
        LogHelper.logWithValue("COLUMN_SPAN_SIZE is:", columnSpanSize, "ItemViewContainer");
        is2x4Group = columnSpanSize == 4;
        // Small cards are hidden only in 2x2 mode; in 2x4 mode they keep their visibility.
        if (!is2x4Group) {
            if (container2x2 == null) {
                View containerChild = LayoutInflater.from(mContext)
                        .inflate(R.layout.card_2x2, this);
                container2x2 = containerChild;
                smallCard1 = containerChild != null ? containerChild.findViewById(R.id.card_1) : null;
                smallCard2 = container2x2 != null ? container2x2.findViewById(R.id.card_2) : null;
                smallCard3 = container2x2 != null ? container2x2.findViewById(R.id.card_3) : null;
                smallCard4 = container2x2 != null ? container2x2.findViewById(R.id.card_4) : null;
            }
            if (smallCard1 != null) {
                smallCard1.setVisibility(View.GONE);
            }
            if (smallCard2 != null) {
                smallCard2.setVisibility(View.GONE);
            }
            if (smallCard3 != null) {
                smallCard3.setVisibility(View.GONE);
            }
            if (smallCard4 != null) {
                smallCard4.setVisibility(View.GONE);
            }
        }

        // Copied so later changes to the caller's list do not reach the posted task.
        ArrayList<ZaldaRenBean> beanList = new ArrayList<>(beans);
        if (checkDiff) {
            ArrayList<ShowItemInfo> newShowItemInfoList = buildShowItemInfoList(beanList, allCardPage);
            // An empty result only logs, so childrenOldList keeps the previous views.
            if (!newShowItemInfoList.isEmpty()) {
                ReflectGsonUtils.logDebug("ItemViewContainer", "refresh all views, newShowItemInfoList size = " + newShowItemInfoList.size());
                ArrayList<View> newItemViews = new ArrayList<>();
                int size = newShowItemInfoList.size();
                for (int position = 0; position < size; position++) {
                    // Positions past the available cards yield null and are dropped, so
                    // newItemViews can be shorter than the input.
                    AppItemView itemView = createItemView(newShowItemInfoList.get(position), position);
                    if (itemView != null) {
                        newItemViews.add(itemView);
                    }
                }
                // Cleared and refilled under the list's lock, so readers never see a half-built
                // list.
                synchronized (childrenOldList) {
                    childrenOldList.clear();
                    childrenOldList.addAll(newItemViews);
                }
            } else {
                ReflectGsonUtils.logError("ItemViewContainer", "createShowItemInfoList is null");
            }
        } else {
            Handler safeBusinessHandler = businessHandler;
            if (safeBusinessHandler != null) {
                safeBusinessHandler.post(new BeansRefreshTask(this, beanList, allCardPage));
            }
        }
    }

    /**
     * build show item info list
     * @param beans beans
     * @param allCardPage whether the items are shown on the all card page
     * @return show item info list
     */
    @NonNull
    public final synchronized ArrayList<ShowItemInfo> buildShowItemInfoList(@NonNull ArrayList<ZaldaRenBean> beans, boolean allCardPage) {

        ArrayList<ShowItemInfo> newShowItemInfoList = new ArrayList<>();

        // Next free column for each of the two rows.
        int[] arrayOfPos = new int[2];
        for (int i = 0; i < 2; i++) {
            arrayOfPos[i] = 0;
        }

        careInfoList.clear();
        int idx = 0;
        int ictr = 0;
        for (ZaldaRenBean bean : beans) {
            // Guards the counter against int overflow. Items are numbered from 1, since idx grows
            // before use.
            if (idx < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            idx++;
            ItemInfo itemInfo = new ItemInfo(bean, idx);
            // save all item info for getCareInfo
            careInfoList.add(itemInfo);

            ReflectGsonUtils.logDebug("ItemViewContainer", "itemInfo is" + itemInfo);

            ShowItemInfo showItemInfo = new ShowItemInfo(itemInfo, getCOLUMN_SPAN_SIZE());
            if (itemInfo.getType() == 1) {

                // Type 1 items take one cell. An empty title is filled from the app label.
                showItemInfo.setRowSpan(1);
                showItemInfo.setColumnSpan(1);
                if (TextUtils.isEmpty(itemInfo.getTitle())) {
                    itemInfo.setTitle(AppUtils.getAppTitle(getContext(), itemInfo.getPackageName()));
                }
            }
            // With span 4 and 8 items, items 1–4 get row 0, columns 0–3, and items 5–8 row 1,
            // columns 0–3.
            showItemInfo.setRowPos(ictr);
            showItemInfo.setColumnPos(arrayOfPos[ictr]);

            ReflectGsonUtils.logDebug("ItemViewContainer", "rowPos is:" + showItemInfo.getRowPos() + ",columnPos is" + showItemInfo.getColumnPos());

            // An item that would run past row 1 or past the column span is moved to position 0 of
            // that axis.
            if (showItemInfo.getRowPos() + showItemInfo.getRowSpan() > 2) {
                showItemInfo.setRowPos(0);
            }
            if (showItemInfo.getColumnPos() + showItemInfo.getColumnSpan() > getCOLUMN_SPAN_SIZE()) {
                showItemInfo.setColumnPos(0);
            }
            arrayOfPos[ictr] = arrayOfPos[ictr] + showItemInfo.getColumnSpan();
            // A taller item also reserves its columns in the row below.
            if (showItemInfo.getRowSpan() > 1 && ictr < 1) {
                int i = ictr + 1;
                arrayOfPos[i] = arrayOfPos[i] + showItemInfo.getColumnSpan();
            }

            int columnSpanSize2 = arrayOfPos[ictr];
            // Moves to row 1 once row 0 is full. The row never goes past 1.
            if (columnSpanSize2 >= getCOLUMN_SPAN_SIZE() && ictr < 1) {
                ictr++;
            }

            showItemInfo.setAllCardPage(allCardPage);
            newShowItemInfoList.add(showItemInfo);
        }
        // Bridge info is queried for the whole list before it is returned.
        AppBadgeHelper.queryAppBridgeInfo(newShowItemInfoList);
        return newShowItemInfoList;
    }

    static {
        DEFAULT_VALUE = 0;
    }

    public ItemViewContainer(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        // 12 has bit 4 set and bit 2 clear: attrs are kept and the style attribute becomes 0.
        this(context, attributeSet, 0, 12);
    }

    public ItemViewContainer(@NonNull Context context, @Nullable AttributeSet attributeSet, int n) {
        // 8 sets neither bit, so attrs and n both pass through.
        this(context, attributeSet, n, 8);
    }

    /**
     * @param mask bit 2 drops the attribute set, bit 4 resets the style attribute to 0
     */
    public ItemViewContainer(@NonNull Context context, @Nullable AttributeSet attributeSet, int n, int mask) {
        // The style resource is always 0.
        super(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : n, 0);
        new Handler(Looper.getMainLooper());
        this.pathInterpolator = new PathInterpolator(ReflectGsonUtils.buildBezierPath(new PointF(0.4F, 0.0F), new PointF(0.2F, 1.0F)));
        this.columnCount = 4;
        // Writers and readers from other threads rely on this wrapper's lock.
        this.childrenOldList = Collections.synchronizedList(new ArrayList<>());
        this.columnSpanSize = 4;
        this.careInfoList = new ArrayList<>();

        HandlerThread handlerThread = HandlerThreadImpl.getInstance()
                .generateBusinessHandlerThread("com.vivo.suggestion.component", "appSuggestion");
        // generateBusinessHandlerThread may return null; businessHandler then stays null.
        if(handlerThread != null){
            this.businessHandler = new Handler(handlerThread.getLooper());
        }

        // Must be inflated before the lookups below. card_4x2 has to define card1..card8.
        LayoutInflater.from(mContext).inflate(R.layout.card_4x2, this);
        AppItemView card1 = this.findViewById(R.id.card1);
        this.card1 = card1;
        AppItemView card2 = this.findViewById(R.id.card2);
        this.card2 = card2;
        AppItemView card3 = this.findViewById(R.id.card3);
        this.card3 = card3;
        AppItemView card4 = this.findViewById(R.id.card4);
        this.card4 = card4;
        AppItemView card5 = this.findViewById(R.id.card5);
        this.card5 = card5;
        AppItemView card6= this.findViewById(R.id.card6);
        this.card6 = card6;
        AppItemView card7 = this.findViewById(R.id.card7);
        this.card7 = card7;
        AppItemView card8 = this.findViewById(R.id.card8);
        this.card8 = card8;
    }

}
