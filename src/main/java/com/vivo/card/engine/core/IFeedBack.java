package com.vivo.card.engine.core;

import android.os.Bundle;

/**
 * 卡片引擎反馈接口
 *
 */
interface IFeedBack {

  /**
   * @param commandId feedback command id
   * @param data feedback param
   */
  void feedBackToEngineServer(int commandId, Bundle data);
}
