/*
 * Constant integer ids for the sheet's accessibility strings. VSheetHandleBar puts the
 * state_changed text in front of the expand, half-expand or collapse text when it announces a
 * state change.
 */
package com.torviria.widget.sheet;

public final class R$string {
    public static final int torviria_sheet_behaviors_rom14_0 = 0x7f10004c;
    public static final int torviria_sheet_button_roledescription_rom14_0 = 0x7f10004d;
    public static final int torviria_sheet_collapse_state_rom14_0 = 0x7f10004e;
    public static final int torviria_sheet_drag_view_roledescription_rom14_0 = 0x7f10004f;
    public static final int torviria_sheet_expand_state_rom14_0 = 0x7f100050;
    public static final int torviria_sheet_half_expand_state_rom14_0 = 0x7f100051;
    public static final int torviria_sheet_state_changed_rom14_0 = 0x7f100052;

    private R$string() {
    }
}
