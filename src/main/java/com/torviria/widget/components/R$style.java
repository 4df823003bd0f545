/*
 * Integer IDs of style resources. The names Vigour, Vigour_Widget and Vigour_Widget_VProgressBar
 * nest, with each one extending the name before it.
 */
package com.torviria.widget.components;

public final class R$style {
    public static final int TorviRia_VProgressBar_Horizontal_Rom13_5 = 0x7f1100ac;
    public static final int Vigour = 0x7f110156;
    public static final int Vigour_Widget = 0x7f110167;
    public static final int Vigour_Widget_VProgressBar = 0x7f110168;

    private R$style() {
    }
}
