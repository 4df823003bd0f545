/*
 * String ids for the indicator's accessibility name and its description of the clickable state.
 */
package com.torviria.widget.pageindicator;

public final class R$string {
  /** 分页指示器可点击状态说明。 */
  public static final int torviria_page_indicator_accessibility_click = 0x7f10004a;

  /** 分页指示器名字。 */
  public static final int torviria_page_indicator_accessibility_name = 0x7f10004b;

  private R$string() {}
}
