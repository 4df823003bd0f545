/*
 * Integer resource IDs for the animator resources behind the light progress animations; each value
 * is 0x7f (the app package), then 0x02 (the animator type), then the entry number.
 */
package com.torviria.widget.components;

public final class R$animator {
    public static final int torviria_vprogress_light_anim_rom12 = 0x7f020043;
    public static final int torviria_vprogress_light_pathdata_rom13_5 = 0x7f020044;
    public static final int torviria_vprogress_light_rotation_1_rom13_5 = 0x7f020045;
    public static final int torviria_vprogress_light_rotation_rom13_5 = 0x7f020046;
    public static final int torviria_vprogress_light_scale_rom13_5 = 0x7f020047;
    public static final int torviria_vprogress_light_strokewidth_rom13_5 = 0x7f020048;
    public static final int torviria_vprogress_light_translatex_rom13_5 = 0x7f020049;
    public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 0x7f02004a;
    public static final int torviria_vprogress_light_trimpathend_rom13_5 = 0x7f02004b;
    public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 0x7f02004c;
    public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 0x7f02004d;
    /**
     * A private constructor stops the class from being instantiated, since it only holds static
     * constants.
     */
    private R$animator() {
    }
}
