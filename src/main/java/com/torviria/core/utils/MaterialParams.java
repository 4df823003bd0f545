/*
 * Holds one shared, mutable static array of corner radii.
 */
package com.torviria.core.utils;

public final class MaterialParams {
    public static float[] cornerRadii;
}
