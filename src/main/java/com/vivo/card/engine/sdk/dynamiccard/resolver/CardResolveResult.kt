package com.vivo.card.engine.sdk.dynamiccard.resolver

import android.view.View
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * 解析结果对象
 * @property resultCode 解析结果错误码
 * @property cardId 解析的卡片id
 * @property resultCard 解析结果卡片view
 * @property idMapping
 *      key:原始卡片里的id字段（比如View.card_logo）
 *      value：自增生成的id（比如比如View.card_logo的id为1，在sdk之内唯一）
 * @property viewProperties 解析的元素
 * @property enableColorChange 是否动态换肤开关
 * @property errorMsg 解析结果错误信息
 * @property cardData 卡片输出数据
 */
data class CardResolveResult(
    var resultCode: Int = -1,
    var cardId: String = "-1",
    var resultCard: View? = null,
    var idMapping: HashMap<String, Int> = HashMap(),
    var viewProperties: HashMap<String, ArrayList<ViewProperty>> = HashMap(),
    var enableColorChange: Boolean = true,
    var errorMsg: String? = null,
    var cardData: JSONObject? = null
)
