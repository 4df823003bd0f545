/*
 * Estimates how long a damped spring takes to come within a displacement band of its target. solve
 * chooses a sampling divisor from the display refresh rate, fixes mass at 1 and clamps stiffness
 * and damping. It then compares damping squared with four times mass times stiffness to build a
 * critically damped, overdamped or underdamped closed-form solution of the remaining displacement
 * over time. Each solution computes its settle time in its constructor, reading restDelta,
 * settleThreshold, deltaTimeSec and the spring constants from the enclosing estimator, so those
 * fields must be set first. getDurationMs turns that stored time into milliseconds.
 */
package spring;

import core.AppContext;
import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import spring.SpringConfig;
import app.logging.DebugLog;

public final class SpringEstimator {
    private static final String TAG = "SpringEstimateUtils";

    /**
     * Inner class, so each solution reads the settings of the estimator that created it.
     * Subclasses store their settle time in result, where -1 means an iteration limit was hit.
     * mData holds 17 position samples that findCrossing writes and bisect reads.
     */
    public abstract class SpringSolution {
        public float result = 0f;
        public final float[] mData = new float[17];

        public abstract float getResult();

        public abstract float positionAt(float time);

        public abstract float velocityAt(float time);

        /**
         * Linearly interpolates within the samples already in mData, which must have been taken
         * over the same lower and upper with the spacing computed below. It walks adjacent pairs
         * and returns the interpolated time of the first pair whose later sample has reached
         * stopValue, or upper when none does. Example, rising, with lower 0, spacing 0.1, mData[2]
         * = 0, mData[3] = 2 and stopValue 1: ((1 - 0) / 2 + 2) * 0.1 = 0.25.
         */
        public final float bisect(float stopValue, float lower, float upper) {
            int steps = 1;
            float ret = upper;
            // Spacing between samples. The 17 samples span 16 spacings, so they end exactly at
            // upper only when the estimator's deltaTimeSec is 16; at 8 they reach twice as far
            // past lower.
            final float deltaTimeSec = (upper - lower) / SpringEstimator.this.deltaTimeSec;
            DebugLog.verbose(TAG, "delta=" + deltaTimeSec);
            // One direction, taken from the velocity at the midpoint, decides for the whole span
            // whether the crossing is sought upward or downward.
            boolean isIncreasing = velocityAt((upper + lower) * 0.5f) > 0f;
            float[] stateData;
            while (steps < 17) {
                stateData = this.mData;
                float highState = stateData[steps];
                float lowState = stateData[steps - 1];
                float highLowDiff = highState - lowState;
                // Rising case: stop at the first sample that is not below stopValue.
                if (isIncreasing && !(highState < stopValue)) {
                    if (highLowDiff != 0) {
                        ret = ((stopValue - lowState) / highLowDiff + (steps - 1)) * deltaTimeSec + lower;
                    } else {
                        // A flat pair cannot be interpolated, so the earlier sample's time is
                        // used.
                        ret = ((steps - 1) * deltaTimeSec) + lower;
                    }
                    break;
                } else if (!isIncreasing && !(highState > stopValue)) {
                    if (highLowDiff != 0) {
                        ret = (steps - (highState - stopValue) / highLowDiff) * deltaTimeSec + lower;
                    } else {
                        ret = (steps - 1) * deltaTimeSec + lower;
                    }
                    break;
                } else {
                    steps++;
                }
            }
            return ret;
        }

