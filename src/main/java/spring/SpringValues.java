/*
 * Holds a spring animation's scale, endpoints, delta and duration as plain fields.
 */
package spring;

public final class SpringValues {
    public float scale;
    public float startValue;
    public float endValue;
    public float delta;
    public float duration;
}
