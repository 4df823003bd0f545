/*
 * Animates two-axis scrolling, flinging and edge rebound with one AxisScroller per axis. Each axis
 * moves either along a timed, interpolated scroll or along a damped spring that is integrated in
 * one-millisecond steps. Callers start a motion with startScroll, fling, a springBack variant or
 * scrollingPositioning; these set mMode and prime both axes. The caller then calls
 * computeScrollOffset once per frame and reads getCurrX and getCurrY until it returns false. A
 * fling that leaves [min, max] turns into a bounce toward the edge, and a bounce that passes the
 * over margin turns into a spring-back. Spring configs, time scale, thresholds and velocity limits
 * are static, so setting them through any instance affects every scroller.
 */
package com.evmerel.widget.common.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import spring.estimate.DoubleVector;
import spring.estimate.FlingEstimator;
import w4.FlingListener;
import w4.ReboundSpring;
import spring.estimate.SplineSolver;

public class ReboundOverScroller {
    public static final String TAG = "ReboundOverScroller";
    public static final String TAG2 = "test_log >>";
    public static final int MAX_VELOCITY_SINGLE = 24000;
    public static final int MAX_VELOCITY_FLYWHEEL = 30000;
    public static final String KEY_THRESHOLD_FLING_VELOCITY = "persist.debug.threshold_fling_velocity";
    public static final String KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL = "persist.debug.threshold_fling_velocity_flywheel";
    /**
     * Shared by every instance. init overwrites it from a system property each time a scroller is
     * constructed. The default is 24000 when flywheel is enabled and 30000 otherwise, the same
     * choice setEnableFlywheel makes.
     */
    public static int sThresholdFlingVelocitySingle = MAX_VELOCITY_SINGLE;
    public static int sThresholdFlingVelocityFlywheel = MAX_VELOCITY_FLYWHEEL;
    /**
     * Values of mMode. SCROLL_MODE makes computeScrollOffset interpolate positions by elapsed
     * time. FLING_MODE makes it step each axis through AxisScroller.update, and every spring-back
     * and positioning entry point selects it too.
     */
    public static final int SCROLL_MODE = 0;
    public static final int FLING_MODE = 1;
    /**
     * Fallback rest distance in pixels for fling, bounce and spring-back springs;
     * sRestDisplacementThresholdLess is the fallback for scrollingPositioning. Either applies only
     * while the axis's own restDisplacementThreshold is 0 or less, which holds until
     * setRestDisplacementThreshold stores a positive value.
     */
    public static int sRestDisplacementThresholdMore = 5;
    public static int sRestDisplacementThresholdLess = 1;
    public static final int DEFAULT_DURATION = 250;
    /**
     * Read only as the default flywheel flag in the constructors, so changing it affects scrollers
     * created afterwards, not existing ones whose mFlywheel is final.
     */
    public static boolean sEnableFlywheel = true;
    public static boolean sEnableThresholdVelocity = true;
    /**
     * Speed below which springs count as resting, and also the stop speed the fling estimator
     * solves for. With the default 25 and friction 2.2, a fling started at 5000 px/s is estimated
     * to last about 2408 ms.
     */
    public static int sRestThresholdVelocity = 25;
    public final boolean mFlywheel;
    /**
     * Wall-clock time of the previous fling call, compared with the next call to decide whether
     * the flywheel boost may apply.
     */
    public long mLastFlingTime = 0L;
    public final AxisScroller mScrollerX;
    public final AxisScroller mScrollerY;
    public int mMode;
    public Interpolator mInterpolator;
    /**
     * Consecutive qualifying flings per axis, starting at 1. flywheelCalculation advances or
     * resets it, and its value picks the boost multiplier.
     */
    public int mFlywheelCountX = 1;
    public int mFlywheelCountY = 1;
    public static boolean sIsFlywheel = false;

    /**
     * Both fields are static, so this changes every scroller. Enabling picks the 24000 limit and
     * disabling picks the 30000 limit.
     */
    public static void setEnableFlywheel(boolean enable) {
        sEnableFlywheel = enable;
        sThresholdFlingVelocitySingle = enable ? MAX_VELOCITY_SINGLE : MAX_VELOCITY_FLYWHEEL;
    }

    /**
     * Writes the static limit, so the value applies to all instances until init runs again from a
     * later constructor.
     */
    public void setThresholdFlingVelocity(int value) {
        sThresholdFlingVelocitySingle = value;
    }

    public void setThresholdFlingVelocityFlywheel(int value) {
        sThresholdFlingVelocityFlywheel = value;
    }

    /**
     * Static and shared: affects the rest speed of springs and the stop speed of estimates started
     * after this call, on every instance.
     */
    public void setRestThresholdVelocity(int value) {
        sRestThresholdVelocity = value;
        VivoLog.d(TAG, "sRestThresholdVelocity = " + sRestThresholdVelocity);
    }

    /**
     * init resets this flag to true, so disabling it is undone whenever another scroller is
     * constructed. While it is true, thresholdVelocity caps fling speeds at ±180000.
     */
    public void setEnableThresholdFlingVelocity(boolean enable) {
        sEnableThresholdVelocity = enable;
    }

    /**
     * Stores a per-axis override on both axes. A value of 0 or less makes each spring fall back to
     * sRestDisplacementThresholdMore or sRestDisplacementThresholdLess.
     */
    public void setRestDisplacementThreshold(int value) {
        mScrollerX.setRestDisplacementThreshold(value);
        mScrollerY.setRestDisplacementThreshold(value);
        VivoLog.d(TAG, "mRestDisplacementThreshold = " + value);
    }

    /**
     * Uses the current static flywheel flag and the default viscous-fluid interpolator.
     */
    public ReboundOverScroller(Context context) {
        this(context, null, sEnableFlywheel);
    }

