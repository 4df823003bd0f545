/*
 * Attribute ids for the page indicator. They cover custom colors, animation duration, type and
 * scale, page count and selection, dot radius, spacing and stroke, inner and touch-area paddings,
 * orientation, RTL, linked pagers and theme icons. The same ids appear in the same order in the
 * VPageIndicator styleable array, and its index constants are used to read each value.
 */
package com.torviria.widget.pageindicator;

public final class R$attr {
  /**
   * The first id in the styleable array, at index 0.
   */
  public static final int customLongClickBgColor = 0x7f0400b6;
  public static final int customSelectedColor = 0x7f0400ba;
  public static final int customUnselectedColor = 0x7f0400bd;
  public static final int followRtl = 0x7f040166;
  public static final int indicatorAnimationDuration = 0x7f04018b;
  public static final int indicatorAnimationType = 0x7f04018c;
  public static final int indicatorCount = 0x7f04018d;
  public static final int indicatorHotPaddingStartEnd = 0x7f04018e;
  public static final int indicatorHotPaddingTopBottom = 0x7f04018f;
  public static final int indicatorLongClickCorner = 0x7f040190;
  public static final int indicatorOrientation = 0x7f040191;
  public static final int indicatorPaddingStartEnd = 0x7f040192;
  public static final int indicatorPaddingTopBottom = 0x7f040193;
  public static final int indicatorRadius = 0x7f040194;
  public static final int indicatorScaleFactor = 0x7f040195;
  public static final int indicatorSelect = 0x7f040196;
  public static final int indicatorSelectedColorType = 0x7f040197;
  public static final int indicatorSpacing = 0x7f040198;
  public static final int indicatorStrokeWidth = 0x7f040199;
  public static final int indicatorViewPager = 0x7f04019a;
  public static final int indicatorViewPager2 = 0x7f04019b;
  /**
   * The two theme icon ids come last in the styleable array, at indices 21 and 22.
   */
  public static final int themeSelectedIcon = 0x7f040307;
  public static final int themeUnselectedIcon = 0x7f040308;

  private R$attr() {}
}
