/*
 * Creates the engine service for a config. It looks up the config's card type in a static table of
 * engine class name and missing-library hint, then loads that class by name and calls its
 * (Context, ICardConfig) constructor. Every failure, whether an unmapped type, a null class name
 * or any reflective error, is logged and yields null, so callers must handle a null service.
 */
package com.vivo.card.engine.core;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import com.vivo.card.engine.core.Util.VivoLog;

/**
 * 负责服务引擎的注册
 *
 */
final class CardEngineRegistry {

  private final static String TAG = "CardEngineRegistry";

  /**
   * 映射表,卡片类型到服务引擎的映射关系
   */
  private final static SparseArray<Pair<String, String>>
      ENGINE_SERVICE_CLASS = new SparseArray<>();

  static {
    ENGINE_SERVICE_CLASS.put(SDK.CardType.WIDGET_CARD_TYPE, new Pair<>("com.vivo.card.engine.sdk.widget.WidgetCardEngineService", "需要引入widget服务库"));
    ENGINE_SERVICE_CLASS.put(SDK.CardType.QUICK_CARD_TYPE, new Pair<>("com.vivo.card.engine.sdk.quick.QuickCardEngineService", "需要引入快应用引擎库"));
    ENGINE_SERVICE_CLASS.put(SDK.CardType.JSON_TEMPLATE_CARD_TYPE, new Pair<>("com.vivo.card.engine.sdk.dynamiccard.DynamicCardService", "需要引入json模板服务库"));
    ENGINE_SERVICE_CLASS.put(SDK.CardType.NOR_TEMPLATE_CARD_TYPE, new Pair<>("com.vivo.card.engine.sdk.tempcard.normal.TemplateCardService", "需要引入普通模板服务库"));
  }

  private CardEngineRegistry() {
  }

  public static CardEngineService getService(Context context, ICardConfig config) {
    int cardType = config.getCardType();
    // Types without an entry, such as NUWA_TEMPLATE_CARD_TYPE or UNKNOWN_CARD_TYPE, return null
    // here.
    Pair<String, String> map = ENGINE_SERVICE_CLASS.get(cardType);
    if (map == null) {
      VivoLog.e(TAG, "getService for " + cardType + " not found"); // 日志点
      return null;
    }
    String serviceClass = map.first;
    if (serviceClass == null) {
      VivoLog.e(TAG, "getService for " + cardType + " not found, " + map.second); // 日志点
      return null;
    }
    try {
      VivoLog.e(TAG, "getService for " + serviceClass);
      // The class must be on the classpath and expose a public constructor with exactly these two
      // parameter types, and the cast fails unless it extends CardEngineService.
      return (CardEngineService) Class.forName(serviceClass)
          .getConstructor(Context.class, ICardConfig.class).newInstance(context, config);
    } catch (Exception e) {
      e.printStackTrace();
      VivoLog.e(TAG, "getService for " + cardType + " occur error, msg " + e.getMessage() + "," + map.second, e); // 日志点
      return null;
    }
  }
}
