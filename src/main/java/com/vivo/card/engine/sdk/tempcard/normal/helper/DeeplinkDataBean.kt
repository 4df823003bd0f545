package com.vivo.card.engine.sdk.tempcard.normal.helper

/**
 * 唤端处理参数
 * @param deeplinkUrl 唤端deeplink链接
 * @param pkgName 指定pkgName，无需添加，有特殊需求可指定
 * @param newTask 是否需要启动新的task，默认启动
 * @param clearTask 是否需要clear task，默认不需要
 * @param action action指定
 */
data class DeeplinkDataBean(
    val deeplinkUrl: String,
    val pkgName: String? = null,
    val newTask: Boolean = true,
    val clearTask: Boolean = false,
    val action: String? = null,
)
