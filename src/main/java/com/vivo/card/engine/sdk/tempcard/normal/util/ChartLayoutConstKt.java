/*
 * Collects the keys and codes for the chart layout of the main info area and for the circle,
 * horizontal and pile-up bar widgets it can hold. Layout keys form two mirrored groups under one
 * prefix: a "data" group for content and a "layout" group for per-slot entries, plus type keys
 * whose int values are declared further down. Each int group restarts at 1, so a number only has
 * meaning next to the key it was read from. The widget keys use prefixes of their own, separate
 * from the chart layout one.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 图表布局常量数据定义
 */

public final class ChartLayoutConstKt {
    /**
     * 图表样式
     */
    public static final String CHART_LAYOUT_DATA_MAIN_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.mainContent";
    /**
     * Main, sub and auxiliary content, the chart widget, four list slots and an image each have a
     * data key here and a matching layout key below. The layout group also has a base content key
     * with no data counterpart.
     */
    public static final String CHART_LAYOUT_DATA_SUB_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.subContent";
    public static final String CHART_LAYOUT_DATA_AUXILIARY_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.auxiliaryContent";
    public static final String CHART_LAYOUT_DATA_CHART_WIDGET = "lv.service.card.infoarea.main.chartlayout.data.chartWidget";
    public static final String CHART_LAYOUT_DATA_FIRST_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.firstListContent";
    public static final String CHART_LAYOUT_DATA_SECOND_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.secondListContent";
    public static final String CHART_LAYOUT_DATA_THIRD_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.thirdListContent";
    public static final String CHART_LAYOUT_DATA_FOURTH_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.fourthListContent";
    public static final String CHART_LAYOUT_DATA_IMG = "lv.service.card.infoarea.main.chartlayout.data.img";
    public static final String CHART_LAYOUT_LAYOUT_MAIN_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.mainContent";
    public static final String CHART_LAYOUT_LAYOUT_SUB_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.subContent";
    public static final String CHART_LAYOUT_LAYOUT_TYPE = "lv.service.card.infoarea.main.chartlayout.layout.type";
    public static final String CHART_LAYOUT_LAYOUT_AUXILIARY_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.auxiliaryContent";
    public static final String CHART_LAYOUT_LAYOUT_BASE_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.baseContent";
    public static final String CHART_LAYOUT_LAYOUT_CHART_WIDGET = "lv.service.card.infoarea.main.chartlayout.layout.chartWidget";
    public static final String CHART_LAYOUT_LAYOUT_CHART_WIDGET_TYPE = "lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType";
    public static final String CHART_LAYOUT_LAYOUT_LIST_CONTENT_TYPE = "lv.service.card.infoarea.main.chartlayout.layout.listContentType";
    public static final String CHART_LAYOUT_LAYOUT_FIRST_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.firstListContent";
    public static final String CHART_LAYOUT_LAYOUT_SECOND_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.secondListContent";
    public static final String CHART_LAYOUT_LAYOUT_THIRD_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.thirdListContent";
    public static final String CHART_LAYOUT_LAYOUT_FOURTH_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.fourthListContent";
    public static final String CHART_LAYOUT_LAYOUT_IMG = "lv.service.card.infoarea.main.chartlayout.layout.img";
    /**
     * This is the shared generic click key, not one scoped to the chart layout.
     */
    public static final String CHART_LAYOUT_CLICK_ACTION = "lv.service.card.clickData";

    /**
     * The list values run 1 to 4, one for each count from the first through the fourth list slot.
     */
    public static final int CHART_LAYOUT_TYPE_LIST_SINGLE = 1;
    public static final int CHART_LAYOUT_TYPE_LIST_DOUBLE = 2;
    public static final int CHART_LAYOUT_TYPE_LIST_TRIPLE = 3;
    public static final int CHART_LAYOUT_TYPE_LIST_QUADRUPLE = 4;

