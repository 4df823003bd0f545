/*
 * Declares the key that names a click action type, the three type codes it can hold, and the
 * parameter keys for each type. All of them sit under the "clickData" prefix, which is also the
 * shared click key used by the widget constant classes.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * Description: 卡片点击行为数据
 */

public final class ClickDataConstKt {
    /**
     * 类型定义
     */
    public static final String TYPE_CLICK_DATA = "lv.service.card.clickData.type";
    public static final int TYPE_ATOM_SKILL = 1;
    public static final int TYPE_DEEPLINK = 2;
    public static final int TYPE_PENDING_INTENT = 3;

    /**
     * 动作参数定义
     * 拉链参数，根据不同协议做定义
     */
    public static final String PARAMS_ATOM_SKILL = "lv.service.card.clickData.skill.params";
    /**
     * The deeplink keys cover a URL, an action, two task flags and a package name, all under
     * "clickData.deeplink".
     */
    public static final String LINK_DEEPLINK = "lv.service.card.clickData.deeplink.url";
    public static final String INTENT_ACTION_DEEPLINK = "lv.service.card.clickData.deeplink.action";
    public static final String FLAG_NEW_TASK_DEEPLINK = "lv.service.card.clickData.deeplink.newTask";
    public static final String FLAG_CLEAR_TASK_DEEPLINK = "lv.service.card.clickData.deeplink.clearTask";
    public static final String PACKAGE_NAME_DEEPLINK = "lv.service.card.clickData.deeplink.pkgName";
    public static final String PENDING_INTENT = "lv.service.card.clickData.pendingIntent.intent";

    /**
     * deeplink 插入 action
     */
    public static final String DEEPLINK_INSERT = "deeplink_action_insert";

}
