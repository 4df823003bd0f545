/*
 * Attribute arrays for a styled layout and its layout params. Each array holds one id from R$attr,
 * so each index constant is 0, the position of that id in its array.
 */
package com.torviria.core;

public final class R$styleable {
  public static final int[] VBlurRelativeLayout = new int[] { 2130968668 };
  
  public static final int[] VBlurRelativeLayout_Layout;
  
  public static final int VBlurRelativeLayout_Layout_layout_os50_blur_effect = 0;
  
  public static final int VBlurRelativeLayout_blurShareGroupId = 0;
  
  static {
    VBlurRelativeLayout_Layout = new int[] { 2130969068 };
  }
  
  private R$styleable() {}
}
