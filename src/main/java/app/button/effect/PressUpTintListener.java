/*
 * Applies each frame of the release color animator, which returns from the last pressed color to
 * DEFAULT_SHADOW_COLOR, as a MULTIPLY background tint and records it in currentShadowColor so a
 * later release starts from it.
 */
package app.button.effect;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class PressUpTintListener implements ValueAnimator.AnimatorUpdateListener{

    public final TouchAnimHelper owner;

    public PressUpTintListener(TouchAnimHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        owner.currentShadowColor = animatedValue;
        owner.view.setBackgroundTintList(ColorStateList.valueOf(animatedValue));
        owner.view.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }
}
