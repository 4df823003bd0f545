/*
 * Holds the data keys of a multi-column help area. Its main and description content lists each
 * have a night and a font family variant, formed by appending ".night" or ".familyName" to the
 * list key.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class MulticolSubLayoutConstKt {
  public static final String HELPAREA_MULTICOL_DATA_MAINCONTENTLIST = "lv.service.card.helparea.multicol.data.mainContentList";//多栏二级卡片子区主要内容列表（区分非免打扰下的数据html）(数据列表，个数与子区类型强相关)
  public static final String HELPAREA_MULTICOL_DATA_MAINCONTENTLIST_NIGHT = HELPAREA_MULTICOL_DATA_MAINCONTENTLIST + ".night";//多栏二级卡片子区主要内容列表（区分非免打扰下的数据html）(数据列表，个数与子区类型强相关)
  public static final String HELPAREA_MULTICOL_DATA_MAINCONTENTLIST_FAMILYNAME = HELPAREA_MULTICOL_DATA_MAINCONTENTLIST + ".familyName";//多栏二级卡片子区主要内容字体名称列表(数据列表，个数与子区类型强相关)
  public static final String HELPAREA_MULTICOL_DATA_DESCCONTENTLIST = "lv.service.card.helparea.multicol.data.descContentList";//多栏二级卡片子区描述内容列表（区分非免打扰下的数据html）(数据列表，个数与子区类型强相关)
  public static final String HELPAREA_MULTICOL_DATA_DESCCONTENTLIST_NIGHT = HELPAREA_MULTICOL_DATA_DESCCONTENTLIST + ".night";//多栏二级卡片子区描述内容列表（区分非免打扰下的数据html）(数据列表，个数与子区类型强相关)
  public static final String HELPAREA_MULTICOL_DATA_DESCCONTENTLIST_FAMILYNAME = HELPAREA_MULTICOL_DATA_DESCCONTENTLIST +".familyName";//多栏二级卡片子区描述内容列表字体名称(数据列表，个数与子区类型强相关)
  /**
   * Aliases the shared template click key instead of adding a multicol-specific one.
   */
  public static final String HELPAREA_MULTICOL_DATA_CLICKDATA = TemplateConstKt.CLICK_DATA;//二级卡片跳转数据
}
