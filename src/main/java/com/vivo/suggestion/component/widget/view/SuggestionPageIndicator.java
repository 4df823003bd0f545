/*
 * Page indicator that shows and hides its parent container with alpha fades, depending on whether
 * there is more than one page. isSinglePage counts fewer than two scene widgets, or
 * isAieAuthorized returning false, as a single page; in that case hides act directly and shows do
 * nothing. The animated paths cache the parent as indicatorContainer on first use and cancel any
 * running fade first. They stop early while ZaldaRenManager has refreshPending set or when
 * animatorEnabled is false. Each animator gets a listener holding this indicator and the needShow
 * or needHide flag.
 */
package com.vivo.suggestion.component.widget.view;

import support.ShowIndicatorListener;
import support.HideIndicatorListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import app.log.ReflectGsonUtils;
import logging.LogHelper;
import app.zaldaren.ZaldaRenManager;
import app.recommend.widget.AuthTipsManager;
import com.torviria.widget.pageindicator.VPageIndicatorImp;

/**
 * Description: 多页指示器
 */
@RemoteViews.RemoteView
public class SuggestionPageIndicator extends VPageIndicatorImp {
    public View indicatorContainer;
    /**
     * When false, the show and hide paths log and return before creating an animator, although
     * single-page hides still apply.
     */
    public boolean animatorEnabled;
    public boolean enabled;
    /**
     * This instance's hash code, appended to log lines to tell indicator instances apart.
     */
    public int logTag;
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;

    /**
     * This constructor leaves animatorEnabled false, so no fade runs until setAnimatorEnable(true)
     * is called.
     */
    public SuggestionPageIndicator(Context context) {
        super(context);
    }

