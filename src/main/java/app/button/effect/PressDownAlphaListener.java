/*
 * Stores each frame's value of the press-down alpha animator in TouchAnimHelper.startAlpha, which
 * the release animation uses as its starting alpha.
 */
package app.button.effect;

import android.animation.ValueAnimator;

public final class PressDownAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final TouchAnimHelper owner;

    public PressDownAlphaListener(TouchAnimHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        owner.startAlpha = alpha;
    }
}
