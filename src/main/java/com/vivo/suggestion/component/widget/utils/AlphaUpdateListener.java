/*
 * Copies each frame's value from a float ValueAnimator onto one CustomServiceFrameLayout's alpha,
 * so that animator fades the layout.
 */
package com.vivo.suggestion.component.widget.utils;

import android.animation.ValueAnimator;
import android.annotation.NonNull;

import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CustomServiceFrameLayout layout;

    public AlphaUpdateListener(CustomServiceFrameLayout frameLayout) {
        this.layout = frameLayout;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
        // The cast assumes the animator produces Float values, as ofFloat does; any other value
        // type throws ClassCastException here.
        float alpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        layout.setAlpha(alpha);
    }
}
