package spring;

import android.util.Property;
import android.view.View;

import rebound.Spring;

/**
 * A spring animation of one float property of a view, from its start value (or the property's current value)
 * to its end value, integrated by a {@link Spring}.
 */
public final class PropertySpring extends AnimationBase {
    // rest threshold of properties measured in pixels; alpha, scale and rotation use MIN_VISIBLE_CHANGE_SMALL
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1.0f;
    public static final float MIN_VISIBLE_CHANGE_SMALL = 0.002f;

    public final View view;
    public final Property<View, Float> property;
    public final Spring spring = new Spring();
    public Float startValue;
    public Float endValue;

    public PropertySpring(View view, Property<View, Float> property, SpringConfig springConfig) {
        this.view = view;
        this.property = property;
        this.spring.setSpringConfig(springConfig);
        double threshold = (property == View.ALPHA || property == View.SCALE_X || property == View.SCALE_Y
                || property == View.ROTATION || property == View.ROTATION_X || property == View.ROTATION_Y)
                ? MIN_VISIBLE_CHANGE_SMALL : MIN_VISIBLE_CHANGE_PIXELS;
        this.spring.restDisplacementThreshold = threshold;
        this.spring.restVelocityThreshold = threshold * 62.5;
    }

    @Override
    public void start() {
        if (this.running && this.endValue != null) {
            // already moving: it heads for the new end value from where it is
            this.spring.setEndValue(this.endValue);
            this.spring.start();
            return;
        }
        super.start();
    }

    @Override
    protected void onStart() {
        float from = this.startValue != null ? this.startValue : this.property.get(this.view);
        float to = this.endValue != null ? this.endValue : from;
        this.property.set(this.view, from);
        this.value = from;
        this.spring.setCurrentValue(from);
        this.spring.setVelocity(this.velocity);
        this.spring.setEndValue(to);
        this.spring.start();
    }

    @Override
    protected boolean step(long deltaMs) {
        this.spring.advance(deltaMs / 1000.0);
        this.value = (float) this.spring.state.position;
        this.velocity = (float) this.spring.state.velocity;
        this.property.set(this.view, this.value);
        return this.spring.isAtRest();
    }

    @Override
    protected void onFinish(boolean canceled) {
        if (!canceled && this.endValue != null) {
            this.value = this.endValue;
            this.property.set(this.view, this.value);
        }
        this.startValue = null;
        this.endValue = null;
    }

    @Override
    public void finish(boolean canceled) {
        super.finish(canceled);
        this.velocity = 0f;
        // listeners given through a ViewAnimator last one run
        this.updateListeners.clear();
        this.endListeners.clear();
    }
}
