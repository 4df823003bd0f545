/*
 * Defines the keys of a text widget: layout keys for type, line limits, spacing, width and
 * direction, and data keys for its content with night and font family variants. It also covers
 * image type, label, color mode and vibrancy effect keys, plus the ints those keys select. The
 * content-derived keys append a suffix to TEXTWIDGET_DATA_CONTENT. For example, the night key is
 * "lv.service.card.textWidget.data.content.night".
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class TextWidgetConstKt {
  public static final String TEXTWIDGET_LAYOUT_TYPE = "lv.service.card.textWidget.layout.type"; // 元素布局
  public static final String TEXTWIDGET_LAYOUT_MAXLINE = "lv.service.card.textWidget.layout.maxline"; // 文本最大行数
  public static final String TEXTWIDGET_LAYOUT_LEFTPADDING = "lv.service.card.textWidget.layout.leftpadding"; // 左边距
  public static final String TEXTWIDGET_LAYOUT_LETTERSPACING = "lv.service.card.textWidget"+".layout.letterspacing"; // 文本字符间距
  public static final String TEXTWIDGET_LAYOUT_TEXT_WIDTH = "lv.service.card.textWidget"+".layout.text.width"; //文字宽度
  public static final String TEXTWIDGET_LAYOUT_TEXT_DIRECTION = "lv.service.card.textWidget"+".layout.text.direction"; //文字方向
  public static final String TEXTWIDGET_LAYOUT_LINESPACING = "lv.service.card.textWidget.layout.linespacing"; // 文本行间距
  public static final String TEXTWIDGET_LAYOUT_LABEL = "lv.service.card.textWidget.layout.label"; // 文本重点标签颜色
  public static final String TEXTWIDGET_LAYOUT_DIRECTION = "lv.service.card.textWidget.layout.direction"; // icon文字关系
  public static final String TEXTWIDGET_DATA_CONTENT = "lv.service.card.textWidget.data.content"; // 展示文字
  /**
   * These variants are read alongside the base content key and differ from it only by their
   * suffix.
   */
  public static final String TEXTWIDGET_DATA_CONTENT_NIGHT = TEXTWIDGET_DATA_CONTENT + ".night";
  public static final String TEXTWIDGET_DATA_CONTENT_FAMILYNAME = TEXTWIDGET_DATA_CONTENT + ".familyName";
  public static final String TEXTWIDGET_DATA_IMAGETYPE = "lv.service.card.textWidget.data.imageType"; // 文字图片类型
  /**
   * The image and click keys alias the template's shared keys, so a text widget's icon follows the
   * ImageConstKt fields.
   */
  public static final String TEXTWIDGET_DATA_IMAGEDATA = TemplateConstKt.IMAGE_DATA;
  public static final String TEXTWIDGET_DATA_DISABLECOLORMODE = "lv.service.card.textWidget.data.disableColorMode"; // icon适配模式禁用
  public static final String TEXTWIDGET_DATA_LABEL = "lv.service.card.textWidget.data.label";
  public static final String TEXTWIDGET_DATA_CLICKDATA =  TemplateConstKt.CLICK_DATA;
  public static final String TEXTWIDGET_DATA_VIBRANCY_EFFECT = "lv.service.card.textWidget.data.vibrancy.effect"; // 文字类型，控制渲染白色效果，由TEXTWIDGET_DATA_CONTENT控制
  /**
   * Both this key and the ignore-size key below nest under the content key. The vibrancy effect
   * key on the line above uses its own ".data.vibrancy.effect" path instead.
   */
  public static final String TEXTWIDGET_DATA_VIBRANCY_EFFECT_COLOR = TEXTWIDGET_DATA_CONTENT + ".vibrancy.effect.color"; // 文字类型，控制渲染白色效果，由TEXTWIDGET_DATA_CONTENT控制
  public static final String VIBRANCY_EFFECT_IGNORE_TEXT_SIZE = TEXTWIDGET_DATA_CONTENT + ".vibrancy.effect.ignore.size"; // 此参数有值则忽视该文本成分参数差异计算；值1表示此参数生效，文本全部渲染为单一颜色
  /**
   * This is the value paired with VIBRANCY_EFFECT_IGNORE_TEXT_SIZE.
   */
  public static final int VIBRANCY_EFFECT_IGNORE_TEXT_SIZE_VALUE = 1;
  /**
   * These five ints, from 1 to 5, are the values for TEXTWIDGET_LAYOUT_TYPE.
   */
  public static final int TEXTWIDGET_TYPE1 = 1; // 元素类型，普通文字
  public static final int TEXTWIDGET_TYPE2 = 2; //元素类型, icon在前  模式3
  public static final int TEXTWIDGET_TYPE3 = 3; //元素类型, icon在前  模式2
  public static final int TEXTWIDGET_TYPE4 = 4; //元素类型, icon在后  模式1
  public static final int TEXTWIDGET_TYPE5 = 5; //元素类型, icon在后  模式2
  /**
   * The image type values go with TEXTWIDGET_DATA_IMAGETYPE.
   */
  public static final int TEXTWIDGET_IMAGETYPE_TITLE = 1; // 标题图片
  public static final int TEXTWIDGET_IMAGETYPE_OTHER =2;// 非标题图片
  /**
   * The direction values go with TEXTWIDGET_LAYOUT_DIRECTION, starting at 0 rather than 1.
   */
  public static final int TEXTWIDGET_DIRECTION_LEFT_RIGHT =0; // icon在左，text在右
  public static final int TEXTWIDGET_DIRECTION_RIGHT_LEFT =1; // text在左，icon在右
}
