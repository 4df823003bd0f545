package com.vivo.card.engine.core;

/**
 * 卡片创建和更新的参数模型
 *
 */
public interface ICardParams {
  /**
   * 指明该模型对应的服务类型
   */
  int getCardType();

}
