/*
 * Integer resource IDs for colors, passed to lookups such as Context.getColor to get the color
 * values for the progress bar and move-bool-button widgets. Every value shares the 0x7f06 prefix,
 * so only the low four hex digits tell entries apart, and each must stay unique. Many names differ
 * only by a suffix such as rom13_5, rom14_0 or rom15_0, which gives parallel sets that calling
 * code chooses between.
 */
package com.torviria.widget.components;

public final class R$color {
    /**
     * Circle and point colors each come in rom14_0 and rom15_0 forms, so a caller chooses between
     * them by suffix.
     */
    public static final int torviria_progressbar_circle_color_rom14_0 = 0x7f0600db;
    public static final int torviria_progressbar_circle_color_rom15_0 = 0x7f0600dc;
    public static final int torviria_progressbar_color_internet_center_light_rom12 = 0x7f0600dd;
    public static final int torviria_progressbar_color_progressbar_bottom_light_rom12 = 0x7f0600de;
    /**
     * Horizontal bar colors are split into background, progress and second color, each in rom13_5
     * and rom15_0 forms. Switching a bar to the other suffix means changing all three lookups.
     */
    public static final int torviria_progressbar_horizontal_background_rom13_5 = 0x7f0600df;
    public static final int torviria_progressbar_horizontal_background_rom15_0 = 0x7f0600e0;
    public static final int torviria_progressbar_horizontal_progress_rom13_5 = 0x7f0600e1;
    public static final int torviria_progressbar_horizontal_progress_rom15_0 = 0x7f0600e2;
    public static final int torviria_progressbar_horizontal_second_color_rom13_5 = 0x7f0600e3;
    public static final int torviria_progressbar_horizontal_second_color_rom15_0 = 0x7f0600e4;
    public static final int torviria_progressbar_point_color_rom14_0 = 0x7f0600e5;
    public static final int torviria_progressbar_point_color_rom15_0 = 0x7f0600e6;
    /**
     * Move-bool-button colors come as begin/end pairs for background, ring and thumb, and each
     * begin entry has an end entry with the same part and suffix. For example,
     * bg_beginColor_rom15_0 (0x7f060101) pairs with bg_endColor_rom15_0 (0x7f060104).
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5 = 0x7f0600ff;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0 = 0x7f060100;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom15_0 = 0x7f060101;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom13_5 = 0x7f060102;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0 = 0x7f060103;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom15_0 = 0x7f060104;
    /**
     * Loading colors exist only with the rom15_0 suffix, so there is no rom13_5 or rom14_0 loading
     * color to look up.
     */
    public static final int torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0 = 0x7f060105;
    public static final int torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0 = 0x7f060106;
    public static final int torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0 = 0x7f060107;
    /**
     * Disabled-state ring and thumb colors exist only for rom13_5, and no other suffix has a
     * disable entry.
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_disable_rom13_5 = 0x7f060108;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom13_5 = 0x7f060109;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0 = 0x7f06010a;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom15_0 = 0x7f06010b;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_disable_rom13_5 = 0x7f06010c;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom13_5 = 0x7f06010d;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0 = 0x7f06010e;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom15_0 = 0x7f06010f;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_disable_rom13_5 = 0x7f060110;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom13_5 = 0x7f060111;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0 = 0x7f060112;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom15_0 = 0x7f060113;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_disable_rom13_5 = 0x7f060114;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom13_5 = 0x7f060115;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0 = 0x7f060116;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom15_0 = 0x7f060117;
    /**
     * These lowercase begin_color/end_color entries are separate IDs from the similarly named
     * vcomponents ones. For example, bg_begin_color_rom13_5 is 0x7f060119, while
     * bg_beginColor_rom13_5 is 0x7f0600ff.
     */
    public static final int torviria_vmoveboolbutton_bg_begin_color_rom13_5 = 0x7f060119;
    public static final int torviria_vmoveboolbutton_bg_end_color_rom13_5 = 0x7f06011a;
    /**
     * This globaltheme loading color is the only rom14_0 entry in the vmoveboolbutton group.
     */
    public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0 = 0x7f06011b;
    public static final int torviria_vmoveboolbutton_ring_begin_color_rom13_5 = 0x7f06011c;
    public static final int torviria_vmoveboolbutton_ring_end_color_rom13_5 = 0x7f06011d;
    public static final int torviria_vmoveboolbutton_thumb_begin_color_rom13_5 = 0x7f06011e;
    public static final int torviria_vmoveboolbutton_thumb_end_color_rom13_5 = 0x7f06011f;
    private R$color() {
    }
}
