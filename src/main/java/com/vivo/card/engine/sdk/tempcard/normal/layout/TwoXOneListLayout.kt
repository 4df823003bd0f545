/*
 * Manages a card area with a single list text widget, found by id after inflation, and has no
 * checkbox handling. transformLayout styles the widget and gives it a small top margin only when
 * the layout type is 3; other types are only logged. fillData passes the first-content bundle to
 * the widget and hides the widget when that bundle or the widget is absent. setFlag and
 * stateChange pass the log prefix and states 1, 2 and 5 on to the widget.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget
import annotation.Keep

@Keep
class TwoXOneListLayout : LinearLayout, ITransform {
    val TAG = "2*1ListLayout"

    // 布局类型：默认为第一种
    private var mType = 1

    private var firstContent: ListTextWidget? = null
    private var logFlag: String? = null // 日志前缀

    // 以下是各种构造方法
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Calls made before this lookup find firstContent null and do nothing.
        firstContent = findViewById(DynamicCardResources.id.first_text_list_widget_21)
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.i(TAG, "${logFlag}transformLayout layoutBundle=$layoutBundle ,mType:  $mType")

        val firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        // Type 3 is the only value handled; this differs from the double-list area, which takes
        // type 1.
        if (mType == 3) {
            if (firstContentLayout != null && firstContent != null) {
                firstContent?.transformLayout(firstContentLayout, template)
                // The 2dp margin is converted to pixels, and assigning the params back applies it.
                val layoutParams = firstContent?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = PropertyHelper.dip2px(context, 2f)
                firstContent?.layoutParams = layoutParams
            }
        } else {
            VivoLog.e(TAG, "${logFlag}transformLayout mType error: $mType")
        }
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData dataBundle=$dataBundle")
        // 获取第一个区域数据
        val firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        // The else branch runs both for missing data and for a missing widget, though the log
        // names only the data.
        if (firstContentData != null && firstContent != null) {
            firstContent?.fillData(firstContentData)
        } else {
            VivoLog.e(TAG, "${logFlag}fillData firstContentData is null")
            firstContent?.visibility = GONE
        }
    }

    override fun setFlag(flag: String) {
        logFlag = flag
        firstContent?.setFlag("${flag}firstContent_")
    }

    override fun stateChange(state: Int, data: Bundle?) {
        // Only these three states reach the widget.
        if (state == 1 || state == 2 || state == 5) {
            firstContent?.stateChange(state, data)
        }
    }
}
