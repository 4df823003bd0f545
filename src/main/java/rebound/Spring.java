/*
 * Moves a value towards an end value with spring physics, one caller-driven frame at a time. The
 * caller sets a config with setSpringConfig and a target with setEndValue, then calls advance with
 * each frame's elapsed seconds. advance adds the frame time to timeAccumulator and runs fixed
 * steps, carrying any leftover time into the next call. It then blends the last two step results,
 * snaps to the end once resting or, when clamping is on, overshooting, and notifies every
 * listener. state, previousState and tempState are reused across calls rather than reallocated,
 * and reset drops all listeners, so they must be added again afterwards.
 */
package rebound;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

import spring.SpringConfig;

/**
 * A damped spring of mass 1 pulling its value towards an end value, advanced by the caller frame by frame
 * and integrated with fourth order Runge-Kutta in 1 ms steps.
 */
public final class Spring {
    // longest frame that is integrated at once, in seconds
    public static final double MAX_DELTA_TIME_SEC = 0.064;
    // integration step, in seconds
    public static final double SOLVER_TIMESTEP_SEC = 0.001;

    /**
     * Position and velocity pair; state is what listeners read, previousState is the result one
     * step before the last, and tempState keeps the last intermediate sample of a step.
     */
    public static final class SpringState {
        public double position;
        public double velocity;
    }

    public WeakReference<Context> context;
    public final SpringState state = new SpringState();
    public final SpringState previousState = new SpringState();
    public final SpringState tempState = new SpringState();
    /**
     * Copy-on-write, so a listener may add or remove listeners inside onSpringUpdate while advance
     * is iterating.
     */
    public final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();
    public SpringConfig config;
    public double startValue;
    public double endValue;
    public boolean overshootClampingEnabled;
    /**
     * Resting needs both |velocity| ≤ 0.005 and |endValue − position| ≤ 0.005 (the displacement
     * test is waived when tension is 0).
     */
    public double restDisplacementThreshold = 0.005;
    public double restVelocityThreshold = 0.005;
    /**
     * Seconds handed to advance but not yet integrated; always below one step after advance
     * returns.
     */
    public double timeAccumulator = 0.0;
    /**
     * Together with isAtRest, lets advance return without work once the spring has settled.
     */
    public boolean wasAtRest = true;

