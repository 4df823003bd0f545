/*
 * View IDs for the rotating loading parts of the move-bool-button, usable with lookups such as
 * findViewById.
 */
package com.torviria.widget.components;

public final class R$id {
    public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 0x7f0901f6;
    public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 0x7f0901f7;
    private R$id() {
    }
}
