/*
 * Listener for an animation that fades a CustomServiceFrameLayout in over a target view. At start
 * it shows both views, with the layout fully transparent; at end or on cancel it leaves both fully
 * opaque and the layout visible.
 */
package com.vivo.suggestion.component.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

public final class FadeListener extends AnimatorListenerAdapter {
    public final ValueAnimator animator;
    public final View targetView;
    public final CustomServiceFrameLayout layout;

    public FadeListener(ValueAnimator valueAnimator, View view,
            CustomServiceFrameLayout layout) {
        this.targetView = view;
        this.layout = layout;
        this.animator = valueAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        targetView.setAlpha(1.0f);
        targetView.setVisibility(View.VISIBLE);
        // The layout starts at alpha 0 so the frames that follow can raise it from nothing; the
        // target is shown opaque underneath.
        layout.setAlpha(0f);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Clears every listener of the stored animator, this one included if it is attached there,
        // so a later run of that animator skips this setup and cleanup.
        animator.removeAllListeners();
        targetView.setAlpha(1.0f);
        layout.setAlpha(1.0f);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel ends in the same state as a normal end, so a stopped fade never leaves the
        // layout partly transparent.
        super.onAnimationCancel(animation);
        animator.removeAllListeners();
        targetView.setAlpha(1.0f);
        layout.setAlpha(1.0f);
        layout.setVisibility(View.VISIBLE);
    }
}
