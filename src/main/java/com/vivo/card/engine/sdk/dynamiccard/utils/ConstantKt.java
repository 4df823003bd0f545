/*
 * Holds integer constants shared by the dynamic card code: one text size value, three image type
 * codes starting at 1, and radius type codes 0 to 5 plus -1.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

public final class ConstantKt {

    public static final int VIBRANCY_LIMIT_TEXT_SIZE = 14;

    public static final int IMAGE_TYPE_COLOR = 1;
    public static final int IMAGE_TYPE_ONLINE = 2;
    public static final int IMAGE_TYPE_LOCAL = 3;

    public static final int RADIUS_TYPE_DEFAULT = 0;
    public static final int RADIUS_TYPE_APP = 1;
    public static final int RADIUS_TYPE_ICON = 2;
    public static final int RADIUS_TYPE_CARD_ICON = 3;
    public static final int RADIUS_TYPE_QS_ICON = 4;
    public static final int RADIUS_TYPE_LS_ICON = 5;
    public static final int RADIUS_TYPE_NONE = -1;
}
