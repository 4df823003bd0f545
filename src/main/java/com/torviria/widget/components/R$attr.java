/*
 * Integer IDs of custom attributes; the same values appear again in the styleable arrays.
 */
package com.torviria.widget.components;

public final class R$attr {
    public static final int VProgressBar_Circle = 0x7f040010;
    public static final int VProgressBar_Point = 0x7f040011;
    public static final int vTouchIntercept = 0x7f04033f;
    private R$attr() {
    }
}
