/*
 * Drives scrolling and flinging on two axes by running one physics spring per axis, with a second
 * mode that interpolates over a fixed time. Callers start motion with fling, scrollX/scrollY or
 * springBackX/springBackY, then call computeScrollOffset once per frame and read each axis's
 * currentPosition until isFinished reports both axes done. fling first reshapes the raw velocities
 * with a dead zone, a flywheel boost for repeated flings and a clamp. Each AxisScroller then
 * estimates where its fling stops and bounces back into range when it crosses an edge. The static
 * frameInterval is shared by every instance and sets the size of each spring step.
 */
package overscroll;

import logging.LogHelper;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

import spring.SpringEstimator;
import spring.SpringValues;
import rebound.Spring;
import spring.SpringConfig;
import rebound.SpringListener;
import app.logging.DebugLog;
import core.AppContext;

public final class ReboundOverScroller {

    /**
     * When true, fling clamps each axis velocity to a magnitude of 180000. The constructor sets it
     * true, and because it is static it applies to every instance.
     */
    public static boolean limitVelocity = true;
    /**
     * Target milliseconds per frame, used by AxisScroller.update to smooth frame steps. It is
     * static, so the last instance to start a motion sets it for all instances.
     */
    public static int frameInterval = 16;
    /**
     * Replaced in every constructor by a system property parsed as an int, with 24000 passed as
     * the fallback.
     */
    public static int thresholdFlingVelocity = 24000;
    public static int thresholdFlingVelocityFlywheel = 30000;
    public final AxisScroller axisX;
    public final AxisScroller axisY;

    public final Context context;
    public final boolean flywheelEnabled;
    /**
     * Wall-clock time of the previous fling in ms. It is 0 until the first fling, so the first
     * fling sees a gap far over 700 ms and resets the flywheel counts.
     */
    public long lastFlingTime = 0L;
    public Interpolator interpolator;
    /**
     * Selects how computeScrollOffset advances. 0, the default, interpolates both axes on axisX's
     * clock. 1 lets each axis step its own spring, and every start method here sets 1.
     */
    public int state;
    /**
     * Count of consecutive fast flings in the same direction on each axis, starting at 1.
     * updateFlywheelCount stores them, and fling resets them after a gap of more than 700 ms.
     */
    public int flywheelCountX = 1, flywheelCountY = 1;
    public final Object lock = new Object();

