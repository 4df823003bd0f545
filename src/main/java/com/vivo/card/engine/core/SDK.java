/*
 * Constant holder for the card SDK. StateFlag codes are the state flags given to stateChange, and
 * CardType values key the engine table and the configs. CODE pairs a numeric error code with a
 * message, and both annotations have source retention and no members.
 */
package com.vivo.card.engine.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 卡片引擎SDK
 *
 */
public final class SDK {

  public interface StateFlag {

    /**
     * 夜间模式状态变更
     */
    int NIGHT_MODE_STATE_CHANGE = 1;

    /**
     * 主题图标颜色状态变更
     */
    int ICON_COLOR_STATE_CHANGE = 2;

    /**
     * 壁纸变更
     */
    int WALLPAPER_STATE_CHANGE = 3;

    /**
     * 字体大小变更
     */
    int TEXT_SIZE_STATE_CHANGE = 4;

    /**
     * Vibrancy效果变更
     */
    int VIBRANCY_EFFECT_CHANGE = 5;
  }

  /**
   * 卡片类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface CARD_TYPE {

  }

  /**
   * 状态识别
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface STATE_FLAG {

  }

  /**
   * 错误码
   */
  public enum CODE {
    NOT_FOUND_SERVER(0, "not found server");

    final int code;
    final String message;

    CODE(int code, String message) {
      this.code = code;
      this.message = message;
    }
  }

  /**
   * Only WIDGET, QUICK, JSON_TEMPLATE and NOR_TEMPLATE types have engine classes in
   * CardEngineRegistry. TEST_CARD_TYPE equals Integer.MIN_VALUE, so it sorts before every other
   * type in a SparseArray.
   */
  public interface CardType {

    /**
     * 未知类型，此类型不可用
     */
    int UNKNOWN_CARD_TYPE = 0;

    /**
     * 小组件卡片
     */
    int WIDGET_CARD_TYPE = 10;

    /**
     * 快应用卡片
     */
    int QUICK_CARD_TYPE = 20;

    /**
     * json模板卡片
     */
    int JSON_TEMPLATE_CARD_TYPE = 30;

    /**
     * Nuwa模板卡片
     */
    int NUWA_TEMPLATE_CARD_TYPE = 40;

    /**
     * 普通模板卡片
     */
    int NOR_TEMPLATE_CARD_TYPE = 50;

    /**
     * 测试类型卡片
     */
    int TEST_CARD_TYPE = 0x80000000;
  }



}
