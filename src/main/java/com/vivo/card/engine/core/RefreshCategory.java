/*
 * Policy deciding whether a refresh of a given type may run. DEFAULT delegates to
 * defaultCanRefresh, which logs and allows every refresh regardless of its arguments.
 */
package com.vivo.card.engine.core;

import android.os.Bundle;

import com.vivo.card.engine.core.Util.VivoLog;

/**
 * 刷新策略
 *
 */
public interface RefreshCategory {
  RefreshCategory DEFAULT = (refreshType, extra) -> defaultCanRefresh(refreshType, extra);

  static boolean defaultCanRefresh(int refreshType, Bundle extra) {
    VivoLog.i("RefreshCategory", "default allow refresh");
    return true;
  }
  /**
   *
   * @param refreshType 刷新类型
   * @param extra  透传数据,比如可以获取卡片id等
   * @return true,允许刷新；false,不允许刷新
   */
  boolean canRefresh(int refreshType, Bundle extra);

}
