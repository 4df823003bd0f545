/*
 * Holds the string keys and int type values for a base layout with three content slots. Each slot
 * has a key under a "data" segment and a key under a "layout" segment of the same prefix, and the
 * separate layout type key goes with the values 1 to 3 below.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 基础样式常量数据定义
 */

public final class BaseLayoutConstKt {
    // 基础样式数据key
    public static final String BASELAYOUT_DATA_THIRDCONTENT = "lv.service.card.infoarea.main.baselayout.data.thirdContent";
    public static final String BASELAYOUT_DATA_SECONDCONTENT = "lv.service.card.infoarea.main.baselayout.data.secondContent";
    public static final String BASELAYOUT_DATA_FIRSTCONTENT = "lv.service.card.infoarea.main.baselayout.data.firstContent";
    public static final String BASELAYOUT_LAYOUT_THIRDCONTENT = "lv.service.card.infoarea.main.baselayout.layout.thirdContent";
    public static final String BASELAYOUT_LAYOUT_TYPE = "lv.service.card.infoarea.main.baselayout.layout.type";
    public static final String BASELAYOUT_LAYOUT_SECONDCONTENT = "lv.service.card.infoarea.main.baselayout.layout.secondContent";
    public static final String BASELAYOUT_LAYOUT_FIRSTCONTENT = "lv.service.card.infoarea.main.baselayout.layout.firstContent";
    /**
     * These are static final compile-time constants, so Java copies their values into every class
     * that uses them; changing one needs those classes rebuilt too.
     */
    public static final int BASELAYOUT_ONE = 1;
    public static final int BASELAYOUT_TWO = 2;
    public static final int BASELAYOUT_THREE = 3;
}
