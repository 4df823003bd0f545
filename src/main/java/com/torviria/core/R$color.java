/*
 * Divider color resource ids, chosen by ROM version in VBlurLinearLayout's constructor.
 */
package com.torviria.core;

public final class R$color {
  public static final int torviria_vblur_linearlayout_divider_color_rom13_0 = 2131099901;
  
  public static final int torviria_vblur_linearlayout_divider_color_rom15_0 = 2131099902;
  
  private R$color() {}
}
