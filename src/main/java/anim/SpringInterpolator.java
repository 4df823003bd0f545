package anim;

import android.view.animation.Interpolator;

/**
 * A critically damped spring as an interpolator: the value goes from startValue to endValue like a spring of
 * the given response (seconds for one period of the undamped spring) and the animation lasts until the spring is
 * within REST_DELTA of the end ({@link #getDuration()}, in ms).
 */
public final class SpringInterpolator implements Interpolator {
    // distance to the end value under which the spring counts as settled
    public static final float REST_DELTA = 0.002f;

    public final float startValue;
    public final float endValue;
    public final float response;
    public final double omega;
    public final float duration;
    public final double endProgress;

    public SpringInterpolator(float startValue, float endValue, float response) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.response = response;
        this.omega = 2.0 * Math.PI / Math.max(response, 0.001f);
        float distance = Math.abs(endValue - startValue);
        // time at which distance * (1 + wt) * e^-wt drops under REST_DELTA
        double x = 0.0;
        if (distance > REST_DELTA) {
            double target = REST_DELTA / distance;
            x = 1.0;
            for (int i = 0; i < 50; i++) {
                double f = (1.0 + x) * Math.exp(-x) - target;
                double df = -x * Math.exp(-x);
                double next = x - f / df;
                boolean converged = Math.abs(next - x) < 1e-6;
                x = next;
                if (converged) {
                    break;
                }
            }
        }
        this.duration = (float) (x / this.omega * 1000.0);
        this.endProgress = progressAt(x);
    }

    private static double progressAt(double x) {
        return 1.0 - (1.0 + x) * Math.exp(-x);
    }

    public float getDuration() {
        return this.duration;
    }

    @Override
    public float getInterpolation(float input) {
        if (this.duration <= 0f || this.endProgress <= 0.0 || input >= 1.0f) {
            return 1.0f;
        }
        double x = input * this.duration / 1000.0 * this.omega;
        return (float) (progressAt(x) / this.endProgress);
    }
}
