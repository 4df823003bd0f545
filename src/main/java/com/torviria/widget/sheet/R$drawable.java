/*
 * Constant integer ids for the sheet's drawable resources: the background, the exit icons and the
 * handle bar.
 */
package com.torviria.widget.sheet;

public final class R$drawable {
    public static final int torviria_sheet_bg_rom14_0 = 0x7f080114;
    public static final int torviria_sheet_exit_no_color_rom14_0 = 0x7f080115;
    public static final int torviria_sheet_exit_rom14_0 = 0x7f080116;
    public static final int torviria_sheet_handle_bar_rom14_0 = 0x7f080117;

    private R$drawable() {
    }
}
