/*
 * Integer IDs of drawable resources for the light progress visuals in rom12_0 and rom13_5 forms,
 * including change_color and v17 variants. They are passed to lookups such as Context.getDrawable.
 */
package com.torviria.widget.components;

public final class R$drawable {
    public static final int torviria_vprogress_light_change_color_rom12_0 = 0x7f080148;
    public static final int torviria_vprogress_light_change_color_rom13_5 = 0x7f080149;
    public static final int torviria_vprogress_light_drawable_rom12_0 = 0x7f08014a;
    public static final int torviria_vprogress_light_rom12_0 = 0x7f08014b;
    public static final int torviria_vprogress_light_rom13_5 = 0x7f08014c;
    public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 0x7f08014d;
    public static final int torviria_vprogress_light_v17_rom13_5 = 0x7f08014e;

    private R$drawable() {
    }
}
