/*
 * Renders app suggestions by binding the scene bean's whole child list into one ItemViewContainer,
 * rather than placing cards into numbered slots, so it reports no card capacity. Base-class
 * lifecycle and theme callbacks are passed on to that container. Attach and resume refresh app
 * badges. Background, style, night-mode, pause and corner-radius changes make it recompute icon
 * colours. itemContainer is a public field set from outside, and it must be non-null before any
 * callback that uses it runs.
 */
package com.vivo.suggestion.component.uimanager.business;

import logging.LogHelper;

import style.ColorUtils;

import app.base.BaseZaldaRenViewHolder;
import app.log.ReflectGsonUtils;

import android.graphics.Rect;
import android.view.View;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

public class SuggestionAppZaldaRenViewHolder extends BaseZaldaRenViewHolder {
    /**
     * Assigned by whoever inflates this holder, not by the constructor; most callbacks dereference
     * it without a null check.
     */
    public ItemViewContainer itemContainer;

    public SuggestionAppZaldaRenViewHolder(int scene, View itemView, boolean isFade) {
        super(scene, itemView, isFade);
    }

    @Override
    public final int getMaxCardCount() {
        // Zero slots: content arrives through onRenderBySelf, not through per-position card
        // callbacks.
        return 0;
    }

    @Override
    public final void unregister() {
        super.unregister();
    }

    @Override
    public final void onAttachedToWindow() {
        AppBadgeHelper.badgeFetcher.refreshBadge();
    }

    @Override
    public final boolean onRenderBySelf(SceneZaldaRenBean bean) {
        ReflectGsonUtils.logDebug("SuggestionAppZaldaRenViewHolder", "setContent:" + itemContainer);
        // The container gets the child beans together with the inherited isAllCardPage flag; the
        // third argument is always false.
        itemContainer.bindBeans(bean.getZaldaRenBeans(), isAllCardPage, false);
        return true;
    }

    @Override
    public final void onViewHolderResume(boolean isResume) {
        super.onViewHolderResume(isResume);
        AppBadgeHelper.INSTANCE.init();
        AppBadgeHelper.refreshFetcher();
        itemContainer.resetIconAlpha();
    }

    @Override
    public final void updateCardBg(boolean isDark) {
        super.updateCardBg(isDark);

        int mode = ThemeIconManager.getInstance().getIconColorMode();
        ReflectGsonUtils.logDebug("SuggestionAppZaldaRenViewHolder", "updateCardBg self isDark:" + isDark + ",mode:" + mode);
        // A positive icon colour mode takes the background from the current icon colour; zero or a
        // negative mode falls through to the blur-dependent colours below.
        if (mode > 0) {
            // 应用平铺动态取色背景
            bgImageView.setBackgroundColor(ColorUtils.getIconColor());
        } else {
            boolean supportRealTimeBlur = BlurReflectUtils.isBlurTypeOne();
            LogHelper.logFlag("isSupportRealTimeBlur is:", supportRealTimeBlur, "SuggestionAppZaldaRenViewHolder");
            // Four outcomes: dark with real-time blur uses color_40000000, dark without blur the
            // no-blur night colour, light with blur color_80FFFFFF, and light without blur the
            // no-blur colour.
            if (isDark) {
                bgImageView.setBackgroundColor(SuggestionWidgetUtils.getColorResource(supportRealTimeBlur ? "color_40000000"
                        : "suggestion_widget_no_blur_night_color"));
            } else {
                bgImageView.setBackgroundColor(SuggestionWidgetUtils.getColorResource(supportRealTimeBlur ? "color_80FFFFFF"
                        : "suggestion_widget_no_blur_color"));
            }
        }

        // Runs after either branch, once the new background colour is in place.
        itemContainer.onIconColorChange();
    }

    @Override
    public final void onStyleRefresh() {
        super.onStyleRefresh();
        itemContainer.onIconColorChange();
    }

    @Override
    public final void onWidgetLocationChanged(Rect rect) {
        itemContainer.resetTouchState();
    }

    @Override
    public final void onNightModeChanged(boolean isNightMode, boolean force) {
        super.onNightModeChanged(isNightMode, force);
        itemContainer.onIconColorChange();
    }

    @Override
    public final void onWidgetPause() {
        itemContainer.onIconColorChange();
    }

    @Override
    public final void onCornerRadiusChanged(float cornerRadius) {
        applyCornerRadius(cornerRadius);
        itemContainer.onIconColorChange();
    }
}
