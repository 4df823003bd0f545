/*
 * Holds the keys for an empty-state card: a type key with values 1 and 2, content text with night
 * and familyName variants, and vibrancy effect keys. Its image and click keys carry no empty
 * layout prefix and are the same strings as the generic keys used by the grid button and other
 * widgets.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 空卡常量定义
 */

public final class EmptyLayoutConstKt {

    // 空卡类型标志
    public static final String EMPTYLAYOUT_LAYOUT_TYPE = "lv.service.card.infoarea.main.emptylayout.layout.type";
    public static final int EMPTYLAYOUT_LAYOUT_TYPE1 = 1;
    public static final int EMPTYLAYOUT_LAYOUT_TYPE2 = 2;

    // 空卡数据标志
    public static final String EMPTYLAYOUT_DATA_IMAGEDATA = "lv.service.card.imageData";
    public static final String EMPTYLAYOUT_DATA_CONTENT = "lv.service.card.infoarea.main.emptylayout.data.content";
    public static final String EMPTYLAYOUT_DATA_CONTENT_NIGHT = "lv.service.card.infoarea.main.emptylayout.data.content.night";
    public static final String EMPTYLAYOUT_DATA_CONTENT_FAMILYNAME = "lv.service.card.infoarea.main.emptylayout.data.content.familyName";
    public static final String EMPTYLAYOUT_DATA_CLICKDATA = "lv.service.card.clickData";
    // 空卡具备层级属性的文本颜色
    public static final String EMPTYLAYOUT_DATA_TEXTCHART_VIBRANCY_EFFECT = "lv.service.card.infoarea.main.emptylayout.data.vibrancy.effect";
    public static final String EMPTYLAYOUT_DATA_TEXTCHART_VIBRANCY_EFFECT_COLOR = "lv.service.card.infoarea.main.emptylayout.data.content.vibrancy.effect.color";
}
