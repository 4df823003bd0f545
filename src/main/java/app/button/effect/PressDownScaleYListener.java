/*
 * Stores each frame's value of the press-down scaleY animator in TouchAnimHelper.startScaleY, so
 * the release scales back to 1 from that point.
 */
package app.button.effect;

import android.animation.ValueAnimator;

public final class PressDownScaleYListener implements ValueAnimator.AnimatorUpdateListener {

    public final TouchAnimHelper owner;

    public PressDownScaleYListener(TouchAnimHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        owner.startScaleY = scale;
    }
}
