/*
 * Manages a card area with two horizontal grid buttons, a left one and a right one, found by id
 * after inflation. transformLayout and fillData each pull a list from their bundle through
 * BundleListUtil and give entry 0 to the left button and entry 1 to the right. Entries past the
 * second are ignored. A missing or short list leaves the unmatched button with whatever it had
 * before. The layout type is read from the bundle but is only written to the log.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetHorizontal
import annotation.Keep
import widgetstyle.BundleListUtil

@Keep
class TwoXOneGridLayout : LinearLayout, ITransform {
    val TAG = "2*1GridLayout"

    private var mGridBtnLeft: GridButtonWidgetHorizontal? = null
    private var mGridBtnRight: GridButtonWidgetHorizontal? = null

    // 布局类型
    private var mType = 2
    private var logFlag: String? = null

    // 以下是各种构造方法
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        mGridBtnLeft = findViewById(DynamicCardResources.id.grid_btn_left)
        mGridBtnRight = findViewById(DynamicCardResources.id.grid_btn_right)
    }

    @SuppressLint("NewApi")
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.gridlayout.layout.type")
        VivoLog.d(TAG, "${logFlag}transformLayout layoutBundle=$layoutBundle, mType=$mType")

        val infoLists = BundleListUtil.getLayoutList(layoutBundle)
        // With a one-entry list, for example, only the left button is styled, and the right keeps
        // its previous layout.
        if(infoLists != null && infoLists.size > 0){
            mGridBtnLeft?.transformLayout(infoLists[0]as Bundle, template)
        }
        if(infoLists != null && infoLists.size > 1){
            mGridBtnRight?.transformLayout(infoLists[1]as Bundle, template)
        }
    }

    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {
        VivoLog.w(TAG, "${logFlag}fillData $dataBundle")
        val infoLists = BundleListUtil.getDataList(dataBundle)
        // Unlike the list layouts, no button is hidden when data is missing; the buttons just keep
        // their old content.
        if(infoLists != null && infoLists.size > 0){
            mGridBtnLeft?.fillData(infoLists[0]as Bundle)
        }
        if(infoLists != null && infoLists.size > 1){
            mGridBtnRight?.fillData(infoLists[1]as Bundle)
        }
    }

    override fun setFlag(flag: String) {
        logFlag = flag
        // Each button gets its own suffix on the shared prefix so their log lines can be told
        // apart.
        mGridBtnLeft?.setFlag("${flag}gridBtnLeft_")
        mGridBtnRight?.setFlag("${flag}gridBtnRight_")
    }

    override fun stateChange(state: Int, data: Bundle?) {
        // States 1, 2 and 5 go to both buttons alike; other states are ignored.
        if (state == 1 ||
            state == 2 ||
            state == 5) {
            mGridBtnLeft?.stateChange(state, data)
            mGridBtnRight?.stateChange(state, data)
        }
    }
}
