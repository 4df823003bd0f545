package com.vivo.card.engine.sdk.dynamiccard.report

/**
 * 事件上报信息类
 * @param clickCardId 点击的实际卡片id，比如View.card_content_name
 * @param clickViewId 点击的view的id, 可能是空字符
 * @param jumpType 点击的跳转类型, 页面跳转的类型
 * @param reportData 需要透传上报给后台的信息
 */
data class EventReportInfo(
    val clickCardId: String,
    val clickViewId: String,
    val jumpType: String,
    val reportData: String,
)
