/*
 * Copies each animated width of the release stroke animator, which runs from the last pressed
 * width back to strokeWidth, into currentStrokeWidth and invalidates the view for redrawing.
 */
package app.button.effect;

import android.animation.ValueAnimator;

public final class PressUpStrokeListener implements ValueAnimator.AnimatorUpdateListener {

    public final TouchAnimHelper owner;

    public PressUpStrokeListener(TouchAnimHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        owner.currentStrokeWidth = animatedValue;
        owner.view.invalidate();
    }
}
