/*
 * Integer attribute resource ids; R$styleable's arrays hold these same two values.
 */
package com.torviria.core;

public final class R$attr {
  public static final int blurShareGroupId = 2130968668;
  
  public static final int layout_os50_blur_effect = 2130969068;
  
  private R$attr() {}
}