        /**
         * Finds when the position first crosses the rest band edge inside [lower, upper]. It
         * samples 17 positions and picks whichever edge, +restDelta or -restDelta, is crossed
         * first. It then interpolates a first estimate and resamples the shorter span [lower,
         * estimate] while that estimate is already inside the band, finishing with Newton steps.
         * Returns lower when no sampled interval crosses either edge, and -1 when the Newton steps
         * exceed the limit.
         */
        public final float findCrossing(float lower, float upper) {
            int startDirection = 1;
            final float deltaTimeSec = (upper - lower) / SpringEstimator.this.deltaTimeSec;

            float stopValue = SpringEstimator.this.restDelta;
            for (int i = 0; i < 17; i++) {
                this.mData[i] = positionAt((i * deltaTimeSec) + lower);
            }

            // Look for the first sample interval where the position crosses +restDelta or -restDelta
            while (startDirection < 17) {
                float start = this.mData[startDirection - 1] - stopValue;
                // A negative product means the two samples lie strictly on opposite sides of the
                // edge; a sample exactly on the edge gives zero and is not treated as a crossing.
                if (start * (this.mData[startDirection] - stopValue) < 0) {
                    break;
                }
                if ((this.mData[startDirection - 1] + stopValue)
                        * (this.mData[startDirection] + stopValue) < 0) {
                    // The lower edge was crossed, so later interpolation and the Newton target use
                    // the negative value.
                    stopValue = -stopValue;
                    break;
                }
                startDirection++;
            }

            if (startDirection >= 17) {
                return lower;
            }
            float search = bisect(stopValue, lower, upper);
            // While the estimate already lies inside the band an earlier crossing may exist, so
            // the search narrows to [lower, estimate]. It stops once successive estimates are
            // closer than 0.0625.
            while (Math.abs(positionAt(search)) < SpringEstimator.this.restDelta && upper - search >= 0.0625f) {
                // Uses the same spacing formula as bisect, so bisect on [lower, search] reads
                // samples at the times it assumes.
                float step = (search - lower) / SpringEstimator.this.deltaTimeSec;
                for (int i = 0; i < 17; i++) {
                    this.mData[i] = positionAt((i * step) + lower);
                }
                float next = bisect(stopValue, lower, search);
                upper = search;
                search = next;
            }

            // Newton refinement
            float logNumber = 0.0f;
            float position = positionAt(search);
            float velocity = velocityAt(search);
            // Newton's method drives the position toward zero. A NaN position never passes this
            // test, so it keeps iterating until the limit and yields -1.
            while (!(Math.abs(position) <= SpringEstimator.this.restDelta)) {
                // At the limit the counter is pushed past 999 so the return below reports -1.
                if (logNumber >= 999.0f) {
                    logNumber++;
                    break;
                }
                search -= position / velocity;
                position = positionAt(search);
                velocity = velocityAt(search);
                logNumber++;
            }
            return !(logNumber <= 999.0f) ? -1.0F : search;
        }
    }

    /**
     * Must be set before solve for the refresh rate to matter. It is held weakly so the estimator
     * does not keep the Context from being collected.
     */
    public WeakReference<Context> contextRef = null;

    /**
     * Null until solve builds one; getDurationMs dereferences it, so solve must run first.
     */
    public SpringSolution springSolution = null;
    public float start = 0;
    public float target = 0;
    public float mass = 0;
    public float damping = 0;
    public float stiffness = 0;
    /**
     * Absolute half-width of the band around the target that counts as settled. settleThreshold is
     * the velocity limit used only by the underdamped case.
     */
    public float restDelta = 0;
    public float settleThreshold = 0;
    public float initialVelocity = 0;
    /**
     * About one frame's length in milliseconds for the current refresh rate, used by the solutions
     * as the number of sample spacings a search span is divided into.
     */
    public float deltaTimeSec = 0f;
    /**
     * Velocity at the first guess of the last constructed solution, written by the constructors.
     */
    public float currentVelocity = 0;

