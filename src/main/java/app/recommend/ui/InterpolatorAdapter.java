/*
 * Adapts an EasingCurve to Android's Interpolator, returning the curve's value at each input
 * fraction narrowed to float.
 */
package app.recommend.ui;

import android.view.animation.Interpolator;

import animation.EasingCurve;

public final class InterpolatorAdapter implements Interpolator {

    public final EasingCurve curve;

    public InterpolatorAdapter(EasingCurve easingCurve) {
        this.curve = easingCurve;
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        return (float) this.curve.getValue(f);
    }
}
