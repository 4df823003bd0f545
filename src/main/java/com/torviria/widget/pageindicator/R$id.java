/*
 * Ids for named choices used by the indicator: BLACK and WHITE, horizontal and vertical, and fade,
 * none, scale and worm.
 */
package com.torviria.widget.pageindicator;

public final class R$id {
  public static final int BLACK = 0x7f090001;

  public static final int WHITE = 0x7f09000b;

  public static final int fade = 0x7f090123;

  public static final int horizontal = 0x7f090155;

  public static final int none = 0x7f0901da;

  public static final int scale = 0x7f090216;

  public static final int vertical = 0x7f0902db;

  public static final int worm = 0x7f0902ef;

  private R$id() {}
}
