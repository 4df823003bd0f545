/*
 * Handles frames of two kinds of animation. Kind 0 hands the frame to
 * HorizontalBarWidget.applyAnimatedValue. Any other kind casts the target to
 * NestedScrollRefreshLoadMoreLayout, fades its footer, and resets the content offset once the
 * footer is nearly transparent.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

public final class ViewGroupUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ViewGroup target;

    public ViewGroupUpdateListener(ViewGroup target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        switch (this.kind) {
            case 0:
                HorizontalBarWidget.applyAnimatedValue((HorizontalBarWidget) this.target, it);
                return;
            default:
                // The target must really be this layout, or the cast throws.
                NestedScrollRefreshLoadMoreLayout layout = (NestedScrollRefreshLoadMoreLayout) this.target;
                if (layout.isFooterEnabled()) {
                    // Alpha is 1 minus the animated Float, clamped to 0..1; for example 0.85 gives
                    // 0.15 and 1.3 gives 0.
                    float factor = (float) 1 - (Float) it.getAnimatedValue();
                    if (factor < 0.0f) {
                        factor = 0.0f;
                    } else if (factor > 1.0f) {
                        factor = 1.0f;
                    }
                    layout.mFooterView.setAlpha(factor);
                    // Below 0.2 alpha, the content scrolls back by the stored move distance and
                    // its translation is cleared. The distance is then zeroed, so later frames in
                    // this range scroll by 0.
                    if (factor < 0.2f) {
                        if (layout.isVertical()) {
                            layout.mContentView.scrollBy(0, (int) -layout.mMoveDistance);
                            layout.mContentView.setTranslationY(0.0f);
                        } else {
                            layout.mContentView.scrollBy((int) -layout.mMoveDistance, 0);
                            layout.mContentView.setTranslationX(0.0f);
                        }
                        layout.mMoveDistance = 0.0f;
                    }
                }
                return;
        }
    }
}
