/*
 * Attribute ids for the divider's color and height, which the VDivider styleable array references.
 */
package com.torviria.widget.dividerline;

public final class R$attr {
  public static final int dividerColor = 0x7f040127; /* 分割线的颜色。 */
  public static final int dividerHeight = 0x7f040128; /* 分割线的高度。 */

  private R$attr() {}
}
