/*
 * Defines the state area's layout type key and the three ints (1 to 3) that it may hold.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class StateAreaConstKt {
  public static final String STATEAREA_LAYOUT_TYPE =  "lv.service.card.stateArea.layout.type"; // 元素布局
  public static final int STATEAREA_LAYOUT_TYPE_TEXT = 1;
  public static final int STATEAREA_LAYOUT_TYPE_LABEL = 2;
  public static final int STATEAREA_LAYOUT_TYPE_IMAGE = 3;
}
