/*
 * Constant integer ids for views inside the sheet's layouts, passed to findViewById to reach child
 * views after inflation.
 */
package com.torviria.widget.sheet;

public final class R$id {
    /**
     * The ImageView that VHotspotButton looks up after inflating its layout, and to which it
     * redirects every background setter.
     */
    public static final int button_icon = 0x7f090069;
    public static final int container = 0x7f0900ae;
    public static final int coordinator = 0x7f0900bb;
    public static final int design_bottom_sheet = 0x7f0900c7;
    public static final int divider = 0x7f0900e5;
    public static final int drag_hot = 0x7f09010e;
    /**
     * The ImageView that VSheetHandleBar looks up as its handle icon.
     */
    public static final int sheet_bar_icon = 0x7f090234;
    public static final int sheet_btn = 0x7f090235;
    public static final int sheet_dialog_close_button = 0x7f090236;
    public static final int sheet_dialog_main_button = 0x7f090237;
    public static final int sheet_dialog_secondary_button = 0x7f090238;
    public static final int sheet_dialog_sub_title = 0x7f090239;
    public static final int sheet_dialog_title = 0x7f09023a;
    public static final int sheet_dialog_title_container = 0x7f09023b;
    public static final int sheet_dialog_title_description = 0x7f09023c;
    public static final int sheet_dialog_title_image = 0x7f09023d;
    public static final int subtitle_container = 0x7f09025d;
    public static final int title_container = 0x7f090291;
    public static final int title_layout = 0x7f090292;
    public static final int touch_outside = 0x7f090299;

    private R$id() {
    }
}
