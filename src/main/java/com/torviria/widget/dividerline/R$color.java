/*
 * Color ids for divider variants. VDivider uses the rom13_0 or rom15_0 default based on the ROM
 * version, and compares its color with both to decide whether to follow the system palette.
 */
package com.torviria.widget.dividerline;

public final class R$color {
  public static final int torviria_divider_default_pad_rom13_0 = 0x7f0600cf;

  /** 默认分割线颜色rom13.0 */
  public static final int torviria_divider_default_rom13_0 = 0x7f0600d0;

  /** 默认分割线颜色rom15.0 */
  public static final int torviria_divider_default_rom15_0 = 0x7f0600d1;

  /** 弹窗分割线的颜色 */
  public static final int torviria_divider_dialog_rom13_0 = 0x7f0600d2;

  /** 沉浸式分割线颜色 */
  public static final int torviria_divider_immerse_rom13_0 = 0x7f0600d3;

  private R$color() {}
}
