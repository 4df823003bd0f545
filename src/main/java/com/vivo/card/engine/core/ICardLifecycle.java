package com.vivo.card.engine.core;

/**
 * 卡片引擎生命周期
 *
 */
interface ICardLifecycle {

  /**
   * 卡片创建
   *
   * @param iCardParams 卡片创建参数对象
   * @param iCardCallback 卡片异步创建结果回调
   */
  void createCard(ICardParams iCardParams, ICardCallback iCardCallback);

  /**
   * 请求更新指定卡片
   */
  void requestUpdateCard(CardInfo cardInfo, ICardParams params);

  /**
   * These calls receive the CardInfo that identifies the target card, including its type and id.
   */
  void removeCard(CardInfo cardInfo);

  void showCard(CardInfo cardInfo);

  void hideCard(CardInfo cardInfo);
}
