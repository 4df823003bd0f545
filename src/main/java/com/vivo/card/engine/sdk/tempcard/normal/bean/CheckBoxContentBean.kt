package com.vivo.card.engine.sdk.tempcard.normal.bean

import annotation.Keep

/**
 * @Description: checkBox类型prop的传递需要的bean
 */
@Keep
data class CheckBoxContentBean(
	var tag: String?, var color: Int?, var status: Int?, //0-表示没选中，2-表示选中
	var priority: Int, //0-min 1-low 3-mid 5-hight
	var type: Int//1-标准 2-自定义
)
