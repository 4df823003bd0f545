/*
 * Constant integer ids for the sheet's layout resources, passed to LayoutInflater.inflate.
 */
package com.torviria.widget.sheet;

public final class R$layout {
    public static final int torviria_sheet_container_rom14_0 = 0x7f0c008d;
    public static final int torviria_sheet_dialog_container_rom14_0 = 0x7f0c008e;
    /**
     * Inflated by VSheetHandleBar and VHotspotButton respectively, each with its own view as root.
     */
    public static final int torviria_sheet_handle_bar_rom14_0 = 0x7f0c008f;
    public static final int torviria_sheet_hotspot_button_rom14_0 = 0x7f0c0090;
    public static final int torviria_sheet_subtitle_container_rom14_0 = 0x7f0c0091;
    public static final int torviria_sheet_title_center_rom14_0 = 0x7f0c0092;
    public static final int torviria_sheet_title_image_left_rom14_0 = 0x7f0c0093;
    public static final int torviria_sheet_title_left_rom14_0 = 0x7f0c0094;

    private R$layout() {
    }
}
