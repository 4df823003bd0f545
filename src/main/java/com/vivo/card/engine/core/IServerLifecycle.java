package com.vivo.card.engine.core;

/**
 * 引擎生命周期
 *
 */
public interface IServerLifecycle {

  /**
   * 进入前台资源抢占
   */
  void resume();

  /**
   * 进入后台资源释放
   */
  void pause();

  /**
   * 彻底销毁
   */
  void destroy();
}
