/*
 * Drawable ids for the selected and unselected indicator icons, each in a black and a white
 * variant.
 */
package com.torviria.widget.pageindicator;

public final class R$drawable {
  public static final int torviria_vpageindicator_black_indicator_selected = 0x7f080144;
  public static final int torviria_vpageindicator_black_indicator_unselected = 0x7f080145;
  public static final int torviria_vpageindicator_white_indicator_selected = 0x7f080146;
  public static final int torviria_vpageindicator_white_indicator_unselected = 0x7f080147;

  private R$drawable() {}
}
