/*
 * Configuration passed to CardConfigBuilder and CardEngineRegistry; its card type selects the
 * engine and deduplicates configs.
 */
package com.vivo.card.engine.core;

/**
 * 卡片引擎初始化配置
 *
 */
public interface ICardConfig {

  /**
   * 卡片服务类型
   */
  int getCardType();

  void registerServerCallback(IEngineServerCallback callback);

  /**
   * 设置卡片刷新策略，卡片框架会遵守refreshCategory规定的刷新策略进行刷新
   * @param refreshCategory 刷新策略
   */
  void refreshPolicy(RefreshCategory refreshCategory);

}