    public SuggestionPageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        enabled = false;
        animatorEnabled = true;
        logTag = hashCode();
    }

    public void setAnimatorEnable(boolean enable) {
        if (animatorEnabled != enable) {
            animatorEnabled = enable;
            LogHelper.logBoolean("setAnimatorEnable:", enable, "SuggestionPageIndicator");
        }
    }
    /**
     * Only records and logs the value; super.setEnabled is not called, so the base view's enabled
     * state is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            LogHelper.logBoolean("setEnabled:", enabled, "SuggestionPageIndicator");
        }
    }
    /**
     * isStarted covers animators still waiting out a start delay, and isRunning those already
     * playing.
     */
    public final void cancelAnimations() {
        if (showAnimator != null && (showAnimator.isStarted() || showAnimator.isRunning())) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && (hideAnimator.isStarted() || hideAnimator.isRunning())) {
            hideAnimator.cancel();
        }
    }
    /**
     * On a single page the container is hidden at once, ignoring the delay and duration. Otherwise
     * the container fades from its current alpha to 0 after startDelay.
     */
    public final void startHideAnimation(long startDelay, long duration, boolean needShow) {
        View pageIndicatorContainer;
        if (isSinglePage()) {
            hideContainer();
        }else {
            // While a refresh is pending, in-flight fades are cancelled and the container keeps
            // whatever alpha it had at that moment.
            if (ZaldaRenManager.getInstance().refreshPending) {
                ReflectGsonUtils.logDebug("SuggestionPageIndicator", "hideIndicator pageIndicatorContainer is null!");
                cancelAnimations();
                return;
            }
            if (this.indicatorContainer == null) {
                // If the view is not attached yet, getParent is null and a later call tries again.
                this.indicatorContainer = (View) getParent();
            }
            pageIndicatorContainer = this.indicatorContainer;
            if (pageIndicatorContainer == null) {
                ReflectGsonUtils.logDebug("SuggestionPageIndicator", "hideIndicator pageIndicatorContainer is null!");
                return;
            }
            cancelAnimations();
            float alpha = pageIndicatorContainer.getAlpha();
            int visibility = this.indicatorContainer.getVisibility();
            LogHelper.appendAndLog(new StringBuilder("hideIndicator delay:").append(startDelay).append(",needShow:").append(needShow).append(",alpha:").append(alpha).append(",visibility:").append(visibility).append(",animatorEnable:").append(this.animatorEnabled).append(",hashcode:"), this.logTag, "SuggestionPageIndicator");
            if (!this.animatorEnabled) {
                return;
            }
            // Visibility 0 is View.VISIBLE. The fade is skipped only when needShow is false, the
            // container is not visible and its alpha is already 0. For example, an INVISIBLE
            // container at alpha 0.4 still fades from 0.4 to 0.
            if (needShow || visibility == 0 || alpha != 0.0f) {
                this.hideAnimator = new AnimatorSet().setDuration(duration);
                this.hideAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                this.hideAnimator.addListener(new HideIndicatorListener(this, needShow));
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.indicatorContainer, "alpha", alpha, 0.0f);
                this.hideAnimator.play(ofFloat);
                this.hideAnimator.setStartDelay(startDelay);
                this.hideAnimator.start();
                return;
            }
            ReflectGsonUtils.logInfo("SuggestionPageIndicator", "hideIndicator return, current is not VISIBLE!");
        }
    }
    public final void hideContainer(){
        if (this.indicatorContainer == null) {
            this.indicatorContainer = (View) getParent();
        }
        if (indicatorContainer != null) {
            // INVISIBLE keeps the container's layout space.
            indicatorContainer.setVisibility(View.INVISIBLE);
            ReflectGsonUtils.logDebug("SuggestionPageIndicator", "hide");
        }
    }
    public final boolean isSinglePage() {
        boolean singlePage;
        // For example, 3 scene widgets with isAieAuthorized true give false (multi-page); 3
        // widgets without it, a null list, or a single widget give true.
        if (ZaldaRenManager.getInstance().getSceneWidgetList() != null && ZaldaRenManager.getInstance().getSceneWidgetList().size() >= 2) {
            singlePage = !AuthTipsManager.getInstance(mContext).isAieAuthorized();
        } else {
            singlePage = true;
        }
        LogHelper.logBoolean("lessThan one page :", singlePage, "SuggestionPageIndicator");
        return singlePage;
    }
    /**
     * Shows the container at once with no fade, and is not blocked by refreshPending or
     * animatorEnabled.
     */
    public final void showIndicator() {
        if (isSinglePage()) {
            return;
        }
        if (indicatorContainer == null) {
            indicatorContainer = (View) getParent();
        }
        View view = indicatorContainer;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            indicatorContainer.setAlpha(1.0f);
            ReflectGsonUtils.logDebug("SuggestionPageIndicator", "show");
        }
    }
    public final void showIndicatorAnim(boolean needHide) {
        View pageIndicatorContainer;
        long animTime = 200;
        ReflectGsonUtils.logDebug("SuggestionPageIndicator", "showInAnim needHide:" + needHide + ",animTime:" + animTime);
        if (isSinglePage()) {
            return;
        }
        if (isSinglePage()) {
            return;
        }
        if (ZaldaRenManager.getInstance().refreshPending) {
            ReflectGsonUtils.logDebug("SuggestionPageIndicator", "show indicator when widget is in anim");
            cancelAnimations();
            return;
        }
        if (this.indicatorContainer == null) {
            this.indicatorContainer = (View) getParent();
        }
        pageIndicatorContainer = this.indicatorContainer;
        if (pageIndicatorContainer == null) {
            ReflectGsonUtils.logDebug("SuggestionPageIndicator", "showIndicator pageIndicatorContainer is null!");
            return;
        }
        cancelAnimations();
        float alpha = pageIndicatorContainer.getAlpha();
        int visibility = this.indicatorContainer.getVisibility();
        LogHelper.appendAndLog(new StringBuilder("showIndicator start! needHide:").append(needHide).append(",alpha:").append(alpha).append(",visibility:").append(visibility).append(",animatorEnable:").append(this.animatorEnabled).append(",hashcode:"), this.logTag, "SuggestionPageIndicator");
        if (!this.animatorEnabled) {
            return;
        }
        // The fade starts only when the container is not VISIBLE or not fully opaque, and animates
        // alpha from its current value to 1. The listener receives the starting visibility and
        // alpha.
        if (visibility != 0 || alpha != 1.0f) {
            this.showAnimator = new AnimatorSet().setDuration(animTime);
            this.showAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            this.showAnimator.addListener(new ShowIndicatorListener(this, visibility, alpha, needHide));
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.indicatorContainer, "alpha", alpha, 1.0f);
            this.showAnimator.play(ofFloat);
            this.showAnimator.start();
            return;
        }
        ReflectGsonUtils.logInfo("SuggestionPageIndicator", "showIndicator return, current is VISIBLE!");
        // If the container is already fully shown and needHide is set, a 200 ms fade-out is
        // scheduled after a 1000 ms delay.
        if (needHide) {
            startHideAnimation(1000L, 200L, false);
        }
    }
    /**
     * Hides with no delay over 200 ms and never asks for a follow-up show.
     */
    public final void hideIndicator() {
        long delay = 0;
        long animTime = 200;
        ReflectGsonUtils.logDebug("SuggestionPageIndicator", "hideInAnim needShow:false,delay:" + delay + ",animTime:" + animTime);
        if (isSinglePage()) {
            hideContainer();
        }else {
            startHideAnimation(delay, animTime, false);
        }
    }
    /**
     * Uses a fixed 1000 ms start delay together with the caller's duration.
     */
    public final void hideIndicatorAnim(boolean needShow, long animTime) {
        ReflectGsonUtils.logDebug("SuggestionPageIndicator", "hideInAnim needShow:" + needShow + ",animTime:" + animTime);
        if (isSinglePage()) {
            hideContainer();
        }else {
            startHideAnimation(1000L, animTime, needShow);
        }
    }
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }
}
