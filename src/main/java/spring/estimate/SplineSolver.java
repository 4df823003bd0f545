/*
 * Models a mass-spring-damper m·x'' + c·x' + k·x = 0, with x measured from target, and estimates
 * how long it takes to settle. configure clamps the parameters, stores the threshold and
 * precision, and picks the sampling divisor from the display refresh rate. It then chooses one of
 * three closed-form solutions by the sign of c² − 4mk. Each solution is an inner class whose
 * constructor computes duration at once by Newton's method on displacementAt, reading the outer
 * fields, so those fields must be set before the solution is built. The underdamped case first
 * walks half periods, then narrows a sampled interval through estimateDuration and interpolate,
 * which share the samples array.
 */
package spring.estimate;

import android.content.Context;
import android.os.SystemClock;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;

/**
 * Estimates how long a damped spring (mass, stiffness, damping) needs to settle.
 */
public final class SplineSolver {
    /**
     * Absolute displacement under which the spring counts as settled.
     */
    public float velocity;
    /**
     * configure uses start − target as the initial displacement, so settling is measured around
     * target.
     */
    public float start;
    public float target;
    /**
     * Copied from the int argument of configure and used as x'(0) when the coefficients of each
     * solution are derived.
     */
    public float initialVelocity;
    /**
     * configure always sets this to 1.
     */
    public float mass;
    public float stiffness;
    public float damping;
    /**
     * Velocity threshold used by the underdamped search.
     */
    public float precision;
    /**
     * configure sets this to null and then replaces it with the solution for the new parameters.
     */
    public SpringSolution solution;
    /**
     * When this is null or cleared, configure keeps the previous deltaTimeSec or falls back to 16.
     */
    public WeakReference<Context> contextRef;
    /**
     * Divisor of a search interval into sampling steps, chosen from the display refresh rate.
     */
    public float deltaTimeSec;

    /**
     * Inner class, so its subclasses read the outer threshold, precision and deltaTimeSec;
     * subclasses fill duration in their constructors, with -1 marking a search that did not
     * converge and 0 marking some degenerate inputs.
     */
    public abstract class SpringSolution {

        public float duration = 0f;

        /**
         * Written by estimateDuration and read by interpolate; sample i sits at beginTime +
         * i·(endTime − beginTime)/deltaTimeSec, so the 17 samples end exactly at endTime only when
         * deltaTimeSec is 16.
         */
        public final float[] samples = new float[17];

        public abstract float displacementAt(float time);

        public abstract float velocityAt(float time);

        public abstract float getDuration();

        /**
         * Interpolates linearly between the stored samples the time at which the
         * displacement reaches {@code value}; returns {@code endTime} if no sample does.
         */
        public final float interpolate(final float value, final float beginTime, final float endTime) {
            // Same step as the one used to fill the samples, so a fractional sample index times
            // delta maps back to a time.
            final float delta = (endTime - beginTime) / deltaTimeSec;

            VivoLog.d("SpringEstimateUtils", "delta=" + delta);
            // The sign of the velocity at the midpoint of the interval decides whether the samples
            // are treated as rising or falling.
            final float midVelocity = velocityAt((beginTime + endTime) / 2);
            final boolean increasing = (midVelocity > 0);
            // Starts at 1 so each step compares a sample with its predecessor; samples[0] is never
            // tested against value on its own.
            for (int i = 1; i < 17; ++i) {
                if (increasing) {
                    // Example: samples[2] = 1, samples[3] = 3, value = 2, delta = 0.01 and
                    // beginTime = 0.5 give index 2.5 and time 0.525; equal neighbours fall back to
                    // index i − 1.
                    if (!(samples[i] < value)) {
                        final float delta_samples = (samples[i] - samples[i - 1]);
                        return ((delta_samples != 0) ?
                                (i - 1 + (value - samples[i - 1]) / delta_samples) :
                                (i - 1)) * delta + beginTime;
                    }
                } else {
                    // Falling case: samples[i−1] = 5, samples[i] = 3 and value = 4 give index i −
                    // (−1)/(−2) = i − 0.5.
                    if (!(samples[i] > value)) {
                        final float delta_samples = (samples[i] - samples[i - 1]);
                        return ((delta_samples != 0) ?
                                (i - (samples[i] - value) / delta_samples) :
                                (i - 1)) * delta + beginTime;
                    }
                }
            }
            return endTime;
        }

