/*
 * Index constants into the VPageIndicator attribute array. Each constant is the position of its
 * attribute's id in that array, so reading a TypedArray at that constant returns that attribute's
 * value.
 */
package com.torviria.widget.pageindicator;

public final class R$styleable {
  /** 长点击时背景颜色 */
  public static final int VPageIndicator_customLongClickBgColor = 0;

  /** 自定义指示器的选中的颜色。 */
  public static final int VPageIndicator_customSelectedColor = 1;

  /** 自定义指示器的未选中的颜色。 */
  public static final int VPageIndicator_customUnselectedColor = 2;

  /** 是否RTL适配。 */
  public static final int VPageIndicator_followRtl = 3;

  /** 动画过程持续时间。 */
  public static final int VPageIndicator_indicatorAnimationDuration = 4;

  /** 动画效果类型。 */
  public static final int VPageIndicator_indicatorAnimationType = 5;

  /** 标记页数。 */
  public static final int VPageIndicator_indicatorCount = 6;

  /** 热区左右padding */
  public static final int VPageIndicator_indicatorHotPaddingStartEnd = 7;

  /** 热区上下padding */
  public static final int VPageIndicator_indicatorHotPaddingTopBottom = 8;

  /** 长点击指示器的圆角 */
  public static final int VPageIndicator_indicatorLongClickCorner = 9;

  /** 指示器方向 */
  public static final int VPageIndicator_indicatorOrientation = 10;

  /** 自定义左右内边距。 */
  public static final int VPageIndicator_indicatorPaddingStartEnd = 11;

  /** 自定义上下内边距。 */
  public static final int VPageIndicator_indicatorPaddingTopBottom = 12;

  /** 标记圆点的半径。 */
  public static final int VPageIndicator_indicatorRadius = 13;

  /** 线性动画放大系数。 */
  public static final int VPageIndicator_indicatorScaleFactor = 14;

  /** 默认被选中的指示符。 */
  public static final int VPageIndicator_indicatorSelect = 15;

  /** 选中颜色类型。 */
  public static final int VPageIndicator_indicatorSelectedColorType = 16;

  /** 标记圆点之间的间距。 */
  public static final int VPageIndicator_indicatorSpacing = 17;

  /** 描边宽度 */
  public static final int VPageIndicator_indicatorStrokeWidth = 18;

  /** 关联的viewpager */
  public static final int VPageIndicator_indicatorViewPager = 19;

  /** 关联的viewpager2 */
  public static final int VPageIndicator_indicatorViewPager2 = 20;

  /** 原始选中的icon对应的id */
  public static final int VPageIndicator_themeSelectedIcon = 21;

  /** 原始未选中icon对应的id */
  public static final int VPageIndicator_themeUnselectedIcon = 22;

  /**
   * The ids are in ascending order and match R$attr one for one. For example, position 13 holds
   * the indicatorRadius id, which agrees with VPageIndicator_indicatorRadius being 13. Adding an
   * attribute means inserting its id here and shifting every later index constant.
   */
  public static final int[] VPageIndicator = {
      0x7f0400b6, 0x7f0400ba, 0x7f0400bd, 0x7f040166, 0x7f04018b, 0x7f04018c,
      0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190, 0x7f040191, 0x7f040192,
      0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198,
      0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f040307, 0x7f040308
    };

  private R$styleable() {}
}
