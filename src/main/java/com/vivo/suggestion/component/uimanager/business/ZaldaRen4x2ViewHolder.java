/*
 * Shows a single card in one slot. When the scene contains either of two listed service ids, it
 * calls reportExport on the recommend layout and refreshes badges once the slot has been laid out.
 * Each resume sets layoutPending and registers a global layout listener on slot. The listener
 * removes itself on its first pending callback, and the flag is cleared only after the recommend
 * layout is found. Card placement sets the slot margins first: 0 for cards flagged as having an
 * image background and 8dp otherwise, while remote views always get 8dp.
 */
package com.vivo.suggestion.component.uimanager.business;

import core.AppContext;

import logging.LogHelper;

import theme.CardBackgroundUtils;

import app.base.BaseZaldaRenViewHolder;
import app.log.ReflectGsonUtils;
import app.task.AppRecommendTask;
import app.task.WeatherUtils;

import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.uimanager.scenes.AppRecommendFrameLayout;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

public class ZaldaRen4x2ViewHolder extends BaseZaldaRenViewHolder {
    public CustomServiceFrameLayout slot;
    /**
     * Set on every resume and cleared only once the recommend layout has been reported; a listener
     * callback does nothing while it is false.
     */
    public boolean layoutPending;

    public ZaldaRen4x2ViewHolder(int scene, View itemView, boolean isFade) {
        super(scene, itemView, isFade);
    }

    @Override
    public final int getMaxCardCount() {
        return 1;
    }

    @Override
    public final void onAttachedToWindow() {
        AppRecommendFrameLayout layout = findAppRecommendLayout(slot);
        if (layout != null) {
            AppBadgeHelper.badgeFetcher.refreshBadge();
        }
    }


    @Override
    public final void onViewHolderResume(boolean isResume) {
        super.onViewHolderResume(isResume);
        LogHelper.logFlag("onResume:", isResume, "CombWd4x2ViewHolder");
        layoutPending = true;
        // A fresh listener is registered on every resume, since each one removes itself after the
        // first callback that sees layoutPending set.
        slot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (layoutPending) {
                    ReflectGsonUtils.logDebug("CombWd4x2ViewHolder", "onGlobalLayout!");
                    try {
                        // ViewTreeObserver throws IllegalStateException when used while not alive,
                        // so liveness is checked first and any other failure is only logged.
                        if (slot.getViewTreeObserver().isAlive()) {
                            slot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ReflectGsonUtils.logDebug("CombWd4x2ViewHolder", "viewTreeObserverIsNotAlive");
                        }
                    } catch (Exception e) {
                        ReflectGsonUtils.logErrorWithThrowable("CombWd4x2ViewHolder", "removeViewTree err:", e);
                    }
                    // If the scene lacks both ids, or no recommend layout is found, layoutPending
                    // stays true while the listener has normally already been removed, so
                    // reporting waits for the next resume.
                    if (SuggestionWidgetUtils.containsService(sceneCombBean, new String[]{"100281", "100280"})) {
                        AppRecommendFrameLayout layout = findAppRecommendLayout(slot);
                        if (layout != null) {
                            layoutPending = false;
                            layout.reportExport();
                            AppBadgeHelper.INSTANCE.init();
                            AppBadgeHelper.refreshFetcher();
                        }
                    }
                }
            }
        });

        // Only a real resume with the default weather view queues the task, and it is posted with
        // postIoTask rather than run inline.
        if (isResume && WeatherUtils.isDefaultWeatherView(sceneCombBean)) {
            ThreadImpl.getInstance().postIoTask(new AppRecommendTask());
        }
    }

    @Override
    public final void onTempViewMissing(int cardPosition) {
        // With a single slot, cardPosition is ignored and any missing position empties it.
        if (slot.getChildCount() > 0) {
            slot.removeAllViews();
        }
    }

    @Override
    public final void onCardReady(final int cardPosition, ZaldaRenBean bean, CardInfo cardInfo, SceneZaldaRenBean sceneBean) {
        onCardCreate(bean);
        if (cardInfo == null || cardInfo.getView() == null) {
            ReflectGsonUtils.logDebug("CombWd4x2ViewHolder", "setContent cardInfo is null");
            return;
        }
        ReflectGsonUtils.logDebug("CombWd4x2ViewHolder", "setContent position:" + cardPosition + ",view:" + cardInfo.getView() + ",visible:" + cardInfo.getView().getVisibility());
        // hasImageBg comes from the boolean extra imageBgInfo, and a unique id starting with
        // 100281 forces it to true. An extra of false with id 100281x still yields true and zero
        // margins.
        boolean hasImageBg = false;
        if (bean != null) {
            BaseBundle bundleExt = bean.getExtra();
            if (bundleExt != null && bundleExt.containsKey("imageBgInfo")) {
                hasImageBg = bundleExt.getBoolean("imageBgInfo", false);
            }
            if (bean.getUniqueId() != null && bean.getUniqueId().startsWith("100281")) {
                ReflectGsonUtils.logDebug("CombWd4x2ViewHolder", "set app recommend hasImageBg");
                hasImageBg = true;
            }
        }

        // The slot's layout params must be MarginLayoutParams or this cast throws
        // ClassCastException; the margins are written into that existing params object.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slot.getLayoutParams();
        int margin = hasImageBg ? 0 : AppContext.dp2px(8);
        LogHelper.logFlag("setContent hasImageBg:", hasImageBg, "CombWd4x2ViewHolder");
        params.setMargins(margin, margin, margin, margin);

        View cardView = cardInfo.getView();
        ViewGroup parent = (ViewGroup) cardView.getParent();
        // Android's addView throws IllegalStateException for a child that still has a parent, so
        // the view's current parent is passed to moveToNewParent before the slot adds it.
        moveToNewParent(cardView, parent);
        if (slot.getChildCount() > 0) {
            slot.removeAllViews();
        }
        slot.addView(cardView);
    }

    /**
     * Remote views never get the image-background treatment: the margins are always 8dp, and the
     * view is added without a parent check.
     */
    @Override
    public final void onRemoteViewReady(int cardPosition, ZaldaRenBean bean, final View viewContainer, SceneZaldaRenBean sceneBean) {
        onCardCreate(bean);
        ReflectGsonUtils.logDebug("CombWd4x2ViewHolder", "setRemoteView position:" + cardPosition);
        if (slot != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slot.getLayoutParams();
            int margin = AppContext.dp2px(8);
            params.setMargins(margin, margin, margin, margin);
        }
        if (slot.getChildCount() > 0) {
            slot.removeAllViews();
        }
        slot.addView(viewContainer);
    }

    @Override
    public final void updateCardBg(boolean isDark) {
        super.updateCardBg(isDark);
        slot.refreshColor();
    }

    @Override
    public final void onStyleRefresh() {
        super.onStyleRefresh();
        slot.refreshColor();
    }

    @Override
    public final void onNightModeChanged(boolean isNightMode, boolean force) {
        super.onNightModeChanged(isNightMode, force);
    }

    @Override
    public final void onCornerRadiusChanged(float cornerRadius) {
        // 更新每个子卡片背景
        CardBackgroundUtils.applyBackground(AppContext.context, slot);
        // Only the single slot's background is reapplied, before the holder's corner radius.
        applyCornerRadius(cornerRadius);
    }
}
