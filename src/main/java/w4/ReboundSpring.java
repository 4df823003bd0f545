/*
 * Holds the state of one spring: current, previous and scratch position and velocity, start and
 * end values, and a time accumulator, with no integration step of its own. setCurrentValue jumps
 * there and rests, setEndValue starts a move from the current position, setAtRest stops in place,
 * and isAtRest decides from the two thresholds when motion has ended.
 */
package w4;

import android.content.Context;

import java.lang.ref.WeakReference;

import spring.estimate.DoubleVector;

/**
 * The state of a damped spring of mass 1 (config: width = tension, height = friction) that the
 * widget's ReboundOverScroller advances itself, in 1 ms Runge-Kutta steps.
 */
public final class ReboundSpring {
    // longest frame that is integrated at once, in seconds
    public static final double MAX_DELTA_TIME = 0.064;

    public static final class PhysicsState {
        public double position;
        public double velocity;
    }

    public WeakReference<Context> contextRef;
    public DoubleVector config;
    public final PhysicsState currentState = new PhysicsState();
    public final PhysicsState previousState = new PhysicsState();
    public final PhysicsState tempState = new PhysicsState();
    public double startValue;
    public double endValue;
    public boolean overshootClamping;
    /**
     * Example with both thresholds at 0.005: velocity 0.004, end 100 and position 100.003 count as
     * at rest; position 100.01 does not, unless tension is zero.
     */
    public double restSpeedThreshold = 0.005;
    public double restDisplacementThreshold = 0.005;
    public double timeAccumulator = 0.0;
    public boolean wasAtRest = true;

    public void setSpringConfig(DoubleVector springConfig) {
        if (springConfig == null) {
            // Null is rejected here, though config is still null until this is first called, which
            // isAtRest allows for.
            throw new IllegalArgumentException("springConfig is required");
        }
        this.config = springConfig;
    }

    // Jumps to the value and rests there.
    public void setCurrentValue(double currentValue) {
        this.startValue = currentValue;
        this.currentState.position = currentValue;
        this.tempState.position = currentValue;
        // setAtRest also sets endValue to the new position, so the spring has nowhere to go until
        // setEndValue is called.
        setAtRest();
    }

    public void setVelocity(double velocity) {
        this.currentState.velocity = velocity;
    }

    public void setEndValue(double endValue) {
        // Only a repeat of the same end while at rest is ignored; a new end, or the same end while
        // still moving, restarts from the current position.
        if (this.endValue == endValue && isAtRest()) {
            return;
        }
        this.startValue = this.currentState.position;
        this.endValue = endValue;
        this.wasAtRest = false;
    }

    // Stops the spring where it is.
    public void setAtRest() {
        // previousState and wasAtRest are left as they were.
        this.endValue = this.currentState.position;
        this.tempState.position = this.currentState.position;
        this.currentState.velocity = 0.0;
        this.tempState.velocity = 0.0;
        this.timeAccumulator = 0.0;
    }

    public boolean isAtRest() {
        // With tension (config width) zero there is no pull toward endValue, so low speed alone
        // counts as rest.
        return Math.abs(this.currentState.velocity) <= this.restSpeedThreshold
                && (Math.abs(this.endValue - this.currentState.position) <= this.restDisplacementThreshold
                || (this.config != null && this.config.width == 0.0));
    }
}
