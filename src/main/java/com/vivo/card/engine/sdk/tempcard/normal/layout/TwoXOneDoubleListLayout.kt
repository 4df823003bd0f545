/*
 * Drives a card area that holds one double-list text widget, looked up by id once the view is
 * inflated. transformLayout reads a layout bundle and, only when its type is 1, styles that
 * widget, hides its second text line and hooks its checkbox. fillData hands the data bundle to the
 * widget and hides the widget when the bundle is missing. A user press on the checkbox rewrites
 * the stored data bundle through ControlsHelper and replays a one-element bean list back through
 * ControlsHelper.replayListData with this view. onFinishInflate must run before the other calls,
 * and fillData before any press, so that both the widget and its data are set.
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
import com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean
import com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget
import annotation.Keep

@Keep
class TwoXOneDoubleListLayout : LinearLayout, ITransform {
    val TAG = "TwoXOneDoubleListLayout"

    // 布局类型：默认为第一种
    private var mType = 1

    private var firstContentData: Bundle? = null // 第一个doublelist区域数据
    private var firstContentLayout: Bundle? = null // 第一个doublelist区域布局模版
    private var firstContent: DoubleListTextWidget? = null // 第一个doublelist区域
    private var logFlag: String? = null // 日志前缀

    //本区域只有一个多选框需要特殊处理，因此在此初始化，并且赋值给最终的数据变化
    private var firstCheckBoxBean: CheckBoxContentBean? = null

    // 以下是各种构造方法
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Until this lookup runs, firstContent is null and every safe call on it in this class
        // does nothing.
        firstContent = findViewById(DynamicCardResources.id.first_text_double_list_widget)
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.i(TAG, "${logFlag}transformLayout layoutBundle=$layoutBundle ,mType:  $mType")

        firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        // Only type 1 is handled; any other value is only logged, so the widget's layout, second
        // line and checkbox listener stay as they were.
        if (mType == 1) {
            if (firstContentLayout != null && firstContent != null) {
                firstContent?.transformLayout(firstContentLayout!!, template)
                // The 2dp top margin is turned into pixels for this device, and assigning the
                // params back makes the view apply the new margin.
                val layoutParams = firstContent?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = PropertyHelper.dip2px(context, 2f)
                firstContent?.layoutParams = layoutParams
            }
            //二行信息不显示
            setSecondTextGone()
            // 设置多选框监听
            initCheckListener()
        } else {
            VivoLog.e(TAG, "${logFlag}transformLayout mType error: $mType")
        }
    }

    private fun setSecondTextGone() {
        firstContent?.secondText?.visibility = GONE
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData dataBundle=$dataBundle")
        // 获取第一个doublelist数据(有且仅有一个)
        firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        firstCheckBoxBean = ControlsHelper.getCheckBoxContentBean(firstContentData)
        // The widget is made visible first because earlier null data may have hidden it.
        firstContentData?.let { firstContent?.visibility = VISIBLE; firstContent?.fillData(it) }
        if (firstContentData == null) {
            VivoLog.e(TAG, "${logFlag}fillData firstContentData is null")
            firstContent?.visibility = GONE
        }
    }

    override fun setFlag(flag: String) {
        logFlag = flag
        // The child gets this prefix plus its own suffix, so its log lines can be traced to this
        // area.
        firstContent?.setFlag("${flag}firstContent_")
    }

    override fun stateChange(state: Int, data: Bundle?) {
        // Only states 1 and 2 are passed to the widget; every other state is dropped here.
        if (state == 1 || state == 2) {
            firstContent?.stateChange(state, data)
        }
    }

    /**
     * 管理多选框
     */
    private fun changeCheckBoxUpdateData(isCheck: Boolean, levelNum: Int) {
        VivoLog.d(TAG, "isCheck = $isCheck,levelNum = $levelNum")
        val realList = mutableListOf<CheckBoxContentBean?>()
        // The stored data bundle is replaced with the updated one, so the bean below and later
        // calls see the new checked state.
        firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData, isCheck)
        val checkBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
        firstCheckBoxBean = checkBoxBean
        realList.add(checkBoxBean)
        // The list holds exactly one bean because this area has a single checkbox.
        ControlsHelper.replayListData(realList,this)
    }

    /**
     * 添加点击监听
     */
    private fun initCheckListener() {
        firstContent?.vCheckBoxView?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                // The level value 1 only reaches the debug log in changeCheckBoxUpdateData.
                changeCheckBoxUpdateData(isChecked, 1)
            }
        }
    }
}
