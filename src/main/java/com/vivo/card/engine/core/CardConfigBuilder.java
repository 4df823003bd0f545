/*
 * Collects engine configs keyed by card type and returns them as a list ordered by ascending card
 * type, since SparseArray keeps its keys sorted.
 */
package com.vivo.card.engine.core;

import android.util.SparseArray;

import java.util.ArrayList;

public final class CardConfigBuilder {

  private SparseArray<ICardConfig> mConfigs = new SparseArray<>();

  public CardConfigBuilder addServiceConfig(ICardConfig serviceConfig) {
    if (serviceConfig != null) {//判空容错
      // A later config with the same card type replaces the earlier one.
      mConfigs.put(serviceConfig.getCardType(), serviceConfig);
    }
    return this;
  }

  public ArrayList<ICardConfig> getServiceConfigList() {
    int size = mConfigs.size();
    ArrayList<ICardConfig> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      list.add(mConfigs.valueAt(i));
    }
    return list;
  }
}
