/*
 * Encodes which adaptation modes an attribute takes part in as five bit flags. isActive checks
 * such a mask against three global mode switches. The createActiveMode overloads build masks, with
 * every flag not passed in defaulting to on. The static booleans are shared by every caller, so
 * changing them affects every later isActive result.
 */
package com.torviria.resmap.attr;

public class ViewAttrConstant {

    /**
     * All five enable bits set, the same value createActiveMode(true) produces.
     */
    public static final int ATTR_DEFAULT = 0x1f;
    public static boolean isNightMode;
    public static boolean isFollowColor;
    public static boolean isGlobalTheme;
    private static final int ATTR_BASE_ENABLE = 0x01;
    private static final int ATTR_NIGHT_FOLLOW_ENABLE = 0x02;
    private static final int ATTR_NIGHT_MODE_ENABLE = 0x04;
    private static final int ATTR_FOLLOW_COLOR_ENABLE = 0x08;
    private static final int ATTR_GLOBAL_THEME_ENABLE = 0x10;

    /**
     * Combines the flags into a mask. Without isBase the mask lacks bit 0x01 and isActive rejects
     * it whatever else is set.
     */
    public static int createActiveMode(boolean isBase, boolean isNightFollow, boolean isNightMode, boolean isFollowColor, boolean isGlobal) {
        int active = 0;
        if (isBase) {
            active = ATTR_BASE_ENABLE;
        }
        if (isNightFollow) {
            active |= ATTR_NIGHT_FOLLOW_ENABLE;
        }
        if (isNightMode) {
            active |= ATTR_NIGHT_MODE_ENABLE;
        }
        if (isFollowColor) {
            active |= ATTR_FOLLOW_COLOR_ENABLE;
        }
        if (isGlobal) {
            active |= ATTR_GLOBAL_THEME_ENABLE;
        }
        return active;
    }

    public static int createActiveMode(boolean isBase) {
        return createActiveMode(isBase, true, true, true, true);
    }

    public static int createActiveMode(boolean isBase, boolean isNightFollow) {
        return createActiveMode(isBase, isNightFollow, true, true, true);
    }

    /**
     * The first argument here is isNightFollow, not isBase; the base and global bits are always
     * set.
     */
    public static int createActiveMode(boolean isNightFollow, boolean isNightMode, boolean isFollowColor) {
        return createActiveMode(true, isNightFollow, isNightMode, isFollowColor, true);
    }

    public static int createActiveMode(boolean isNightFollow, boolean isNightMode, boolean isFollowColor, boolean isGlobal) {
        return createActiveMode(true, isNightFollow, isNightMode, isFollowColor, isGlobal);
    }

    /**
     * The base bit is always required; each other bit is required only while its global switch is
     * on. For example, createActiveMode(true, false) gives 0x1d, which passes with isNightMode
     * alone. With isNightMode and isFollowColor both on, it fails because the night-follow bit
     * 0x02 is missing.
     */
    public static boolean isActive(int mode) {
        if ((mode & ATTR_BASE_ENABLE) != ATTR_BASE_ENABLE) {
            return false;
        }
        if (isNightMode && isFollowColor) { // 需要区分深浅色适配
            if ((mode & ATTR_NIGHT_FOLLOW_ENABLE) != ATTR_NIGHT_FOLLOW_ENABLE) {
                return false;
            }
        }
        if (isNightMode && (mode & ATTR_NIGHT_MODE_ENABLE) != ATTR_NIGHT_MODE_ENABLE) {
            return false;
        }
        if (isFollowColor && (mode & ATTR_FOLLOW_COLOR_ENABLE) != ATTR_FOLLOW_COLOR_ENABLE) {
            return false;
        }
        if (isGlobalTheme && (mode & ATTR_GLOBAL_THEME_ENABLE) != ATTR_GLOBAL_THEME_ENABLE) {
            return false;
        }
        return true;
    }


}