    /**
     * Uses ViscousInterpolator when no interpolator is given, creates one AxisScroller per axis
     * and reloads the static fling thresholds from system properties.
     */
    public ReboundOverScroller(Context context, Interpolator interpolate) {
        flywheelEnabled = true;
        DebugLog.verbose("ReboundOverScroller", "flywheel=" + this.flywheelEnabled);
        if (interpolate == null) {
            this.interpolator = new ViscousInterpolator();
        } else {
            this.interpolator = interpolate;
        }

        this.axisX = new AxisScroller(context);
        this.axisY = new AxisScroller(context);
        this.context = context;
        // Integer.valueOf throws NumberFormatException if the property holds a string that is not
        // an integer.
        thresholdFlingVelocity = Integer.valueOf(AppContext.getSystemProperty("persist.debug.threshold_fling_velocity", String.valueOf(24000)));
        DebugLog.verbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + ReboundOverScroller.thresholdFlingVelocity);
        thresholdFlingVelocityFlywheel = Integer.valueOf(AppContext.getSystemProperty("persist.debug.threshold_fling_velocity_flywheel", String.valueOf(30000)));
        DebugLog.verbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + ReboundOverScroller.thresholdFlingVelocityFlywheel);
        ReboundOverScroller.limitVelocity = true;
    }

    /**
     * Reads a tuning float from the system property named by the fixed prefix plus the key,
     * passing the default's string form as the fallback. AxisScroller's static spring configs are
     * built through it when that class is initialised, and a non-numeric value makes
     * Float.parseFloat throw.
     */
    public static float getDebugFloat(String string, float defaultValue) {
        return Float.parseFloat(AppContext.getSystemProperty("persis.debug.".concat(string), String.valueOf(defaultValue)));
    }

    /**
     * Snaps both axes to their final positions and marks them finished. isFinished then becomes
     * true, and the next computeScrollOffset returns false.
     */
    public final void stop() {
        this.axisX.finish();
        this.axisY.finish();
        synchronized (this.lock) {
            return;
        }
    }

    /**
     * Advances one frame. It returns false only when both axes were already finished before the
     * call. A call that ends the motion still returns true, so callers read the positions once
     * more and stop on the next call.
     */
    public final boolean computeScrollOffset() {
        DebugLog.verbose("test_log >>", "computeScrollOffset");
        if (this.isFinished()) {
            return false;
        }
        switch (this.state) {
            case 0: {
                // Both axes share axisX's clock. With duration 200 and 50 ms elapsed, the
                // interpolator receives 0.25, and each axis moves that eased fraction from its
                // startPosition toward its finalPosition.
                long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - axisX.startTime;
                if (elapsedTime < axisX.duration) {
                    float t = interpolator.getInterpolation((float) elapsedTime / axisX.duration);
                    if (!axisX.finished) {
                        axisX.updatePosition(t);
                    }
                    if (!axisY.finished) {
                        axisY.updatePosition(t);
                        return true;
                    }
                } else {
                    // Once the shared duration has passed, both axes jump to their final
                    // positions.
                    this.stop();
                }
                break;
            }
            case 1: {
                // update returns false when the spring settles or a timed run ends. finish then
                // copies finalPosition into currentPosition, replacing the 0 that update writes
                // when a spring comes to rest.
                if (!axisX.finished && !axisX.update()) {
                    axisX.finish();
                }
                if (!axisY.finished && !axisY.update()) {
                    axisY.finish();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Reshapes the two release velocities and starts a spring fling on each axis, using the
     * min/max pairs as the allowed ranges. Positions are relative, and each axis starts at 0.
     */
    public final void fling(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        DebugLog.verbose("ReboundOverScroller", "fling: Vx=" + velocityX + " , Vy=" + velocityY + " , minVel=750 , sX=0 , sY=0");

        // Dead zone: both components are zeroed and the positions cleared only when both are under
        // 750. If one component is fast, the other is kept however small it is.
        if (Math.abs(velocityX) < 750 && Math.abs(velocityY) < 750) {
            velocityX = 0;
            velocityY = 0;
            axisX.currentPosition = 0;
            axisX.finalPosition = 0;
            axisY.currentPosition = 0;
            axisY.finalPosition = 0;
        }
        // The flywheel gap is measured on the wall clock, while the axes animate on the uptime
        // clock.
        long now = System.currentTimeMillis();

        DebugLog.verbose("ReboundOverScroller", "mFlywheel=" + this.flywheelEnabled);
        if (this.flywheelEnabled) {
            // These are the live spring velocities of the previous motion, read before startFling
            // overwrites them. A fling that arrives while the last one is still moving can
            // therefore add to it.
            final float appVx = this.axisX.currentVelocity;
            final float appVy = this.axisY.currentVelocity;
            // More than 700 ms since the last fling breaks the streak on both axes. Otherwise each
            // axis may be boosted separately.
            if (Math.abs(now - lastFlingTime) > 700) {
                this.flywheelCountX = 1;
                this.flywheelCountY = 1;
                DebugLog.verbose("ReboundOverScroller", "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                velocityX = this.updateFlywheelCount(flywheelCountX, appVx, velocityX, "X");
                velocityY = this.updateFlywheelCount(flywheelCountY, appVy, velocityY, "Y");
            }
        }
        lastFlingTime = now;
        // The clamp keeps the sign, so -200000 becomes -180000.
        if (ReboundOverScroller.limitVelocity && Math.abs(velocityX) > 180000) {
            velocityX = (int) Math.signum(velocityX) * 180000;
        }
        if (ReboundOverScroller.limitVelocity && Math.abs(velocityY) > 180000) {
            velocityY = (int) Math.signum(velocityY) * 180000;
        }
        DebugLog.verbose("ReboundOverScroller", "mFlywheelCountX=" + this.flywheelCountX + " ,velocityX=" + velocityX);
        DebugLog.verbose("ReboundOverScroller", "mFlywheelCountY=" + this.flywheelCountY + " ,velocityY=" + velocityY);

        // Refreshed on every start so the smoothing in AxisScroller.update matches the current
        // display rate.
        ReboundOverScroller.frameInterval = getFrameInterval();

        // State 1 makes computeScrollOffset step each axis spring instead of interpolating.
        this.state = 1;
        this.axisX.startFling(velocityX, minX, maxX);
        this.axisY.startFling(velocityY, minY, maxY);
    }

    /**
     * Updates the flywheel streak for one axis and returns the velocity to use. The count is
     * passed by value and is stored back only into the field that matches the axis letter "X" or
     * "Y".
     */
    public final int updateFlywheelCount(int appCount, float lastVelocity, int velocity, final String a) {
        DebugLog.verbose("ReboundOverScroller", a + "-> " + Math.abs(lastVelocity) + " >2300:" + (Math.abs(lastVelocity) > 2300.0f) + "-> " + Math.abs(velocity) + " >12000:" + (Math.abs(velocity) > 12000));
        // A change of direction resets the streak and leaves the velocity as it is. Math.signum of
        // 0 is 0, so a zero velocity against a moving axis also counts as a change.
        if (Math.signum((float) velocity) != Math.signum(lastVelocity)) {
            DebugLog.verbose("ReboundOverScroller", "Signum mFlywheelCount" + a + " = 1!");
            appCount = 1;
        } else if (Math.abs(lastVelocity) > 2300 && Math.abs(velocity) > 12000) {
            ++appCount;
            velocity = (int) (velocity + lastVelocity);
            // A count of 8 scales the summed velocity by 1.5, and counts 9 through 13 double it.
            // Counts 2 to 7 and 14 or more only add the old velocity.
            switch (appCount) {
                case 8: {
                    velocity *= 1.5f;
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12:
                case 13: {
                    velocity = (int) (velocity * 2.0f);
                    break;
                }
            }
            DebugLog.verbose("ReboundOverScroller", "Satisfied mFlywheelCount" + a + " = " + appCount + "!");
        } else {
            appCount = 1;
            DebugLog.verbose("ReboundOverScroller", "Unsatisfied mFlywheelCount" + a + " = 1!");
        }
        // Any other label updates neither field, and the new count is lost.
        if (a.equals("X")) {
            this.flywheelCountX = appCount;
        } else if (a.equals("Y")) {
            this.flywheelCountY = appCount;
        }
        return velocity;
    }

    /**
     * Maps the display refresh rate to whole milliseconds per frame, close to 1000 divided by the
     * rate: 120 Hz gives 8 and 90 Hz gives 11. A null context or any unlisted rate gives 16.
     */
    public final int getFrameInterval() {
        int frameInterval = 16;
        if (this.context == null) {
            return 16;
        }
        int refreshRate = AppContext.getRefreshRate(this.context);
        DebugLog.verbose("ReboundOverScroller", "getDeltaCurrTime rate = " + refreshRate);
        switch (refreshRate) {
            default: {
                frameInterval = 16;
                break;
            }
            case 144: {
                frameInterval = 7;
                break;
            }
            case 120: {
                frameInterval = 8;
                break;
            }
            case 90: {
                frameInterval = 11;
                break;
            }
            case 72: {
                frameInterval = 14;
                break;
            }
            case 60: {
                frameInterval = 16;
                break;
            }
            case 30: {
                frameInterval = 33;
                break;
            }
        }
        return frameInterval;
    }

    /**
     * Both axes start out finished, so this is true before any motion has begun.
     */
    public final boolean isFinished() {
        return this.axisX.finished && this.axisY.finished;
    }

    /**
     * Bounces X from 0 back to target with the given velocity through startScroll mode 2. That
     * mode uses bounceConfig and switches to bounceEndConfig when the velocity changes direction.
     */
    public final void springBackX(int target, int velocity) {
        this.state = 1;
        ReboundOverScroller.frameInterval = getFrameInterval();
        this.axisX.startScroll(0, target, velocity, 2);
    }

    public final void springBackY(int target, int velocity) {
        this.state = 1;
        ReboundOverScroller.frameInterval = getFrameInterval();
        this.axisY.startScroll(0, target, velocity, 2);
    }

    /**
     * Mode 1 runs the two-stage springback from position to target. X starts at rest here, while
     * scrollY passes its own velocity.
     */
    public final void scrollX(int position, int target) {
        this.state = 1;
        ReboundOverScroller.frameInterval = getFrameInterval();
        this.axisX.startScroll(position, target, 0, 1);
    }

    public final void scrollY(int position, int target, int velocity) {
        this.state = 1;
        ReboundOverScroller.frameInterval = getFrameInterval();
        this.axisY.startScroll(position, target, velocity, 1);
    }

    /**
     * Easing curve evaluated on the input scaled by 8. It uses one formula below a scaled value of
     * 1, which is an input of 0.125, and LogHelper.blend above it.
     */
    public static final class ViscousInterpolator implements Interpolator {
        /**
         * scale is the reciprocal of the raw curve at 1, so viscousFluid(1) * scale is 1 up to
         * float rounding. offset keeps that rounding remainder, which is added back to bring the
         * output for input 1 to 1.
         */
        public static final float scale = 1.0f / ViscousInterpolator.viscousFluid(1.0f);
        public static final float offset = 1.0f - ViscousInterpolator.viscousFluid(1.0f) * ViscousInterpolator.scale;

        public static float viscousFluid(final float input) {
            // Below 1, scaled - (1 - e^-scaled) is 0 at 0, so an input of 0 yields 0.
            final float scaled = 8.0f * input;
            return (scaled < 1.0f) ? (scaled - (1.0f - (float) Math.exp(-scaled))) : LogHelper.blend(1.0f, (float) Math.exp(1.0f - scaled), 0.63212055f, 0.36787945f);
        }

        @Override
        public final float getInterpolation(final float input) {
            final float interpolated = ViscousInterpolator.viscousFluid(input) * ViscousInterpolator.scale;
            // The offset is added only to positive values, so an input of 0 still maps to exactly
            // 0.
            return (interpolated > 0.0f) ? (interpolated + ViscousInterpolator.offset) : interpolated;
        }
    }

    /**
     * Moves one axis with a Spring whose role changes with state. 0 is a fling on scrollConfig
     * whose friction grows as it slows, and 3 is the bounce after a fling crosses an edge. 1 is a
     * spring to a fixed target (scroll, spring back or bounce back), and 4 is a timed decelerating
     * interpolation. Positions are ints relative to where the motion began, and finalPosition is
     * the value that finish snaps to.
     */
    public static final class AxisScroller {

        /**
         * Rest thresholds for bounce and springback runs when the instance thresholds are not
         * positive. startFling and startScroll mode 0 use 5 and 25 instead.
         */
        public static final float defaultRestDisplacement = 0.5f;
        public static final float defaultRestVelocity = 10.0f;
        /**
         * Multiplier applied to incoming velocities before they reach the spring. At 1.0 it
         * changes them only through the int cast.
         */
        public static final double velocityScale = 1.0;
        /**
         * The spring configs are built once when the class is initialised, and each tension and
         * friction can be overridden through getDebugFloat.
         */
        public static final SpringConfig bounceConfig = new SpringConfig(getDebugFloat("test_bounceconfig_tension", 120.0f), getDebugFloat("test_bounceconfig_friction", 26.0f));
        /**
         * Fractions of the springback distance. The first relay stage aims at 90% of the way and
         * hands over once the position passes 70%.
         */
        public static final float springBackNear = 0.9f;
        public static final float springBackFar = 0.7f;
        public static final SpringConfig bounceEndConfig = new SpringConfig(getDebugFloat("test_bounceendconfig_tension", 260.0f), getDebugFloat("test_bounceendconfig_friction", 45.0f));
        public static SpringConfig cubicConfig = new SpringConfig(getDebugFloat("test_cubicconfig_tension", 176.0f), getDebugFloat("test_cubicconfig_friction", 26.0f));

        static {
            getDebugFloat("test_scroll_config_tension", 15.5f);
            getDebugFloat("test_scroll_config_friction", 8.0f);
        }

        public static final SpringConfig relay1Config = new SpringConfig(getDebugFloat("test_cubic_relay_config1_tension", 600.0f), getDebugFloat("test_cubic_relay_config1_friction", 56.0f));
        public static final SpringConfig relay2Config = new SpringConfig(getDebugFloat("test_cubic_relay_config2_tension", 196.0f), getDebugFloat("test_cubic_relay_config2_friction", 28.0f));
        /**
         * Fling spring. Its friction of 2.0 is also the decay rate in startFling's distance and
         * duration estimate, and the base that update raises as the fling slows.
         */
        public static final SpringConfig scrollConfig = new SpringConfig(0.0, 2.0);

        /**
         * Realtime clock value when the second springback stage began. It is only logged, when a
         * spring comes to rest.
         */
        public long relayStartTime = 0L;
        /**
         * When true, update raises the fling friction once the speed falls to 2000 or below.
         */
        public boolean adjustFriction = true;

        static {
            java.lang.Math.log(0.78);
            java.lang.Math.log(0.9);
        }

        /**
         * Latest spring velocity, which ReboundOverScroller.fling reads for the flywheel boost.
         */
        public float currentVelocity;
        public int state;
        public float startVelocity;

        /**
         * Sign reference for springListener: a velocity whose sign differs from it marks the point
         * where a bounce turns back.
         */
        public float lastVelocity;
        /**
         * Estimator reused to time target-driven runs. Each solve call receives the start, target,
         * velocity, config and rest thresholds.
         */
        public final SpringEstimator flingSolver;

        /**
         * Inputs and outputs of the fling estimate: startValue is the stop speed and endValue the
         * start speed. delta is the friction, duration the direction sign and scale the estimated
         * seconds.
         */
        public final SpringValues flingEstimator;

        /**
         * Per-instance config that update changes when it raises the fling friction, so the static
         * scrollConfig keeps its values.
         */
        public final SpringConfig splineConfig;

        /**
         * Allowed range of the current fling. update starts a bounce once the spring position
         * leaves it.
         */
        public int flingMaxRange;

        /**
         * Estimated run length in ms. It drives timing only on the state 4 path and in
         * computeScrollOffset's interpolated mode.
         */
        public int duration;
        public int startPosition;
        public int currentPosition;
        public int finalPosition;
        public long startTime;
        public int flingMinRange;
        public final DecelerateInterpolator decelerateInterpolator;
        /**
         * How far past an edge a bounce may travel before it is pinned. It is 1000 at
         * construction, and startFling sets it to 0.
         */
        public int overScrollDistance;

        /**
         * Relay points of startSpringback: the first stage's target, the hand-over position and
         * the final target.
         */
        public int springBackStart;
        public int springBackEnd;
        public int springBackTarget;
        /**
         * Rest thresholds used when positive. The -1 set by the constructor selects the defaults.
         */
        public int restDisplacementThreshold;
        public int restVelocityThreshold;
        /**
         * At speeds of 2000 or below, the fling friction grows linearly as the speed falls, by
         * 0.0006 for each unit of speed lost.
         */
        public final double velocityThreshold;
        public final double frictionFactor;
        /**
         * Previous frame step and the elapsed time at the previous update, both in ms since
         * startTime. A new run does not clear lastUpdateTime.
         */
        public long frameDeltaTime;
        public long lastUpdateTime;
        public boolean finished;
        public final SpringListener springListener;

        public final Spring spring;

        /**
         * Sets default thresholds, gives the spring a weak reference to the context and primes the
         * duration estimator. The axis starts finished, so its owner reports done until a run
         * begins.
         */
        public AxisScroller(final Context context) {
            this.lastVelocity = 0.0f;
            this.overScrollDistance = 1000;
            this.restDisplacementThreshold = -1;
            this.restVelocityThreshold = -1;
            this.velocityThreshold = 2000.0;
            this.frictionFactor = -6.0E-4;
            this.splineConfig = new SpringConfig(0.0, 2.0);
            this.frameDeltaTime = 0L;
            this.lastUpdateTime = 0L;
            // Runs on every spring update once a bounce has added it. When the velocity sign
            // differs from lastVelocity, it switches to bounceEndConfig, records the new sign and
            // restarts the spring, so the switch happens once per sign change.
            this.springListener = new SpringListener() {
                @Override
                public final void onSpringUpdate(final Spring spring) {
                    float springVelocity = (float) spring.state.velocity;
                    final AxisScroller mAxisScroller = AxisScroller.this;
                    mAxisScroller.currentVelocity = springVelocity;
                    if (Math.signum(springVelocity) != Math.signum(mAxisScroller.lastVelocity)) {
                        mAxisScroller.spring.setSpringConfig(bounceEndConfig);
                        DebugLog.verbose("ReboundOverScroller", "When velocity begin reverse.");
                        mAxisScroller.lastVelocity = mAxisScroller.currentVelocity;
                        mAxisScroller.spring.start();
                    }
                }
            };
            this.decelerateInterpolator = new DecelerateInterpolator();
            this.state = 0;
            this.spring = new Spring();
            final Spring mSpring = this.spring;
            DebugLog.verbose("ReboundSpring", "setContext");
            // The spring holds the context only through a WeakReference, so it does not keep the
            // context alive.
            mSpring.context = new WeakReference<>(context);

            SpringEstimator estimator = new SpringEstimator();
            estimator.restDelta = Float.MIN_VALUE;
            estimator.settleThreshold = Float.MIN_VALUE;
            estimator.start = 0.0f;
            estimator.target = 0.0f;
            estimator.initialVelocity = 0.0f;
            estimator.damping = 15.0f;
            estimator.stiffness = 800.0f;
            estimator.mass = 1.0f;
            estimator.deltaTimeSec = 16.0f;
            estimator.contextRef = null;
            estimator.contextRef = new WeakReference<>(context);
            // The settle threshold follows the rest delta
            estimator.settleThreshold = (float) ((estimator.restDelta = Math.abs(0.75f)) * 62.5);
            this.flingSolver = estimator;

            SpringValues values = new SpringValues();
            values.startValue = Float.MIN_VALUE;
            values.endValue = Float.MIN_VALUE;
            values.delta = 2.2f;
            this.flingEstimator = values;

            // The range is unbounded and the axis finished until startFling or a start method sets
            // them.
            this.flingMaxRange = Integer.MAX_VALUE;
            this.flingMinRange = 0;
            this.finished = true;
            float density = context.getResources().getDisplayMetrics().density;
            ViewConfiguration.getScrollFriction();
        }

        /**
         * Starts a fling from relative position 0 inside [flingMinRange, flingMaxRange]. It
         * estimates the stopping point and length first, then hands the motion to the spring.
         */
        public final void startFling(int velocity, final int flingMinRange, final int flingMaxRange) {
            DebugLog.verbose("ReboundOverScroller", "start fling");
            velocity = (int) (velocity * velocityScale);
            // An overscroll margin of 0 means a bounce past the range is pinned right at the edge.
            this.overScrollDistance = 0;
            this.finished = false;

            this.currentVelocity = velocity;
            this.startVelocity = velocity;
            this.duration = 0;
            this.startPosition = 0;
            this.currentPosition = 0;
            // If 0 lies outside the range, the axis springs back instead of flinging: with min 100
            // and max 500 it springs from 0 to 100. A negative max takes priority over min.
            if (flingMaxRange < 0 || flingMinRange > 0) {
                int v = flingMinRange;
                if (flingMaxRange < 0) {
                    v = flingMaxRange;
                }
                this.startSpringback(0, v, velocity);
                return;
            }
            this.flingMaxRange = flingMaxRange;
            this.flingMinRange = flingMinRange;

            this.state = 0;
            // The stop speed is the positive rest velocity threshold, or 25, and the estimate
            // treats the fling as over once its speed decays to it.
            float van = this.restVelocityThreshold > 0 ? (float) this.restVelocityThreshold : 25;
            SpringConfig config = scrollConfig;
            float fricLogFactor = (float) config.friction;

            SpringValues flingEstimator = this.flingEstimator;
            flingEstimator.startValue = van;
            flingEstimator.endValue = Math.abs(this.startVelocity);
            flingEstimator.delta = fricLogFactor;
            // duration holds the direction sign here, not a time, and multiplies the distance at
            // the end.
            flingEstimator.duration = Math.signum(this.startVelocity);

            double dist = 0;

            DebugLog.verbose("ReboundOverScroller", "fling mFlingConfig==================");

            if (velocity != 0) {
                // Estimate the fling duration and distance from the start speed and friction
                float startSpeed = flingEstimator.endValue;
                float distance = 0.0f;
                float durationMs;
                if (startSpeed == 0.0f) {
                    DebugLog.error("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                    durationMs = 0.0f;
                } else {
                    float friction = flingEstimator.delta;
                    if (friction != 0.0f) {
                        // Friction 2.0 is below 3.2, so speeds under 2000 use a fixed rate of 3.2.
                        // At 1000 the scale is |ln(25/1000)| / 3.2, about 1.153 s.
                        if (startSpeed < 2000.0 && 3.2f > friction) {
                            flingEstimator.scale = Math.abs((float) (Math.log(flingEstimator.startValue / startSpeed) / 3.2f));
                        } else {
                            // Faster flings decay at the friction rate down to 2000 and then get a
                            // fixed 1.157 s. At 5000 with friction 2 this is 2.649 - 2.191 +
                            // 1.157, about 1.615 s, so duration is about 1615 ms.
                            flingEstimator.scale = Math.abs((float) (Math.log(flingEstimator.startValue / startSpeed) / flingEstimator.delta))
                                    - Math.abs((float) (Math.log(flingEstimator.startValue / 2000.0) / flingEstimator.delta)) + 1.157f;
                        }
                        durationMs = flingEstimator.scale * 1000.0f;
                    } else {
                        DebugLog.error("FlingEstimateUtils", "Friction shouldn't be 0");
                        durationMs = 0.0f;
                    }
                }
                duration = (int) durationMs;
                float speed = flingEstimator.endValue;
                if (speed == 0.0f) {
                    DebugLog.error("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                } else {
                    float friction = flingEstimator.delta;
                    if (friction == 0.0f) {
                        DebugLog.error("FlingEstimateUtils", "Friction shouldn't be 0");
                    } else {
                        float negativeFriction = -friction;
                        // Exponential decay distance, speed / friction * (1 - e^(-friction *
                        // scale)), signed by direction. The 5000 case gives 2500 * (1 - e^-3.23),
                        // about 2401, and the 1000 case gives about 450.
                        distance = flingEstimator.duration * (float) ((Math.exp(negativeFriction * flingEstimator.scale) - 1.0) * (speed / negativeFriction));
                    }
                }
                dist = Math.abs(distance);
                DebugLog.verbose("ReboundOverScroller", "EstimatedDuration=" + duration + " , EstimatedDistance=" + dist);
            } else {
                dist = 0;
            }
            // The estimate only sets finalPosition, clamped into the range; the spring then moves
            // the axis on its own.
            this.finalPosition = (int) (dist * Math.signum((float) velocity));

            if (this.finalPosition < flingMinRange) {
                this.finalPosition = flingMinRange;
            }
            if (this.finalPosition > flingMaxRange) {
                this.finalPosition = flingMaxRange;
            }
            // Uptime clock, matching the clock update uses for elapsed time.
            this.startTime = SystemClock.uptimeMillis();

            Spring spring = this.spring;
            spring.setCurrentValue(0);
            spring.setVelocity(velocity);
            spring.setSpringConfig(config);
            spring.start();
            spring.overshootClampingEnabled = true;
            // The defaults here, 25 and 5, are coarser than the 10 and 0.5 used for bounces.
            spring.restVelocityThreshold = this.restVelocityThreshold <= 0 ? 25 : this.restVelocityThreshold;
            spring.restDisplacementThreshold = this.restDisplacementThreshold <= 0 ? 5 : this.restDisplacementThreshold;
            DebugLog.verbose("ReboundOverScroller", "sRestThresholdVelocity=25 , mRestDisplacementThreshold=" + this.restDisplacementThreshold);
            // The spring aims at the max bound if it is positive, otherwise at the min bound, and
            // update watches its position for leaving the range.
            double endValue = flingMaxRange > 0 ? flingMaxRange : flingMinRange;
            spring.setEndValue(endValue);
        }

        /**
         * Acts only during a fling (state 0). It switches the spring to bounceConfig, starting at
         * start with the spring's current velocity and aiming at the edge end. lastVelocity is
         * seeded so springListener switches to bounceEndConfig when the bounce turns back. In
         * state 4 it ends the axis at 0, and it does nothing in any other state.
         */
        public final void notifyEdgeReached(int start, int end, final int over) {
            DebugLog.verbose("ReboundOverScroller", "start notify edge reached. mState=" + this.state);
            if (this.state == 0) {

                overScrollDistance = over;

                Spring spring = this.spring;
                // The velocity is read before the config change so the bounce carries the fling's
                // momentum.
                float v = (float) spring.state.velocity;
                SpringConfig config = bounceConfig;
                DebugLog.verbose("ReboundOverScroller", "notifyEdgeReached, start bounce, tension = " + config.tension + ", friction = " + config.friction);
                this.lastVelocity = v;
                spring.setSpringConfig(config);
                this.state = 3;
                this.startPosition = start;
                this.startTime = SystemClock.uptimeMillis();
                spring.setCurrentValue(start);
                spring.setVelocity(v);
                spring.overshootClampingEnabled = true;
                spring.start();
                final SpringListener springListener = this.springListener;
                if (springListener == null) {
                    throw new IllegalArgumentException("newListener is required");
                }
                spring.listeners.add(springListener);
                // Finer rest thresholds than the fling's, so the bounce settles close to the edge.
                spring.restDisplacementThreshold = defaultRestDisplacement;
                spring.restVelocityThreshold = defaultRestVelocity;
                spring.setEndValue(end);
                this.finalPosition = end;
            } else if (this.state == 4) {
                this.currentPosition = 0;
                this.finalPosition = 0;
                this.finished = true;
            }
        }

        /**
         * Marks the axis finished at position, then restarts it with a zero-velocity springback
         * only if position lies outside [startToOver, endToOver]. With the range 0 to 500, 540
         * springs back to 500, while 300 stays finished in place.
         */
        public final void startOverScrollBack(int position, final int startToOver, final int endToOver) {
            this.finished = true;
            final int finalPosition = position;
            this.finalPosition = finalPosition;
            this.startPosition = finalPosition;
            this.startVelocity = 0.0f;
            this.duration = 0;
            //when current pos < sStartToEdge, start back to start
            if (finalPosition < startToOver) {
                position = startToOver;
                this.startSpringback(finalPosition, position, 0);
            }
            //when current pos > sEndToEdge, start back to end
            else if (finalPosition > endToOver) {
                position = endToOver;
                this.startSpringback(finalPosition, position, 0);
            }
        }

        /**
         * Advances one frame and returns whether the axis is still moving. The caller finishes the
         * axis when it gets false.
         */
        public final boolean update() {
            long now = SystemClock.uptimeMillis();
            long elapsedTime = now - this.startTime;
            // Timed path: the eased fraction of duration drives a linear move, and once duration
            // has passed the axis finishes.
            if (this.state == 4) {
                if (elapsedTime < this.duration) {
                    float t = this.decelerateInterpolator.getInterpolation((float) elapsedTime / this.duration);
                    if (!this.finished) {
                        this.updatePosition(t);
                        return true;
                    }
                } else {
                    this.finish();
                    return false;
                }
                return true;
            }

            // A negative step means a new run reset startTime while lastUpdateTime still holds the
            // old run's elapsed time. The previous step is reused for this frame.
            long frameTime = elapsedTime - this.lastUpdateTime;
            if (frameTime < 0L) {
                frameTime = this.frameDeltaTime;
            }
            this.frameDeltaTime = frameTime;
            this.lastUpdateTime = elapsedTime;

            // Steps within (0.5, 1.5] frame intervals are snapped to the interval so spring steps
            // stay uniform. At 120 Hz (8 ms) a 10 ms step becomes 8, but 13 ms exceeds 12 and is
            // used as measured.
            boolean bSmoothMode = this.frameDeltaTime > 0
                    && ReboundOverScroller.frameInterval > 0
                    && this.frameDeltaTime <= 1.5 * ReboundOverScroller.frameInterval
                    && this.frameDeltaTime > 0.5 * ReboundOverScroller.frameInterval;
            if (bSmoothMode) {
                this.frameDeltaTime = ReboundOverScroller.frameInterval;
            } else {
                DebugLog.verbose("ReboundOverScroller", "update, disable smooth deltatime = " + this.frameDeltaTime + " mState = " + this.state);
            }

            final double deltaSeconds = this.frameDeltaTime / 1000.0;
            final Spring spring = this.spring;
            spring.advance(deltaSeconds);
            Spring.SpringState tempState = spring.state;

            this.currentVelocity = (float) tempState.velocity;
            this.startVelocity = (float) tempState.velocity;
            DebugLog.verbose("test_log >>", "UPDATE : mVelocity=" + this.startVelocity);

            final double springVelocity;
            switch (this.state) {
                case 0: {
                    // As the fling slows to 2000 or below, friction rises linearly from 2.0: at
                    // 1000 it is 2.6, and at zero speed it is 3.2.
                    if (this.adjustFriction) {
                        springVelocity = tempState.velocity;
                        if (Math.abs(springVelocity) <= this.velocityThreshold) {
                            this.splineConfig.friction = (float) ((Math.abs(springVelocity) - this.velocityThreshold) * this.frictionFactor + scrollConfig.friction);
                            spring.setSpringConfig(this.splineConfig);
                        }
                    }
                    int position = (int) Math.round(tempState.position);
                    this.currentPosition = position;
                    final int minRange = this.flingMinRange;
                    // Inside the range the fling continues, and a position past max is also
                    // accepted when the velocity is zero.
                    if (this.state != 0 || position >= minRange && (position <= this.flingMaxRange || this.startVelocity == 0.0f)) {
                        // At rest, the settled position becomes the value that finish snaps to.
                        if (spring.isAtRest()) {
                            this.finalPosition = this.currentPosition;
                        }
                        break;
                    }
                    DebugLog.verbose("ReboundOverScroller", "over fling need to spring back");
                    DebugLog.verbose("ReboundOverScroller", "mOverflingMinRange=" + minRange + " , mOverflingMaxRange=" + this.flingMaxRange + " , mCurrentPosition=" + this.currentPosition + " , mOver=" + this.overScrollDistance);
                    // The bounce start is capped at max + overScrollDistance. startFling leaves
                    // that margin at 0, so a position of 530 past a max of 500 starts a bounce
                    // from 500 toward 500 with the spring's current velocity.
                    int cur = this.flingMaxRange + this.overScrollDistance;

                    if (this.currentPosition < minRange) {
                        if (this.currentPosition > cur) {
                            this.notifyEdgeReached(cur, minRange, this.overScrollDistance);
                        } else {
                            this.notifyEdgeReached(this.currentPosition, minRange, this.overScrollDistance);
                        }
                    }
                    if (this.currentPosition > this.flingMaxRange) {
                        if (this.currentPosition > cur) {
                            this.notifyEdgeReached(cur, this.flingMaxRange, this.overScrollDistance);
                        } else {
                            this.notifyEdgeReached(this.currentPosition, this.flingMaxRange, this.overScrollDistance);
                        }
                    }
                    break;
                }
                case 3: {
                    final Spring bounceSpring = this.spring;
                    // Bounce: the axis keeps running while it stays within the overscroll margin
                    // around the range. At rest it returns false, so the caller snaps it to
                    // finalPosition, the edge.
                    this.currentPosition = (int) Math.round(tempState.position);
                    DebugLog.verbose("test_log >>", "BOUNCE : mCurrentPosition=" + this.currentPosition);
                    DebugLog.verbose("ReboundOverScroller", "overScrollBy, mCurrentPosition = " + this.currentPosition + ", mOver = " + this.overScrollDistance + ", mFlingMaxRange = " + this.flingMaxRange);
                    if (this.currentPosition <= this.flingMaxRange + this.overScrollDistance && this.currentPosition >= this.flingMinRange - this.overScrollDistance) {
                        if (bounceSpring.isAtRest()) {
                            DebugLog.verbose("ReboundOverScroller", "case BOUNCE : spring is reset");
                            this.currentPosition = 0;
                            if (!bounceSpring.isAtRest()) {
                                bounceSpring.reset();
                                return false;
                            }
                            return false;
                        }
                        return true;
                    } else {
                        // Past the margin, the bounce spring is reset and the axis is pinned to
                        // the margin edge, then sent back through startOverScrollBack. With a
                        // margin of 0 the pinned position equals the edge, so the axis stays
                        // finished there.
                        DebugLog.error("ReboundOverScroller", "case BOUNCE : current position is too over, rest current spring");
                        if (!bounceSpring.isAtRest()) {
                            bounceSpring.reset();
                        }
                        if (this.currentPosition < this.flingMinRange) {
                            this.currentPosition = this.flingMinRange - this.overScrollDistance;
                            this.startOverScrollBack(this.currentPosition, this.flingMinRange, this.flingMaxRange);
                        } else if (this.currentPosition > this.flingMaxRange) {
                            this.currentPosition = this.overScrollDistance + this.flingMaxRange;
                            this.startOverScrollBack(this.currentPosition, this.flingMinRange, this.flingMaxRange);
                        }
                        // When the spring reports rest, false ends the axis. Otherwise true keeps
                        // stepping the springback that was just started.
                        if (bounceSpring.isAtRest()) {
                            DebugLog.verbose("ReboundOverScroller", "case BOUNCE : spring is reset");
                            this.currentPosition = 0;
                            if (!bounceSpring.isAtRest()) {
                                bounceSpring.reset();
                                return false;
                            }
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
                case 1: {
                    // Target-driven run (scroll, springback or bounce back) that lasts until the
                    // spring reports rest. The 0 written then is replaced by finalPosition when
                    // the caller finishes the axis.
                    this.currentPosition = (int) Math.round(tempState.position);
                    DebugLog.verbose("test_log >>", "CUBIC : mCurrentPosition=" + this.currentPosition);
                    if (spring.isAtRest()) {
                        DebugLog.verbose("ReboundOverScroller", "case CUBIC : spring is reset. deltaTime:" + (SystemClock.elapsedRealtime() - relayStartTime));
                        this.currentPosition = 0;
                        if (!spring.isAtRest()) {
                            spring.reset();
                            return false;
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
                default:
                    return true;
            }
            DebugLog.verbose("test_log >>", "SPLINE : mCurrentPosition=" + this.currentPosition);
            // Only the fling state reaches this point, and it reports motion for as long as the
            // spring is not at rest.
            return !spring.isAtRest();
        }

        /**
         * Snaps to the target and stops the spring; computeScrollOffset and stop call this when a
         * run ends.
         */
        public final void finish() {
            this.currentPosition = this.finalPosition;
            this.finished = true;
            this.spring.reset();
        }

        /**
         * Linear interpolation by an eased fraction: start 100, final 300 and n 0.25 give 150.
         */
        public final void updatePosition(final float n) {
            this.currentPosition = Math.round(n * (this.finalPosition - this.startPosition)) + this.startPosition;
        }

        /**
         * Starts a target-driven run from position to target and estimates its duration with
         * flingSolver. Mode 0 is a single cubicConfig spring and mode 1 the two-stage springback.
         * Mode 2 is a bounceConfig spring that switches to bounceEndConfig on reversal. It returns
         * !finished, which for an unknown mode reflects whatever run came before.
         */
        public final boolean startScroll(int position, int target, int velocity, int scrollMode) {
            // Both ends start at position, so an unknown mode leaves a zero-length target.
            this.finalPosition = this.startPosition = position;
            this.startVelocity = velocity;
            this.duration = 0;
            switch (scrollMode) {
                case 0:
                    DebugLog.verbose("ReboundOverScroller", "start water back");
                    {
                        this.finished = false;

                        this.currentVelocity = velocity;
                        this.startVelocity = velocity;
                        this.state = 1;
                        this.startPosition = position;
                        this.currentPosition = position;
                        this.finalPosition = target;

                        this.startTime = SystemClock.uptimeMillis();
                        this.spring.setSpringConfig(cubicConfig);
                        DebugLog.verbose("ReboundOverScroller", "mCubicConfig:" + cubicConfig.tension + " / " + cubicConfig.friction);
                        this.spring.setCurrentValue(position);
                        int scaledVelocity = (int) (velocity * velocityScale);
                        this.spring.setVelocity(scaledVelocity);

                        this.spring.overshootClampingEnabled = true;
                        // Mode 0 uses the fling defaults of 5 and 25 as rest thresholds.
                        this.spring.restDisplacementThreshold = this.restDisplacementThreshold > 0 ? this.restDisplacementThreshold : 5;
                        this.spring.restVelocityThreshold = this.restVelocityThreshold > 0 ? this.restVelocityThreshold : 25;
                        this.spring.setEndValue(target);

                        SpringConfig c_ = cubicConfig;
                        float mRestThresholdVelocity = (this.restVelocityThreshold > 0)
                                ? this.restVelocityThreshold
                                : 25;
                        float mRestThresholdDistance = this.restDisplacementThreshold > 0
                                ? this.restDisplacementThreshold
                                : 05;

                        {
                            SpringEstimator estimator = this.flingSolver;
                            estimator.solve(position, target, scaledVelocity, c_, mRestThresholdDistance, mRestThresholdVelocity);
                            // duration is only an estimate; the run itself ends when update sees
                            // the spring at rest.
                            duration = (int) estimator.getDurationMs();
                        }
                        break;
                    }
                case 1:
                    startSpringback(position, target, velocity);
                    break;
                case 2: {
                    // Mode 2 uses the finer bounce thresholds of 0.5 and 10 when the instance
                    // thresholds are not positive.
                    SpringConfig config = bounceConfig;
                    double tension = config.tension;
                    double friction = config.friction;

                    SpringConfig config2 = bounceEndConfig;
                    DebugLog.verbose("ReboundOverScroller", "start bound back , tension=" + tension + " , friction=" + friction + " , endtension=" + config2.tension + " , endfriction=" + config2.friction);
                    {
                        this.finished = false;
                        this.currentVelocity = velocity;
                        this.startVelocity = velocity;
                        this.state = 1;
                        this.startPosition = position;
                        this.currentPosition = position;
                        this.finalPosition = target;

                        this.startTime = SystemClock.uptimeMillis();
                        this.spring.setSpringConfig(config);
                        this.spring.setCurrentValue(position);

                        int scaledVelocity = (int) (velocity * velocityScale);
                        this.spring.setVelocity(scaledVelocity);

                        this.spring.overshootClampingEnabled = true;
                        this.spring.restDisplacementThreshold = this.restDisplacementThreshold > 0 ? this.restDisplacementThreshold : defaultRestDisplacement;
                        this.spring.restVelocityThreshold = this.restVelocityThreshold > 0 ? this.restVelocityThreshold : defaultRestVelocity;
                        this.spring.setEndValue(target);
                        this.spring.start();
                        final SpringListener springListener = this.springListener;
                        if (springListener == null) {
                            throw new IllegalArgumentException("newListener is required");
                        }
                        // springListener switches to bounceEndConfig whenever the velocity sign
                        // differs from lastVelocity, so the bounce back settles on the second
                        // config.
                        this.spring.listeners.add(springListener);

                        SpringConfig c_ = bounceConfig;
                        float mRestThresholdVelocity = (this.restVelocityThreshold > 0)
                                ? this.restVelocityThreshold
                                : defaultRestVelocity;
                        float mRestThresholdDistance = this.restDisplacementThreshold > 0
                                ? this.restDisplacementThreshold
                                : defaultRestDisplacement;

                        {
                            SpringEstimator estimator = this.flingSolver;

                            estimator.solve(position, target, scaledVelocity, c_, mRestThresholdDistance, mRestThresholdVelocity);
                            duration = (int) estimator.getDurationMs();
                        }
                    }
                    break;
                }
            }
            return !this.finished;
        }

        /**
         * Moves from start to end with two relayed springs. relay1Config heads for 90% of the
         * distance, and once the position passes 70% a listener retargets the same spring to end
         * with relay2Config. Example: start 0 and end -200 give springBackStart -180 and
         * springBackEnd -140, so the hand-over happens below -140.
         */
        public final void startSpringback(int start, int end, int velocity) {
            DebugLog.verbose("ReboundOverScroller", "startSpringback Cubic back");
            final int dist = end - start;

            //calculate relay point
            this.springBackStart = (int) (springBackNear * dist) + start;
            this.springBackEnd = (int) (springBackFar * dist) + start;
            this.springBackTarget = end;

            this.finished = false;
            this.currentVelocity = this.startVelocity = velocity;
            this.state = 1;
            this.startPosition = this.currentPosition = start;
            this.finalPosition = end;

            this.startTime = SystemClock.uptimeMillis();
            final Spring spring = this.spring;

            SpringConfig config = relay1Config;
            spring.setSpringConfig(config);
            DebugLog.verbose("ReboundOverScroller", "startSpringback startRelay1, friction = " + config.friction + ", tension = " + config.tension);

            spring.setCurrentValue(start);
            int scaledVelocity = (int) (velocity * velocityScale);
            spring.setVelocity(scaledVelocity);

            spring.overshootClampingEnabled = true;
            spring.restDisplacementThreshold = this.restDisplacementThreshold > 0 ? this.restDisplacementThreshold : defaultRestDisplacement;
            spring.restVelocityThreshold = this.restVelocityThreshold > 0 ? this.restVelocityThreshold : defaultRestVelocity;
            spring.setEndValue(this.springBackStart);

            spring.start();
            final SpringListener relay = new SpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    int currentPosition = (int) Math.round(spring.state.position);
                    // Direction decides which side counts as passed. When start equals end,
                    // neither test holds, and the spring stays on its first stage aiming at start.
                    // After the hand-over the test stays true, so each later update reapplies
                    // relay2Config and the same end value.
                    if ((start > end && currentPosition < springBackEnd)
                            || (start < end && currentPosition > springBackEnd)) {
                        Spring sp = AxisScroller.this.spring;

                        SpringConfig config = relay2Config;
                        sp.setSpringConfig(config);
                        DebugLog.verbose("ReboundOverScroller", "startSpringback startRelay2, friction = " + config.friction + ", tension = " + config.tension);

                        AxisScroller.this.spring.setEndValue(AxisScroller.this.springBackTarget);
                        AxisScroller.this.spring.start();

                        relayStartTime = SystemClock.elapsedRealtime();
                    }
                }
            };
            spring.listeners.add(relay);

            // The duration estimate covers the whole start-to-end span with cubicConfig rather
            // than the two relay configs.
            SpringConfig c_ = cubicConfig;
            float mRestThresholdVelocity = (this.restVelocityThreshold > 0)
                    ? (float) this.restVelocityThreshold
                    : defaultRestVelocity;
            float mRestThresholdDistance = this.restDisplacementThreshold > 0
                    ? (float) this.restDisplacementThreshold
                    : defaultRestDisplacement;
            flingSolver.solve(start, end, scaledVelocity, c_, mRestThresholdDistance, mRestThresholdVelocity);
            duration = (int) flingSolver.getDurationMs();
        }
    }
}