    /**
     * advance reads tension and friction from the config, so a null config is refused here rather
     * than silently freezing the spring.
     */
    public void setSpringConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.config = springConfig;
    }

    // Jumps to the value and rests there.
    public void setCurrentValue(double currentValue) {
        this.startValue = currentValue;
        this.state.position = currentValue;
        this.endValue = currentValue;
        this.state.velocity = 0.0;
        this.tempState.position = currentValue;
        this.tempState.velocity = 0.0;
    }

    public void setVelocity(double velocity) {
        if (velocity == this.state.velocity) {
            return;
        }
        this.state.velocity = velocity;
    }

    public void setEndValue(double endValue) {
        // A repeated target on a resting spring changes nothing, so startValue keeps describing
        // the move that is already finished.
        if (this.endValue == endValue && isAtRest()) {
            return;
        }
        // startValue records where this move began, which isOvershooting uses for its direction:
        // from 0 towards 1, a position of 1.02 counts as overshooting.
        this.startValue = this.state.position;
        this.endValue = endValue;
    }

    // Lets the next advance move the spring even where it was resting.
    public void start() {
        this.wasAtRest = false;
    }

    // Stops the spring where it is and forgets its listeners.
    public void reset() {
        // Making the end value the current position zeroes the displacement, so the spring rests
        // where it stands.
        this.endValue = this.state.position;
        this.tempState.position = this.state.position;
        this.state.velocity = 0.0;
        this.tempState.velocity = 0.0;
        this.timeAccumulator = 0.0;
        this.wasAtRest = true;
        this.listeners.clear();
    }

    /**
     * With zero tension nothing pulls towards the end value, so any position counts as resting
     * once the velocity is small enough.
     */
    public boolean isAtRest() {
        return Math.abs(this.state.velocity) <= this.restVelocityThreshold
                && (Math.abs(this.endValue - this.state.position) <= this.restDisplacementThreshold
                || (this.config != null && this.config.tension == 0.0));
    }

    /**
     * False when tension is not positive or when startValue equals endValue, because no direction
     * of travel is known then.
     */
    public boolean isOvershooting() {
        return this.config != null && this.config.tension > 0.0
                && ((this.startValue < this.endValue && this.state.position > this.endValue)
                || (this.startValue > this.endValue && this.state.position < this.endValue));
    }

    public void advance(double realDeltaTime) {
        boolean isAtRest = isAtRest();
        // Returns before touching timeAccumulator, so a frame skipped for a missing config or a
        // settled spring adds no time.
        if ((isAtRest && this.wasAtRest) || this.config == null) {
            return;
        }
        double adjustedDeltaTime = realDeltaTime;
        // A long frame is capped: a 0.2 s stall is integrated as 0.064 s, that is 64 steps, so the
        // spring slows down instead of jumping.
        if (realDeltaTime > MAX_DELTA_TIME_SEC) {
            adjustedDeltaTime = MAX_DELTA_TIME_SEC;
        }
        this.timeAccumulator += adjustedDeltaTime;

        double tension = this.config.tension;
        double friction = this.config.friction;
        double position = this.state.position;
        double velocity = this.state.velocity;
        double tempPosition = this.tempState.position;
        double tempVelocity = this.tempState.velocity;
        double aVelocity, aAcceleration;
        double bVelocity, bAcceleration;
        double cVelocity, cAcceleration;
        double dVelocity, dAcceleration;
        double dxdt, dvdt;

        // Each pass consumes one 1 ms step; a 0.0167 s frame with nothing carried runs 16 passes
        // and leaves 0.0007 s for the next call.
        while (this.timeAccumulator >= SOLVER_TIMESTEP_SEC) {
            this.timeAccumulator -= SOLVER_TIMESTEP_SEC;
            // True only on the last pass, so previousState holds the values from one step before
            // the final result.
            if (this.timeAccumulator < SOLVER_TIMESTEP_SEC) {
                this.previousState.position = position;
                this.previousState.velocity = velocity;
            }
            aVelocity = velocity;
            // Spring force towards endValue minus damping; with mass 1 this force is the
            // acceleration.
            aAcceleration = (tension * (this.endValue - position)) - friction * velocity;

            tempPosition = position + aVelocity * SOLVER_TIMESTEP_SEC * 0.5;
            tempVelocity = velocity + aAcceleration * SOLVER_TIMESTEP_SEC * 0.5;
            bVelocity = tempVelocity;
            bAcceleration = (tension * (this.endValue - tempPosition)) - friction * tempVelocity;

            tempPosition = position + bVelocity * SOLVER_TIMESTEP_SEC * 0.5;
            tempVelocity = velocity + bAcceleration * SOLVER_TIMESTEP_SEC * 0.5;
            cVelocity = tempVelocity;
            cAcceleration = (tension * (this.endValue - tempPosition)) - friction * tempVelocity;

            tempPosition = position + cVelocity * SOLVER_TIMESTEP_SEC;
            tempVelocity = velocity + cAcceleration * SOLVER_TIMESTEP_SEC;
            dVelocity = tempVelocity;
            dAcceleration = (tension * (this.endValue - tempPosition)) - friction * tempVelocity;

            // Weights the four slope samples 1, 2, 2, 1 and divides by 6.
            dxdt = 1.0 / 6.0 * (aVelocity + 2.0 * (bVelocity + cVelocity) + dVelocity);
            dvdt = 1.0 / 6.0 * (aAcceleration + 2.0 * (bAcceleration + cAcceleration) + dAcceleration);
            position += dxdt * SOLVER_TIMESTEP_SEC;
            velocity += dvdt * SOLVER_TIMESTEP_SEC;
        }

        this.tempState.position = tempPosition;
        this.tempState.velocity = tempVelocity;
        this.state.position = position;
        this.state.velocity = velocity;

        // Blends between the previous and latest step by the fraction of a step left over: 0.0007
        // s left gives alpha 0.7. The next advance starts integrating from these blended values.
        if (this.timeAccumulator > 0) {
            double alpha = this.timeAccumulator / SOLVER_TIMESTEP_SEC;
            this.state.position = position * alpha + this.previousState.position * (1 - alpha);
            this.state.velocity = velocity * alpha + this.previousState.velocity * (1 - alpha);
        }

        // With tension the value lands exactly on endValue; without tension the end value moves to
        // wherever the spring stopped.
        if (isAtRest() || (this.overshootClampingEnabled && isOvershooting())) {
            if (tension > 0) {
                this.startValue = this.endValue;
                this.state.position = this.endValue;
            } else {
                this.endValue = this.state.position;
                this.startValue = this.endValue;
            }
            setVelocity(0);
            isAtRest = true;
        } else {
            isAtRest = false;
        }
        // Once settled, the next advance returns early until the end value changes or start is
        // called.
        this.wasAtRest = isAtRest;

        // Listeners also hear the frame in which the spring came to rest, which is their last
        // update until it moves again.
        for (SpringListener listener : this.listeners) {
            listener.onSpringUpdate(this);
        }
    }
}
