/*
 * Copies the current frame of a touch animator onto one view, applying scale, alpha or both as
 * chosen by bit flags.
 */
package com.torviria.core.utils;

import android.animation.ValueAnimator;
import android.view.View;

public final class ScaleAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int flags;
    public final View target;

    public ScaleAlphaUpdateListener(int flags, View target) {
        this.flags = flags;
        this.target = target;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animFlags = this.flags;
        View view = this.target;
        // Bit 1 scales about the view's centre: a width of 101 gives pivot 50. Values are read
        // under the names that View.SCALE_X, SCALE_Y and ALPHA give their holders.
        if ((animFlags & 1) != 0) {
            view.setPivotX(view.getWidth() >> 1);
            view.setPivotY(view.getHeight() >> 1);
            view.setScaleX(((Float) valueAnimator.getAnimatedValue("scaleX")).floatValue());
            view.setScaleY(((Float) valueAnimator.getAnimatedValue("scaleY")).floatValue());
        }
        if ((animFlags & 2) != 0) {
            float alpha = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
            if (view != null) {
                // When setTransitionAlpha is missing at runtime, the shared flag is cleared, so
                // later frames go straight to setAlpha.
                if (TouchAnimUtils.transitionAlphaSupported) {
                    try {
                        view.setTransitionAlpha(alpha);
                        return;
                    } catch (NoSuchMethodError e) {
                        TouchAnimUtils.transitionAlphaSupported = false;
                    }
                }
                view.setAlpha(alpha);
            }
        }
    }
}
