/*
 * Holds string keys for a traffic card, all starting with lv.service.card. Eight content slots
 * (left top, left main, left bottom, mid main, mid sub, right top, right main, right bottom) each
 * get a base key plus .familyName and .night variants. A few extra keys cover vibrancy, click
 * data, image data and a right-top icon.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class TrafficWidgetConstKt {
    /**
     * The left top and right top slots are the only ones with a per-slot vibrancy color key, which
     * is the slot's base key followed by .vibrancy.effect.color.
     */
    public static final String RAFFICWIDGET_DATA_LEFTTOPCONTENT_VIBRANCY_EFFECT_COLOR = "lv.service.card.trafficWidget.data.leftTopContent.vibrancy.effect.color";
    public static final String RAFFICWIDGET_DATA_RIGHTTOPCONTENT_VIBRANCY_EFFECT_COLOR = "lv.service.card.trafficWidget.data.rightTopContent.vibrancy.effect.color";
    /**
     * Card-wide vibrancy key, directly under the shared data prefix rather than under any one
     * slot.
     */
    public static final String RAFFICWIDGET_DATA_VIBRANCY_EFFECT = "lv.service.card.trafficWidget.data.vibrancy.effect";
    /**
     * This key and the image key skip the trafficWidget segment and are the very same strings as
     * the click and image keys in TwoListLayoutConstKt, so their names do not tie a value to one
     * widget.
     */
    public static final String TRAFFICWIDGET_DATA_CLICKDATA = "lv.service.card.clickData";
    public static final String TRAFFICWIDGET_DATA_IMAGEDATA = "lv.service.card.imageData";
    /**
     * Each slot's three keys are built alike: the base key, then that key with .familyName
     * appended and with .night appended, so renaming a slot means changing all three.
     */
    public static final String TRAFFICWIDGET_DATA_LEFTBOTTOMCONTENT = "lv.service.card.trafficWidget.data.leftBottomContent";
    public static final String TRAFFICWIDGET_DATA_LEFTBOTTOMCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.leftBottomContent.familyName";
    public static final String TRAFFICWIDGET_DATA_LEFTBOTTOMCONTENT_NIGHT = "lv.service.card.trafficWidget.data.leftBottomContent.night";
    public static final String TRAFFICWIDGET_DATA_LEFTMAINCONTENT = "lv.service.card.trafficWidget.data.leftMainContent";
    public static final String TRAFFICWIDGET_DATA_LEFTMAINCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.leftMainContent.familyName";
    public static final String TRAFFICWIDGET_DATA_LEFTMAINCONTENT_NIGHT = "lv.service.card.trafficWidget.data.leftMainContent.night";
    public static final String TRAFFICWIDGET_DATA_LEFTTOPCONTENT = "lv.service.card.trafficWidget.data.leftTopContent";
    public static final String TRAFFICWIDGET_DATA_LEFTTOPCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.leftTopContent.familyName";
    public static final String TRAFFICWIDGET_DATA_LEFTTOPCONTENT_NIGHT = "lv.service.card.trafficWidget.data.leftTopContent.night";
    public static final String TRAFFICWIDGET_DATA_MIDMAINCONTENT = "lv.service.card.trafficWidget.data.midMainContent";
    public static final String TRAFFICWIDGET_DATA_MIDMAINCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.midMainContent.familyName";
    public static final String TRAFFICWIDGET_DATA_MIDMAINCONTENT_NIGHT = "lv.service.card.trafficWidget.data.midMainContent.night";
    public static final String TRAFFICWIDGET_DATA_MIDSUBCONTENT = "lv.service.card.trafficWidget.data.midSubContent";
    public static final String TRAFFICWIDGET_DATA_MIDSUBCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.midSubContent.familyName";
    public static final String TRAFFICWIDGET_DATA_MIDSUBCONTENT_NIGHT = "lv.service.card.trafficWidget.data.midSubContent.night";
    public static final String TRAFFICWIDGET_DATA_RIGHTBOTTOMCONTENT = "lv.service.card.trafficWidget.data.rightBottomContent";
    public static final String TRAFFICWIDGET_DATA_RIGHTBOTTOMCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.rightBottomContent.familyName";
    public static final String TRAFFICWIDGET_DATA_RIGHTBOTTOMCONTENT_NIGHT = "lv.service.card.trafficWidget.data.rightBottomContent.night";
    public static final String TRAFFICWIDGET_DATA_RIGHTMAINCONTENT = "lv.service.card.trafficWidget.data.rightMainContent";
    public static final String TRAFFICWIDGET_DATA_RIGHTMAINCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.rightMainContent.familyName";
    public static final String TRAFFICWIDGET_DATA_RIGHTMAINCONTENT_NIGHT = "lv.service.card.trafficWidget.data.rightMainContent.night";
    public static final String TRAFFICWIDGET_DATA_RIGHTTOPCONTENT = "lv.service.card.trafficWidget.data.rightTopContent";
    public static final String TRAFFICWIDGET_DATA_RIGHTTOPCONTENT_FAMILYNAME = "lv.service.card.trafficWidget.data.rightTopContent.familyName";
    public static final String TRAFFICWIDGET_DATA_RIGHTTOPCONTENT_NIGHT = "lv.service.card.trafficWidget.data.rightTopContent.night";
    /**
     * Like the click and image keys, this icon key sits straight under lv.service.card with no
     * trafficWidget segment.
     */
    public static final String TRAFFICWIDGET_DATA_RIGTHTOPICON = "lv.service.card.rightTopIcon";
}
