/*
 * Defines the top-level card protocol keys and int codes: template type and protocol version, and
 * the layout/data key pair for each card area (title, main info, help, state, function). It also
 * holds error codes, the type values for each area, and the jump types. Other constant classes
 * alias CLICK_DATA and IMAGE_DATA from here. Because these are compile-time constant expressions,
 * Java inlines their values into the classes that use them, so changing one requires recompiling
 * those callers.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class TemplateConstKt {
  public static final String TEMPLATE_TYPE = "lv.service.card.type"; // 模板类型

  public static final String PROTOCOL_VERSION = "lv.service.card.version";//协议版本

  /**
   * These are the two values that the PROTOCOL_VERSION key takes.
   */
  public static final int PROTOCOL_VERSION_1 = 1;

  public static final int PROTOCOL_VERSION_2 = 2;

  public static final String CARD_LAYOUT = "lv.service.card.layout";// 卡片总布局

  public static final String CARD_DATA = "lv.service.card.data";// 卡片数据

  public static final String CARD_LAYOUT_TITLE_AREA = "lv.service.card.layout.titleArea";// 卡片中的标题区域里面的布局

  public static final String CARD_DATA_TITLE_AREA = "lv.service.card.data.titleArea"; // 卡片中的标题区域里面的数据

  public static final String IMAGE_DATA = "lv.service.card.imageData";

  public static final String IMAGE_DATA_NIGHT = "lv.service.card.imageData.night"; // 适配护眼模式特有的数据实体

  /**
   * The error codes run consecutively from 1000 to 1004, and they share no value with the small
   * type ints below.
   */
  public static final int ERROR_CODE_CRASH = 1000;// 报错的错误码 崩溃 （此类型或其余编レ错误无需主动返回的，日志收集）
  public static final int ERROR_CODE_INVALID_TEMPLATE_TYPE = 1001; // 模版类型无效
  public static final int ERROR_CODE_MISSING_CORE_DATA = 1002; // 缺失核心数据
  public static final int ERROR_CODE_INVALID_PARAMS = 1003; // 参数无效
  public static final int ERROR_CODE_PARAMS_MISMATCH = 1004; // 模板与参数不匹配

  /**
   * These are the values for the main info area type, from 1 to 9. They overlap numerically with
   * the help area and template ints below, so a value only has meaning next to the key it was read
   * from.
   */
  public static final int TYPE_INFOAREA_BASE = 1;
  public static final int TYPE_INFOAREA_LIST = 2;
  public static final int TYPE_INFOAREA_TRAFFIC = 3;
  public static final int TYPE_INFOAREA_EVENT = 4;
  public static final int TYPE_INFOAREA_CHART = 5;
  public static final int TYPE_INFOAREA_GRID = 6;
  public static final int TYPE_INFOAREA_EMPTY = 7;
  public static final int TYPE_IMAGE_LAYOUT = 8;
  public static final int TYPE_DOUBLE_LIST = 9;



  /**
   * The help area types run from 1 to 3, and the template size codes also run from 1 to 3.
   */
  public static final int TYPE_SUBAREA_TEXTIMG = 1;
  public static final int TYPE_SUBAREA_MULTICOL = 2;
  public static final int TYPE_SUBAREA_TEXTCHART = 3;
  public static final int TEMPLATE_FOUR_TWO = 1;
  public static final int TEMPLATE_TWO_TWO = 2;
  public static final int TEMPLATE_TWO_ONE = 3;

  public static final String CARD_LAYOUT_MAININFO_AREA = "lv.service.card.layout.infoArea";//主要信息区布局
  /**
   * Map keys are compared exactly, so the lowercase "infoarea"/"helparea" in these type keys keeps
   * them separate from the camelCase "infoArea"/"helpArea" layout keys beside them.
   */
  public static final String CARD_LAYOUT_MAININFO_AREA_TYPE = "lv.service.card.layout.infoarea.type";//主要信息区布局类型
  public static final String CARD_DATA_MAININFO_AREA = "lv.service.card.data.infoArea";//主要信息区数据

  public static final String CARD_LAYOUT_SUBINFO_AREA = "lv.service.card.layout.helpArea";//次要信息区布局
  public static final String CARD_LAYOUT_SUBINFO_AREA_TYPE = "lv.service.card.layout.helparea.type";//次要信息区布局类型
  public static final String CARD_DATA_SUBINFO_AREA = "lv.service.card.data.helpArea";//次要信息区数据
  public static final String CARD_LAYOUT_STATE_AREA = "lv.service.card.layout.stateArea"; // 状态区域布局
  public static final String CARD_DATA_STATE_AREA = "lv.service.card.data.stateArea";// 状态区域数据
  public static final String CARD_LAYOUT_FUNCTION_AREA = "lv.service.card.layout.funcArea"; // 功能区域布局
  public static final String CARD_DATA_FUNCTION_AREA = "lv.service.card.data.funcArea";// 功能区域数据
  /**
   * Several widget classes reuse this exact string as their click key. The JUMP_TYPE_* ints below,
   * from 1 to 3, distinguish the jump kinds.
   */
  public static final String CLICK_DATA = "lv.service.card.clickData";// 跳转类数据

  public static final int JUMP_TYPE_SKILL = 1;
  public static final int JUMP_TYPE_DEEPLINK = 2;
  public static final int JUMP_TYPE_PENDING_INTENT = 3;
}
