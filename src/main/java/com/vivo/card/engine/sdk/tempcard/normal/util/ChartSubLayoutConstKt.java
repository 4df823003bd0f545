/*
 * Defines keys under the "helparea.textchart" prefix for the text chart of the sub card, plus two
 * small int code sets: one for the chart widget it holds and one for where a bottom margin
 * applies. The description text follows the same night and familyName suffix pattern as the other
 * constant classes.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 图表副卡常量定义类
 */

public final class ChartSubLayoutConstKt {
    /**
     * 文本图表副卡数据key
     */
    public static final String CHARTLAYOUT_SUB_DATA_CLICKDATA = "lv.service.card.clickData";
    public static final String CHARTLAYOUT_SUB_LAYOUT_TEXTCHART_DIRECTION = "lv.service.card.helparea.textchart.layout.direction";
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_DESC_CONTENT = "lv.service.card.helparea.textchart.data.descContent";
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_DESC_CONTENT_NIGHT = "lv.service.card.helparea.textchart.data.descContent.night";
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_DESC_CONTENT_FAMILYNAME = "lv.service.card.helparea.textchart.data.descContent.familyName";
    public static final String CHARTLAYOUT_SUB_LAYOUT_TEXTCHART_CHARTWIDGET = "lv.service.card.helparea.textchart.layout.chartWidget";
    public static final String CHARTLAYOUT_SUB_LAYOUT_TEXTCHART_CHARTWIDGET_TYPE = "lv.service.card.helparea.textchart.layout.chartWidgetType";
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_CHARTWIDGET = "lv.service.card.helparea.textchart.data.chartWidget";
    // 文本图表MArginBottom JsonKey值定义
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_CHARTWIDGET_MARGIN_BOTTOM = "lv.service.card.helparea.textchart.data.marginBottom";
    // 文本图表具备层级的子样式
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_VIBRANCY_EFFECT = "lv.service.card.helparea.textchart.data.vibrancy.effect";
    /**
     * As with the grid button and empty layout keys, the effect colour key nests under
     * descContent, while the effect key sits directly under data.
     */
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_VIBRANCY_EFFECT_COLOR = "lv.service.card.helparea.textchart.data.descContent.vibrancy.effect.color";
    /**
     * 圆形副卡支持的子样式类型
     */
    public static final int CHARTLAYOUT_SUB_TYPE_TEXT_HORIZONTALBAR = 1;
    /**
     * The sub type values 1 and 2 overlap the margin position values that follow, so each one only
     * makes sense with its own key.
     */
    public static final int CHARTLAYOUT_SUB_TYPE_TEXT_PIPUPBAR = 2;
    /**
     * 副卡 MarginBottom 类型定义
     */
    public static final int CHARTLAYOUT_BELOW_TEXT = 1;
    public static final int CHARTLAYOUT_ABOVE_TEXT = 2;
}
