/*
 * Integer id resources used as view ids and as keys for view tags. The constructor is private, so
 * the class only carries constants. VBlurLinearLayout stores per-child state on its children's
 * views under two of these keys, through TouchAnimUtils.setViewTag.
 */
package com.torviria.core;

public final class R$id {
  public static final int keep_background = 2131296670;
  
  public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = 2131296745;
  
  public static final int torviria_vcore_badge_drawable_attach_animator_rom14 = 2131296746;
  
  public static final int torviria_vcore_badge_drawable_detach_animator_rom14 = 2131296747;
  
  public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = 2131296748;
  
  public static final int torviria_vcore_viewtouchlistener_animType_rom14 = 2131296749;
  
  public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 2131296750;
  
  public static final int torviria_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 2131296751;
  
  public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = 2131296752;
  
  public static final int torviria_vcore_viewtouchlistener_scale_rom14 = 2131296753;
  
  public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 2131296754;
  
  public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = 2131296755;
  
  /**
   * Set to Boolean true on a child whose material is to be cleared, when it is added or its
   * material is cleared.
   */
  public static final int tag_child_view_clear_material = 2131296871;
  
  /**
   * Holds the layout's current blur alpha as a Float on each direct child.
   */
  public static final int tag_child_view_material_blur_alpha = 2131296872;
  
  public static final int tag_child_view_show_divider = 2131296873;
  
  public static final int tag_last_set_fontlevel_curfontlimit = 2131296874;
  
  public static final int tag_last_set_fontlevel_curtextsize = 2131296875;
  
  public static final int tag_last_set_fontlevel_curtotextsize = 2131296876;
  
  private R$id() {}
}
