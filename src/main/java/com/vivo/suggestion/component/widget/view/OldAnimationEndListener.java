/*
 * Spring end callback for the outgoing view of a change animation. It mirrors the incoming-view
 * listener, but it also resets scale, and it reports and removes the old holder instead of the new
 * one.
 */
package com.vivo.suggestion.component.widget.view;

import android.view.View;

import app.log.ReflectGsonUtils;
import spring.AnimationBase;
import spring.ViewAnimator;

public final class OldAnimationEndListener implements AnimationBase.EndListener {
    public final CustomItemAnimator animator;
    public final CustomItemAnimator.ChangeInfo changeInfo;
    public final View itemView;
    public final ViewAnimator viewHolder;

    public OldAnimationEndListener(CustomItemAnimator customItemAnimator, View view, CustomItemAnimator.ChangeInfo changeInfo, ViewAnimator viewAnimator) {
        this.animator = customItemAnimator;
        this.itemView = view;
        this.changeInfo = changeInfo;
        this.viewHolder = viewAnimator;
    }

    @Override // spring.AnimationBase.EndListener
    public final void onAnimationEnd(AnimationBase animation, boolean canceled, float value, float velocity) {
        ReflectGsonUtils.logDebug("CustomeItemAnimator", "onOldAnimationEnd Alpha: " + canceled + ",  " + value + ",  " + velocity);
        // The view is reset even when the spring was canceled. Scale is restored to 1 here as
        // well, which the incoming-view end listener does not do.
        this.itemView.setAlpha(1.0f);
        this.itemView.setTranslationX(0.0f);
        this.itemView.setTranslationY(0.0f);
        this.itemView.setScaleX(1.0f);
        this.itemView.setScaleY(1.0f);
        // Uses oldHolder, not newHolder, both for the finish report and as the key removed from
        // changeAnimations.
        this.animator.dispatchAnimationFinished(this.changeInfo.oldHolder);
        this.animator.changeAnimations.remove(this.changeInfo.oldHolder);
        this.animator.dynamicChangeAnimations.remove(this.viewHolder);
        this.animator.dispatchPostponedCallbacks();
    }
}
