/*
 * Constant integer ids for the sheet's color resources, resolved at run time through Resources;
 * the names, including their rom14_0 and rom15_0 suffixes, are used as they stand.
 */
package com.torviria.widget.sheet;

public final class R$color {
    public static final int torviria_sheet_close_icon_color_rom14_0 = 0x7f0600f2;
    public static final int torviria_sheet_divider_color_rom15_0 = 0x7f0600f3;
    public static final int torviria_sheet_handle_bar_color_rom14_0 = 0x7f0600f4;
    public static final int torviria_sheet_handle_bar_color_rom15_0 = 0x7f0600f5;
    public static final int torviria_sheet_layout_color_rom14_0 = 0x7f0600f6;
    public static final int torviria_sheet_shadow_color_rom14_0 = 0x7f0600f7;
    public static final int torviria_sheet_text_center_title_color_rom14_0 = 0x7f0600f8;
    public static final int torviria_sheet_text_description_color_rom14_0 = 0x7f0600f9;
    public static final int torviria_sheet_text_description_color_rom15_0 = 0x7f0600fa;
    public static final int torviria_sheet_text_title_color_rom14_0 = 0x7f0600fb;
    public static final int torviria_sheet_text_title_color_rom15_0 = 0x7f0600fc;

    /**
     * Private so the holder is never instantiated; only its static constants are used.
     */
    private R$color() {
    }
}
