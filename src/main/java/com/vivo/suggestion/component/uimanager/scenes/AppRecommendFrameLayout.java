/*
 * Shows a container of recommended app item views inside a card frame and reports when items are
 * displayed. onFinishInflate creates the container. bindItemList fills it, attaches it once and
 * restyles the card. stateChange reacts to numeric state codes by recoloring icons, resetting
 * touch state or reapplying the card background. reportExport walks the attached app item views
 * and dispatches one report for each item that has a non-empty appBizInfo extra and non-zero icon
 * bounds. bindItemList and most state codes dereference the container directly, so they must run
 * after onFinishInflate; reportExport does nothing while the container is null.
 */
package com.vivo.suggestion.component.uimanager.scenes;

import core.AppContext;

import locator.ServiceLocator;

import logging.LogHelper;

import theme.CardBackgroundUtils;

import state.StateListener;

import app.setup.ContextSetup;

import dispatch.ActionDispatcher;

import android.content.Context;
import android.graphics.Canvas;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

import kotlin.jvm.internal.Intrinsics;

import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.ArrayList;

import vivo.util.VLog;

public class AppRecommendFrameLayout extends FrameLayout implements StateListener {

    /**
     * Assigned in onFinishInflate rather than in a constructor, so it is null until inflation
     * completes.
     */
    public com.vivo.suggestion.component.apprecommend.view.ItemViewContainer itemViewContainer;

