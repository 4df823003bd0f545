/*
 * Integer IDs of dimension resources, resolved with calls such as Resources.getDimensionPixelSize
 * to get pixel sizes for move-bool-button padding, track, ring and thumb, and for the horizontal
 * progress bar height. All of them share the 0x7f07 prefix.
 */
package com.torviria.widget.components;

public final class R$dimen {
    public static final int globaltheme_moveboolbutton_bottompadding = 0x7f070077;
    public static final int globaltheme_moveboolbutton_toppadding = 0x7f070078;
    public static final int moveboolbutton_bg_off_width = 0x7f070094;
    public static final int moveboolbutton_bg_on_height = 0x7f070095;
    public static final int moveboolbutton_radius_endX = 0x7f070096;
    /**
     * Thumb size is split into maxR and minR bounds, with separate feedback radii for the off and
     * on states.
     */
    public static final int moveboolbutton_thumb_maxR = 0x7f070097;
    public static final int moveboolbutton_thumb_minR = 0x7f070098;
    public static final int moveboolbutton_thumb_off_feedback_radius = 0x7f070099;
    public static final int moveboolbutton_thumb_on_feedback_radius = 0x7f07009a;
    /**
     * The rom15_0 group has its own width, height, padding, line width and ring radii, and these
     * are distinct IDs from the unsuffixed moveboolbutton dimensions above.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_height_rom15_0 = 0x7f070216;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_height_rom15_0 = 0x7f070217;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_line_width_rom15_0 = 0x7f070218;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_width_rom15_0 = 0x7f070219;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_left_rom15_0 = 0x7f07021a;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_top_rom15_0 = 0x7f07021b;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_line_width_rom15_0 = 0x7f07021c;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_off_r_rom15_0 = 0x7f07021d;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_on_r_rom15_0 = 0x7f07021e;
    public static final int torviria_vcomponents_vprogressbar_horizontal_height = 0x7f07021f;
    private R$dimen() {
    }
}
