/*
 * Builds a card area that pairs one circle-bar chart widget with up to four list-text widgets, all
 * configured from Bundles read under fixed chartlayout keys. transformLayout does the setup: it
 * reads the layout settings, inflates the child view tree, looks up the five widgets, gives each
 * one a log flag and its layout Bundle, hides rows or adjusts their spacing by list content type,
 * and attaches the tree. fillData then sends each data sub-Bundle to its matching widget, and
 * stateChange passes states 1, 2 and 5 on to all five widgets. Call setFlag before
 * transformLayout, because the child flags are built from logFlag at that moment.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import logging.LogHelper
import annotation.Keep

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget

@Keep
class TwoXTwoChartLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    private val TAG = "2*2ChartLayout"
    private var logFlag: String? = null
    private var mType = 0
    private var mListContentType = 0
    /**
     * These four layout Bundles start out empty, but transformLayout replaces each one with the
     * result of getBundle, which is null when the key is absent. The null check in transformLayout
     * then skips that widget's layout step.
     */
    private var mFirstListContentLayout: Bundle? = Bundle()
    private var mSecondListContentLayout: Bundle? = Bundle()
    private var mThirdListContentLayout: Bundle? = Bundle()
    private var mFourthListContentLayout: Bundle? = Bundle()
    private var mChartWidgetType = 0
    private var mChartWidgetLayout: Bundle? = Bundle()
    /**
     * These data Bundles are replaced in the same way by fillData, so a missing key leaves the
     * field null and the matching widget's fillData is not called.
     */
    private var mFirstListContentData: Bundle? = Bundle()
    private var mSecondListContentData: Bundle? = Bundle()
    private var mThirdListContentData: Bundle? = Bundle()
    private var mFourthListContentData: Bundle? = Bundle()
    private var mChartWidgetData: Bundle? = Bundle()
    /**
     * These widget references stay null until transformLayout inflates the child layout. fillData
     * and stateChange reach no widget before then, and transformLayout never pushes data that was
     * stored earlier.
     */
    private var mCircleBarWidget: CircleBarWidget? = null
    private var mFirstListTextWidget: ListTextWidget? = null
    private var mSecondListTextWidget: ListTextWidget? = null
    private var mThirdListTextWidget: ListTextWidget? = null
    private var mFourthListTextWidget: ListTextWidget? = null
    
    /**
     * Multiplies dp by the screen density. For example, 11dp at density 3.0 gives 33f, and callers
     * cut it to an Int with toInt.
     */
    private fun dp2px(context: Context, dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }
    
    /**
     * Must follow transformLayout to have any visible effect, since it only forwards data to
     * widgets that already exist.
     */
    override fun fillData(dataBundle: Bundle) {
        LogHelper.appendAndLog(StringBuilder(), logFlag, "fillData dataBundle: ", dataBundle, TAG)
        mFirstListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.firstListContent")
        mSecondListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.secondListContent")
        mThirdListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.thirdListContent")
        mFourthListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.fourthListContent")
        mChartWidgetData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.chartWidget")
        if (mCircleBarWidget != null && mChartWidgetData != null) {
            mCircleBarWidget?.fillData(mChartWidgetData!!)
        }
        if (mFirstListTextWidget != null && mFirstListContentData != null) {
            mFirstListTextWidget?.fillData(mFirstListContentData!!)
        }
        if (mSecondListTextWidget != null && mSecondListContentData != null) {
            mSecondListTextWidget?.fillData(mSecondListContentData!!)
        }
        if (mThirdListTextWidget != null && mThirdListContentData != null) {
            mThirdListTextWidget?.fillData(mThirdListContentData!!)
        }
        if (mFourthListTextWidget != null && mFourthListContentData != null) {
            mFourthListTextWidget?.fillData(mFourthListContentData!!)
        }
    }
    
    /**
     * The stored prefix appears in this view's logs and becomes the start of each child widget's
     * flag, such as "<flag>circleBarWidget_".
     */
    override fun setFlag(flag: String) {
        logFlag = flag
    }
    
    /**
     * 状态改变，需要自行判断是否刷新UI
     */
    override fun stateChange(newState: Int, exData: Bundle?) {
        LogHelper.appendAndLog(StringBuilder(), logFlag, "stateChange exData=", exData, TAG)
        // Only states 1, 2 and 5 are forwarded. Every other state is ignored here, even for the
        // children.
        when (newState) {
            1, 2, 5 -> {
                mCircleBarWidget?.stateChange(newState, exData)
                mFirstListTextWidget?.stateChange(newState, exData)
                mSecondListTextWidget?.stateChange(newState, exData)
                mThirdListTextWidget?.stateChange(newState, exData)
                mFourthListTextWidget?.stateChange(newState, exData)
            }
            else -> {
            }
        }
    }
    
    override fun transformLayout(layoutBundle: Bundle, baseTemplate: BaseTemplate?) {
        // getInt returns 0 for a missing key. mType is only written to logs.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.type")
        val builder = StringBuilder()
        LogHelper.appendAll(builder, logFlag, "transformLayout layoutBundle: ", layoutBundle, ", mType=")
        VivoLog.d(TAG, builder.append(mType).toString())
        // Chooses how many list rows stay visible further down. A missing key gives 0, which falls
        // into the else branch.
        mListContentType =
            layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.listContentType")
        mFirstListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.firstListContent")
        mSecondListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.secondListContent")
        mThirdListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.thirdListContent")
        mFourthListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.fourthListContent")
        mChartWidgetType =
            layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType")
        mChartWidgetLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.chartWidget")
        // Inflating with a null root drops the XML root's own layout attributes. The tree gets
        // this LinearLayout's default params when addView attaches it.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.lv_service_card_chart_layout_listtext_circlebar_22, null)
        // findViewById returns null when an id is absent from the inflated layout. The later ?.
        // calls and null checks then skip that widget.
        mCircleBarWidget = inflate.findViewById(R.id.chart_layout_circle_bar_22)
        mFirstListTextWidget = inflate.findViewById(R.id.chart_layout_first_text_list_widget_22)
        mSecondListTextWidget = inflate.findViewById(R.id.chart_layout_second_text_list_widget_22)
        mThirdListTextWidget = inflate.findViewById(R.id.chart_layout_third_text_list_widget_22)
        mFourthListTextWidget = inflate.findViewById(R.id.chart_layout_fourth_text_list_widget_22)
        // The child flags copy logFlag as it is now, so a setFlag call made after this point does
        // not reach the children.
        mCircleBarWidget?.setFlag("${logFlag}circleBarWidget_")
        mFirstListTextWidget?.setFlag("${logFlag}firstListTextWidget_")
        mSecondListTextWidget?.setFlag("${logFlag}secondListTextWidget_")
        mThirdListTextWidget?.setFlag("${logFlag}thirdListTextWidget_")
        mFourthListTextWidget?.setFlag("${logFlag}fourthListTextWidget_")
        // Each widget gets its layout only when both the widget and its layout Bundle are
        // non-null.
        if (mCircleBarWidget != null && mChartWidgetLayout != null) {
            mCircleBarWidget?.transformLayout(mChartWidgetLayout!!, baseTemplate)
        }
        if (mFirstListTextWidget != null && mFirstListContentLayout != null) {
            mFirstListTextWidget?.transformLayout(mFirstListContentLayout!!, baseTemplate)
        }
        if (mSecondListTextWidget != null && mSecondListContentLayout != null) {
            mSecondListTextWidget?.transformLayout(mSecondListContentLayout!!, baseTemplate)
        }
        if (mThirdListTextWidget != null && mThirdListContentLayout != null) {
            mThirdListTextWidget?.transformLayout(mThirdListContentLayout!!, baseTemplate)
        }
        if (mFourthListTextWidget != null && mFourthListContentLayout != null) {
            mFourthListTextWidget?.transformLayout(mFourthListContentLayout!!, baseTemplate)
        }
        // Type 1 leaves only the first row visible, type 2 the first two, and type 3 hides only
        // the fourth and rewrites the top margins. Any other value logs an error and leaves all
        // four rows visible with their XML margins.
        when (mListContentType) {
            1 -> {
                mSecondListTextWidget?.visibility = View.GONE
                mThirdListTextWidget?.visibility = View.GONE
                mFourthListTextWidget?.visibility = View.GONE
            }
            2 -> {
                mThirdListTextWidget?.visibility = View.GONE
                mFourthListTextWidget?.visibility = View.GONE
            }
            3 -> {
                mFourthListTextWidget?.visibility = View.GONE
                //adjust margins
                var params = (mFirstListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams)
                params.topMargin = dp2px(context, 11f).toInt()
                mFirstListTextWidget?.layoutParams = params
                params = mSecondListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = dp2px(context, 6f).toInt()
                mSecondListTextWidget?.layoutParams = params
                params = mThirdListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = dp2px(context, 6f).toInt()
                mThirdListTextWidget?.layoutParams = params
                // The fourth row's margin is set here even though this branch has already hidden
                // it.
                params = mFourthListTextWidget?.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = dp2px(context, 6f).toInt()
                mFourthListTextWidget?.layoutParams = params
            }
            else -> {
                
                // The logged number is mType, not the list content type that chose this branch.
                LogHelper.appendIntAndLog(StringBuilder().append(logFlag).append("transformLayout error type="), mType, TAG)
            }
        }
        // Every transformLayout call inflates and adds a new tree, and the widget fields then
        // point into the newest one.
        addView(inflate)
    }
}
