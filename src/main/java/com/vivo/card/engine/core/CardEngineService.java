/*
 * Abstract base for card engines, with no-op defaults for state changes and lifecycle. Its
 * constructor stores nothing, so subclasses keep the context and config themselves and must offer
 * this same public two-argument constructor for CardEngineRegistry's reflective creation.
 */
package com.vivo.card.engine.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 卡片引擎抽象类
 *
 */
public abstract class CardEngineService implements ICardLifecycle, IStateChanged, IFeedBack,
    IServerLifecycle {

  public CardEngineService(Context context, ICardConfig config) {
  }

  /**
   * 服务是否已经初始化
   *
   * @return true 表示已经初始化, false 未初始化
   */
  public abstract boolean hasInit();

  /**
   * 初始化
   */
  public abstract void init();

  /**
   * Returns null unless a subclass overrides it.
   */
  public Bundle onCommandExtra(int commandFlag, int stateFlag, Object object, Bundle data) {
    return null;
  }

  @Override
  public void stateChange(int stateFlag, int format, Bundle data) {

  }

  @Override
  public void stateChange(int stateFlag, int cardType, Bundle data, CardInfo info) {

  }

  @Override
  public void resume() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void destroy() {
  }

  public abstract void release();
}
