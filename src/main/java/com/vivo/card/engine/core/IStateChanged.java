package com.vivo.card.engine.core;

import android.os.Bundle;

/**
 * 引擎状态改变监听器
 *
 */
interface IStateChanged {
  /**
   * 全局状态改变通知
   *
   * @param type must from SDK.STATE_FLAG
   * @param cardType must from SDK.CARD_TYPE
   * @param data 状态改变数据
   */
  void stateChange(int type, int cardType, Bundle data);

  /**
   * 指定Card状态改变通知
   *
   * @param type must from SDK.STATE_FLAG
   * @param cardType must from SDK.CARD_TYPE
   * @param data 状态改变数据
   * @param cardInfo 需要变更的卡片信息
   */
  void stateChange(int type, int cardType, Bundle data, CardInfo cardInfo);
}
