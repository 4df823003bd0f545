/*
 * Drives the selection-change animation. Each frame copies four named integer properties from one
 * animator into the indicator's fade colours and scale radii, triggers a redraw, and logs the
 * values when DEBUG is set.
 */
package pageindicator.listener;

import android.animation.ValueAnimator;

import com.torviria.widget.pageindicator.VPageIndicatorImp;

import logging.LogHelper;

public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VPageIndicatorImp indicator;

    public ScaleUpdateListener(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must carry int PropertyValuesHolders named FADE, FADE_REVERSE, SCALE and
        // SCALE_REVERSE. getAnimatedValue returns null for a missing name, and unboxing that null
        // throws NullPointerException.
        int intValue = ((Integer) valueAnimator.getAnimatedValue("FADE")).intValue();
        VPageIndicatorImp vPageIndicatorImp = this.indicator;
        vPageIndicatorImp.mFadeSelectedColor = intValue;
        vPageIndicatorImp.mFadeUnselectedColor = ((Integer) valueAnimator.getAnimatedValue("FADE_REVERSE")).intValue();
        // SCALE goes to selectedScaleRadius and SCALE_REVERSE to lastSelectedScaleRadius, so both
        // radii change within one frame before the single invalidate.
        vPageIndicatorImp.selectedScaleRadius = ((Integer) valueAnimator.getAnimatedValue("SCALE")).intValue();
        vPageIndicatorImp.lastSelectedScaleRadius = ((Integer) valueAnimator.getAnimatedValue("SCALE_REVERSE")).intValue();
        vPageIndicatorImp.invalidate();
        // Logging runs after invalidate, so it shows exactly the values the coming draw will use.
        if (VPageIndicatorImp.DEBUG) {
            StringBuilder sb = new StringBuilder("mScaleValueAnimator, onAnimationUpdate, mFadeColor = ");
            LogHelper.appendValue(vPageIndicatorImp.mFadeSelectedColor, sb, ", mFadeReverseColor = ");
            LogHelper.appendValue(vPageIndicatorImp.mFadeUnselectedColor, sb, ", mScaleRadius = ");
            sb.append(vPageIndicatorImp.selectedScaleRadius);
            sb.append(", mScaleReverseRadius = ");
            LogHelper.appendAndLog(sb, vPageIndicatorImp.lastSelectedScaleRadius, "vpageindicator_5.1.1.1");
        }
    }
}