    /**
     * Rebuilds the whole model on every call. The tracked quantity starts as s = target - start
     * with initial velocity startVelocity, so positionAt gives the remaining offset and zero means
     * arrival.
     */
    public final void solve(float targetValue, float startValue, int startVelocity, SpringConfig springConfig, float displacementThreshold, float velocityThreshold) {
        DebugLog.verbose(TAG, "setMaxDeltaTimeSec");
        // Default used when no Context is available or the refresh rate is not one of the listed
        // ones.
        deltaTimeSec = 16.0F;

        // A do-while(false) block, so break can skip the refresh-rate lookup without leaving
        // solve.
        do {
            if (null == contextRef) {
                DebugLog.verbose(TAG, "null == mContextWeakReference");
                break;
            }
            Context context = contextRef.get();
            if (null == context) {
                DebugLog.verbose(TAG, "null == context");
                break;
            }
            int fps = AppContext.getRefreshRate(context);
            switch (fps) {
                case 30:
                    deltaTimeSec = 33.0F;
                    break;
                case 60:
                    deltaTimeSec = 16.0F;
                    break;
                case 72:
                    deltaTimeSec = 14.0F;
                    break;
                case 90:
                    deltaTimeSec = 11.0F;
                    break;
                case 120:
                    deltaTimeSec = 8.0F;
                    break;
                case 144:
                    deltaTimeSec = 7.0F;
                    break;
            }

            DebugLog.verbose(TAG, "DELTA_TIME_SEC=" + deltaTimeSec);
        } while (false);

        // With mass 1, the classification below compares damping squared with four times
        // stiffness.
        mass = 1.0F;
        damping = (float) (springConfig.friction);
        stiffness = (float) (springConfig.tension);

        // Clamped before classification: stiffness to [1, 999] and damping to [1, 99].
        stiffness = Math.min(Math.max(1.0F, stiffness), 999.0F);
        damping = Math.min(Math.max(1.0F, damping), 99.0F);
        springSolution = null;

        target = targetValue;
        start = startValue;
        initialVelocity = startVelocity;
        // Negative thresholds are accepted and treated by magnitude.
        restDelta = Math.abs(displacementThreshold);
        settleThreshold = velocityThreshold;
        final float s = (target - start);
        float velocity = initialVelocity;
        DebugLog.verbose(TAG, "solve : s=" + s + " , velocity=" + velocity);
        float a = damping * damping;
        float b = 4.0f * mass * stiffness;

        float d = a - b;
        // Exact float comparison, so the critical case occurs only on exact equality; for example,
        // damping 20 and stiffness 100 give 400 against 400.
        int compare = Float.compare(a, b);
        DebugLog.verbose(TAG, "compare=" + compare);
        if (compare == 0) {
            // critically damped
            float r = -damping / (2.0f * mass);
            // Position is (c1 + c2 t) e^(r t) with c1 = s. Setting c2 = v - r s makes the velocity
            // at zero, c2 + r c1, equal v.
            springSolution = new Solution1(s, velocity - r * s, r);
        } else if (compare > 0) {
            // overdamped
            double a2 = -damping;
            double sqrt = Math.sqrt(d);
            double denominator = mass * 2.0F;
            // Two real negative roots, with r1 below r2. For damping 10 and stiffness 16, d = 100
            // - 64 = 36, so r1 = (-10 - 6) / 2 = -8 and r2 = -2. c2 solves c1 + c2 = s and r1 c1 +
            // r2 c2 = v.
            float r1 = (float) ((a2 - sqrt) / denominator);
            float r2 = (float) ((Math.sqrt(d) + a2) / denominator);
            float c2 = (velocity - r1 * s) / (r2 - r1);
            springSolution = new Solution2(s - c2, c2, r1, r2);
        } else {
            // underdamped
            double sqrt2 = Math.sqrt((double) b - a);
            float twoMass = 2.0F * mass;
            float frequency = (float) (sqrt2 / twoMass);
            float k = -damping / twoMass;
            springSolution = new Solution3(s, (velocity - k * s) / frequency, frequency, k);
        }
        SystemClock.elapsedRealtime();
    }

    /**
     * Multiplies the stored settle time by 1000; the -1 failure marker becomes a fixed 500.
     */
    public final float getDurationMs() {
        float f = springSolution.getResult();
        if (Float.compare(f, -1.0F) == 0) {
            return 500.0F;
        }
        return f * 1000.0F;
    }


