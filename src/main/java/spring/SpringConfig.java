package spring;

/**
 * Tension (stiffness) and friction (damping) of a spring, for a mass of 1.
 */
public final class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