    public ReboundOverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, sEnableFlywheel);
    }

    public ReboundOverScroller(
        Context context,
        Interpolator interpolator,
        boolean flywheel
    ) {
        VivoLog.d(TAG, "flywheel=" + flywheel);
        // A null interpolator is replaced with ReboundInterpolator, so mInterpolator is never null
        // when SCROLL_MODE calls it.
        mInterpolator =
            interpolator == null ? new ReboundInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new AxisScroller(context);
        mScrollerY = new AxisScroller(context);
        // init reads the velocity limits from system properties and rewrites static fields shared
        // by all instances.
        init();
    }

    public ReboundOverScroller(
        Context context,
        double splineFriction,
        double timeScale,
        double cubicFriction,
        double cubicTension,
        double bounceFriction,
        double bounceTension
    ) {
        this(
            context,
            null,
            sEnableFlywheel,
            splineFriction,
            timeScale,
            cubicFriction,
            cubicTension,
            bounceFriction,
            bounceTension
        );
    }

    public ReboundOverScroller(
        Context context,
        Interpolator interpolator,
        boolean flywheel,
        double splineFriction,
        double timeScale,
        double cubicFriction,
        double cubicTension,
        double bounceFriction,
        double bounceTension
    ) {
        VivoLog.d(TAG, "flywheel=" + flywheel);
        mInterpolator =
            interpolator == null ? new ReboundInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new AxisScroller(context);
        mScrollerY = new AxisScroller(context);
        // init runs first. The six physics values then replace AxisScroller's static configs,
        // which affects every axis scroller in the process, including ones owned by other
        // instances.
        init();
        initFromContext(
            timeScale,
            splineFriction,
            cubicTension,
            cubicFriction,
            bounceTension,
            bounceFriction
        );
    }

    public void init() {
        // Integer.valueOf throws NumberFormatException if the property text is not an integer, and
        // that would abort the constructor.
        sThresholdFlingVelocitySingle =
            Integer.valueOf(
                VivoUtils.getSystemProperty(
                    KEY_THRESHOLD_FLING_VELOCITY,
                    !sEnableFlywheel
                        ? String.valueOf(MAX_VELOCITY_FLYWHEEL)
                        :
                        String.valueOf(MAX_VELOCITY_SINGLE)
                )
            );
        VivoLog.d(
            TAG,
            "THRESHOLD_FLING_VELOCITY=" + sThresholdFlingVelocitySingle
        );
        sThresholdFlingVelocityFlywheel =
            Integer.valueOf(
                VivoUtils.getSystemProperty(
                    KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL,
                    String.valueOf(MAX_VELOCITY_FLYWHEEL)
                )
            );
        VivoLog.d(
            TAG,
            "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" +
            sThresholdFlingVelocityFlywheel
        );
        // Re-enables the ±180000 cap even if an earlier setEnableThresholdFlingVelocity(false)
        // turned it off.
        sEnableThresholdVelocity = true;
    }

    /**
     * Replaces the static time scale and the spline, cubic and bounce configs. Each vector is read
     * by the integration step as tension in width and friction in height, and the spline tension
     * is fixed at 0, so fling motion is pure friction decay.
     */
    public void initFromContext(
        double timeScale,
        double splineFriction,
        double cubicTension,
        double cubicFriction,
        double bounceTension,
        double bounceFriction
    ) {
        AxisScroller.sTimeScale = timeScale;
        AxisScroller.sSplineConfig = new DoubleVector(0.0, splineFriction);
        AxisScroller.sCubicConfig = new DoubleVector(cubicTension, cubicFriction);
        AxisScroller.sBounceConfig = new DoubleVector(bounceTension, bounceFriction);
    }

    /**
     * Replaces the vector that notifyEdgeReached reads when a bounce starts, so only bounces
     * started afterwards use it.
     */
    public void initBounceConfig(double bounceTension, double bounceFriction) {
        AxisScroller.sBounceConfig = new DoubleVector(bounceTension, bounceFriction);
    }

    /**
     * startSpringBack reads sCubicConfig, so this applies to every spring-back started after the
     * call.
     */
    public void initCubicConfig(double cubicTension, double cubicFriction) {
        AxisScroller.sCubicConfig = new DoubleVector(cubicTension, cubicFriction);
    }

    /**
     * Caps the magnitude at 180000 and keeps the sign: 200000 becomes 180000 and -200000 becomes
     * -180000. Values within the cap, or any value while sEnableThresholdVelocity is false, pass
     * through unchanged.
     */
    private int thresholdVelocity(int velocity) {
        return sEnableThresholdVelocity &&
            Math.abs(velocity) > 180000
            ? (int) Math.signum(velocity) * 180000
            : velocity;
    }

    /**
     * Returns the velocity to fling with and stores the new streak count into mFlywheelCountX or
     * mFlywheelCountY, chosen by axis being exactly "X" or "Y". Any other axis string leaves both
     * counts unchanged.
     */
    private int flywheelCalculation(
        int mFlywheelCount,
        float currVelocity,
        int velocity,
        String axis
    ) {
        int currFlywheelCount = mFlywheelCount;
        int resultVelocity = velocity;
        VivoLog.d(
            TAG,
            axis +
            "-> " +
            Math.abs(currVelocity) +
            " >2300:" +
            (Math.abs(currVelocity) > 2300) +
            "-> " +
            Math.abs(velocity) +
            " >12000:" +
            (Math.abs(velocity) > 12000)
        );
        // A direction change breaks the streak and returns the velocity as passed. So does a
        // current velocity of 0, whose signum of 0 differs from a nonzero new one.
        if (Math.signum(velocity) != Math.signum(currVelocity)) {
            currFlywheelCount = 1;
            VivoLog.d(TAG, "Signum mFlywheelCount" + axis + " = 1!");
        } else {
            if (
                Math.abs(currVelocity) > 2300 && Math.abs(velocity) > 12000
            ) { // 新速度与旧速度的大小均超过某阈值，且方向一致
                currFlywheelCount++;
                // The new fling adds to the speed the axis still carries, then counts 8 to 13
                // scale the sum. Example: count 7, current 3000 and new 13000 give count 8 and
                // (13000 + 3000) × 1.5 = 24000. From count 14 on, the sum is used unscaled.
                resultVelocity = (int) (velocity + currVelocity);
                switch (currFlywheelCount) {
                    case 8:
                        resultVelocity = (int) (resultVelocity * 1.5F);
                        break;
                    case 10:
                    case 12:
                        resultVelocity = (int) (resultVelocity * 2.0F);
                        break;
                    case 9:
                    case 11:
                    case 13:
                        resultVelocity = (int) (resultVelocity * 2.0F);
                        break;
                    default:
                        break;
                }
                VivoLog.d(
                    TAG,
                    "Satisfied mFlywheelCount" + axis + " = " + currFlywheelCount + "!"
                );
            } else {
                // Same direction, but with either speed at or below its limit, also restarts the
                // count at 1 without boosting.
                currFlywheelCount = 1;
                VivoLog.d(TAG, "Unsatisfied mFlywheelCount" + axis + " = 1!");
            }
        }
        if (axis.equals("X")) {
            mFlywheelCountX = currFlywheelCount;
        } else if (axis.equals("Y")) {
            mFlywheelCountY = currFlywheelCount;
        }
        return resultVelocity;
    }

    /**
     * setFinished returns its argument, so both axes receive the same flag. The springs are not
     * set at rest here, unlike abortAnimation.
     */
    public final void forceFinished(boolean finished) {
        mScrollerX.setFinished(mScrollerY.setFinished(finished));
    }

    @Deprecated
    public final int getDuration() {
        return Math.max(
            mScrollerX.getDuration(),
            mScrollerY.getDuration()
        );
    }

    @Deprecated
    public void extendDuration(int extend) {
        mScrollerX.extendDuration(extend);
        mScrollerY.extendDuration(extend);
    }

    public final int getCurrX() {
        return mScrollerX.getCurrentPosition();
    }

    public final int getCurrY() {
        return mScrollerY.getCurrentPosition();
    }

    /**
     * Magnitude of the combined velocity from each axis's currVelocity; for example, 3 and 4 give
     * 5.
     */
    public float getCurrVelocity() {
        return (float) Math.sqrt(
            mScrollerX.getCurrVelocity() *
            mScrollerX.getCurrVelocity() +
            mScrollerY.getCurrVelocity() *
            mScrollerY.getCurrVelocity()
        );
    }

    /**
     * Signed velocity of one axis as last set by fling, spring-back or update.
     */
    public float getCurrVelocityX() {
        return mScrollerX.getVelocity();
    }

    public float getCurrVelocityY() {
        return mScrollerY.getVelocity();
    }

    public final int getStartX() {
        return mScrollerX.getStart();
    }

    public final int getStartY() {
        return mScrollerY.getStart();
    }

    public final int getFinalX() {
        return mScrollerX.getFinalPosition();
    }

    public final int getFinalY() {
        return mScrollerY.getFinalPosition();
    }

    @Deprecated
    public void setFinalX(int newX) {
        mScrollerX.setFinalPosition(newX);
    }

    @Deprecated
    public void setFinalY(int newY) {
        mScrollerY.setFinalPosition(newY);
    }

    public final void setFriction(float friction) {
        mScrollerX.setFriction(friction);
        mScrollerY.setFriction(friction);
    }

    public final void setScrollingPositioningConfig(
        float tension,
        float friction
    ) {
        mScrollerX.setPositioningConfig(tension, friction);
        mScrollerY.setPositioningConfig(tension, friction);
    }

    public final void setSplineFlingDistanceFriction(float friction) {
        mScrollerX.setSplineFlingDistanceFriction(friction);
        mScrollerY.setSplineFlingDistanceFriction(friction);
    }

    /**
     * True while either axis is still running in a state other than fling, that is spring-back,
     * bounce or a timed scroll.
     */
    public boolean isOverScrolled() {
        return (
            (!mScrollerX.isFinished() &&
                mScrollerX.getState() != AxisScroller.STATE_FLING) ||
            (!mScrollerY.isFinished() &&
                mScrollerY.getState() != AxisScroller.STATE_FLING)
        );
    }

    /**
     * Each axis jumps to its final position, is marked finished and has its spring set at rest.
     */
    public void abortAnimation() {
        mScrollerX.abort();
        mScrollerY.abort();
    }

    public final boolean isFinished() {
        return mScrollerX.isFinished() && mScrollerY.isFinished();
    }

    /**
     * Milliseconds since the earlier of the two axis start times. In fling-mode motion, update
     * moves startTime to each frame's time, so there the result measures from the last update
     * rather than from the start of the motion.
     */
    public int timePassed() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        final long startTime = Math.min(
            mScrollerX.getStartTime(),
            mScrollerY.getStartTime()
        );
        return (int) (time - startTime);
    }

    /**
     * True only while something is running and each velocity's sign matches the sign of that
     * axis's planned travel. A zero velocity matches only an axis with zero travel.
     */
    public boolean isScrollingInDirection(float xvel, float yvel) {
        final int dx = mScrollerX.getFinalPosition() - mScrollerX.getStart();
        final int dy = mScrollerY.getFinalPosition() - mScrollerY.getStart();
        return (
            !isFinished() &&
            Math.signum(xvel) == Math.signum(dx) &&
            Math.signum(yvel) == Math.signum(dy)
        );
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator =
            interpolator == null ? new ReboundInterpolator() : interpolator;
    }

    /**
     * Computes the spline fling for velocity without starting any motion, but overwrites the
     * axis's splineDuration and splineDistance fields.
     */
    public int getSplineFlingDistanceX(int velocity) {
        mScrollerX.computeSplineFling(velocity);
        return mScrollerX.getSplineDistance();
    }

    public int getSplineFlingDistanceY(int velocity) {
        mScrollerY.computeSplineFling(velocity);
        return mScrollerY.getSplineDistance();
    }

    /**
     * Moves the axis instantly by setting both current and final position. The finished flag,
     * state and spring are left as they are.
     */
    public void setCurrX(int currX) {
        mScrollerX.currentPosition = currX;
        mScrollerX.finalPosition = currX;
    }

    public void setCurrY(int currY) {
        mScrollerY.currentPosition = currY;
        mScrollerY.finalPosition = currY;
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * The duration applies to both axes, and computeScrollOffset times both from the X axis's
     * start time and duration.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = SCROLL_MODE;
        mScrollerX.startScroll(startX, dx, duration);
        mScrollerY.startScroll(startY, dy, duration);
    }

    /**
     * Turns a running X fling into a bounce from startX toward finalX. A timed scroll instead
     * completes at once, and spring or bounce states ignore the call.
     */
    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
        mScrollerX.notifyEdgeReached(startX, finalX, overX);
    }

    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
        mScrollerY.notifyEdgeReached(startY, finalY, overY);
    }

    /**
     * Animates one axis. In STATE_SCROLL, positions come from elapsed time and an interpolator.
     * The other states feed a ReboundSpring that update integrates each frame: STATE_FLING decays
     * with the spline config, while STATE_BOUNCE and STATE_SPRING pull toward an end position with
     * the bounce and cubic configs.
     */
    public static class AxisScroller {
        public static final int STATE_FLING = 0;
        public static final int STATE_SPRING = 1;
        public static final int STATE_BOUNCE = 3;
        public static final int STATE_SCROLL = 4;
        /**
         * Scales the velocity inside splineLog before it is compared with friction ×
         * physicalCoeff.
         */
        public static final float INFLEXION = 0.35f;

        public long startTime;
        public int duration;
        /**
         * Overscroll margin in pixels beyond minRange and maxRange. isOutOfRange and
         * checkOverFling use it to bound how far a bounce may travel.
         */
        public int over;
        public int start;
        public int finalPosition;
        public int currentPosition;
        public float velocity;
        public float currVelocity;
        public int state = STATE_FLING;
        public ReboundSpring spring;
        public SplineSolver splineSolver;
        public FlingEstimator flingEstimator;
        /**
         * Fling limits. They stay at 0 and Integer.MAX_VALUE until fling or scrollingPositioning
         * stores the caller's range, and spring-back calls do not change them.
         */
        public int maxRange = Integer.MAX_VALUE;
        public int minRange = 0;
        /**
         * Held through a soft reference that the collector may clear, so it is checked before
         * onOverFling is called.
         */
        public SoftReference<FlingListener> listener; // 引用 Listener
        /**
         * Results of the last estimate. fling writes the estimator's duration and signed distance,
         * and computeSplineFling writes the spline values.
         */
        public int splineDuration;
        public int splineDistance;

        /**
         * Argument for the still rest displacement.
         */
        public int restDisplacementThreshold = -1;

        /**
         * Static spring configs shared by every axis of every instance, each holding tension in
         * width and friction in height. The positioning and spline vectors are also mutated in
         * place by setPositioningConfig and setFriction.
         */
        public static DoubleVector sBounceConfig = new DoubleVector(176.0, 28.0);
        public static DoubleVector sCubicConfig = new DoubleVector(176.0, 26.0);
        public static DoubleVector sSplineConfig = new DoubleVector(0.0, 2.2);
        public static DoubleVector sPositioningConfig = new DoubleVector(90.0, 38.0);
        /**
         * Multiplies fling velocities before estimating and spring-back velocities before
         * integrating.
         */
        public static double sTimeScale = 1.0;
        public boolean finished;
        /**
         * Friction used only by the spline distance and duration formulas. It is separate from the
         * spline config's friction, which drives fling, and setSplineFlingDistanceFriction changes
         * it per axis.
         */
        public float friction = ViewConfiguration.getScrollFriction();

        // 根据重力换算成 1 秒单位时间内的像素数
        public float physicalCoeff;
        /**
         * Used only by update's STATE_SCROLL branch; computeScrollOffset's scroll mode uses the
         * outer scroller's mInterpolator instead.
         */
        public Interpolator scrollInterpolator = new DecelerateInterpolator();
        // 滑动阻尼
        public static float sDecelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

        /**
         * Builds a fresh spring, solver and estimator for each axis. The axis starts finished, so
         * isFinished is true until a motion begins.
         */
        public AxisScroller(Context context) {
            ReboundSpring newSpring = new ReboundSpring();
            spring = newSpring;
            // The spring rests within 1 px until a motion sets its own thresholds.
            newSpring.restDisplacementThreshold = 1.0;
            VivoLog.d("ReboundSpring", "setContext");
            newSpring.contextRef = new WeakReference<>(context);
            SplineSolver solver = new SplineSolver();
            solver.velocity = Float.MIN_VALUE;
            solver.precision = Float.MIN_VALUE;
            solver.start = 0.0f;
            solver.target = 0.0f;
            solver.initialVelocity = 0.0f;
            solver.damping = 15.0f;
            solver.stiffness = 800.0f;
            solver.mass = 1.0f;
            solver.deltaTimeSec = 16.0f;
            solver.contextRef = null;
            solver.contextRef = new WeakReference<>(context);
            // Sets the solver velocity to 0.75 and the precision to 0.75 × 62.5 = 46.875,
            // replacing the placeholder values assigned above.
            solver.precision = (float) ((solver.velocity = Math.abs(0.75f)) * 62.5);
            splineSolver = solver;
            FlingEstimator estimator = new FlingEstimator();
            estimator.coefA = Float.MIN_VALUE;
            estimator.coefB = Float.MIN_VALUE;
            // Defaults only; fling overwrites these coefficients before the estimator is used.
            estimator.coefC = 2.2f;
            flingEstimator = estimator;
            finished = true;
            // 160 pixel/inch，386.0878 = 9.80665 m/s² × 39.37 inch/meter
            physicalCoeff =
                context.getResources().getDisplayMetrics().density *
                    160.0f *
                    386.0878f *
                    0.84f;
        }

        // 设置滑动阻尼
        public void setSplineFlingDistanceFriction(float friction) {
            this.friction = friction;
        }

        /**
         * Timed scroll from startX by dx over duration ms. Positions come from
         * interpolatePosition, and velocity is zeroed because no spring is involved.
         */
        public void startScroll(int startX, int dx, int duration) {
            finished = false;
            start = startX;
            finalPosition = startX + dx;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;
            velocity = 0.0f;
            state = STATE_SCROLL;
        }

        /**
         * 允许动画多执行指定的时间
         *
         * @param extend 指定延长执行的时间，单位ms
         */
        public void extendDuration(int extend) {
            // If the axis started 100 ms ago, extend 50 sets the duration to 150, so 50 ms remain.
            final long time = AnimationUtils.currentAnimationTimeMillis();
            final int elapsedTime = (int) (time - startTime);
            duration = elapsedTime + extend;
            finished = false;
        }

        /**
         * Also marks the axis unfinished, so a stopped axis is stepped again by
         * computeScrollOffset.
         */
        public void setFinalPosition(int position) {
            finalPosition = position;
            finished = false;
        }

        /**
         * Mutates the static vector, so the new tension and friction reach every axis, including
         * the other axis and other instances.
         */
        public void setPositioningConfig(float tension, float friction) {
            sPositioningConfig.width = tension;
            sPositioningConfig.height = friction;
        }

        public void setRestDisplacementThreshold(int threshold) {
            this.restDisplacementThreshold = threshold;
        }

        /**
         * Changes the friction of the static fling config for all axes. A later initFromContext
         * replaces that vector entirely.
         */
        public void setFriction(float friction) {
            sSplineConfig.height = friction;
        }

        /**
         * Starts a fling, or a spring-back when start is already outside [min, max]. The estimator
         * gives the duration and final position by modelling the speed decaying as
         * v·e^(−friction·t) until it reaches sRestThresholdVelocity, and the spring integrates the
         * same decay frame by frame.
         */
        public void fling(
            int start,
            int velocity,
            int min,
            int max,
            int over
        ) {
            VivoLog.d(TAG, "start fling");
            // The time scale applies to the estimate and the spring; for example, 2000 with scale
            // 1.5 becomes 3000.
            int velocity1 = (int) (velocity * sTimeScale);
            this.over = over;
            finished = false;
            this.velocity = velocity1;
            currVelocity = velocity1;
            duration = 0;
            this.start = start;
            currentPosition = start;

            // An out-of-range start skips the fling entirely and springs back to max if start is
            // above it, otherwise to min.
            if (start > max || start < min) { // 越界拉回
                startSpringBack(start, start > max ? max : min, velocity1);
                return;
            }
            maxRange = max;
            minRange = min;
            state = STATE_FLING;
            FlingEstimator estimator = flingEstimator;
            float splineFriction = (float) sSplineConfig.height;
            estimator.coefA = sRestThresholdVelocity;
            estimator.coefB = Math.abs((float) velocity1);
            estimator.coefC = splineFriction;
            estimator.coefD = Math.signum((float) velocity1);
            double distance;
            if (velocity1 != 0) {
                float durationMs;
                if (estimator.coefB == 0.0f) {
                    VivoLog.e("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                    durationMs = 0.0f;
                } else if (estimator.coefC != 0.0f) {
                    // Duration is |ln(threshold / speed) / friction| seconds. Example: threshold
                    // 25, speed 5000 and friction 2.2 give |ln 0.005| / 2.2 ≈ 2.408 s, so 2408 ms.
                    estimator.coefE = (float) (Math.log(estimator.coefA / estimator.coefB)
                        / estimator.coefC);
                    estimator.coefE = Math.abs(estimator.coefE);
                    durationMs = estimator.coefE * 1000.0f;
                } else {
                    VivoLog.e("FlingEstimateUtils", "Friction shouldn't be 0");
                    durationMs = 0.0f;
                }
                splineDuration = (int) durationMs;
                duration = splineDuration;
                float estimatedDistance = 0.0f;
                if (estimator.coefB == 0.0f) {
                    VivoLog.e("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                } else if (estimator.coefC == 0.0f) {
                    VivoLog.e("FlingEstimateUtils", "Friction shouldn't be 0");
                } else {
                    // Distance is sign × (e^(−friction·t) − 1) × speed / −friction. When speed is
                    // above the threshold this equals (speed − threshold) / friction; with the
                    // numbers above, (5000 − 25) / 2.2 ≈ 2261 px.
                    float negativeFriction = -estimator.coefC;
                    estimatedDistance = estimator.coefD
                        * (float) ((Math.exp(negativeFriction * estimator.coefE) - 1.0)
                        * (estimator.coefB / negativeFriction));
                }
                distance = estimatedDistance;
            } else {
                distance = 0.0;
            }
            splineDistance = (int) distance;

            // The estimate is clamped to [min, max], so finalPosition is either where the fling
            // would stop or the edge it would hit.
            finalPosition = start + splineDistance;
            if (finalPosition < min) {
                finalPosition = min;
            }
            if (finalPosition > max) {
                finalPosition = max;
            }
            // Spring-based states time their frames with uptimeMillis, and update replaces
            // startTime with each frame's time.
            startTime = SystemClock.uptimeMillis();
            spring.setCurrentValue(start);
            spring.setVelocity(velocity1);
            // With sSplineConfig's tension of 0, the integration step's acceleration is just
            // −friction × velocity. The end value set below therefore does not pull the motion,
            // and at rest the end value is moved to the resting position.
            spring.setSpringConfig(sSplineConfig);
            spring.overshootClamping = true;
            spring.restSpeedThreshold = sRestThresholdVelocity;
            spring.restDisplacementThreshold =
                restDisplacementThreshold > 0 ?
                    restDisplacementThreshold :
                    sRestDisplacementThresholdMore;
            spring.setEndValue(start >= max ? (double) min : max);
        }

        /**
         * Only a running fling becomes a bounce. The spring keeps its current velocity but
         * switches to the bounce config and restarts at start, pulling toward end, which also
         * becomes the final position. A timed scroll instead finishes in place at its final
         * position.
         */
        public void notifyEdgeReached(int start, int end, int over) {
            VivoLog.d(TAG, "start notify edge reached");
            if (state == STATE_FLING) {
                this.over = over;
                float velocity = (float) spring.currentState.velocity;
                spring.setSpringConfig(sBounceConfig);
                state = STATE_BOUNCE;
                this.start = start;
                startTime = SystemClock.uptimeMillis();
                spring.setCurrentValue(start);
                spring.setVelocity(velocity);
                spring.overshootClamping = true;
                spring.restSpeedThreshold = sRestThresholdVelocity;
                spring.restDisplacementThreshold =
                    restDisplacementThreshold > 0 ?
                        restDisplacementThreshold :
                        sRestDisplacementThresholdMore;
                spring.setEndValue(end);
                finalPosition = end;
            } else if (state == STATE_SCROLL) {
                // 终止当前动画并跳过，也即立即完成移动
                currentPosition = finalPosition;
                finished = true;
            }
        }

        /**
         * Starts a spring from start to end with the cubic config and a fixed overscroll margin of
         * 100. The stored velocity is the caller's, while the spring gets it multiplied by
         * sTimeScale. The solver's duration in seconds becomes ms, and a result of exactly −1
         * becomes 500 ms.
         */
        private void startSpringBack(int start, int end, int velocity) {
            VivoLog.d(TAG, "start spring back");
            finished = false;
            currVelocity = velocity;
            this.velocity = velocity;
            state = STATE_SPRING;
            this.start = start;
            currentPosition = start;
            finalPosition = end;
            over = 100;

            startTime = SystemClock.uptimeMillis();
            spring.setSpringConfig(sCubicConfig);
            spring.setCurrentValue(start);
            velocity = (int) (velocity * sTimeScale);
            spring.setVelocity(velocity);
            spring.overshootClamping = true;
            spring.restSpeedThreshold = sRestThresholdVelocity;
            spring.restDisplacementThreshold =
                restDisplacementThreshold > 0 ?
                    restDisplacementThreshold :
                    sRestDisplacementThresholdMore;
            spring.setEndValue(end);
            splineSolver.configure(
                    start, end, velocity, sCubicConfig,
                    restDisplacementThreshold > 0 ?
                    restDisplacementThreshold : sRestDisplacementThresholdMore,
                    sRestThresholdVelocity);

            float solvedDuration = splineSolver.solution.getDuration();
            duration = (int) (Float.compare(solvedDuration, -1.0f) == 0 ?
                500.0f :
                solvedDuration * 1000.0f);
        }

        /**
         * Always returns true, since startSpringBack clears finished. start and finalPosition are
         * overwritten again inside it.
         */
        public boolean springBackToEnd(
            int currPosition,
            int endPosition,
            int currVelocity
        ) {
            finalPosition = currPosition;
            start = currPosition;
            velocity = currVelocity;
            duration = 0;
            startSpringBack(currPosition, endPosition, currVelocity);
            return !finished;
        }

        /**
         * Springs from currPosition to endPosition from rest. Like springBackToEnd, it always
         * starts a spring and returns true, even when both positions are equal.
         */
        public boolean springBackTo(int currPosition, int endPosition) {
            finished = true;
            finalPosition = currPosition;
            start = currPosition;
            velocity = 0.0f;
            startSpringBack(currPosition, endPosition, 0);
            return !finished;
        }

        /**
         * Marks the axis finished at position first, so an in-range position leaves nothing
         * running and returns false. Only positions below min or above max start a spring-back to
         * that edge and return true; for example, min 0, max 500 and position 530 spring back to
         * 500.
         */
        public boolean springBack(int position, int min, int max) {
            finished = true;
            finalPosition = position;
            start = position;
            velocity = 0.0f;
            duration = 0;

            if (position < min) {
                startSpringBack(position, min, 0);
            } else if (position > max) {
                startSpringBack(position, max, 0);
            }
            return !finished;
        }

        /**
         * Same as springBack, but the spring-back keeps velocityX as its starting velocity.
         */
        public boolean springBackWithin(
            int currPosition,
            int min,
            int max,
            int velocityX
        ) {
            finished = true;
            finalPosition = currPosition;
            start = currPosition;
            velocity = 0.0f;
            duration = 0;

            if (currPosition < min) {
                startSpringBack(currPosition, min, velocityX);
            } else if (currPosition > max) {
                startSpringBack(currPosition, max, velocityX);
            }
            return !finished;
        }

        /**
         * Signed spline distance for velocity: the magnitude from computeSplineDistance times the
         * velocity's sign. Velocity 0 gives 0 and leaves splineDuration as it was.
         */
        public void computeSplineFling(int velocity) {
            double distance;
            if (velocity != 0) {
                splineDuration = computeSplineDuration(velocity);
                distance = computeSplineDistance(velocity);
            } else {
                distance = 0.0;
            }
            splineDistance = (int)(distance * Math.signum(velocity));
        }

        /**
         * Springs with the positioning config toward endPosition moved one rest threshold further
         * in the direction of travel. For example, start 0 and end 300 with the default threshold
         * 1 aim at 301, while start 300 and end 0 aim at −1. Overshoot is allowed, and the call
         * returns true every time because finished is cleared on every path.
         */
        public boolean scrollingPositioning(
            int startPosition,
            int endPosition,
            int velocity,
            int min,
            int max,
            int over
        ) {
            VivoLog.d(TAG, "start scrolling positioning");
            this.over = over;
            finished = false;
            currVelocity = velocity;
            this.velocity = velocity;
            duration = 0;
            start = startPosition;
            currentPosition = startPosition;
            finalPosition = startPosition > endPosition ?
                endPosition - (restDisplacementThreshold > 0
                ? restDisplacementThreshold : sRestDisplacementThresholdLess) :
                endPosition + (restDisplacementThreshold > 0
                ? restDisplacementThreshold : sRestDisplacementThresholdLess);
            // An out-of-range start springs back to the violated edge instead, passing the
            // velocity before time scaling because startSpringBack applies the scale itself.
            if (startPosition > max || startPosition < min) { // 越界拉回
                startSpringBack(startPosition, startPosition > max ? max : min, velocity);
                return !finished;
            }
            maxRange = max;
            minRange = min;
            // Positioning runs as STATE_FLING, so update gives it the fling rules: edge checks
            // through checkOverFling and a final position taken where the spring rests.
            state = STATE_FLING;

            startTime = SystemClock.uptimeMillis();
            spring.setSpringConfig(sPositioningConfig);
            spring.setCurrentValue(startPosition);
            velocity = (int) (velocity * sTimeScale);
            spring.overshootClamping = false;
            spring.restSpeedThreshold = sRestThresholdVelocity;
            spring.restDisplacementThreshold =
                restDisplacementThreshold > 0 ?
                    restDisplacementThreshold : sRestDisplacementThresholdLess;
            spring.setVelocity(velocity);
            spring.setEndValue(finalPosition);
            splineSolver.configure(
                    startPosition, finalPosition, velocity, sPositioningConfig,
                    restDisplacementThreshold > 0 ?
                    restDisplacementThreshold : sRestDisplacementThresholdLess,
                    sRestThresholdVelocity);
            float solvedDuration = splineSolver.solution.getDuration();
            duration = (int) (Float.compare(solvedDuration, -1.0f) == 0 ?
                500.0f :
                solvedDuration * 1000.0f);
            return !finished;
        }

        /**
         * Example: range 0 to 1000 with over 100 reports out of range only below −100 or above
         * 1100.
         */
        public boolean isOutOfRange() {
            return currentPosition > maxRange + over
                || currentPosition < minRange - over;
        }

        /**
         * Acts only in STATE_FLING. Below minRange, or above maxRange while velocity is nonzero,
         * it notifies a still-referenced listener and converts the fling into a bounce toward the
         * crossed edge. Past maxRange + over the bounce starts from maxRange + over. It returns
         * true so that update snaps to the edge just stored as finalPosition.
         */
        public boolean checkOverFling() { // 检查 mCurrentPosition 是否越界
            if (state != STATE_FLING) {
                return false;
            }

            if (currentPosition < minRange ||
                (currentPosition > maxRange && velocity != 0)
            ) {
                VivoLog.d(TAG, "over fling need to spring back");
                if (listener != null && listener.get() != null) {
                    listener.get().onOverFling();
                }
                VivoLog.d(
                    TAG,
                    "mOverflingMinRange=" +
                        minRange +
                        " , mOverflingMaxRange=" +
                        maxRange +
                        " , mCurrentPosition=" +
                        currentPosition +
                        " , mOver=" +
                        over
                );

                int windowRight = maxRange + over;
                if (currentPosition < minRange) {
                    if (currentPosition > windowRight) {
                        this.notifyEdgeReached(windowRight, minRange, over);
                    } else {
                        this.notifyEdgeReached(currentPosition, minRange, over);
                    }
                }

                if (currentPosition > maxRange) {
                    if (currentPosition > windowRight) {
                        this.notifyEdgeReached(windowRight, maxRange, over);
                    } else {
                        this.notifyEdgeReached(currentPosition, maxRange, over);
                    }
                }
                return true;
            }
            return false;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        /**
         * Linear blend by an interpolated fraction; for example, start 100, final 300 and position
         * 0.5 give 100 + round(0.5 × 200) = 200.
         */
        public void interpolatePosition(float position) {
            currentPosition =
                start + Math.round(position * (finalPosition - start));
        }

        public int getState() {
            return state;
        }

        public int getDuration() {
            return duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Returns its argument so forceFinished can chain the X and Y calls.
         */
        public boolean setFinished(boolean finished) {
            this.finished = finished;
            return finished;
        }

        /**
         * A null listener is ignored and any earlier one is kept; removeFlingListener is the way
         * to drop it.
         */
        private void setListener(FlingListener listener) {
            if (listener != null) {
                this.listener = new SoftReference<>(listener);
            }
        }

        private void clearListener() {
            if (listener != null) {
                listener.clear();
                listener = null;
            }
        }

        public int getSplineDistance() {
            return splineDistance;
        }

        public int getFinalPosition() {
            return finalPosition;
        }

        public float getCurrVelocity() {
            return currVelocity;
        }

        public float getVelocity() {
            return velocity;
        }

        public int getStart() {
            return start;
        }

        /**
         * Snaps to finalPosition. For spring motion that is the spring's target, and after a fling
         * comes to rest it is the resting position.
         */
        public void abort() {
            finished = true;
            currentPosition = finalPosition;
            spring.setAtRest();
        }

        // Spline
        private int computeSplineDuration(int velocity) {
            // Duration in ms is e^(splineLog / (sDecelerationRate − 1)) × 1000. sDecelerationRate
            // is ln 0.78 / ln 0.9 ≈ 2.358, so the divisor is about 1.358.
            final double decelMinusOne = sDecelerationRate - 1.0;
            return (int) (Math.exp(splineLog(velocity) / decelMinusOne) * 1000.0);
        }

        /**
         * Distance is friction × physicalCoeff × e^(sDecelerationRate / (sDecelerationRate − 1) ×
         * splineLog), about e^(1.736 × splineLog) times that product. physicalCoeff scales with
         * screen density; for example, density 3 gives 3 × 160 × 386.0878 × 0.84 ≈ 155671.
         */
        private double computeSplineDistance(int velocity) {
            final double l = splineLog(velocity);
            final double decelMinusOne = sDecelerationRate - 1.0;
            return Math.exp((sDecelerationRate / decelMinusOne) * l) *
                (friction * physicalCoeff);
        }

        /**
         * Natural log of 0.35 × |velocity| divided by friction × physicalCoeff. computeSplineFling
         * skips this call for velocity 0, where the log would be of 0.
         */
        private double splineLog(int velocity) {
            return Math.log((INFLEXION * Math.abs(velocity)) /
                (friction * physicalCoeff));
        }

        /**
         * Advances the axis by one frame and returns whether it is still moving;
         * computeScrollOffset aborts the axis when it returns false. A timed scroll is
         * interpolated by elapsed time. Every other state first integrates the spring over the
         * time since the previous frame, copies its velocity and then applies the state's own
         * rules.
         */
        public boolean update() {
            long time = SystemClock.uptimeMillis();
            if (state == STATE_SCROLL) {
                long timePassed = time - startTime;
                if (timePassed < duration) {
                    float progress = scrollInterpolator.getInterpolation(timePassed / (float) duration);
                    if (!finished) {
                        interpolatePosition(progress);
                    }
                    return true;
                } else {
                    // At or past the duration, the axis snaps to its final position through abort
                    // and stops.
                    abort();
                    return false;
                }
            }
            boolean atRest = spring.isAtRest();
            // Elapsed seconds since startTime. For a new motion that is its start, and afterwards
            // it is the previous frame; for example, 16 ms gives 0.016.
            update(
                spring,
                atRest,
                (time - startTime) / 1000.0
            );

            velocity = (float) spring.currentState.velocity;
            currVelocity = velocity;
            VivoLog.d(TAG2, "UPDATE : mVelocity=" + velocity);
            // Storing the frame time makes the next delta cover only the time since this frame.
            // Without it, the spring would be advanced over the whole elapsed time again on every
            // frame.
            startTime = time;
            switch (state) {
                case STATE_FLING:
                    currentPosition = (int) Math.round(spring.currentState.position);
                    VivoLog.d(TAG2, "SPLINE : mCurrentPosition=" + currentPosition);
                    if (checkOverFling()) { // fling 动画如果越界，则直接到达边界
                        currentPosition = finalPosition;
                    } else if (this.spring.isAtRest()) {
                        // fling 动画正常完成，以当前位置作为终点
                        finalPosition = currentPosition;
                    }
                    // Keeps running until the spring rests. After a bounce switch, checkOverFling
                    // has already restarted the spring, and later frames take the bounce branch.
                    return !this.spring.isAtRest();
                case STATE_BOUNCE:
                    currentPosition = (int) Math.round(this.spring.currentState.position);
                    VivoLog.d(TAG2, "BOUNCE : mCurrentPosition=" + currentPosition);
                    // A bounce that passed the over margin is stopped and restarted as a
                    // spring-back from exactly minRange − over or maxRange + over, which also
                    // switches the state to STATE_SPRING.
                    if (isOutOfRange()) {
                        VivoLog.d(TAG, "case BOUNCE : current position is too over");
                        if (!spring.isAtRest()) {
                            spring.setAtRest();
                        }
                        // set new start position for spring
                        if (currentPosition < minRange) {
                            currentPosition = minRange - over;
                            springBack(currentPosition, minRange, maxRange);
                        } else if (currentPosition > maxRange) {
                            currentPosition = maxRange + over;
                            springBack(currentPosition, minRange, maxRange);
                        }
                    }
                    if (this.spring.isAtRest()) {
                        VivoLog.d(TAG, "case BOUNCE : spring is reset");
                        currentPosition = 0;
                        if (!spring.isAtRest()) {
                            spring.setAtRest();
                        }
                        return false;
                    }
                    return true;
                case STATE_SPRING:
                    currentPosition = (int) Math.round(spring.currentState.position);
                    VivoLog.d(TAG2, "CUBIC : mCurrentPosition=" + currentPosition);
                    if (spring.isAtRest()) {
                        VivoLog.d(TAG, "case CUBIC : spring is reset");
                        currentPosition = 0;
                        if (!spring.isAtRest()) {
                            spring.setAtRest();
                        }
                        return false;
                    }
                    return true;
            }
            return true; // 注意必须返回true，否则不继续计算
        }

        // 以 1ms 为步长，用四阶 Runge-Kutta 积分推进弹簧状态
        private void update(
            ReboundSpring spring,
            boolean b,
            double time
        ) {
            // Skips integration when the spring was at rest at the start of this frame and the
            // previous call had already marked it at rest.
            if (b && spring.wasAtRest) {
                return;
            }
            // Caps one frame's advance at ReboundSpring.MAX_DELTA_TIME, which bounds how many 1 ms
            // steps a long pause can trigger.
            if (time > ReboundSpring.MAX_DELTA_TIME) {
                time = ReboundSpring.MAX_DELTA_TIME;
            }
            // Time left over below one step stays in timeAccumulator and carries into the next
            // frame.
            spring.timeAccumulator += time;
            double tension = spring.config.width;
            double friction = spring.config.height;
            ReboundSpring.PhysicsState current = spring.currentState;
            double x = current.position;
            double v = current.velocity;
            ReboundSpring.PhysicsState temp = spring.tempState;
            double tempX = temp.position;
            double tempV = temp.velocity;
            // Each pass is one 1 ms step on acceleration = (end − x) × tension − friction × v, so
            // a 16 ms frame runs about 16 steps. Before the last step, the state is saved in
            // previousState for the blend below.
            while (spring.timeAccumulator >= 0.001) {
                spring.timeAccumulator -= 0.001;
                if (spring.timeAccumulator < 0.001) {
                    spring.previousState.position = x;
                    spring.previousState.velocity = v;
                }
                double end = spring.endValue;
                double aAcceleration = (end - tempX) * tension - friction * v;
                double bPosition = v * 0.001 * 0.5 + x;
                double bVelocity = aAcceleration * 0.001 * 0.5 + v;
                double bAcceleration = (end - bPosition) * tension - friction * bVelocity;
                double cPosition = bVelocity * 0.001 * 0.5 + x;
                double cVelocity = bAcceleration * 0.001 * 0.5 + v;
                double cAcceleration = (end - cPosition) * tension - friction * cVelocity;
                tempX = cVelocity * 0.001 + x;
                tempV = cAcceleration * 0.001 + v;
                // Combines the four slopes with weights 1, 2, 2 and 1, divided by 6, to advance
                // position and velocity.
                x = ((bVelocity + cVelocity) * 2.0 + v + tempV) * 0.16666666666666666 * 0.001 + x;
                v = ((bAcceleration + cAcceleration) * 2.0 + aAcceleration
                    + ((end - tempX) * tension - friction * tempV)) * 0.16666666666666666 * 0.001 + v;
            }
            temp.position = tempX;
            temp.velocity = tempV;
            current.position = x;
            current.velocity = v;
            // Blends the last two states by the unspent fraction of a step; for example, 0.4 ms
            // left gives alpha 0.4.
            if (spring.timeAccumulator > 0.0) {
                double alpha = spring.timeAccumulator / 0.001;
                current.position = spring.previousState.position * (1.0 - alpha) + x * alpha;
                current.velocity = spring.previousState.velocity * (1.0 - alpha) + v * alpha;
            }
            // Once at rest, an overshoot-clamped spring with positive tension snaps to its end
            // value. Otherwise, as with the zero-tension fling config, the end value moves to
            // where the spring stopped. Velocity is zeroed in both cases.
            if (spring.isAtRest()) {
                if (spring.overshootClamping && tension > 0.0) {
                    current.position = spring.endValue;
                } else {
                    spring.endValue = current.position;
                }
                spring.setVelocity(0.0);
                b = true;
            }
            // wasAtRest ends up true only when this frame finished at rest, so the next call's
            // early return fires only for a spring that stayed at rest.
            if (spring.wasAtRest) {
                spring.wasAtRest = false;
            }
            if (b) {
                spring.wasAtRest = true;
            }
        }

    }

    /**
     * Viscous-fluid easing: a linear-minus-exponential ramp over the first eighth of the input,
     * then an exponential approach to 1. Normalising by viscousFluid(1) makes input 1 map to 1.
     */
    public static class ReboundInterpolator implements Interpolator {
        public static final float VISCOUS_FLUID_SCALE = 8.0f;

        /**
         * NORMALIZE is 1 / viscousFluid(1). OFFSET is 1 − NORMALIZE × viscousFluid(1), which is 0
         * apart from float rounding.
         */
        public static final float VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
        public static final float VISCOUS_FLUID_OFFSET = 1.0f -
            VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);

        public static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            // Both branches give e^−1 ≈ 0.3679 at scaled x = 1: the first as 1 − (1 − e^−1), the
            // second as 0 + 0.36787945. The curve is therefore continuous where they meet.
            return x < 1.0f ?
                x - (1.0f - (float) Math.exp(-x)) :
                (1.0f - (float) Math.exp(1.0f - x)) * 0.63212055f +
                    0.36787945f;
        }

        @Override
        public float getInterpolation(float input) {
            float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // Input 0 gives 0, which is returned without the offset.
            return interpolated > 0 ?
                interpolated + VISCOUS_FLUID_OFFSET : interpolated;
        }
    }

    /**
     * Single-axis fling on Y. X is flung from 0 with zero velocity in range [0, 0], so it stays at
     * 0.
     */
    public void fling(int startY, int velocityY, int minY, int maxY, int overY) {
        fling(0, startY, 0, velocityY, 0, 0, minY, maxY, 0, overY);
    }

    public void fling(
        int startX,
        int startY,
        int velocityX,
        int velocityY,
        int minX,
        int maxX,
        int minY,
        int maxY
    ) {
        fling(
            startX,
            startY,
            velocityX,
            velocityY,
            minX,
            maxX,
            minY,
            maxY,
            0,
            0
        );
    }

    /**
     * Fling entry point for both axes: it applies the low-speed cutoff, the optional flywheel
     * boost and the speed cap, then hands each axis to AxisScroller.fling in FLING_MODE.
     */
    public void fling(
        int startX,
        int startY,
        int velocityX,
        int velocityY,
        int minX,
        int maxX,
        int minY,
        int maxY,
        int overX,
        int overY
    ) {
        VivoLog.d(
            TAG,
            "fling: Vx=" +
                velocityX +
                " , Vy=" +
                velocityY +
                " , minVel=1200" +
                " , sX=" +
                startX +
                " , sY=" +
                startY
        );
        // If both speeds are below 1200, both axes are placed at their start positions and flung
        // with zero velocity. That estimates zero distance, so the fling ends where it began. If
        // one axis is fast, both velocities are kept.
        if (
            Math.abs(velocityX) < 1200 &&
            Math.abs(velocityY) < 1200
        ) {
            setCurrX(startX);
            setCurrY(startY);
            velocityX = 0;
            velocityY = 0;
        }
        long currFlingTime = System.currentTimeMillis();
        VivoLog.d(TAG, "mFlywheel=" + mFlywheel);
        // Flywheel boosting uses the velocity each axis kept from the previous motion. A gap over
        // 700 ms, measured as an absolute wall-clock difference, resets both streaks to 1 without
        // boosting.
        if (mFlywheel) {
            float currVelocityX = mScrollerX.getCurrVelocity();
            float currVelocityY = mScrollerY.getCurrVelocity();
            // 距离上次fling时间
            long timeElapsed = Math.abs(
                currFlingTime - mLastFlingTime
            );
            if (timeElapsed > 700) {
                mFlywheelCountX = 1;
                mFlywheelCountY = 1;
                VivoLog.d(TAG, "> sMaxWheelFlingInterval " + "mFlywheelCountX/Y = 1!");
            } else {
                velocityX =
                    flywheelCalculation(
                        mFlywheelCountX,
                        currVelocityX,
                        velocityX,
                        "X"
                    );
                velocityY =
                    flywheelCalculation(
                        mFlywheelCountY,
                        currVelocityY,
                        velocityY,
                        "Y"
                    );
            }
        }
        // Recorded on every fling, boosted or not, so the 700 ms window always measures from the
        // latest fling.
        mLastFlingTime = currFlingTime;
        // Capping happens after boosting, so a boosted velocity never exceeds ±180000 while the
        // cap is enabled.
        velocityX = thresholdVelocity(velocityX);
        velocityY = thresholdVelocity(velocityY);
        VivoLog.d(
            TAG,
            "mFlywheelCountX=" +
                mFlywheelCountX +
                " ,velocityX=" +
                velocityX
        );
        VivoLog.d(
            TAG,
            "mFlywheelCountY=" +
                mFlywheelCountY +
                " ,velocityY=" +
                velocityY
        );
        mMode = FLING_MODE;
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    /**
     * Call once per frame. It returns false only once both axes are finished, so the frame that
     * completes a motion still returns true and the next call returns false.
     */
    public boolean computeScrollOffset() {
        VivoLog.d(TAG2, "computeScrollOffset");
        if (isFinished()) {
            return false;
        }

        switch (mMode) {
            case SCROLL_MODE:
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Any scroller can be used for time, since they were started
                // together in scroll mode. We use X here.
                final long elapsedTime = time - mScrollerX.getStartTime();

                final int duration = mScrollerX.getDuration();
                if (elapsedTime < duration) {
                    final float q = mInterpolator.getInterpolation(elapsedTime / (float) duration);
                    if (!mScrollerX.isFinished()) {
                        mScrollerX.interpolatePosition(q);
                    }
                    if (!mScrollerY.isFinished()) {
                        mScrollerY.interpolatePosition(q);
                    }
                } else {
                    // Time is up: both axes jump to their final positions and are marked finished.
                    abortAnimation();
                }
                break;

            case FLING_MODE:
                if (!mScrollerX.isFinished()) {
                    // An axis whose update reports no further motion is aborted, which snaps it to
                    // its final position and rests its spring; the other axis continues on its
                    // own.
                    if (!mScrollerX.update()) {
                        mScrollerX.abort();
                    }
                }
                if (!mScrollerY.isFinished()) {
                    if (!mScrollerY.update()) {
                        mScrollerY.abort();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Selects FLING_MODE because spring-backs are stepped through AxisScroller.update. Always
     * returns true.
     */
    public boolean springBackToEndX(
        int currPosition,
        int endPosition,
        int velocity
    ) {
        mMode = FLING_MODE;
        return mScrollerX.springBackToEnd(
            currPosition,
            endPosition,
            velocity
        );
    }

    public boolean springBackToEndY(
        int currPosition,
        int endPosition,
        int velocity
    ) {
        mMode = FLING_MODE;
        return mScrollerY.springBackToEnd(
            currPosition,
            endPosition,
            velocity
        );
    }

    /**
     * Flings only X; Y gets start 0, zero velocity and range [0, 0].
     */
    public void flingX(
        int startX,
        int velocity,
        int min,
        int max,
        int over
    ) {
        fling(startX, 0, velocity, 0, min, max, 0, 0,
            over, 0);
    }

    /**
     * Snaps a fling to a grid of unit pixels. The spline fling distance for velocity is added to
     * startPosition, computeDistance rounds that landing point to the nearest multiple of unit,
     * and the axis springs there. Example: start 200, distance 1070 and unit 100 give 1270,
     * remainder 70, so the target is 1300. A unit of 0 makes the remainder throw
     * ArithmeticException.
     */
    public void startScrollingPositioningX(
        int startPosition,
        int velocity,
        int unit,
        int min,
        int max,
        int over
    ) {
        int movement =
            getSplineFlingDistanceX(velocity) + startPosition;
        VivoLog.d(
            TAG,
            "splineFlingDistanceX=" +
                getSplineFlingDistanceX(velocity)
        );
        int finalPosition =
            movement +
            computeDistance(
                movement % unit,
                unit
            );
        VivoLog.d(TAG, "finalPosition=" + finalPosition);
        scrollingPositioningX(
            startPosition,
            finalPosition,
            velocity,
            min,
            max,
            over
        );
    }

    /**
     * Same grid snapping as the X version, on the Y axis.
     */
    public void startScrollingPositioningY(
        int startPosition,
        int velocity,
        int unit,
        int min,
        int max,
        int over
    ) {
        int movement =
            getSplineFlingDistanceY(velocity) + startPosition;
        VivoLog.d(
            TAG,
            "splineFlingDistanceY=" +
                getSplineFlingDistanceY(velocity)
        );
        int finalPosition =
            movement +
            computeDistance(
                movement % unit,
                unit
            );
        VivoLog.d(TAG, "finalPosition=" + finalPosition);
        scrollingPositioningY(
            startPosition,
            finalPosition,
            velocity,
            min,
            max,
            over
        );
    }

    /**
     * Given the remainder of a position modulo unit, returns the offset to the nearest multiple:
     * with unit 100, remainder 70 gives +30, 30 gives −30, and −70 gives −30 toward −100. A
     * remainder of exactly half the unit is not above unit / 2, so it rounds back toward zero: 50
     * gives −50.
     */
    public int computeDistance(
        int distance,
        int unit
    ) {
        // 计算到最近边缘的距离
        if (Math.abs(distance) > unit / 2) {
            return (distance < 0 ? -unit : unit) - distance;
        }
        return -distance;
    }

    /**
     * Returns true only if searchPosition is outside [min, max] and a spring-back started.
     */
    public boolean springBackX(
        int searchPosition,
        int min,
        int max
    ) {
        mMode = FLING_MODE;
        return mScrollerX.springBack(
            searchPosition,
            min,
            max
        );
    }

    public boolean springBackY(
        int searchPosition,
        int min,
        int max
    ) {
        mMode = FLING_MODE;
        return mScrollerY.springBack(
            searchPosition,
            min,
            max
        );
    }

    /**
     * min is used as the end position. The X axis springs there from rest unconditionally, and the
     * call always returns true.
     */
    public boolean springBackToEndX(
        int position,
        int min
    ) {
        mMode = FLING_MODE;
        return mScrollerX.springBackTo(position, min);
    }

    public boolean springBackToEndY(
        int position,
        int min
    ) {
        mMode = FLING_MODE;
        return mScrollerY.springBackTo(position, min);
    }

    /**
     * Tries both axes and returns true if either started a spring-back. An in-range axis is left
     * finished at its start position.
     */
    public boolean springBack(
        int startX,
        int startY,
        int minX,
        int maxX,
        int minY,
        int maxY
    ) {
        mMode = FLING_MODE;
        boolean springBackX = mScrollerX.springBack(
            startX,
            minX,
            maxX
        );
        boolean springBackY = mScrollerY.springBack(
            startY,
            minY,
            maxY
        );
        return springBackX || springBackY;
    }

    /**
     * Always returns true, since scrollingPositioning clears finished on every path.
     */
    public boolean scrollingPositioningX(
        int startPosition,
        int endPosition,
        int velocity,
        int min,
        int max,
        int over
    ) {
        mMode = FLING_MODE;
        return mScrollerX.scrollingPositioning(
            startPosition,
            endPosition,
            velocity,
            min,
            max,
            over
        );
    }

    public boolean scrollingPositioningY(
        int start,
        int end,
        int velocity,
        int min,
        int max,
        int over
    ) {
        mMode = FLING_MODE;
        return mScrollerY.scrollingPositioning(
            start,
            end,
            velocity,
            min,
            max,
            over
        );
    }

    /**
     * Starts positioning on both axes in one call. The result is true, because each axis call
     * returns true.
     */
    public boolean scrollingPositioning(
        int startX,
        int endX,
        int velocityX,
        int minX,
        int maxX,
        int overX,
        int startY,
        int endY,
        int velocityY,
        int minY,
        int maxY,
        int overY
    ) {
        mMode = FLING_MODE;
        boolean scrollingPositioningX = mScrollerX.scrollingPositioning(
            startX,
            endX,
            velocityX,
            minX,
            maxX,
            overX
        );
        boolean scrollingPositioningY = mScrollerY.scrollingPositioning(
            startY,
            endY,
            velocityY,
            minY,
            maxY,
            overY
        );
        return scrollingPositioningX || scrollingPositioningY;
    }

    /**
     * Both axes share one listener, held through a soft reference. Each axis that overflings calls
     * onOverFling, so a fling crossing edges on both axes can call it twice.
     */
    public void addFlingListener(FlingListener listener) {
        mScrollerX.setListener(listener);
        mScrollerY.setListener(listener);
    }

    public void removeFlingListener() {
        mScrollerX.clearListener();
        mScrollerY.clearListener();
    }

    /**
     * STATE_FLING is also the initial state and the state used by scrollingPositioning, so this is
     * true for an axis that was never flung or is positioning, finished or not.
     */
    public boolean isFlingYState() {
        return mScrollerY.getState() == AxisScroller.STATE_FLING;
    }

    public boolean isFlingXState() {
        return mScrollerX.getState() == AxisScroller.STATE_FLING;
    }
}
