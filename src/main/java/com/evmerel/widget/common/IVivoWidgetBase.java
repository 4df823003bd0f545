/*
 * Defines how the client and a third-party widget interact: constant codes for widget state, color
 * style and commands; callbacks the widget must implement for state, color, widget id and shortcut
 * data; and default hooks for extra commands, extra data and an indicator view, which do nothing
 * or return null unless overridden.
 */
package com.evmerel.widget.common;

import android.os.Bundle;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SDK基类接口, 用于客户端和第三方widget 交互Interface
 */

public interface IVivoWidgetBase {

    // widget 状态改变
    int ONACTIVE = 10;
    /**
     * ONACTIVE and ONINACTIVE are the subIndex values passed to onWidgetStateChange.
     */
    int ONINACTIVE = 11;

    // 颜色状态值
    String WHITE_HAVE_SHADOW = "white_have_shadow";    // 白底有阴影
    String WHITE_NO_SHADOW = "white_no_shadow";    // 白底无阴影
    String BLACK_HAVE_SHADOW = "black_have_shadow";    // 黑底有阴影
    String BLACK_NO_SHADOW = "black_no_shadow";    // 黑底无阴影

    int OLD_WIDGET_NEW_WIDGET = 4;
    int UPDATE_WIDGET_TITLE_COMMAND = 30;   // 更新widget标题的command

    int FROZEN_COMMAND = 31;
    int ALLOW_ENTER_PIP_MODE_COMMAND = 32;
    int LAUNCHER_ANIM_STATUS_COMMAND = 33;
    int ALLOW_EXPAND_PIP_COMMAND = 34;
    int ALLOW_SHOW_WINDOW = 35;
    int ALLOW_CLOSE_WINDOW = 36;
    int ALLOW_UPDATE_DATA = 37;
    int ON_CLICK_COMMAND = 50;

    /**
     * widget状态改变
     *
     * @param subIndex 状态定义如下：
     *                 ONACTIVE = 10;
     *                 ONINACTIVE = 11;
     */
    void onWidgetStateChange(int subIndex, Bundle data);

    /**
     * widget颜色改变
     *
     * @param command 颜色状态值为：
     *                WHITE_HAVE_SHADOW = "white_have_shadow";    // 白底有阴影
     *                WHITE_NO_SHADOW = "white_no_shadow";    // 白底无阴影
     *                BLACK_HAVE_SHADOW = "black_have_shadow";    // 黑底有阴影
     *                BLACK_NO_SHADOW = "black_no_shadow";    // 黑底无阴影
     */
    void onWidgetColorChange(String command, Bundle data);

    /**
     * 更新widget id
     *
     * @param widgetId 新的widgetId
     */
    void updateWidgetId(int widgetId);

    /**
     * Shares the value 30 with UPDATE_WIDGET_TITLE_COMMAND, so a check against 30 cannot tell them
     * apart, and a switch cannot list both as case labels.
     */
    int COLOR_CHANGE = 30;
    /**
     * Source retention drops these annotations at compile time; since they declare no elements,
     * they only label values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WidgetKind{
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CommandType {
    }

    int SCREEN_CHANGE = 20;

    default void onCommandToWidgetExtra(int command, Bundle data) {
    }

    /**
     * The default returns null, so callers must handle a null Bundle.
     */
    default Bundle getWidgetExtraData(int command, Bundle data) {
        return null;
    }

    /**
     * 获取widget快捷方式数据
     */
    String getWidgetDeepShortcutsData();

    default View getIndicatorView() { return null; }
}