    /**
     * 图表控件类型
     */
    public static final int CHART_LAYOUT_TEXT_CIRCLE_BAR = 1;
    /**
     * Chart widget codes run 1 to 6. Code 1 has the same value as CHART_LAYOUT_WIDGET_TYPE_CIRCLE
     * and the single-list code, so only the key it was read under decides which set applies.
     */
    public static final int CHART_LAYOUT_LISTTEXT_CIRCLE_BAR = 2;
    public static final int CHART_LAYOUT_DOUBLE_TEXT_BAR = 3;
    public static final int CHART_LAYOUT_TEXT_PIPUP_BAR = 4;
    public static final int CHART_LAYOUT_TEXT_HORIZONTAL_BAR = 5;
    public static final int CHART_LAYOUT_TEXT_PIPUP_BAT_IMG = 6;
    /**
     * 圆形进度条
     */
    public static final int CHART_LAYOUT_WIDGET_TYPE_CIRCLE = 1;
    /**
     * Circle bar keys live under "widget.CircleBarWidget" with the widget name in mixed case, so
     * lookups must match that case exactly. Their night colour and night icon keys fold "Night"
     * into the last segment instead of appending ".night".
     */
    public static final String CIRCLEBARWIDGET_DATA_NUMBER = "lv.service.card.widget.CircleBarWidget.data.number";
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_PROGRESS = "lv.service.card.widget.CircleBarWidget.data.circleProgress";
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_BG_COLOR = "lv.service.card.widget.CircleBarWidget.data.circleBgColor";
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_BG_COLOR_NIGHT = "lv.service.card.widget.CircleBarWidget.data.circleBgNightColor";
    /**
     * Unlike its neighbours, the circle icons key has no "data" segment.
     */
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_ICONS = "lv.service.card.widget.CircleBarWidget.circleIcons";
    public static final String CIRCLEBARWIDGET_DATA_INDICATORICON = "lv.service.card.widget.CircleBarWidget.data.indicatorIcon";
    public static final String CIRCLEBARWIDGET_DATA_INDICATORICON_NIGHT = "lv.service.card.widget.CircleBarWidget.data.indicatorNightIcon";
    public static final String CIRCLEBARWIDGET_DATA_INDICATORICON_MIN = "lv.service.card.widget.CircleBarWidget.data.indicatorMinIcon";
    /**
     * The three circle layout types, 1 to 3, are named by grid size: 4x2, 2x2 and 2x1.
     */
    public static final String CIRCLEBARWIDGET_LAYOUT_TYPE = "lv.service.card.widget.CircleBarWidget.layout.type";          // 圆弧图类型
    public static final int CIRCLEBARWIDGET_LAYOUT_TYPE_4X2 = 1;
    public static final int CIRCLEBARWIDGET_LAYOUT_TYPE_2X2 = 2;
    public static final int CIRCLEBARWIDGET_LAYOUT_TYPE_2X1 = 3;

    /**
     * 水平线性条控件
     */
    public static final String HORIZONTALBARWIDGET_DATA_PROGRESS = "lv.service.card.horizontalBarWidget.data.progress";
    /**
     * Horizontal bar keys use a lowercase "horizontalBarWidget" segment with no "widget." level,
     * unlike the circle bar keys. The node type and node count constants both have LAYOUT in their
     * names, but node type's value sits in the data group and node count's in the layout group.
     */
    public static final String HORIZONTALBARWIDGET_DATA_PROGRESS_COLOR = "lv.service.card.horizontalBarWidget.data.progressColor";
    public static final String HORIZONTALBARWIDGET_DATA_INDICATORICON = "lv.service.card.horizontalBarWidget.data.indicatorIcon";
    public static final String HORIZONTALBARWIDGET_DATA_INDICATOR_TYPE = "lv.service.card.horizontalBarWidget.data.indicatorType";
    public static final String HORIZONTALBARWIDGET_DATA_ENHANCE_PROGRESS_TYPE = "lv.service.card.horizontalBarWidget.data.enhanceProgressType";
    public static final String HORIZONTALBARWIDGET_LAYOUT_NODE_TYPE = "lv.service.card.horizontalBarWidget.data.nodeType";
    public static final String HORIZONTALBARWIDGET_LAYOUT_NODE_COUNT = "lv.service.card.horizontalBarWidget.layout.nodeIconCount";
    public static final String HORIZONTALBARWIDGET_DATA_NODEICON = "lv.service.card.horizontalBarWidget.data.nodeIcons";
    // 水平进度条背景颜色透明度
    public static final String HORIZONTALBARWIDGET_DATA_BG_COLOR_ALPHA = "lv.service.card.horizontalBarWidget.data.BgColorAlpha";
    /**
     * The alpha key comes in a plain, a vibrancy and a vibrancy night form, and in the night form
     * "night" sits before the last segment rather than being appended.
     */
    public static final String HORIZONTALBARWIDGET_DATA_BG_COLOR_ALPHA_VIBRANCY = "lv.service.card.horizontalBarWidget.data.vibrancy.BgColorAlpha";
    public static final String HORIZONTALBARWIDGET_DATA_BG_COLOR_ALPHA_VIBRANCY_NIGHT = "lv.service.card.horizontalBarWidget.data.vibrancy.night.BgColorAlpha";

    // 进度条指示器样式
    public static final int PIPUPBARWIDGET_INDICATOR_CENTER = 1;
    public static final int PIPUPBARWIDGET_INDICATOR_ABOVE = 2;

    // 进度条进度样式
    public static final int PIPUPBARWIDGET_PROGRESS_ENHANCE_LEVEL1 = 2;
    /**
     * The segment, segment colour and segment width keys share their own
     * "widget.pileup.horizontalBar" prefix.
     */
    public static final String PIPUPBARWIDGET_DATA_SEGMENTS = "lv.service.card.widget.pileup.horizontalBar.data.segments";
    public static final String PIPUPBARWIDGET_DATA_SEGMENT_COLORS = "lv.service.card.widget.pileup.horizontalBar.data.segmentColors";
    public static final String PIPUPBARWIDGET_DATA_SEGMENT_WIDTHS = "lv.service.card.widget.pileup.horizontalBar.data.segmentWidths";
}
