/*
 * Index constants into the VDivider attribute array, where position fixes the index: orientation
 * is at 0, color at 1 and height at 2.
 */
package com.torviria.widget.dividerline;

public final class R$styleable {
  /**
   * Each index constant below must match the position of its id in this array.
   */
  public static final int[] VDivider = {
      0x010100c4, 0x7f040127, 0x7f040128
    };

  public static final int VDivider_android_orientation = 0;

  /** 分割线的颜色。 */
  public static final int VDivider_dividerColor = 1;

  /** 分割线的高度。 */
  public static final int VDivider_dividerHeight = 2;

  private R$styleable() {}
}
