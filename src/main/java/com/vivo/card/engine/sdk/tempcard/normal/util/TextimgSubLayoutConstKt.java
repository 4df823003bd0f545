/*
 * Holds the help area text-image module's keys: a layout and a data key for each of two parts,
 * plus the shared click key.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class TextimgSubLayoutConstKt {
  /**
   * 二级卡片textimg组件
   */
  public static final String HELPAREA_TEXTIMG_LAYOUT_FIRSTCONTENT = "lv.service.card.helparea.textimg.layout.firstContent";//二级卡片textimg组件第一个部分的布局
  public static final String HELPAREA_TEXTIMG_DATA_FIRSTCONTENT = "lv.service.card.helparea.textimg.data.firstContent";//二级卡片textimg组件第一个部分的数据
  public static final String HELPAREA_TEXTIMG_LAYOUT_SECONDCONTENT = "lv.service.card.helparea.textimg.layout.secondContent";//二级卡片textimg组件第二个部分的布局
  public static final String HELPAREA_TEXTIMG_DATA_SECONDCONTENT= "lv.service.card.helparea.textimg.data.secondContent";//二级卡片textimg组件第二个部分的数据
  /**
   * This is the same string as the template's CLICK_DATA, not a key scoped under the textimg
   * prefix.
   */
  public static final String HELPAREA_TEXTIMG_DATA_CLICKDATA = TemplateConstKt.CLICK_DATA;//二级卡片textimg组件跳转数据
}
