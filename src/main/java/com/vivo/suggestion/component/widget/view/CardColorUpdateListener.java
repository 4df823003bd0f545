/*
 * Forwards each frame's animated integer, an ARGB color when the animator is built with ofArgb as
 * in CustomPageRelativeLayout, to setCardColor.
 */
package com.vivo.suggestion.component.widget.view;

import android.animation.ValueAnimator;

public final class CardColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CustomServiceFrameLayout layout;

    public CardColorUpdateListener(CustomServiceFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int anim = (Integer) valueAnimator.getAnimatedValue();
        layout.setCardColor(anim);
    }
}
