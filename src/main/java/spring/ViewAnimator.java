package spring;

import android.util.Property;
import android.view.View;

import java.util.LinkedHashMap;

import animator.cache.DefaultAnimatorConfig;

/**
 * The spring animations of one view, one {@link PropertySpring} per animated property. Values are set per
 * property, then {@link #start()} runs every property that has an end value.
 */
public final class ViewAnimator {
    public final View view;
    public final DefaultAnimatorConfig config;
    public final LinkedHashMap<Property<View, Float>, PropertySpring> animations = new LinkedHashMap<>();
    // the first animation prepared: the one that listeners given without a property go to
    public AnimationBase defaultAnimation;

    public ViewAnimator(View view, DefaultAnimatorConfig config) {
        this.view = view;
        this.config = config;
    }

    // Makes sure the animation of the property exists, so that listeners can be added before start().
    public AnimationBase prepare(Property<View, Float> property) {
        if (property == null) {
            return this.defaultAnimation;
        }
        PropertySpring animation = this.animations.get(property);
        if (animation == null) {
            animation = new PropertySpring(this.view, property, this.config.createSpringConfig());
            this.animations.put(property, animation);
        }
        if (this.defaultAnimation == null) {
            this.defaultAnimation = animation;
        }
        return animation;
    }

    public ViewAnimator setStartValue(Property<View, Float> property, Float value) {
        ((PropertySpring) prepare(property)).startValue = value;
        return this;
    }

    public ViewAnimator setEndValue(Property<View, Float> property, Float value) {
        ((PropertySpring) prepare(property)).endValue = value;
        return this;
    }

    public ViewAnimator addEndListener(Property<View, Float> property, AnimationBase.EndListener listener) {
        AnimationBase animation = prepare(property);
        if (animation != null && !animation.endListeners.contains(listener)) {
            animation.endListeners.add(listener);
        }
        return this;
    }

    public void start() {
        for (PropertySpring animation : this.animations.values()) {
            if (animation.endValue != null) {
                animation.start();
            }
        }
    }
}
