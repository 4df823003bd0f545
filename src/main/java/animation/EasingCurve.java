/*
 * With a single abstract method, a lambda can supply the curve.
 */
package animation;

/**
 * 缓动曲线：输入 0..1 的进度，返回曲线上的值
 */
public interface EasingCurve {
    double getValue(float input);
}
