/*
 * Style ids for the divider: base, default, dialog, horizontal and vertical dialog, and immersive.
 * The VDivider constructor passes zero as its default style, so it reads none of these directly.
 */
package com.torviria.widget.dividerline;

public final class R$style {
  public static final int VDivider = 0x7f110137;

  public static final int VDivider_Default = 0x7f110138;

  /** 默认分割线样式rom15 */
  public static final int VDivider_Default_ROM15 = 0x7f110139;

  public static final int VDivider_Dialog = 0x7f11013a;

  public static final int VDivider_Dialog_Horizontal = 0x7f11013b;

  public static final int VDivider_Dialog_Vertical = 0x7f11013c;

  /** 沉浸式分割线样式 */
  public static final int VDivider_Immersive = 0x7f11013d;

  private R$style() {}
}
