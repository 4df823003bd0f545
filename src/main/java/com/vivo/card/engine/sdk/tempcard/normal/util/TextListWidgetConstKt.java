/*
 * Lists the keys of a text list widget in the state area: a layout type, and first and second
 * texts, each with a data key and a layout key. It also reuses the shared image and click keys and
 * holds the two ints for the layout type.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class TextListWidgetConstKt {
  public static final String TEXTLISTWIDGET_LAYOUT_TYPE = "lv.service.card.textListWidget.layout.type"; //元素布局
  public static final String TEXTLISTWIDGET_DATA_FIRSTCONTENT = "lv.service.card.textListWidget.data.firstContent"; //第一个状态区文本，数据
  public static final String TEXTLISTWIDGET_DATA_SECONDCONTENT = "lv.service.card.textListWidget.data.secondContent"; //第二个状态区文本,数据
  /**
   * This is an alias of the template image data key, so the widget's icon is an ordinary image
   * data entry read with the ImageConstKt fields.
   */
  public static final String TEXTLISTWIDGET_DATA_IMGDATA = TemplateConstKt.IMAGE_DATA; //状态区的中间状态区图标
  public static final String TEXTLISTWIDGET_DATA_CLICKDATA = TemplateConstKt.CLICK_DATA; //跳转数据
  public static final String TEXTLISTWIDGET_LAYOUT_FIRSTCONTENTLAYOUT = "lv.service.card.textListWidget.layout.firstContentLayout"; //第一个状态区文本的布局
  public static final String TEXTLISTWIDGET_LAYOUT_SECONDCONTENTLAYOUT = "lv.service.card.textListWidget.layout.secondContentLayout"; //第二个状态区文本的布局
  public static final int TEXT_TYPE_ONE = 1; // 状态区域文字类型 单个文字
  public static final int TEXT_TYPE_TWO = 2; // 状态区域文字类型 两个文字
}
