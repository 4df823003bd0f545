/*
 * Color ids for the indicator: black and white variants of the selected and unselected dot colors
 * for ROM 13, plus a background color for ROM 14.
 */
package com.torviria.widget.pageindicator;

public final class R$color {
  /** 黑色选中颜色。 */
  public static final int torviria_indicatorSelectedColor_black_rom13_0 = 0x7f0600d5;

  /** 白色选中颜色。 */
  public static final int torviria_indicatorSelectedColor_white_rom13_0 = 0x7f0600d6;

  /** 黑色未选中颜色。 */
  public static final int torviria_indicatorUnselectedColor_black_rom13_0 = 0x7f0600d7;

  /** 白色未选中颜色。 */
  public static final int torviria_indicatorUnselectedColor_white_rom13_0 = 0x7f0600d8;

  /** 指示器背景色。 */
  public static final int torviria_vpageindicator_BackgroundColor_rom14_0 = 0x7f060120;

  private R$color() {}
}
