/*
 * Divider height resource ids, chosen by ROM version in VBlurLinearLayout's constructor.
 */
package com.torviria.core;

public final class R$dimen {
  public static final int torviria_vblur_linearlayout_divider_height_rom13_0 = 2131165714;
  
  public static final int torviria_vblur_linearlayout_divider_height_rom15_0 = 2131165715;
  
  private R$dimen() {}
}
