/*
 * Groups attribute IDs into arrays for reading styled attributes, and pairs each array with int
 * constants giving one attribute's position in it. A caller reads attribute values with an array,
 * then looks up each value at the matching index constant. Both arrays list their IDs in ascending
 * order, so each index here must match the array's current order.
 */
package com.vivo.springkit;

public final class R$styleable {
    /**
     * Two entries: index 0 matches R$attr.disallowintercept_enable and index 1 matches
     * R$attr.touch_enable.
     */
    public static final int[] NestedScrollLayout = new int[]{2130968868, 2130969381};
    public static final int NestedScrollLayout_disallowintercept_enable = 0;
    public static final int NestedScrollLayout_touch_enable = 1;
    /**
     * Indexes 0 to 8 point into the array declared below, in the same order as its IDs.
     */
    public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
    public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
    public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
    public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
    public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
    /**
     * Holds 29 IDs, covered by indexes 0 through 28; inserting or removing an ID shifts every
     * later index, so the constants must change with it.
     */
    public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{2130968769, 2130968770, 2130968879, 2130968995, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969223, 2130969224, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969309, 2130969310, 2130969311};
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
    public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
    public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
    public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
    /**
     * Indexes 16 to 25 hold the ten rl_ IDs from R$attr; for example, index 16 gives 2130969229,
     * which is rl_disallow_intercept_enable.
     */
    public static final int NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable = 16;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled = 17;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_index = 18;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset = 19;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable = 20;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled = 21;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_index = 22;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset = 23;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_swipe_target_index = 24;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_touch_enable = 25;
    public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 26;
    public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 27;
    /**
     * Index 28 is the last position, one below the array length of 29.
     */
    public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 28;

    /**
     * Private constructor keeps this constant holder from being instantiated.
     */
    private R$styleable() {
    }
}
