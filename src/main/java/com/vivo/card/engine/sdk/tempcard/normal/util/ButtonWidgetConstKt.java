/*
 * Declares the string keys and int codes read for capsule, icon, switch and grid buttons. Most
 * keys follow one pattern: the "lv.service.card." prefix, the widget name, then a "data" or
 * "layout" segment, with ".night" or ".familyName" appended to a base key for variant entries.
 * Type codes are small ints starting at 1; grid orientation alone starts at 0.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 按钮常量定义
 */

public final class ButtonWidgetConstKt {
    /**
     * This string is the same as the click keys in the chart, chart sub, empty layout and event
     * constant classes, so they all name one shared entry; changing the value here alone would
     * split them apart.
     */
    public static final String BTN_CLICK_ACTION = "lv.service.card.clickData";
    // 胶囊按钮类型定义
    public static final String CAPSULE_BTN_TYPE = "lv.service.card.capsuleBtnWidget.layout.type";
    /**
     * Capsule M and S are 1 and 2, the same numbers the icon button uses for its own M and S, so
     * the two sets are told apart only by which type key holds the number.
     */
    public static final int CAPSULE_BTN_TYPE_M = 1;
    public static final int CAPSULE_BTN_TYPE_S = 2;

    // 胶囊按钮数据
    public static final String CAPSULE_BTN_TEXT = "lv.service.card.capsuleBtnWidget.data.content";
    public static final String CAPSULE_BTN_TEXT_NIGHT = "lv.service.card.capsuleBtnWidget.data.content.night";
    public static final String CAPSULE_BTN_TEXT_FAMILYNAME = "lv.service.card.capsuleBtnWidget.data.content.familyName";
    public static final String CAPSULE_BTN_BG_COLOR = "lv.service.card.capsuleBtnWidget.data.bg";
    public static final String CAPSULE_BTN_BG_COLOR_NIGHT = "lv.service.card.capsuleBtnWidget.data.bg.night";

    // 图标按钮类型
    public static final String ICON_BTN_TYPE = "lv.service.card.iconBtnWidget.layout.type";
    public static final int ICON_BTN_TYPE_M = 1;
    public static final int ICON_BTN_TYPE_S = 2;

    public static final String ICON_BTN_BACKGROUND = "lv.service.card.iconBtnWidget.data.bgColor";
    public static final String ICON_BTN_BACKGROUND_NIGHT = "lv.service.card.iconBtnWidget.data.bgColor.night";
    public static final String ICON_BTN_ICON_RES = "lv.service.card.iconBtnWidget.data.icon";

    // 开关按钮常量定义
    public static final String SWITCH_BTN_DATA_DEBOUNCE_TIME = "lv.service.card.switchBtnWidget.data.debounceTime";
    public static final String SWITCH_BTN_DATA_STATUES = "lv.service.card.switchBtnWidget.data.status";
    public static final String SWITCH_BTN_DATA_ON = "lv.service.card.switchBtnWidget.data.on";
    public static final String SWITCH_BTN_DATA_OFF = "lv.service.card.switchBtnWidget.data.off";
    /**
     * The skillOn and skillOff keys sit under a "clickData" segment, unlike the other switch keys,
     * which sit under "data".
     */
    public static final String SWITCH_BTN_SKILL_ON = "lv.service.card.switchBtnWidget.clickData.skillOn";
    public static final String SWITCH_BTN_SKILL_OFF = "lv.service.card.switchBtnWidget.clickData.skillOff";

    /**
     * 按钮类型
     */
    public static final int TYPE_CAPSULE_BTN = 1;
    /**
     * These three codes, 1 to 3, have the same values as the function area type codes in
     * FuncAreaConstKt.
     */
    public static final int TYPE_ICON_BTN = 2;
    public static final int TYPE_SWITCH_BTN = 3;

    // 宫格按钮类型定义
    public static final String GRID_BTN_TEXT = "lv.service.card.gridBtnWidget.data.content";
    public static final String GRID_BTN_TEXT_NIGHT = "lv.service.card.gridBtnWidget.data.content.night";
    public static final String GRID_BTN_TEXT_FAMILYNAME = "lv.service.card.gridBtnWidget.data.content.familyName";
    public static final String GRID_BTN_LAYOUT_ORIENTATION = "lv.service.card.gridBtnWidget.layout.direction";
    public static final String GRID_BTN_BG_COLOR = "lv.service.card.gridBtnWidget.data.bg";
    public static final String GRID_BTN_BG_COLOR_NIGHT = "lv.service.card.gridBtnWidget.data.bg.night";
    /**
     * This is the generic "lv.service.card.imageData" key with no grid widget segment, the same
     * string as the empty layout's image key.
     */
    public static final String GRID_BTN_ICON = "lv.service.card.imageData";
    /**
     * Unlike the other type codes in this class, orientation values start at 0: vertical is 0 and
     * horizontal is 1.
     */
    public static final int GRID_BTN_ORIENTATION_VERTICAL = 0;
    public static final int GRID_BTN_ORIENTATION_HORIZONTAL = 1;
    // 宫格按钮具备层级的文本和背景取色
    public static final String GRID_BTN_TEXT_VIBRANCY_EFFECT = "lv.service.card.gridBtnWidget.data.vibrancy.effect";
    /**
     * The effect colour key nests under "data.content", while the effect key above sits directly
     * under "data"; the background vibrancy colour keeps a separate ".night" variant.
     */
    public static final String GRID_BTN_TEXT_VIBRANCY_EFFECT_COLOR = "lv.service.card.gridBtnWidget.data.content.vibrancy.effect.color";
    public static final String GRID_BTN_BG_VIBRANCY_COLOR = "lv.service.card.gridBtnWidget.data.bg.vibrancy.color";
    public static final String GRID_BTN_BG_VIBRANCY_COLOR_NIGHT = "lv.service.card.gridBtnWidget.data.bg.vibrancy.color.night";
    /**
     * This key uses an "imageView" segment in place of the grid button prefix.
     */
    public static final String IMAGE_VIBRANCY_EFFECT_RES_ID = "lv.service.card.imageView.effect.resId";
}
