/*
 * Defines the keys of an image data entry: its source fields (bitmap, drawable package and name,
 * URL, app icon package), with night and minimalist variants. It also holds the sizing and corner
 * fields and the int values that the type and corner type keys take. The source fields are
 * alternatives, so the int under IMAGEDATA_TYPE records which one the entry uses. Every key except
 * the click and vibrancy color keys shares the "lv.service.card.imageData" prefix.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class ImageConstKt {
  public static final String IMAGEDATA_ICON =
      "lv.service.card.imageData.icon"; // Bitmap,图片源，用于自定义位图，封装成BitmapDrawable, Bitmap, Drawable;
  public static final String IMAGEDATA_DRAWABLEPKG =
      "lv.service.card.imageData.drawablePkg"; // 包名，取图标包名下代码命名的drawable
  public static final String IMAGEDATA_DRAWABLENAME =
      "lv.service.card.imageData.drawableName"; // 资源名称，取图标包下代码命名的drawable
  public static final String IMAGEDATA_DRAWABLENAME_NIGHT =
      "lv.service.card.imageData.drawableName.night";  //护眼模式下的资源名称，取图标包下代码命名的drawable
  public static final String IMAGEDATA_DRAWABLENAME_MINIMALIST = "lv.service.card.imageData"
      + ".drawableName.minimalist";   //无图模式下的资源名称，取图标包下代码命名的drawable
  public static final String IMAGEDATA_IMGURL =
      "lv.service.card.imageData.imgUrl"; // 图片url，图片展示
  public static final String IMAGEDATA_IMGURL_NIGHT =
      "lv.service.card.imageData.imgUrl.night"; // 配置在护眼模式下的url图片
  public static final String IMAGEDATA_IMGURL_MINIMALIST =
      "lv.service.card.imageData.imgUrl.minimalist"; //配置在无图模式下的url图片
  public static final String IMAGEDATA_APPICONPKG =
      "lv.service.card.imageData.appIconPkg"; // 包名，取该包名的应用图标
  /**
   * An alias of the shared template click key, not a key under the imageData prefix. An image, a
   * label, a text widget and the help area modules therefore all read their jump data under the
   * same string.
   */
  public static final String IMAGEDATA_CLICKDATA = TemplateConstKt.CLICK_DATA;
  public static final String IMAGEDATA_ALLWIDGETFULL =
      "lv.service.card.imageData.allWidgetFull"; //bool，是否强制点击卡片尺寸全部小部件区domain
  public static final String IMAGEDATA_CORNERTYPE =
      "lv.service.card.imageData.cornerType"; //int，圆角类型  0:默认  1:代表设置固定圆角  2:代表采用系统配置圆角  3:卡片背景
  public static final String IMAGEDATA_CORNERVAL =
      "lv.service.card.imageData.cornerVal"; //int，设置图片固定圆角的值 (需要注意这里是px单位)
  public static final String IMAGEDATA_MAXWIDTH =
      "lv.service.card.imageData.maxWidth"; //int，图片宽度最大值 (需要注意这里是px单位)
  public static final String IMAGEDATA_MAXHEIGHT =
      "lv.service.card.imageData.maxHeight"; //int，图片高度最大值 (需要注意这里是px单位)
  /**
   * The value stored under this key is one of the IMAGEDATA_TYPE_* ints below (1 to 6). Each one
   * names which of the source keys above carries the image.
   */
  public static final String IMAGEDATA_TYPE =
      "lv.service.card.imageData.type"; //图标类型, 融合图标类型与核心数据类型
  public static final int IMAGEDATA_TYPE_ICON = 1; //本地的BitMap格式的图标
  public static final int IMAGEDATA_TYPE_DRAWABLE = 2; //drawable资源
  public static final int IMAGEDATA_TYPE_ONLINEIMAGE = 3; //网络图片

  public static final int IMAGEDATA_TYPE_APPICON = 4; //从本地的App下读取图片
  public static final int IMAGEDATA_TYPE_ASSETS = 5; //assets路径的图片
  public static final int IMAGEDATA_TYPE_ABSPATH = 6; //绝对路径的图片
  /**
   * These four ints are the values the cornerType key takes, in the same 0 to 3 order as that
   * key's comment. Only CORNER_TYPE_FIXED pairs with IMAGEDATA_CORNERVAL, which carries the radius
   * in px.
   */
  public static final int CORNER_TYPE_DEFAULT = 0;
  public static final int CORNER_TYPE_FIXED = 1;
  public static final int CORNER_TYPE_SYSTEM = 2;
  public static final int CORNER_TYPE_BG = 3;
  public static final String IMAGEDATA_MASKLAYER = "lv.service.card.imageData.maskLayer"; // 是否更换该图片上层的遮罩

  /**
   * Unlike the other keys in this class, this one sits under a trafficWidget image view prefix
   * rather than under imageData.
   */
  public static final String IMAGEVIEW_VIBRANCY_EFFECT_COLOR = "lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color";
}
