/*
 * Attribute-ID arrays, with indices into them, for reading widget XML attributes through
 * obtainStyledAttributes.
 */
package com.torviria.widget.components;

public final class R$styleable {
    public static final int VLoadingMoveBoolButton_vTouchIntercept = 0;
    /**
     * The single element is the vTouchIntercept attribute ID, which is read at index 0.
     */
    public static final int[] VLoadingMoveBoolButton = { 0x7f04033f };
    public static final int VProgressBar_SvgColor_VProgressBar_Circle = 0;
    public static final int VProgressBar_SvgColor_VProgressBar_Point = 1;
    /**
     * Index 0 reads VProgressBar_Circle (0x7f040010) and index 1 reads VProgressBar_Point
     * (0x7f040011), so the array order must match the index constants.
     */
    public static final int[] VProgressBar_SvgColor = { 0x7f040010, 0x7f040011 };

    private R$styleable() {
    }
}
