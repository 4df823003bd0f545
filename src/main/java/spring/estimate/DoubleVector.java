/*
 * Mutable pair of doubles; SplineSolver.configure reads width as spring stiffness and height as
 * damping.
 */
package spring.estimate;

public final class DoubleVector {
    public static final DoubleVector DEFAULT_SIZE = new DoubleVector(176, 26);
    public double width;
    public double height;

    public DoubleVector(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
