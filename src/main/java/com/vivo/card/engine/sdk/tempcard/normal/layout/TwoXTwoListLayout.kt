/*
 * Lays out up to four ListTextWidget rows in a vertical stack and passes card layout, data, log
 * flags and state changes on to them. The four child references are looked up once in
 * onFinishInflate, so every other method checks them for null first; before inflation finishes,
 * those calls leave the children alone. transformLayout reads a type number from the layout
 * bundle, then sets row heights and top margins and hides the rows that type does not use.
 * fillData then hands each row its own data bundle, or hides the row when its bundle or view is
 * missing. setFlag and stateChange only pass calls down to each row.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import annotation.Keep
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget

/**
 * Description : 列表布局模板布局 2*2
 */
@Keep
class TwoXTwoListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    /**
     * Log tag for every message in this class; logFlag is put in front of each message text.
     */
    val TAG = "2*2ListLayout"
    /**
     * The four row references stay null until onFinishInflate finds them by id, and any id missing
     * from the inflated layout leaves its field null.
     */
    private var firstContent: ListTextWidget? = null //第一个小组件
    private var secondContent: ListTextWidget? = null //第二个小组件
    private var thirdContent: ListTextWidget? = null  //第三个小组件
    private var fourthContent: ListTextWidget? = null  //第四个小组件

    /**
     * Set by transformLayout; Bundle.getInt returns 0 for a missing key, and 0 goes to the else
     * branch that only logs an error.
     */
    private var mType = 1
    /**
     * Stays null until setFlag runs, and Kotlin's nullable string concatenation then writes the
     * text "null" at the start of each log message.
     */
    private var logFlag: String? = null

    /**
     * Handles each of the four slots on its own, so one missing bundle does not stop the others
     * from filling. This method only ever sets GONE and never sets VISIBLE, so a row hidden here
     * or by transformLayout stays hidden when data arrives later.
     */
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, logFlag + "fillData dataBundle=" + dataBundle)
        val firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        val secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.secondContent")
        val thirdContent = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.thirdContent")
        val fourthContent = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.fourthContent")
        // Both the data bundle and the view must be present; if the view is null, the ?. call in
        // the else branch does nothing.
        if (firstContent != null && this.firstContent != null) {
            this.firstContent!!.fillData(firstContent)
        } else {
            VivoLog.i(TAG, logFlag + "fillData firstContentData is null")
            this.firstContent?.visibility = View.GONE
        }
        if (secondContent != null && this.secondContent != null) {
            this.secondContent!!.fillData(secondContent)
        } else {
            VivoLog.i(TAG, logFlag + "fillData secondContentData is null")
            this.secondContent?.visibility = View.GONE
        }
        if (thirdContent != null && this.thirdContent != null) {
            this.thirdContent!!.fillData(thirdContent)
        } else {
            VivoLog.i(TAG, logFlag + "fillData thirdContentData is null")
            this.thirdContent?.visibility = View.GONE
        }
        if (fourthContent != null && this.fourthContent != null) {
            this.fourthContent!!.fillData(fourthContent)
        } else {
            VivoLog.i(TAG, logFlag + "fillData fourthContentData is null")
            this.fourthContent?.visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        firstContent = findViewById(R.id.first_text_list_widget_22)
        secondContent = findViewById(R.id.second_text_list_widget_22)
        thirdContent = findViewById(R.id.third_text_list_widget_22)
        fourthContent = findViewById(R.id.fourth_text_list_widget_22)
    }

    /**
     * Gives each row a prefix of its own, so the logs show which slot they came from; for example,
     * flag "card_" becomes "card_thirdContent_" for the third row.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        if (firstContent != null) {
            firstContent?.setFlag(flag + "firstContent_")
        }
        if (secondContent != null) {
            secondContent?.setFlag(flag + "secondContent_")
        }
        if (thirdContent != null) {
            thirdContent?.setFlag(flag + "thirdContent_")
        }
        if (fourthContent != null) {
            fourthContent?.setFlag(flag + "fourthContent_")
        }
    }

    /**
     * Only states 1, 2 and 5 are passed to the rows, and every other state is dropped without
     * effect.
     */
    override fun stateChange(state: Int, obj: Bundle?) {
        when (state) {
            1, 2, 5 -> {
                if (firstContent != null) {
                    firstContent?.stateChange(state, obj)
                }
                if (secondContent != null) {
                    secondContent?.stateChange(state, obj)
                }
                if (thirdContent != null) {
                    thirdContent?.stateChange(state, obj)
                }
                if (fourthContent != null) {
                    fourthContent?.stateChange(state, obj)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 根据卡片 动态调整控件布局
     * @param layoutBundle 下发的外层卡片数据
     */
    override fun transformLayout(layoutBundle: Bundle, mTemplate: BaseTemplate?) {
        // The type sets how many rows show: 1 keeps all four, 2 hides the fourth, and 3 hides the
        // third and fourth.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + " ,mType:  " + mType)
        val mFirstContentBundle = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        val mSecondContentBundle = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.secondContent")
        val mThirdContentBundle = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.thirdContent")
        val mFourthContentBundle = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.fourthContent")
        when (mType) {
            // Type 1 gives all four rows a height of 20 dp; only the first row gets a top margin
            // (10 dp), and the other rows keep the margins from their XML.
            1 -> {
                if (mFirstContentBundle != null && firstContent != null) {
                    firstContent!!.transformLayout(mFirstContentBundle, mTemplate)
                    // This cast throws ClassCastException if the row's layout params are not
                    // MarginLayoutParams.
                    val params = firstContent!!.layoutParams as MarginLayoutParams
                    params.topMargin = PropertyHelper.dip2px(context, 10f)
                    params.height = PropertyHelper.dip2px(context, 20f)
                    // The edited params are assigned back because setLayoutParams is what makes
                    // the view lay itself out again with the new values.
                    firstContent!!.layoutParams = params
                }
                if (mSecondContentBundle != null && secondContent != null) {
                    secondContent!!.transformLayout(mSecondContentBundle, mTemplate)
                    val params = secondContent!!.layoutParams as MarginLayoutParams
                    params.height = PropertyHelper.dip2px(context, 20f)
                    secondContent!!.layoutParams = params
                }
                if (mThirdContentBundle != null && thirdContent != null) {
                    thirdContent!!.transformLayout(mThirdContentBundle, mTemplate)
                    val params = thirdContent!!.layoutParams as MarginLayoutParams
                    params.height = PropertyHelper.dip2px(context, 20f)
                    thirdContent!!.layoutParams = params
                }
                if (mFourthContentBundle != null && fourthContent != null) {
                    fourthContent!!.transformLayout(mFourthContentBundle, mTemplate)
                    val params = fourthContent!!.layoutParams as MarginLayoutParams
                    params.height = PropertyHelper.dip2px(context, 20f)
                    fourthContent!!.layoutParams = params
                }
            }
            // Type 2 shows three rows: a 15 dp top margin on the first row, 6 dp on the second and
            // third, and a height of 20 dp on each.
            2 -> {
                // The fourth row is hidden even when the layout bundle has a fourthContent entry,
                // and it is never given a transform here.
                fourthContent?.visibility = View.GONE
                if (mFirstContentBundle != null && firstContent != null) {
                    firstContent!!.transformLayout(mFirstContentBundle, mTemplate)
                    val params = firstContent!!.layoutParams as MarginLayoutParams
                    params.topMargin = PropertyHelper.dip2px(context, 15f)
                    params.height = PropertyHelper.dip2px(context, 20f)
                    firstContent!!.layoutParams = params
                }
                if (mSecondContentBundle != null && secondContent != null) {
                    secondContent!!.transformLayout(mSecondContentBundle, mTemplate)
                    val params = secondContent!!.layoutParams as MarginLayoutParams
                    params.topMargin = PropertyHelper.dip2px(context, 6f)
                    params.height = PropertyHelper.dip2px(context, 20f)
                    secondContent!!.layoutParams = params
                }
                if (mThirdContentBundle != null && thirdContent != null) {
                    thirdContent!!.transformLayout(mThirdContentBundle, mTemplate)
                    val params = thirdContent!!.layoutParams as MarginLayoutParams
                    params.topMargin = PropertyHelper.dip2px(context, 6f)
                    params.height = PropertyHelper.dip2px(context, 20f)
                    thirdContent!!.layoutParams = params
                }
            }
            // Type 3 shows two rows with top margins of 15 dp and 10 dp; their heights are not
            // changed, so they keep the values from XML.
            3 -> {
                // Rows hidden here are only ever hidden by fillData, so they stay GONE after this
                // layout is applied.
                thirdContent?.visibility = View.GONE
                fourthContent?.visibility = View.GONE
                if (mFirstContentBundle != null && firstContent != null) {
                    firstContent!!.transformLayout(mFirstContentBundle, mTemplate)
                    val params = firstContent!!.layoutParams as MarginLayoutParams
                    params.topMargin = PropertyHelper.dip2px(context, 15f)
                    firstContent!!.layoutParams = params
                }
                if (mSecondContentBundle != null && secondContent != null) {
                    secondContent!!.transformLayout(mSecondContentBundle, mTemplate)
                    val params = secondContent!!.layoutParams as MarginLayoutParams
                    params.topMargin = PropertyHelper.dip2px(context, 10f)
                    secondContent!!.layoutParams = params
                }
            }
            else -> VivoLog.e(TAG, logFlag + "transformLayout mType error: " + mType)
        }
    }
}
