package com.vivo.card.engine.core;

import android.os.Bundle;

/**
 * 卡片异步请求回调, 卡片服务引擎请使用本接口进行异步请求状态的回调.
 *
 */
public interface ICardCallback {
  /**
   * 卡片创建完成
   *
   * @param cardInfo
   */
  void onCreated(CardInfo cardInfo);

  /**
   * 卡片创建失败
   *
   * @param state  卡片状态
   * @param reason  原因
   */
  void onFailure(int state, String reason);

  /**
   * These are the cmd values for onCardCommandExtra, whose default ignores them. They are also
   * used as commandId in IEngineServerCallback.responseCmd.
   */
  int COMMAND_REPORT_CLICK_EVENT = 1001;// 埋点,点击
  int COMMAND_REPORT_BUSINESS_EXCEPTION_EVENT = 1002;// 卡片业务异常
  int COMMAND_REPORT_CONTEXT_ERROR = 1003;// context 错误

  /**
   * 处理卡片上传的扩展命令
   * @param cmd 命令id
   *            1001 {@link #COMMAND_REPORT_CLICK_EVENT }表示点击 data 里面的 "type" 表示具体的行为
   *          1002 {@link #COMMAND_REPORT_BUSINESS_EXCEPTION_EVENT}卡片业务组的异常
   * @param data 透传的数据
   */
  default void onCardCommandExtra(int cmd, Bundle data) {

  }
}
