/*
 * Arranges four ListTextWidget rows inside a LinearLayout and passes card data, state changes, log
 * flags and layout settings on to each row. The rows are looked up by id in onFinishInflate, so
 * every other method depends on inflation having finished first. Until then the fields are null
 * and each call skips those rows without error. fillData hides any row whose data Bundle is
 * missing. transformLayout reads an integer type and uses it to choose among three arrangements,
 * setting dp-based margins and heights and hiding the third and fourth rows when the type requires
 * it.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import logging.LogHelper
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget
import annotation.Keep

/**
 * 包含四个列表文本组件的布局
 */
@Keep
class FourXTwoListLayout @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0,
                                                  defStyleRes: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    /**
     * Log tag shared by the VivoLog and LogHelper calls below.
     */
    val TAG = "4*2ListLayout"
    /**
     * Prefix placed in front of this layout's log messages; it stays null until setFlag runs, and
     * Kotlin string templates then print "null".
     */
    private var logFlag: String? = null
    /**
     * The four row fields stay null until onFinishInflate finds them, so every access below checks
     * for null first.
     */
    private var firstContent: ListTextWidget? = null
    private var secondContent: ListTextWidget? = null
    private var thirdContent: ListTextWidget? = null
    private var fourthContent: ListTextWidget? = null
    /**
     * Holds the layout type most recently read by transformLayout; it starts at 1 and is only read
     * inside that method.
     */
    private var mType = 1

    /**
     * 填充四个列表文本的数据
     * @param dataBundle 列表数据
     */
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData $dataBundle")
        // Each row has its own nested Bundle under a separate key, and getBundle returns null when
        // a key is absent.
        val firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        val secondContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.secondContent")
        val thirdContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.thirdContent")
        val fourthContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.fourthContent")

        // If the data is missing or the row does not exist, the row is logged and set to GONE;
        // this method never sets a row back to VISIBLE.
        if (firstContentData != null && firstContent != null) {
            firstContent!!.fillData(firstContentData)
        } else {
            LogHelper.logWithFlag(StringBuilder(), logFlag, "fillData firstContentData is null", TAG)
            firstContent?.visibility = View.GONE
        }

        if (secondContentData != null && secondContent != null) {
            secondContent!!.fillData(secondContentData)
        } else {
            LogHelper.logWithFlag(StringBuilder(), logFlag, "fillData secondContentData is null", TAG)
            secondContent?.visibility = View.GONE
        }

        if (thirdContentData != null && thirdContent != null) {
            thirdContent!!.fillData(thirdContentData)
        } else {
            LogHelper.logWithFlag(StringBuilder(), logFlag, "fillData thirdContentData is null", TAG)
            thirdContent?.visibility = View.GONE
        }

        if (fourthContentData != null && fourthContent != null) {
            fourthContent!!.fillData(fourthContentData)
        } else {
            LogHelper.logWithFlag(StringBuilder(), logFlag, "fillData fourthContentData is null", TAG)
            fourthContent?.visibility = View.GONE
        }
    }


    /**
     * Calls the ITransform implementation, since LinearLayout declares no such method.
     */
    override fun fillBackground(dataBundle: Bundle?) {
        super.fillBackground(dataBundle)
    }

    override fun stateChange(stateType: Int, bundle: Bundle?) {
        // Only state types 1, 2 and 5 reach the rows; any other value is ignored here.
        if (stateType == 1 ||
                stateType == 2 ||
                stateType == 5) {
            if (firstContent != null)
                firstContent!!.stateChange(stateType, bundle)
            if (secondContent != null)
                secondContent!!.stateChange(stateType, bundle)
            if (thirdContent != null)
                thirdContent!!.stateChange(stateType, bundle)
            if (fourthContent != null)
                fourthContent!!.stateChange(stateType, bundle)
        }

    }


    /**
     * Passes straight to the ITransform implementation.
     */
    override fun update(bundle: Bundle?) {
        super.update(bundle)
    }


    /**
     * If the inflated XML has no view with one of these ids, findViewById returns null and that
     * row is skipped by every method.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        firstContent = findViewById(R.id.first_text_list_widget)
        secondContent = findViewById(R.id.second_text_list_widget)
        thirdContent = findViewById(R.id.third_text_list_widget)
        fourthContent = findViewById(R.id.fourth_text_list_widget)
    }

    /**
     * Keeps the flag for this layout's logs and gives each row a prefixed flag; for example,
     * "card_" becomes "card_firstContent_" for the first row. A row that is still null when this
     * runs never receives its flag.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        if (firstContent != null) {
            firstContent!!.setFlag("${flag}firstContent_")
        }
        if (secondContent != null) {
            secondContent!!.setFlag("${flag}secondContent_")
        }
        if (thirdContent != null) {
            thirdContent!!.setFlag("${flag}thirdContent_")
        }
        if (fourthContent != null) {
            fourthContent!!.setFlag("${flag}fourthContent_")
        }
    }

    /**
     * Passes straight to the ITransform implementation.
     */
    override fun setProtVersion(protVersion: Int) {
        super.setProtVersion(protVersion)
    }

    /**
     * 根据布局类型调整各文本的布局
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // getInt returns 0 when the key is missing, which goes to the else branch so that only a
        // log line is written.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.d(TAG, "${logFlag}transformLayout mType:  $mType")

        val layoutFirstData = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        val layoutSecondData = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.secondContent")
        val layoutThirdData = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.thirdContent")
        val layoutFourthData = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.fourthContent")
        // None of the branches sets a row back to VISIBLE, so switching from type 3 or 2 to type 1
        // leaves rows that were hidden earlier still hidden.
        when (mType) {
            //均分4份
            1 -> {
                //第一个text
                if (layoutFirstData != null && firstContent != null) {
                    firstContent!!.transformLayout(layoutFirstData, template)
                    // The cast works because a LinearLayout child gets LinearLayout.LayoutParams,
                    // which extends MarginLayoutParams. Assigning the params back afterwards makes
                    // the view lay itself out again.
                    val layoutParams = firstContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    // In type 1 only the first row gets a top margin (10dp); the other rows keep
                    // whatever margins they already had.
                    layoutParams.topMargin = PropertyHelper.dip2px(context,10f)
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    firstContent!!.layoutParams = layoutParams
                }

                //第二个text
                if (layoutSecondData != null && secondContent != null) {
                    secondContent!!.transformLayout(layoutSecondData, template)
                    val layoutParams = secondContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    secondContent!!.layoutParams = layoutParams
                }
                //第三个text
                if (layoutThirdData != null && thirdContent != null) {
                    thirdContent!!.transformLayout(layoutThirdData, template)
                    val layoutParams = thirdContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    thirdContent!!.layoutParams = layoutParams
                }

                //第四个text
                if (layoutFourthData != null && fourthContent != null) {
                    fourthContent!!.transformLayout(layoutFourthData, template)
                    val layoutParams = fourthContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    fourthContent!!.layoutParams = layoutParams
                }
            }

            //隐藏第四个text，只显示前三个
            2 -> {
                // Type 2 hides the fourth row first, then gives the first row a 15dp top margin
                // and the second and third rows 6dp each, with every row 20dp tall.
                fourthContent?.visibility = GONE

                //第一个text
                if (layoutFirstData != null && firstContent != null) {
                    // Each row applies its own layout Bundle before its margins are changed, so
                    // the sizes set here win over any params that row set on itself.
                    firstContent!!.transformLayout(layoutFirstData, template)
                    val layoutParams = firstContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = PropertyHelper.dip2px(context,15f)
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    firstContent!!.layoutParams = layoutParams
                }

                //第二个text
                if (layoutSecondData != null && secondContent != null) {
                    secondContent!!.transformLayout(layoutSecondData, template)
                    val layoutParams = secondContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = PropertyHelper.dip2px(context,6f)
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    secondContent!!.layoutParams = layoutParams
                }
                //第三个text
                if (layoutThirdData != null && thirdContent != null) {
                    thirdContent!!.transformLayout(layoutThirdData, template)
                    val layoutParams = thirdContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = PropertyHelper.dip2px(context,6f)
                    layoutParams.height = PropertyHelper.dip2px(context,20f)
                    thirdContent!!.layoutParams = layoutParams
                }
            }
            //隐藏第三、四个text，只显示前两个
            3 -> {
                // Type 3 hides the third and fourth rows and changes only the top margins (15dp,
                // then 10dp). The heights stay as they were, either from the XML or from an
                // earlier type 1 or type 2 call.
                thirdContent?.visibility = GONE
                fourthContent?.visibility = GONE
                //第一个text
                if (layoutFirstData != null && firstContent != null) {
                    firstContent!!.transformLayout(layoutFirstData, template)
                    val layoutParams = firstContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = PropertyHelper.dip2px(context,15f)
                    firstContent!!.layoutParams = layoutParams
                }

                //第二个text
                if (layoutSecondData != null && secondContent != null) {
                    secondContent!!.transformLayout(layoutSecondData, template)
                    val layoutParams = secondContent!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = PropertyHelper.dip2px(context,10f)
                    secondContent!!.layoutParams = layoutParams
                }
            }
            else -> {
                // An unknown type is logged with its value, and no row is resized or hidden.
                LogHelper.logWithInt(StringBuilder("${logFlag}transformLayout error:  "), mType, TAG)
            }
        }
    }
}
