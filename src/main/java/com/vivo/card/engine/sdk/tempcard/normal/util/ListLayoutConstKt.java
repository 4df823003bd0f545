/*
 * Gives the list-layout info area's keys as parallel pairs: each ".layout." key (first to fourth
 * text, image) matches a ".data." key with the same suffix. The four ints are the values of the
 * layout type key. A new slot needs both halves of its pair.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class ListLayoutConstKt {
  public static final String LAYOUT_TYPE_LIST_TYPE = "lv.service.card.infoarea.main.listlayout.layout.type";
  public static final String LAYOUT_FIRST_TEXT = "lv.service.card.infoarea.main.listlayout.layout.firstContent";
  public static final String LAYOUT_SECOND_TEXT = "lv.service.card.infoarea.main.listlayout.layout.secondContent";
  public static final String LAYOUT_THIRD_TEXT = "lv.service.card.infoarea.main.listlayout.layout.thirdContent";
  public static final String LAYOUT_FOURTH_TEXT = "lv.service.card.infoarea.main.listlayout.layout.fourthContent";
  public static final String LAYOUT_IMAGE_MAIN = "lv.service.card.infoarea.main.listlayout.layout.image";
  /**
   * These data keys mirror the layout keys above one for one, differing only in ".data." versus
   * ".layout.". For example, the second text's content is read under
   * ".listlayout.data.secondContent".
   */
  public static final String CONTENT_FIRST_TEXT = "lv.service.card.infoarea.main.listlayout.data.firstContent";
  public static final String CONTENT_SECOND_TEXT = "lv.service.card.infoarea.main.listlayout.data.secondContent";
  public static final String CONTENT_THIRD_TEXT = "lv.service.card.infoarea.main.listlayout.data.thirdContent";
  public static final String CONTENT_FOURTH_TEXT = "lv.service.card.infoarea.main.listlayout.data.fourthContent";
  public static final String CONTENT_IMAGE_MAIN = "lv.service.card.infoarea.main.listlayout.data.image";


  /**
   * These are the values stored under LAYOUT_TYPE_LIST_TYPE, from 1 to 4.
   */
  public static final int LAYOUT_TYPE_LIST_SINGLE4 = 1;
  public static final int LAYOUT_TYPE_LIST_SINGLE3 = 2;
  public static final int LAYOUT_TYPE_LIST_DOUBLE2 = 3;
  public static final int LAYOUT_TYPE_LIST_DOUBLE3 = 4;
}
