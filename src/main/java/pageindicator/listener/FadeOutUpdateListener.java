/*
 * Per-frame listener for the fade-out that recomputes longClickBgColor from backgroundColor and
 * the current animated integer, then invalidates so the indicator redraws.
 */
package pageindicator.listener;

import android.animation.ValueAnimator;

import com.torviria.widget.pageindicator.VPageIndicatorImp;

public final class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VPageIndicatorImp indicator;

    public FadeOutUpdateListener(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VPageIndicatorImp vPageIndicatorImp = this.indicator;
        // Same derivation as the fade-in path. The animator must produce Integer values, because
        // the cast fails on anything else, and the new colour is always built from the unchanged
        // backgroundColor.
        vPageIndicatorImp.longClickBgColor = VPageIndicatorImp.setAlphaComponent(vPageIndicatorImp.backgroundColor, ((Integer) valueAnimator.getAnimatedValue()).intValue());
        vPageIndicatorImp.invalidate();
    }
}