        /**
         * Finds between {@code beginTime} and {@code endTime} the time at which the
         * displacement comes within the threshold, refined by Newton's method.
         *
         * @return the found time, {@code beginTime} if the threshold is never crossed,
         * or -1 if Newton's method does not converge
         */
        public final float estimateDuration(final float beginTime, float endTime) {

            final float delta = (endTime - beginTime) / deltaTimeSec;
            // The level that gets crossed, +threshold or −threshold, whichever a sample pair
            // straddles first.
            float minUnderVelocity = velocity;
            for (int i = 0; i < 17; ++i) {
                samples[i] = displacementAt(beginTime + i * delta);
            }
            boolean estimated = false;
            // look for two neighbouring samples on opposite sides of +threshold or -threshold
            for (int i = 1; i < 17; ++i) {
                // A negative product means the two samples lie on opposite sides of the level; for
                // each pair, +threshold is checked before −threshold.
                if (((samples[i - 1] - velocity) * (samples[i] - velocity)) < 0) {
                    estimated = true;
                    minUnderVelocity = velocity;
                    break;
                } else if (((samples[i - 1] + velocity) * (samples[i] + velocity)) < 0) {
                    estimated = true;
                    minUnderVelocity = -velocity;
                    break;
                }
            }
            if (!estimated) {
                return beginTime;
            }

            // First guess of the crossing time, interpolated linearly across the straddling pair.
            float htcThreshold = interpolate(minUnderVelocity, beginTime, endTime);
            // narrow the interval while the estimate is already within the threshold
            while ((Math.abs(displacementAt(htcThreshold)) < velocity) &&
                    (endTime - htcThreshold) >= 0.0625F) {
                // Only [beginTime, estimate] is resampled, so each pass pulls the estimate back to
                // an earlier crossing; the loop ends once the estimate lies outside the threshold
                // or within 0.0625 of endTime.
                final float v = (htcThreshold - beginTime) / deltaTimeSec;
                for (int i = 0; i < 17; i++) {
                    samples[i] = displacementAt(beginTime + i * v);
                }
                endTime = htcThreshold;
                htcThreshold = interpolate(minUnderVelocity, beginTime, htcThreshold);
            }

            float bestResult = htcThreshold;
            float position_x = displacementAt(htcThreshold);
            float position_y = velocityAt(htcThreshold);
            int iterations = 0;
            // Newton's method on displacementAt itself, with velocityAt as the derivative; it
            // drives the displacement towards zero and stops as soon as the magnitude is within
            // the threshold.
            while (!(Math.abs(position_x) <= velocity)) {
                // At the cap, iterations is bumped to 1000 so that the return below yields -1.
                if (iterations >= 999) {
                    iterations++;
                    break;
                }
                bestResult = bestResult - (position_x / position_y);
                position_x = displacementAt(bestResult);
                position_y = velocityAt(bestResult);
                iterations++;
            }

            return (iterations <= 999) ? bestResult : -1.0f;
        }

    }

    /**
     * x(t) = (coef1 + coef2·t)·e^(root·t); configure uses it only when c² equals 4mk exactly, for
     * example k = 100 and c = 20 with mass 1.
     */
    public final class CriticallyDampedSolution extends SpringSolution {

        public final float coef1, coef2, root;

        public CriticallyDampedSolution(final float coef1, final float coef2, final float root) {
            this.root = root;
            this.coef1 = coef1;
            this.coef2 = coef2;

            VivoLog.d("SpringEstimateUtils", "Solution3 c1=" + coef1 + " , c2=" + coef2 + " , r=" +
                    root);
            // Time at which the second derivative of displacementAt is zero: solving x'' = 0 gives
            // t = −2/root − coef1/coef2.
            final float estimatedTime = -(coef2 * 2 / root + coef1) / coef2;
            float t;
            if (estimatedTime < 0 || Float.isInfinite(estimatedTime) || Float.isNaN(estimatedTime)) {
                // no usable analytic guess: start Newton's method at zero
                t = 0f;
            } else {
                // move the guess towards zero while it is already within the threshold
                t = estimatedTime;
                // Halving moves the start earlier, to a point outside the threshold, so Newton has
                // a distance to cover; after 999 halvings t is accepted as it is.
                float displacement = displacementAt(t);
                int halvings = 0;
                while (Math.abs(displacement) < (velocity)) {
                    halvings++;
                    if (halvings > 999) {
                        duration = t;
                        return;
                    }
                    t = t / 2;
                    displacement = displacementAt(t);
                }
            }

            float position_x = displacementAt(t);
            float position_y = velocityAt(t);
            int cnt = 0;
            // Each step divides by velocityAt; a step that lands negative, NaN or infinite ends
            // with duration 0, and more than 999 steps end with -1.
            while (Math.abs(position_x) > velocity) {
                cnt++;
                if (cnt > 999) {
                    duration = -1.0f;
                    return;
                }
                t = (t - (position_x / position_y));
                if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                    duration = 0f;
                    return;
                }
                position_x = displacementAt(t);
                position_y = velocityAt(t);
            }
            duration = t;
        }

