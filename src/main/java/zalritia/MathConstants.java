/*
 * Holds one shared float constant, computed in double precision, then narrowed to float.
 */
package zalritia;

public final class MathConstants {
    /**
     * Represents $\frac{2 * \pi}{\ln(2)}$.
     */
    public static final float twoPiOverLn2 = (float) (2 * Math.PI / Math.log(2));
}