    /**
     * Critically damped case. The constructor starts from the time where acceleration is zero and
     * halves it while the position there is already inside the band, so the guess lies before
     * settling. It then applies Newton steps until the position is within restDelta.
     */
    public final class Solution1 extends SpringEstimator.SpringSolution {
        public final float c1;
        public final float c2;
        public final float r;

        public Solution1(float c1, float c2, float r) {
            super();
            DebugLog.verbose(TAG, "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
            this.c1 = c1;
            this.c2 = c2;
            this.r = r;
            float restDisplacementThreshold = SpringEstimator.this.restDelta;
            // -c1/c2 - 2/r, the zero of the acceleration e^(r t)(2 r c2 + r^2 (c2 t + c1)).
            float solution = -(c1 + 2.0F * c2 / r) / c2;
            int iteration = 0;
            // A negative or non-finite guess, for example when c2 is zero, restarts from time 0.
            if (solution < 0.0F || Float.isInfinite(solution) || Float.isNaN(solution)) {
                solution = 0.0F;
            } else {
                int halving = 0;
                // Halving toward zero moves earlier, where the offset is larger, until the
                // position is back outside the band.
                boolean keepHalving = Math.abs(positionAt(solution)) < restDisplacementThreshold - 0.0D;
                while (keepHalving) {
                    halving++;
                    boolean solutionIsIllegal;
                    if (halving > 999.0F) {
                        solutionIsIllegal = true;
                    } else {
                        solutionIsIllegal = false;
                    }
                    if (solutionIsIllegal) {
                        break;
                    } else {
                        solution = (solution + 0.0F) / 2.0F;
                        keepHalving = Math.abs(positionAt(solution)) < restDisplacementThreshold - 0.0D;
                    }
                }

                // After 999 halvings the tiny halved time is kept as the result without Newton
                // steps.
                if (halving > 999.0F) {
                    this.result = solution;
                    return;
                }
            }

            // currentVelocity records the velocity at this starting point.
            float curPosition = positionAt(solution);
            float curVelocity = velocityAt(solution);
            currentVelocity = curVelocity;
            DebugLog.verbose(TAG, "Solution1 curVelocity=" + currentVelocity);

            do {
                // Continues only while outside the band and under 999 Newton steps.
                if (Math.abs(curPosition) > restDisplacementThreshold - 0.0D) {
                    iteration++;
                    boolean solutionIsIllegal;
                    if (iteration > 999.0F) {
                        solutionIsIllegal = true;
                    } else {
                        solutionIsIllegal = false;
                    }
                    if (!solutionIsIllegal) {
                        solution -= curPosition / curVelocity;
                        // A step that lands before zero or becomes non-finite ends the search with
                        // a result of 0.
                        if (solution < 0.0F || Float.isNaN(solution) || Float.isInfinite(solution)) {
                            solution = 0.0F;
                            this.result = solution;
                            return;
                        }
                        curPosition = positionAt(solution);
                        curVelocity = velocityAt(solution);
                        continue;
                    }
                }

                // Only an exhausted step count becomes -1; otherwise the converged time is stored.
                if (iteration > 999.0F) {
                    solution = -1.0F;
                }
                this.result = solution;
                return;
            } while (true);
        }

        @Override
        public final float getResult() {
            return result;
        }

        @Override
        public final float positionAt(float time) {
            // (c2 t + c1) e^(r t).
            return (float) ((this.c2 * time + this.c1) * Math.pow(Math.E,
                    this.r * time));
        }

        @Override
        public final float velocityAt(float time) {
            // Product rule: c2 e^(r t) plus r times the position.
            float v1 = (float) Math.pow(Math.E, this.r * time);
            return (this.c2 * v1) + v1 * ((time * this.c2
                    + this.c1) * this.r);
        }


    }

    /**
     * Overdamped case, c1 e^(r1 t) + c2 e^(r2 t). It is solved with the same guess, halve, then
     * Newton pattern as the critical case.
     */
    public final class Solution2 extends SpringSolution {
        public final float c1;
        public final float c2;
        public final float r1;
        public final float r2;

