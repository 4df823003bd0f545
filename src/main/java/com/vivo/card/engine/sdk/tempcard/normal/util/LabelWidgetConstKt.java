/*
 * Defines the keys of a label widget: its layout type, its text content with font family and night
 * variants, and its background color with night and minimal variants. It also holds the two int
 * values for the type key. Each variant appends a suffix to its base key, so the night background
 * color key ends in "bgColor.night".
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class LabelWidgetConstKt {
  public static final String LABELWIDGET_LAYOUT_TYPE = "lv.service.card.labelWidget.layout.type";
  public static final String LABELWIDGET_DATA_CONTENT = "lv.service.card.labelWidget.data.content";
  public static final String LABELWIDGET_DATA_CONTENT_FAMILYNAME = LABELWIDGET_DATA_CONTENT + ".familyName";
  public static final String LABELWIDGET_DATA_CONTENT_NIGHT = LABELWIDGET_DATA_CONTENT + ".night";
  /**
   * An alias of the template-wide click key, so a label's jump data is read under the same string
   * as every other widget's.
   */
  public static final String LABELWIDGET_DATA_CLICKDATA = TemplateConstKt.CLICK_DATA;
  public static final String LABELWIDGET_DATA_BGCOLOR = "lv.service.card.labelWidget.data.bgColor";//标签底色
  public static final String LABELWIDGET_DATA_BGCOLOR_NIGHT = LABELWIDGET_DATA_BGCOLOR + ".night";//护眼模式下的标签底色
  public static final String LABELWIDGET_DATA_BGCOLOR_MIN = LABELWIDGET_DATA_BGCOLOR + ".min";//无图模式下的标签底色
  public static final int LABELWIDGET_TYPE_M = 1; // 单标签元素类型
  public static final int LABELWIDGET_TYPE_S = 2; // 标签元素组类型
}
