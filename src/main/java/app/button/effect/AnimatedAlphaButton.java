/*
 * Copies the press animation's "alpha" value to a VBaseButton: for a Button host in style 3 with a
 * white fill it becomes the text alpha, otherwise it sets the alpha of the whole host view.
 */
package app.button.effect;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.widget.Button;

import com.torviria.widget.button.VBaseButton;

public final class AnimatedAlphaButton extends VBaseButton {

    @Override
    public final void onPressAnimationUpdate(ValueAnimator animation) {
        if(this.hostView instanceof Button && this.style == 3 && this.fillColor == Color.parseColor("#ffffff")) {
            this.textAlpha = ((float)(((Float)animation.getAnimatedValue("alpha"))));
        }
        else {
            this.hostView.setAlpha(((float)(((Float)animation.getAnimatedValue("alpha")))));
        }
    }
}
