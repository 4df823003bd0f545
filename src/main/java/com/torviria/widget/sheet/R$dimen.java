/*
 * Constant integer ids for the sheet's dimension resources: handle bar, hotspot, title image and
 * margin sizes, two maximum widths, a minimum peek height, a minimum touch target, and four
 * corner-radius levels.
 */
package com.torviria.widget.sheet;

public final class R$dimen {
    public static final int bottom_sheet_dialog_handle_bar_height = 0x7f07005a;
    public static final int bottom_sheet_dialog_handle_bar_margin_top = 0x7f07005b;
    public static final int bottom_sheet_dialog_handle_bar_width = 0x7f07005c;
    public static final int bottom_sheet_dialog_hotspot_height = 0x7f07005d;
    public static final int bottom_sheet_dialog_hotspot_margin_top = 0x7f07005e;
    public static final int bottom_sheet_dialog_hotspot_width = 0x7f07005f;
    public static final int bottom_sheet_dialog_image_height = 0x7f070060;
    public static final int bottom_sheet_dialog_image_width = 0x7f070061;
    public static final int bottom_sheet_dialog_max_width = 0x7f070062;
    public static final int bottom_sheet_dialog_max_width_pad = 0x7f070063;
    public static final int bottom_sheet_dialog_title_margin_top = 0x7f070064;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070071;
    public static final int mtrl_min_touch_target_size = 0x7f07009b;
    /**
     * Corner radius levels 0 to 3. VCustomRoundRectLayout.updateSystemRadius reads one of these
     * with getDimensionPixelOffset according to the system radius level. Level 1 is also the
     * default whenever the level is not followed or is not 0, 2 or 3.
     */
    public static final int torviria_sheet_corner_radius_leve0_rom13_5 = 0x7f07020e;
    public static final int torviria_sheet_corner_radius_leve1_rom13_5 = 0x7f07020f;
    public static final int torviria_sheet_corner_radius_leve2_rom13_5 = 0x7f070210;
    public static final int torviria_sheet_corner_radius_leve3_rom13_5 = 0x7f070211;

    /**
     * Private so the class only serves as a holder of static ids.
     */
    private R$dimen() {
    }
}
