package animator.cache;

import spring.SpringConfig;

/**
 * The spring that a view's animations use unless a caller's config says otherwise: a critically damped
 * spring of mass 1 settling in about {@link #response} seconds.
 */
public abstract class DefaultAnimatorConfig {
    public float response = 0.35f;
    public float dampingRatio = 1.0f;

    public SpringConfig createSpringConfig() {
        double omega = 2.0 * Math.PI / this.response;
        double stiffness = omega * omega;
        return new SpringConfig(stiffness, 2.0 * this.dampingRatio * omega);
    }
}
