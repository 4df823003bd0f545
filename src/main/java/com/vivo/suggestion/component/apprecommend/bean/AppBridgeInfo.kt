/*
 * Carries an app's badge switch state, style and message count. Equality only checks isOpen and
 * msgNum, so instances that differ only in style compare equal, and each comparison with another
 * AppBridgeInfo is logged.
 */
package com.vivo.suggestion.component.apprecommend.bean

import annotation.Keep
import app.log.ReflectGsonUtils

/**
 * @param isOpen 智能角标开关是否打开
 * @param style 角标类型；默认值为0
 * @param msgNum 消息数量
 */
@Keep
data class AppBridgeInfo(
    var isOpen: Boolean,
    var style: Int = 0,
    var msgNum: Int
) {

    override fun equals(other: Any?): Boolean {
        var equals = false
        if (other is AppBridgeInfo) {
            equals = isOpen == other.isOpen && msgNum == other.msgNum
            ReflectGsonUtils.logDebug("AppBridgeInfo", "equals: $equals ,curAppBridgeInfo:$this ,otherAppBridgeInfo:$other")
        }
        return equals
    }

    /**
     * Leaves out style, the same field that equals ignores.
     */
    override fun toString(): String {
        return "{" +
                "isOpen=" + isOpen +
                ", msgNum=" + msgNum +
                '}'
    }

}