        public Solution2(float c1, float c2, float r1, float r2) {
            super();
            DebugLog.verbose(TAG, "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.c1 = c1;
            this.c2 = c2;
            this.r1 = r1;
            this.r2 = r2;
            DebugLog.verbose(TAG, "Solution2 doEstimateDuration");
            int i = 0;
            // Time at which the two acceleration terms c1 r1^2 e^(r1 t) and c2 r2^2 e^(r2 t) have
            // equal magnitude. A zero coefficient gives an infinite log and so a restart from 0.
            float t = ((float) Math.log(Math.abs(c1 * r1 * r1)) - (float) Math.log(Math.abs(-c2 * r2 * r2))) / (r2 - r1);
            if (t < 0.0F || Float.isInfinite(t) || Float.isNaN(t)) {
                t = 0.0F;
            } else {
                float position = positionAt(t);
                int j = 0;
                while (Math.abs(position) < SpringEstimator.this.restDelta - 0.0D) {
                    j++;
                    // After 999 halvings the constructor stops early with the halved time as
                    // result.
                    if (j > 999.0F) {
                        this.result = t;
                        return;
                    }
                    t = (t + 0.0F) / 2.0F;
                    position = positionAt(t);
                }
            }
            float position = positionAt(t);
            float velocity = velocityAt(t);
            currentVelocity = velocity;
            DebugLog.verbose(TAG, "Solution2 curVelocity=" + currentVelocity);
            while (true) {
                if (Math.abs(position) > SpringEstimator.this.restDelta - 0.0D) {
                    i++;
                    if (i <= 999.0F) {
                        // Newton step; landing before zero or on a non-finite time ends the search
                        // with 0.
                        t -= position / velocity;
                        if (t < 0.0F || Float.isNaN(t) || Float.isInfinite(t)) {
                            t = 0.0F;
                            break;
                        }
                        position = positionAt(t);
                        velocity = velocityAt(t);
                        continue;
                    }
                }
                // -1 only when the step limit is exhausted.
                if (i > 999.0F)
                    t = -1.0F;
                break;
            }
            this.result = t;
        }

        @Override
        public final float getResult() {
            return result;
        }

        @Override
        public final float positionAt(float time) {
            float first = (float) Math.pow(Math.E, this.r1 * time);
            float second = (float) Math.pow(Math.E, this.r2 * time);
            return this.c2 * second + this.c1 * first;
        }

        @Override
        public final float velocityAt(float time) {
            // Each exponential term differentiated separately, picking up its own rate.
            float first = this.c1 * this.r1 * (float) Math.pow(Math.E, this.r1 * time);
            return this.c2 * this.r2 * (float) Math.pow(Math.E, this.r2 * time) + first;
        }
    }

    /**
     * Underdamped case, e^(k t)(A cos(w t) + B sin(w t)), where the dampingRatio field holds the
     * decay rate k and frequency holds w. The constructor steps whole half periods from the first
     * zero of the position until the velocity there is within settleThreshold. It then uses
     * findCrossing to search the half period beside the nearby velocity zero for the band
     * crossing.
     */
    public final class Solution3 extends SpringEstimator.SpringSolution {
        public final float dampingRatio;
        public final float frequency;
        public final float initialPosition;
        public final float initialVelocity;

