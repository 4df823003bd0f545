/*
 * Holds integer IDs for attributes, which reappear as entries of the arrays in R$styleable; for
 * example, touch_enable equals NestedScrollLayout[1] there.
 */
package com.vivo.springkit;

public final class R$attr {
    public static final int disallowintercept_enable = 2130968868;
    /**
     * The rl_ IDs run consecutively from here to rl_touch_enable and sit at indexes 16 to 25 of
     * NestedScrollRefreshLoadMoreLayout.
     */
    public static final int rl_disallow_intercept_enable = 2130969229;
    public static final int rl_load_more_enabled = 2130969230;
    public static final int rl_load_more_footer_index = 2130969231;
    public static final int rl_load_more_footer_max_offset = 2130969232;
    public static final int rl_nested_scrolling_enable = 2130969233;
    public static final int rl_refresh_enabled = 2130969234;
    public static final int rl_refresh_header_index = 2130969235;
    public static final int rl_refresh_header_max_offset = 2130969236;
    public static final int rl_swipe_target_index = 2130969237;
    public static final int rl_touch_enable = 2130969238;
    public static final int touch_enable = 2130969381;

    /**
     * Private, so this constant holder is never instantiated.
     */
    private R$attr() {
    }
}
