/*
 * Holds the keys for a text card with two list entries: data and layout keys for the first and
 * second content, a layout type key, and two int codes, 1 and 2.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class TwoListLayoutConstKt {
    /**
     * The click, image and operation-control keys carry no textTwoListWidget segment, and the
     * click and image strings equal those in TrafficWidgetConstKt.
     */
    public static final String TEXTTWOLISTWIDGET_DATA_CLICKDATA = "lv.service.card.clickData";
    public static final String TEXTTWOLISTWIDGET_DATA_FIRSTCONTENT = "lv.service.card.textTwoListWidget.data.firstContent";
    public static final String TEXTTWOLISTWIDGET_DATA_IMGDATA = "lv.service.card.imageData";
    public static final String TEXTTWOLISTWIDGET_DATA_OPERATIONCONTROLS = "lv.service.card.operationControls";
    public static final String TEXTTWOLISTWIDGET_DATA_SECONDCONTENT = "lv.service.card.textTwoListWidget.data.secondContent";
    public static final String TEXTTWOLISTWIDGET_LAYOUT_FIRSTCONTENTLAYOUT = "lv.service.card.textTwoListWidget.layout.firstContentLayout";
    public static final String TEXTTWOLISTWIDGET_LAYOUT_SECONDCONTENTLAYOUT = "lv.service.card.textTwoListWidget.layout.secondContentLayout";
    public static final String TEXTTWOLISTWIDGET_LAYOUT_TYPE = "lv.service.card.textTwoListWidget.layout.type";
    /**
     * Lives under the textWidget namespace, not textTwoListWidget.
     */
    public static final String TEXTWIDGET_DATA_CHECKBOX_CONTENT = "lv.service.card.textWidget.data.checkBox.content";
    public static final int TWO_TEXT_TYPE_ONE = 1;
    public static final int TWO_TEXT_TYPE_TWO = 2;
}