        public Solution3(float initialPosition, float initialVelocity, float frequency, float dampingRatio) {
            super();
            this.initialPosition = initialPosition;
            this.initialVelocity = initialVelocity;
            this.frequency = frequency;
            this.dampingRatio = dampingRatio;
            DebugLog.verbose(TAG, "Solution3 doEstimateDuration");
            // With mass 1, zeta times naturalFrequency equals damping / 2, and dampedFrequency
            // equals the frequency built in solve.
            float zeta = ((float) Math.sqrt(
                    SpringEstimator.this.damping * SpringEstimator.this.damping /
                            (SpringEstimator.this.mass * 4.0f * SpringEstimator.this.stiffness)));

            float naturalFrequency = (float) Math.sqrt(
                    SpringEstimator.this.stiffness / SpringEstimator.this.mass);
            float dampedFrequency = (float) Math.sqrt(1.0F - zeta * zeta) * naturalFrequency;
            // Successive zeros of the position, and of the velocity, are this far apart.
            float halfPeriod = ((float) Math.PI) / dampedFrequency;
            // The ratio is B / A. Only A and B both zero give 0/0 and a NaN phase, meaning no
            // motion, so the result is 0. A zero A alone gives an infinite ratio and a phase of
            // plus or minus pi/2.
            float phase = (float) Math.atan(initialVelocity / initialPosition);
            if (Float.isNaN(phase)) {
                this.result = 0.0F;
                return;
            }

            // A cos + B sin vanishes where w t = phase + pi/2, modulo pi, so this is the first
            // zero of the position, lying in [0, pi/w).
            float solution = ((float) Math.acos(0.0) + phase) % ((float) Math.PI) / frequency;

            float curVelocity = velocityAt(solution);
            currentVelocity = curVelocity;
            DebugLog.verbose(TAG, "Solution3 curVelocity=" + currentVelocity);
            // First zero of the velocity, an extremum of the position. The velocity vanishes where
            // tan(w t - phase) = k / w, and pi/2 + atan(w / (zeta w0)) solves that because k =
            // -zeta w0.
            float anotherSolution = ((float) Math.acos(0.0D) + (float) Math.atan(dampedFrequency / (zeta * naturalFrequency)) + phase) % ((float) Math.PI) / dampedFrequency;

            int i = 0;
            float tFin = 0;
            // advance half periods until the velocity falls under the settle threshold
            while (!(Math.abs(curVelocity) <= SpringEstimator.this.settleThreshold)) {
                // At the limit the counter is bumped past it and the result becomes -1.
                if (i >= 999.0F) {
                    i++;
                    break;
                }
                solution += halfPeriod;
                curVelocity = velocityAt(solution);
                // tFin counts only the added half periods, so subtracting it from either time
                // recovers its first value.
                tFin += halfPeriod;
                anotherSolution += halfPeriod;
                i++;
            }

            if (i >= 999.0F) {
                this.result = -1.0F;
                return;
            }

            // Stays -1 if neither ordering below matches.
            this.result = -1.0F;
            // When the first velocity zero comes before the first position zero, or the position
            // starts at zero, the crossing is sought in the half period after the final velocity
            // zero.
            if (tFin <= anotherSolution && anotherSolution < solution || tFin == solution) {
                this.result = findCrossing(anotherSolution, halfPeriod + anotherSolution);
                DebugLog.verbose(TAG, "res=" + this.result);
                return;
            }

            // When the position zero comes first, the search covers the half period ending at the
            // final velocity zero, clipped at time 0.
            if (tFin < solution && solution < anotherSolution) {
                this.result = findCrossing(Math.max(0.0F,
                        anotherSolution - halfPeriod),
                        anotherSolution);
            }
        }

        @Override
        public final float getResult() {
            return result;
        }

        @Override
        public final float positionAt(float time) {
            // e^(k t)(A cos(w t) + B sin(w t)).
            float f1 = (float) Math.pow(Math.E, this.dampingRatio * time);
            return (this.initialPosition * ((float) Math.cos(this.frequency * time))
                    + this.initialVelocity * ((float) Math.sin(this.frequency * time)))
                    * f1;
        }

        @Override
        public final float velocityAt(float time) {
            // Product rule: k times the position plus e^(k t)(w B cos - w A sin).
            float f1 = (float) Math.pow(Math.E, this.dampingRatio * time);
            return (this.initialPosition * ((float) Math.cos(this.frequency * time))
                    + this.initialVelocity * ((float) Math.sin(this.frequency * time)))
                    * (this.dampingRatio * f1) + (
                    this.frequency * this.initialVelocity * ((float) Math.cos(this.frequency * time))
                            - this.frequency * this.initialPosition * ((float) Math.sin(this.frequency * time))) * f1;
        }
    }
}
