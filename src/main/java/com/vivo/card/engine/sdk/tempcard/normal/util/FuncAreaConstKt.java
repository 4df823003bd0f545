/*
 * Declares the list and type keys for the function area, along with three type codes.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 功能样式常量定义，包含 胶囊、图标、开关
 */

public final class FuncAreaConstKt {

    public static final String FUNCAREA_DATA_LIST = "lv.service.card.funcarea.data.list";
    public static final String FUNCAREA_LAYOUT_LIST = "lv.service.card.funcarea.layout.list";
    public static final String FUNCAREA_LAYOUT_TYPE = "lv.service.card.funcarea.layout.type";

    // 功能样式的类型定义,枚举值分别代表 CapsuleBtn, IconBtn, SwitchBtn
    public static final int TYPE_FUNCARE_CAPSULE = 1;
    /**
     * In order, codes 1 to 3 equal TYPE_CAPSULE_BTN, TYPE_ICON_BTN and TYPE_SWITCH_BTN in
     * ButtonWidgetConstKt.
     */
    public static final int TYPE_FUNCARE_ICON = 2;
    public static final int TYPE_FUNCARE_SWITCH = 3;
}
