/*
 * Holds the string keys under which a grid-layout info area's layout type, button lists and main
 * text are read, plus two int values for the type key. Derived keys append a suffix to the content
 * key, so the night key ends in ".gridlayout.data.content.night".
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class GridLayoutConstKt {
  public static final String GRID_TEMPLATE_TYPE = "lv.service.card.infoarea.main"
      + ".gridlayout.layout.type";
  public static final String GRID_BUTTON_LAYOUT = "lv.service.card.infoarea.main"
      + ".gridlayout.layout.list";
  public static final String GRID_BUTTON_DATA = "lv.service.card.infoarea.main"
      + ".gridlayout.data.list";

  public static final String MAIN_TEXT_DATA = "lv.service.card.infoarea.main"
      + ".gridlayout.data.content";

  public static final String MAIN_TEXT_DATA_FAMILYNAME = MAIN_TEXT_DATA + ".familyName";

  public static final String MAIN_TEXT_DATA_NIGHT = MAIN_TEXT_DATA + ".night";


  /**
   * This key is built from the literal prefix, not from MAIN_TEXT_DATA, so it ends in
   * ".gridlayout.data.vibrancy.effect". The color key on the next line instead nests under
   * ".data.content".
   */
  public static final String MAIN_TEXT__DATA_TEXTCHART_VIBRANCY_EFFECT = "lv.service.card.infoarea.main" + ".gridlayout.data.vibrancy.effect";
  public static final String MAIN_TEXT_DATA_TEXTCHART_VIBRANCY_EFFECT_COLOR = MAIN_TEXT_DATA + ".vibrancy.effect.color";

  public static final int TEXT_GRID_TYPE = 1;

  public static final int DOUBLE_TEXT_TYPE = 2;

}
