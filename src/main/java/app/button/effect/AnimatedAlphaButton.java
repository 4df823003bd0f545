package app.button.effect;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.widget.Button;

import com.torviria.widget.button.a_2;

public final class AnimatedAlphaButton extends a_2 {

    @Override
    public final void f(ValueAnimator animation) {
        if(this.N instanceof Button && this.x == 3 && this.r == Color.parseColor("#ffffff")) {
            this.r0 = ((float)(((Float)animation.getAnimatedValue("alpha"))));
        }
        else {
            this.N.setAlpha(((float)(((Float)animation.getAnimatedValue("alpha")))));
        }
    }
}