    public AppRecommendFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every new instance runs ContextSetup.init with its own context before logging that it was
     * created.
     */
    public AppRecommendFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ContextSetup.init(context);
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "init VIew has run");
    }

    /**
     * Builds one display report per qualifying child and sends it through the ActionDispatcher
     * returned by ServiceLocator. A child qualifies when it is an AppItemView whose chain of
     * ShowItemInfo, ItemInfo, origin bean and extra yields a non-empty appBizInfo string. A null
     * at any link skips that child without an error.
     */
    public final void reportExport() {
        ItemViewContainer itemViewContainer2 = this.itemViewContainer;
        if (itemViewContainer2 != null) {
            ReflectGsonUtils.logDebug("ItemViewContainer", "itemViewContainer resume!");
            int childCount = itemViewContainer2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = itemViewContainer2.getChildAt(i);
                if (childAt != null && (childAt instanceof AppItemView)) {
                    AppItemView appItemView = (AppItemView) childAt;
                    ItemInfo itemInfo = null;
                    ShowItemInfo showItemInfo = appItemView.getData();
                    ItemInfo itemInfo2 = showItemInfo != null ? showItemInfo.getItemInfo() : null;
                    ZaldaRenBean zaldaRenBean = itemInfo2 != null ? itemInfo2.getOriginBean() : null;
                    BaseBundle extra = zaldaRenBean != null ? zaldaRenBean.getExtra() : null;
                    String appBizInfo = extra != null ? extra.getString("appBizInfo") : null;
                    // A missing or empty appBizInfo skips the child completely, so the exported
                    // flag below is not set for it.
                    if (appBizInfo != null && appBizInfo.length() != 0) {
                        Bundle extra2 = new Bundle();
                        extra2.putString("bussiness.reportTime", String.valueOf(System.currentTimeMillis()));
                        // The flag is set before the bounds check, so a child whose four icon
                        // coordinates are all zero is still marked exported even though no report
                        // is sent for it.
                        appItemView.setExported(true);
                        int iconLX = appItemView.getIconLX();
                        int iconLY = appItemView.getIconLY();
                        int iconRX = appItemView.getIconRX();
                        int iconRY = appItemView.getIconRY();
                        ReflectGsonUtils.logDebug("ItemViewContainer", "reportExport rect:" + iconLX + "-" + iconLY + "-" + iconRX + "-" + iconRY);
                        // Only report once the icon bounds are known
                        if (!(appItemView.getIconLX() == 0 && appItemView.getIconLY() == 0 && appItemView.getIconRX() == 0 && appItemView.getIconRY() == 0)) {
                            // The package name is read again through getShowItemInfo. It is only
                            // logged and is not put into the bundle.
                            ShowItemInfo showItemInfo2 = appItemView.getShowItemInfo();
                            String packageName = null;
                            if (!(showItemInfo2 == null || (itemInfo = showItemInfo2.getItemInfo()) == null)) {
                                packageName = itemInfo.getPackageName();
                            }
                            ReflectGsonUtils.logDebug("ItemViewContainer", "packageName is" + packageName);
                            extra2.putString("bussiness.adLeftTopX", String.valueOf(appItemView.getIconLX()));
                            extra2.putString("bussiness.adLeftTopY", String.valueOf(appItemView.getIconLY()));
                            extra2.putString("bussiness.adRightBottomX", String.valueOf(appItemView.getIconRX()));
                            extra2.putString("bussiness.adRightBottomY", String.valueOf(appItemView.getIconRY()));
                            // In this report the real and click coordinates are always empty
                            // strings; only the four icon corners carry values.
                            extra2.putString("bussiness.realX", "");
                            extra2.putString("bussiness.realY", "");
                            extra2.putString("bussiness.clickX", "");
                            extra2.putString("bussiness.clickY", "");
                            // itemInfo2 cannot be null here, because appBizInfo was read through
                            // it. The bundle therefore gets the posid as text.
                            extra2.putString("bussiness.posid", String.valueOf(itemInfo2 != null ? itemInfo2.getPosid() : null));
                            extra2.putString("bussiness.appBizString", appBizInfo);
                            ReflectGsonUtils.logDebug("ItemViewContainer", "reportExport");
                            // The list holds at most this child's single origin bean, which is
                            // also known to be non-null at this point.
                            ArrayList<ZaldaRenBean> arrayList = new ArrayList<>();
                            if (zaldaRenBean != null) {
                                arrayList.add(zaldaRenBean);
                            }
                            // If no dispatcher is registered, the report is dropped without an
                            // error. Action code 8, the bean list and the bundle are passed as
                            // they are.
                            ActionDispatcher actionDispatcher = (ActionDispatcher) ServiceLocator.get();
                            if (actionDispatcher != null) {
                                actionDispatcher.dispatch(8, arrayList, extra2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the beans into the container, passing true as the third argument. It then attaches the
     * container only if it has no parent yet, because adding a view that already has a parent
     * throws IllegalStateException. Repeated binds therefore reuse the same attached container.
     * The card background and icon colors are refreshed after every bind.
     */
    public final void bindItemList(ArrayList arrayList, boolean z) {
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "itemViewContainer is not null in AppRecommendFrameLayout:" + this + ",itemViewContainer is:" + this.itemViewContainer);
        this.itemViewContainer.bindBeans(arrayList, z, true);
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "addView: itemViewContainer");
        if (this.itemViewContainer.getParent() == null) {
            addView(this.itemViewContainer);
        }
        CardBackgroundUtils.applyBackground(getContext(), this);
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "AppSuggesiontionFrameLayout updateCardBg");
        this.itemViewContainer.onIconColorChange();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // This runs on every draw pass, so it logs once per frame that this layout draws.
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "dispatchDraw success");
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "onAttachedToWindow");
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses a tag built from the shared prefix plus "SC-" instead of the class tag used by the
        // other log calls.
        String str = ReflectGsonUtils.tagPrefix.concat("SC-");
        VLog.d(str, "onDetachedFromWindow");
    }

    /**
     * Creates the container once the layout's own children are inflated and turns off night mode
     * handling for both this frame and the container. The container is not added as a child until
     * bindItemList runs.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        Context ctx = getContext();
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        itemViewContainer = new ItemViewContainer(ctx, null, 0, 14);
        NightModeUtils.disableNightMode(this);
        NightModeUtils.disableNightMode(this.itemViewContainer);
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "onFinishInflate :" + this.itemViewContainer);
    }

    /**
     * States 1, 2 and 104 reach the shared tail that recolors icons. States 100 and 101 reset
     * touch state and recolor, then return. State 102 only reapplies the background, using the
     * application context instead of this view's context. State 103 only resets touch state, and
     * any other code is ignored. For example, 104 hits break, leaves the switch and runs
     * onIconColorChange, while 5 hits default and returns without work.
     */
    @Override
    public final void stateChange(int state, Bundle extra) {
        LogHelper.logWithValue("stateChange is:", state, "AppRecommendFrameLayout");
        if (state != 1 && state != 2) {
            switch (state) {
                case 100:
                case 101:
                    this.itemViewContainer.resetTouchState();
                    this.itemViewContainer.onIconColorChange();
                    return;
                case 102:
                    CardBackgroundUtils.applyBackground(AppContext.context, this);
                    return;
                case 103:
                    this.itemViewContainer.resetTouchState();
                    return;
                case 104:
                    break;
                default:
                    return;
            }
        }
        ReflectGsonUtils.logDebug("AppRecommendFrameLayout", "AppSuggesiontionFrameLayout updateCardBg");
        this.itemViewContainer.onIconColorChange();
    }
}
