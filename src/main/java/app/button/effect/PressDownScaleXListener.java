/*
 * Stores each frame's value of the press-down scaleX animator in TouchAnimHelper.startScaleX, so
 * the release scales back to 1 from that point.
 */
package app.button.effect;

import android.animation.ValueAnimator;

public final class PressDownScaleXListener implements ValueAnimator.AnimatorUpdateListener {

    public final TouchAnimHelper owner;

    public PressDownScaleXListener(TouchAnimHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        owner.startScaleX = scale;
    }
}
