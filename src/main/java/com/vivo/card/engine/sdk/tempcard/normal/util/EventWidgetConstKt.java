/*
 * Lists the keys for an event widget with two event slots, each holding content and description
 * text, plus a single event content entry with a maximum line count. Each text key has night and
 * familyName variants formed by appending a suffix to its base key.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 事件控件常量定义
 */

public final class EventWidgetConstKt {
    /**
     * The click key here is the shared generic one, not scoped to the event widget.
     */
    public static final String EVENTWIDGET_DATA_CLICKDATA = "lv.service.card.clickData";
    // 第一、第二事件的内容和描述
    public static final String EVENTWIDGET_DATA_FIRSTEVENTCONTENT = "lv.service.card.eventWidget.data.firstEventContent";
    public static final String EVENTWIDGET_DATA_FIRSTEVENTCONTENT_NIGHT = "lv.service.card.eventWidget.data.firstEventContent.night";
    public static final String EVENTWIDGET_DATA_FIRSTEVENTCONTENT_FAMILYNAME = "lv.service.card.eventWidget.data.firstEventContent.familyName";
    public static final String EVENTWIDGET_DATA_FIRSTEVENTDESC = "lv.service.card.eventWidget.data.firstEventDesc";
    public static final String EVENTWIDGET_DATA_FIRSTEVENTDESC_NIGHT = "lv.service.card.eventWidget.data.firstEventDesc.night";
    public static final String EVENTWIDGET_DATA_FIRSTEVENTDESC_FAMILYNAME = "lv.service.card.eventWidget.data.firstEventDesc.familyName";
    /**
     * The second slot's keys spell "secondvent" in both constant names and values, so any producer
     * of this data must use that exact spelling.
     */
    public static final String EVENTWIDGET_DATA_SECONDVENTCONTENT = "lv.service.card.eventWidget.data.secondventContent";
    public static final String EVENTWIDGET_DATA_SECONDVENTCONTENT_NIGHT = "lv.service.card.eventWidget.data.secondventContent.night";
    public static final String EVENTWIDGET_DATA_SECONDVENTCONTENT_FAMILYNAME = "lv.service.card.eventWidget.data.secondventContent.familyName";
    public static final String EVENTWIDGET_DATA_SECONDVENTDESC = "lv.service.card.eventWidget.data.secondventDesc";
    public static final String EVENTWIDGET_DATA_SECONDVENTDESC_NIGHT = "lv.service.card.eventWidget.data.secondventDesc.night";
    public static final String EVENTWIDGET_DATA_SECONDVENTDESC_FAMILYNAME = "lv.service.card.eventWidget.data.secondventDesc.familyName";
    // 事件名称及其最大显示行数
    public static final String EVENTWIDGET_DATA_EVENTCONTENT = "lv.service.card.eventWidget.data.eventContent";
    public static final String EVENTWIDGET_DATA_EVENTCONTENT_NIGHT = "lv.service.card.eventWidget.data.eventContent.night";
    public static final String EVENTWIDGET_DATA_EVENTCONTENT_FAMILYNAME = "lv.service.card.eventWidget.data.eventContent.familyName";
    /**
     * The max line key hangs off eventContent and has no night or familyName variant.
     */
    public static final String EVENTWIDGET_DATA_EVENTCONTENT_MAXLINES = "lv.service.card.eventWidget.data.eventContent.maxLine";

}
