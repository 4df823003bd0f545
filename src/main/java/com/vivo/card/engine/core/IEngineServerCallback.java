package com.vivo.card.engine.core;

import android.os.Bundle;

/**
 * 卡片引擎异步返回对象
 *
 */
public interface IEngineServerCallback {
  /**
   * These deliver the resulting CardInfo for card creation and card refresh.
   */
  void responseCreateCard(CardInfo response);

  void responseRefreshCard(CardInfo response);

  /**
   *
   * @param commandId 命令id
   *                  1001 {@link ICardCallback#COMMAND_REPORT_CLICK_EVENT }表示点击 data 里面的 "type" 表示具体的行为
   *                  1002 {@link ICardCallback#COMMAND_REPORT_BUSINESS_EXCEPTION_EVENT}卡片业务组的异常
   * @param cmdData 透传数据 具体每个业务自定义的数据
   */
  void responseCmd(int commandId, Bundle cmdData);
}
