/*
 * Dimension ids for indicator geometry: dot radius, spacing, stroke width, height, corner, inner
 * paddings and touch-area paddings. Most names carry the ROM version they belong to.
 */
package com.torviria.widget.pageindicator;

public final class R$dimen {
  /** 指示器圆角尺寸。 */
  public static final int torviria_indicator_corner_rom14_0 = 0x7f070205;

  /** 指示器高度。 */
  public static final int torviria_indicator_height_rom13_0 = 0x7f070206;

  /** 指示器热区内边距。 */
  public static final int torviria_indicator_hot_padding_start_end = 0x7f070207;

  /**
   * The touch-area top and bottom padding, paired with the start and end value above.
   */
  public static final int torviria_indicator_hot_padding_top_bottom = 0x7f070208;

  /** 指示器左右内边距。 */
  public static final int torviria_indicator_padding_start_end_rom14_0 = 0x7f070209;

  /** 指示器上下内边距。 */
  public static final int torviria_indicator_padding_top_bottom_rom14_0 = 0x7f07020a;

  /** 指示器半径。 */
  public static final int torviria_indicator_radius_rom13_0 = 0x7f07020b;

  /** 指示器圆点间距。 */
  public static final int torviria_indicator_spacing_rom13_0 = 0x7f07020c;

  /** 描边线宽度。 */
  public static final int torviria_indicator_stroke_width_rom13_0 = 0x7f07020d;

  private R$dimen() {}
}
