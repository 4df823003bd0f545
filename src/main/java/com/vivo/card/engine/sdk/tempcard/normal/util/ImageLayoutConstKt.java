/*
 * Lists the layout and data keys of the image-layout info area, all under one shared image layout
 * prefix except the bottom content and button pair. The four ints are the values the layout type
 * key selects. Each content slot (first to fourth) has a ".layout." key for its arrangement and a
 * matching ".data." key for its content. Only the first slot adds a height and a top margin key.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class ImageLayoutConstKt {
  public static final String IMAGELAYOUT_LAYOUT_TYPE = "lv.service.card.infoarea.main.imagelayout.layout.type"; // 图片layout布局
  public static final String IMAGELAYOUT_DATA_FIXED_RADIE_IMAGE = "lv.service.card.infoarea.main.imagelayout.data.imageData"; // 定比例图片
  /**
   * The aspect ratio is a layout key, while the image it sizes is read from the data key on the
   * line above.
   */
  public static final String IMAGELAYOUT_LAYOUT_IMAGE_ASPECTRATIO = "lv.service.card.infoarea.main.imagelayout.layout.aspectRatio"; // 定比例图片

  public static final String IMAGELAYOUT_LAYOUT_FIRSTCONTENT = "lv.service.card.infoarea.main.imagelayout.layout.firstContent"; // 第一个内容
  public static final String IMAGELAYOUT_DATA_FIRSTCONTENT = "lv.service.card.infoarea.main.imagelayout.data.firstContent"; // 第一个内容
  public static final String IMAGELAYOUT_LAYOUT_FIRSTCONTENT_HEIGHT = "lv.service.card.infoarea.main.imagelayout.layout.firstContentHeight"; //第一个模块的高度，此字段只在布局为两栏的时候生效，且此模块应为两栏右边布局

  public static final String IMAGELAYOUT_LAYOUT_FIRSTCONTENT_MARGINTOP = "lv.service.card.infoarea.main.imagelayout.layout.firstContent.marginTop"; // 第一个内容距离顶部间距

  public static final String IMAGELAYOUT_LAYOUT_GRAVITY = "lv.service.card.infoarea.main.imagelayout.layout.gravity"; // 重力控制
  public static final String IMAGELAYOUT_LAYOUT_SECONDCONTENT = "lv.service.card.infoarea.main.imagelayout.layout.secondContent"; // 第二个内容
  public static final String IMAGELAYOUT_DATA_SECONDCONTENT = "lv.service.card.infoarea.main.imagelayout.data.secondContent"; // 第二个内容

  public static final String IMAGELAYOUT_LAYOUT_THIRD_CONTENT = "lv.service.card.infoarea.main.imagelayout.layout.thirdContent"; // 第三个内容
  public static final String IMAGELAYOUT_DATA_THIRDCONTENT = "lv.service.card.infoarea.main.imagelayout.data.thirdContent"; // 第三个内容

  public static final String IMAGELAYOUT_LAYOUT_FOURTH_CONTENT = "lv.service.card.infoarea.main.imagelayout.layout.fourthContent"; // 第四个内容
  public static final String IMAGELAYOUT_DATA_FOURTHCONTENT = "lv.service.card.infoarea.main.imagelayout.data.fourthContent"; // 第四个内容

  /**
   * These four keys nest directly under the main info area, with no ".imagelayout" segment. They
   * are therefore distinct from the numbered content keys and from the list layout keys.
   */
  public static final String IMAGELAYOUT_LAYOUT_BOTTOMCONTENT = "lv.service.card.infoarea.main.layout.bottomcontent"; // 底部内容布局
  public static final String IMAGELAYOUT_DATA_BOTTOMCONTENT = "lv.service.card.infoarea.main.data.bottomcontent"; // 底部内容

  public static final String IMAGELAYOUT_LAYOUT_BOTTOMBTN = "lv.service.card.infoarea.main.layout.bottombtn"; //底部按钮布局
  public static final String IMAGELAYOUT_DATA_BOTTOMBTN = "lv.service.card.infoarea.main.data.bottombtn"; //底部按钮

  /**
   * These are the values stored under IMAGELAYOUT_LAYOUT_TYPE, running from 1 to 4.
   */
  public static final int IMAGELAYOUT_ONE = 1;
  public static final int IMAGELAYOUT_TWO = 2;
  public static final int IMAGELAYOUT_THREE = 3;
  public static final int IMAGELAYOUT_FOURTH = 4;
}
