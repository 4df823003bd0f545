/*
 * Drawable resource identifiers for the common package, with the same values as the baseapp
 * drawable class.
 */
package com.vivo.suggestion.common;

public final class R$drawable {
    public static final int card_icon_shade_45 = 2131230931;
    public static final int card_icon_shade_48 = 2131230932;
    public static final int card_icon_shade_60 = 2131230933;
    /**
     * These two are assigned in the static block, so they are not compile-time constants: readers
     * fetch them from this class at run time instead of inlining them.
     */
    public static final int clone_flag;
    public static final int clone_flag_normal;
    public static final int contact_card_photo_shade = 2131230937;
    public static final int red_dot_bg = 2131231059;

    static {
        clone_flag = 2131230934;
        clone_flag_normal = 2131230935;
    }

    private R$drawable() {
    }
}