        @Override
        public float getDuration() {
            return duration;
        }

        @Override
        public float displacementAt(final float time) {
            return (float) ((coef1 + coef2 * time) * Math.pow(Math.E, root * time));
        }

        @Override
        public float velocityAt(final float time) {
            final float pow = (float) Math.pow(Math.E, time * root);
            // Product rule applied to displacementAt: root·x(t) + coef2·e^(root·t).
            return (root * (coef1 + coef2 * time) * pow + coef2 * pow);
        }

    }

    /**
     * x(t) = coef1·e^(root1·t) + coef2·e^(root2·t) with two distinct real roots; configure chooses
     * it when c² > 4mk.
     */
    public final class OverdampedSolution extends SpringSolution {

        public final float coef1, coef2, root1, root2;

        public OverdampedSolution(final float coef1, final float coef2, final float root1,
                                  final float root2) {
            VivoLog.d("SpringEstimateUtils",
                    "Solution2 c1=" + coef1 + " , c2=" + coef2 + " , r1=" + root1 + " , r2=" +
                            root2);
            this.coef1 = coef1;
            this.coef2 = coef2;
            this.root1 = root1;
            this.root2 = root2;
            VivoLog.d("SpringEstimateUtils", "Solution2 doEstimateDuration");

            // Time at which the second derivative is zero, from e^((root1 − root2)t) =
            // −coef2·root2²/(coef1·root1²); absolute values keep the logarithms defined, and a
            // negative or non-finite result falls back to 0.
            final float estimatedTime = ((float) Math.log(
                    Math.abs(coef1 * root1 * root1)) - (float) Math.log(Math.abs(-coef2 * root2 * root2))) /
                    (root2 - root1);
            float t;
            if (estimatedTime < 0 || Float.isInfinite(estimatedTime) || Float.isNaN(estimatedTime)) {
                // no usable analytic guess: start Newton's method at zero
                t = 0f;
            } else {
                // move the guess towards zero while it is already within the threshold
                t = estimatedTime;
                float displacement = displacementAt(t);
                int halvings = 0;
                while (Math.abs(displacement) < (velocity)) {
                    halvings++;
                    if (halvings > 999) {
                        duration = t;
                        return;
                    }
                    t = t / 2;
                    displacement = displacementAt(t);
                }
            }

            // Same capped Newton loop as in the critically damped case, with the same 0 and -1
            // outcomes.
            float position_x = displacementAt(t);
            float position_y = velocityAt(t);
            int cnt = 0;
            while (Math.abs(position_x) > velocity) {
                cnt++;
                if (cnt > 999) {
                    duration = -1.0f;
                    return;
                }
                t = (t - (position_x / position_y));
                if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                    duration = 0f;
                    return;
                }
                position_x = displacementAt(t);
                position_y = velocityAt(t);
            }
            duration = t;
        }

        @Override
        public float getDuration() {
            return duration;
        }

        @Override
        public float displacementAt(final float time) {
            final float pow1 = (float) Math.pow(Math.E, root1 * time);
            final float pow2 = (float) Math.pow(Math.E, root2 * time);
            return coef1 * pow1 + coef2 * pow2;
        }

        @Override
        public float velocityAt(final float time) {
            // Term-by-term derivative of displacementAt.
            return coef1 * root1 * (float) Math.pow(Math.E, root1 * time)
                    + coef2 * root2 * (float) Math.pow(Math.E, root2 * time);
        }

    }

    /**
     * x(t) = e^(decayRate·t)·(cosCoef·cos ωt + sinCoef·sin ωt), chosen when c² < 4mk; with the
     * default vector (176, 26) the discriminant is 676 − 704 = −28, which gives ω ≈ 2.65 and
     * decayRate = −13.
     */
    public final class UnderdampedSolution extends SpringSolution {

        public final float sinCoef, omega, decayRate, cosCoef;

        public UnderdampedSolution(final float cosCoef, final float sinCoef, final float omega,
                                   final float decayRate) {
            this.cosCoef = cosCoef;
            this.sinCoef = sinCoef;
            this.omega = omega;
            this.decayRate = decayRate;
            VivoLog.d("SpringEstimateUtils", "Solution3 doEstimateDuration");
            // Damping ratio c/(2√(mk)), which is below 1 because this branch requires c² < 4mk.
            final float u_damp =
                    (float) Math.sqrt((damping) * (damping) / (4 * mass * stiffness));
            final float u_w = (float) Math.sqrt(stiffness / mass);
            // Damped angular frequency; it equals the omega that configure computes from the same
            // mass, stiffness and damping.
            final float u_wd = u_w * (float) Math.sqrt(1 - (u_damp * u_damp));
            // Half period: consecutive zeros of the displacement, and consecutive turning points,
            // are this far apart.
            final float u_T = (float) Math.PI / u_wd;
            // NaN when the ratio is 0/0, for example start equal to target with zero initial
            // velocity; nothing moves then, so duration is 0.
            final float u_theta = (float) Math.atan(sinCoef / cosCoef);
            if (Float.isNaN(u_theta)) {
                duration = 0f;
                return;
            }

            // Zero of displacementAt: cosCoef·cos + sinCoef·sin vanishes where ω·t − u_theta = π/2
            // (acos(0) is π/2), and the modulo keeps the angle within the first half period.
            final float u_tx = ((u_theta + ((float) Math.acos(0.0d))) % (float) Math.PI) / omega;
            float v_tx = velocityAt(u_tx);
            // Turning point, where velocityAt is zero, that is where tan(ω·t − u_theta) =
            // decayRate/ω; the modulo keeps the angle in [0, π).
            final float u_ti =
                    ((((float) Math.acos(0.0d)) + (float) Math.atan((u_wd / (u_damp *
                            u_w))) + u_theta)
                            % (float) Math.PI) / u_wd;
            logD("tx0=" + u_tx + " , ti=" + u_ti);

            int i = 0;

            // t_b marks the start of the current half period; all three times advance together.
            float t_b = 0, t_i = u_ti, t_x = u_tx;
            // advance by half periods until the velocity is within the precision
            while (!(Math.abs(v_tx) <= precision)) {
                // Capped at 999 half periods; reaching the cap sets duration to -1 below.
                if (i >= 999) {
                    break;
                }
                t_x += u_T;
                v_tx = velocityAt(t_x);
                t_b += u_T;
                t_i += u_T;
                i++;
            }

            if (i >= 999) {
                duration = -1.0f;
            } else if ((t_b <= t_i && t_i < t_x) || (t_b == t_x)) {
                // The turning point comes before the zero crossing in this half period, so the
                // search runs from it to the next turning point.
                final float bestResult = estimateDuration(t_i, t_i + u_T);
                logD("res=" + bestResult);
                duration = bestResult;
            } else if (t_b < t_x && t_x < t_i) {
                // The zero crossing comes first, so the search covers the half period that ends at
                // the turning point, starting no earlier than 0.
                duration = estimateDuration(Math.max(0.0f, t_i - u_T), t_i);
            } else {
                duration = -1.0f;
            }
        }

        @Override
        public float getDuration() {
            return duration;
        }

        @Override
        public float displacementAt(final float time) {
            float pow = (float) (Math.pow(Math.E, decayRate * time));
            final float cos = (float) Math.cos(omega * time);
            final float sin = (float) Math.sin(omega * time);
            return pow * ((cosCoef) * (cos) + (sinCoef) * (sin));
        }

        @Override
        public float velocityAt(final float time) {
            final float pow = (float) (Math.pow(Math.E, decayRate * time));
            final float u_exp = decayRate * pow;
            final float u_cos = (float) Math.cos(omega * time);
            final float u_sin = (float) Math.sin(omega * time);
            // Product rule: decayRate·x(t), plus the decay factor times the derivative of the
            // oscillating part.
            return (u_exp * ((cosCoef) * (u_cos) + (sinCoef) * (u_sin)) + pow * (omega * (sinCoef) * (u_cos) - omega * (cosCoef) * (u_sin)));
        }

    }

    private static void logD(String message) {
        VivoLog.d("SpringEstimateUtils", message);
    }

    /**
     * Sets up the spring and builds the solution matching its damping.
     */
    public final void configure(float start, float target, int initial_velocity, DoubleVector forceStressTest,
                                float tween_value_criticalPoint, float tween_value_precision) {

        logD("setMaxDeltaTimeSec");
        String logPrefix = "DELTA_TIME_SEC=";
        final Context context = (this.contextRef == null) ? null : contextRef.get();
        if (this.contextRef == null) {
            logD("null == mContextWeakReference");
        } else if (null == context) {
            logD("null == context");
        } else {
            // A refresh rate not listed below leaves deltaTimeSec at its value from an earlier
            // call.
            final int hz = VivoUtils.getRefreshRateFps(context);
            // frame interval in milliseconds for the refresh rate
            switch (hz) {
                case 30:
                    deltaTimeSec = 33;
                    break;
                case 60:
                    deltaTimeSec = 16;
                    break;
                case 72:
                    deltaTimeSec = 14;
                    break;
                case 90:
                    deltaTimeSec = 11;
                    break;
                case 120:
                    deltaTimeSec = 8;
                    break;
                case 144:
                    deltaTimeSec = 7;
                    break;
            }
            logD(logPrefix + deltaTimeSec);
        }
        // Covers a missing context, and an unlisted rate when no earlier call has set a positive
        // value.
        if (!(deltaTimeSec > 0)) {
            // fall back to the 60 Hz step, which spans the 17 samples exactly
            deltaTimeSec = 16;
        }

        // With mass fixed at 1, the discriminant reduces to c² − 4k.
        this.mass = 1.0f;
        // width becomes stiffness, clamped to [1, 999]: 0 gives 1, 5000 gives 999 and 176 stays
        // 176.
        this.stiffness = Math.min(Math.max(1f, (float) forceStressTest.width),
                999f);
        // height becomes damping, clamped to [1, 99].
        this.damping = Math.min(Math.max(1f, (float) forceStressTest.height), 99f);

        // Every outer field that the solution constructors read is assigned here, before the
        // solution is built below.
        this.solution = null;
        this.start = start;
        this.target = target;
        this.initialVelocity = initial_velocity;
        // The absolute value makes the settle band symmetric, so a negative criticalPoint acts
        // like its magnitude.
        this.velocity = Math.abs(tween_value_criticalPoint);
        this.precision = tween_value_precision;

        // Displacement relative to target; for example, start 300 and target 100 give 200.
        float initialValue = (start - target);

        final float u_c = damping;
        final float u_m = mass;
        final float u_k = stiffness;


        final float u_triangle = (u_c * u_c) - 4 * u_m * u_k;
        // Exact float comparison, so the critically damped branch runs only when c² and 4mk
        // compare as equal floats.
        final int i_triangle = Float.compare((u_c * u_c), 4 * u_m * u_k);
        logD("compare=" + i_triangle);

        SpringSolution obtainedSolution;
        if (i_triangle == 0) {
            final float theta = -u_c / (2 * u_m);
            // Coefficients from x(0) = initialValue and x'(0) = initial_velocity, so coef2 = v0 −
            // root·x0.
            obtainedSolution = new CriticallyDampedSolution(initialValue,
                    initial_velocity - initialValue * theta, theta);
        } else if (i_triangle > 0) {
            // r1 < r2 because the square root is positive; the coefficients solve c1 + c2 = x0 and
            // r1·c1 + r2·c2 = v0.
            final float r1 = (float) ((-u_c - Math.sqrt(u_triangle)) / (2.0 * u_m));
            final float r2 = (float) ((-u_c + Math.sqrt(u_triangle)) / (2.0 * u_m));
            float c2 =
                    (initial_velocity - (r1 * initialValue)) / (r2 - r1);
            float c1 = initialValue - c2;
            obtainedSolution = new OverdampedSolution(c1, c2, r1, r2);
        } else {
            // √(4mk − c²)/(2m); the coefficients below satisfy x(0) = x0 and decayRate·cosCoef +
            // ω·sinCoef = v0.
            final float omega = (float) (Math.sqrt((double) (4 * u_m * u_k) - (u_c * u_c)) / (2 * u_m));
            final float decayRate = -u_c / (2 * u_m);
            final float sinCoef = (initial_velocity - decayRate * initialValue) / omega;
            final float cosCoef = initialValue;
            obtainedSolution = new UnderdampedSolution(cosCoef, sinCoef, omega, decayRate);
        }
        solution = obtainedSolution;
        SystemClock.elapsedRealtime();
    }
}
