package com.vivo.suggestion.component.apprecommend.bean

import annotation.Keep

/**
* @param packageName 包名
* @param screenId 工作台桌面标识
* @param slotId 广告位标识
* @param title 应用名
* @param type 打开类型
* @param uniqueId 打开应用的统一链接
* @param userId 用户id
* @param widgetId 工作台id
* @param widgetType 工作台类型
* @param clickType 点击类型，默认为0
* @param recId 推荐结果标识，默认为空
* */
@Keep
data class ClickItemInfo(
    val packageName: String,
    val screenId: Int,
    val slotId: Int,
    val title: String,
    val type: Int,
    val uniqueId: String,
    val userId: Int,
    val widgetId: Int,
    val widgetType: Int,
    val clickType: Int = 0,
    val recId: String = ""
)
