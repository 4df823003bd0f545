/*
 * Default divider thickness ids. VDivider uses the rom13_0 one below version 15.0, otherwise
 * rom15_0.
 */
package com.torviria.widget.dividerline;

public final class R$dimen {
  public static final int torviria_divider_default_height_rom13_0 = 0x7f070203;
  public static final int torviria_divider_default_height_rom15_0 = 0x7f070204;

  private R$dimen() {}
}
