/*
 * Builds one section of a card by inflating one of two chart layouts and passing layout bundles,
 * data bundles and state changes on to the widgets found inside it: three text widgets, one circle
 * bar widget and four list text widgets. transformLayout reads the layout type, inflates the
 * chosen layout, looks up the widgets and gives each one a log flag built from logFlag along with
 * its own layout sub-bundle. fillData pulls the data sub-bundles out of its argument and passes
 * them to the widgets that transformLayout found. If fillData runs first, it only stores the
 * bundles and nothing reaches a widget. The log flag must be set before transformLayout, because
 * the child flags are built when that method runs.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import logging.LogHelper

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget

import annotation.Keep

@Keep
class FourXTwoChartLayout : LinearLayout, ITransform {
    /**
     * Passed as the last argument to every LogHelper call in this class.
     */
    private val TAG: String = "4*2ChartLayout"

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)


    /**
     * Selects the layout: 2 inflates the list-text layout and 1 inflates the text layout. Any
     * other value, including the default 0 when the key is missing, makes transformLayout log and
     * return without adding a view.
     */
    private var mType: Int = 0; //布局类型
    private var mChartWidgetType: Int = 0
    /**
     * Sets how many list rows stay visible: 1 keeps only the first row, 2 keeps two, 3 keeps
     * three. Any other value leaves all rows as inflated and logs an error.
     */
    private var mListContentType: Int = 0

    /**
     * All widget fields stay null until transformLayout runs. A field also stays null when the
     * inflated layout has no view with that id, because findViewById then returns null. Every use
     * in this class goes through ?. for that reason.
     */
    private var mMainTextWidget: TextWidget? = null
    private var mSubTextWidget: TextWidget? = null
    private var mAuxiliaryTextWidget: TextWidget? = null
    private var mCircleBarWidget: CircleBarWidget? = null
    private var mFirstListTextWidget: ListTextWidget? = null
    private var mSecondListTextWidget: ListTextWidget? = null
    private var mThirdListTextWidget: ListTextWidget? = null
    private var mFourthListTextWidget: ListTextWidget? = null

    //布局
    private var mMainContentLayout: Bundle? = Bundle()
    /**
     * Each layout bundle starts empty but is overwritten by getBundle in transformLayout.
     * getBundle returns null for a missing key, and a null bundle makes transformLayout skip that
     * widget's transformLayout call.
     */
    private var mSubContentLayout: Bundle? = Bundle()
    private var mAuxiliaryContentLayout: Bundle? = Bundle()
    private var mFirstListContentLayout: Bundle? = Bundle()
    private var mSecondListContentLayout: Bundle? = Bundle()
    private var mThirdListContentLayout: Bundle? = Bundle()
    private var mFourthListContentLayout: Bundle? = Bundle()
    private var mChartWidgetLayout: Bundle? = Bundle()

    //数据
    private var mMainContentData: Bundle? = Bundle()
    /**
     * Overwritten by getBundle in fillData. A null result skips that widget's fillData, so the
     * widget keeps whatever it last showed.
     */
    private var mSubContentData: Bundle? = Bundle()
    private var mAuxiliaryContentData: Bundle? = Bundle()
    private var mChartWidgetData: Bundle? = Bundle()
    private var mFirstListContentData: Bundle? = Bundle()
    private var mSecondListContentData: Bundle? = Bundle()
    private var mThirdListContentData: Bundle? = Bundle()
    private var mFourthListContentData: Bundle? = Bundle()

    /**
     * Log prefix set by setFlag. Until then it is null, and string concatenation turns it into the
     * text "null" at the start of each child flag.
     */
    private var logFlag: String? = null;

    /**
     * Converts density-independent pixels to pixels. For example, density 3.0 and 15dp give 45.0,
     * and callers truncate the result with toInt.
     */
    private fun dp2px(context: Context, dp: Float): Float {
        return context.resources.displayMetrics.density * dp
    }

    /**
     * Reads all eight data sub-bundles first and then forwards each non-null one to its widget, if
     * that widget exists. Bundles that arrive before transformLayout are kept in the fields but
     * are never replayed to widgets created later.
     */
    override fun fillData(dataBundle: Bundle) {
        LogHelper.logWithValue(StringBuilder(), logFlag, "fillData,  dataBundle: ", dataBundle, TAG);
        mFirstListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.firstListContent");
        mSecondListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.secondListContent");
        mThirdListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.thirdListContent");
        mFourthListContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.fourthListContent");
        mChartWidgetData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.chartWidget");
        mMainContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.mainContent");
        mSubContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.subContent")
        mAuxiliaryContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.auxiliaryContent")

        // The widget null-check and the bundle null-check together ensure both !! operands are
        // non-null inside let.
        mMainTextWidget?.takeIf { mMainContentData != null }?.let {
            mMainTextWidget!!.fillData(mMainContentData!!)
        }
        mSubTextWidget?.takeIf { mSubContentData != null }?.let {
            mSubTextWidget!!.fillData(mSubContentData!!)
        }
        mAuxiliaryTextWidget?.takeIf { mAuxiliaryContentData != null }?.let {
            mAuxiliaryTextWidget!!.fillData(mAuxiliaryContentData!!)
        }
        mCircleBarWidget?.takeIf { mChartWidgetData != null }?.let {
            mCircleBarWidget!!.fillData(mChartWidgetData!!)
        }
        mFirstListTextWidget?.takeIf { mFirstListContentData != null }?.let {
            mFirstListTextWidget!!.fillData(mFirstListContentData!!)
        }
        mSecondListTextWidget?.takeIf { mSecondListContentData != null }?.let {
            mSecondListTextWidget!!.fillData(mSecondListContentData!!)
        }
        mThirdListTextWidget?.takeIf { mThirdListContentData != null }?.let {
            mThirdListTextWidget!!.fillData(mThirdListContentData!!)
        }
        mFourthListTextWidget?.takeIf { mFourthListContentData != null }?.let {
            mFourthListTextWidget!!.fillData(mFourthListContentData!!)
        }
    }

    /**
     * Must be called before transformLayout to affect the child widgets, because their flags are
     * copied from this value at that point.
     */
    override fun setFlag(flag: String) {
        this.logFlag = flag;
    }

    /**!
     * state change
     */
    override fun stateChange(changeType: Int, extra: Bundle?) {
        // Only change types 1, 2 and 5 are forwarded, to every widget that exists. Every other
        // type is ignored here.
        when (changeType) {
            1,
            2,
            5 -> {
                mCircleBarWidget?.stateChange(changeType, extra)
                mFirstListTextWidget?.stateChange(changeType, extra)
                mSecondListTextWidget?.stateChange(changeType, extra)
                mThirdListTextWidget?.stateChange(changeType, extra)
                mFourthListTextWidget?.stateChange(changeType, extra)
                mMainTextWidget?.stateChange(changeType, extra)
                mSubTextWidget?.stateChange(changeType, extra)
                mAuxiliaryTextWidget?.stateChange(changeType, extra)
            }
        }
    }

    /**
     * Reads the type keys and layout sub-bundles, inflates the chosen XML, binds the widgets,
     * configures each child with its flag and layout bundle, adjusts the list rows, and then
     * appends the result to this layout.
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        LogHelper.logWithValue(StringBuilder(), logFlag, "transformLayout layoutBundle:", layoutBundle, TAG);

        // getInt returns 0 when the key is absent, and 0 takes the else branch below.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.type");

        mMainContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.mainContent");
        mSubContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.subContent");
        mAuxiliaryContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.auxiliaryContent");
        mListContentType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.listContentType");
        mFirstListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.firstListContent");
        mSecondListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.secondListContent");
        mThirdListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.thirdListContent");
        mFourthListContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.fourthListContent");
        mChartWidgetType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType");
        mChartWidgetLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.chartWidget");
        // Zero means no layout was chosen. The check below relies on valid resource ids never
        // being 0.
        var layoutId = 0
        when (mType) {
            2 -> {
                layoutId = R.layout.lv_service_card_chart_layout_listtext_circlebar_42
            }
            1 -> {
                layoutId = R.layout.lv_service_card_chart_layout_text_circlebar_42
            }
            else -> {
                LogHelper.logWithNumber(StringBuilder().append(logFlag).append("transformLayout error type "), mType, TAG)
            }
        }
        // Stops before inflating, so the widget fields keep their earlier values and no view is
        // added.
        if (layoutId == 0) {
            LogHelper.logMessage(StringBuilder(), logFlag, "transformLayout layoutId is 0", TAG);
            return
        }
        var layoutInflater: LayoutInflater = LayoutInflater.from(context)
        // Inflating with a null root discards the XML root's layout_* attributes. addView later
        // gives the view default LinearLayout params instead.
        var chartLayout: View = layoutInflater.inflate(layoutId, null)
        mMainTextWidget =
            chartLayout.findViewById(R.id.chart_layout_main_text_widget)
        mSubTextWidget =
            chartLayout.findViewById(R.id.chart_layout_sub_text_widget)
        mAuxiliaryTextWidget =
            chartLayout.findViewById(R.id.chart_layout_auxiliary_text_widget)
        mCircleBarWidget = chartLayout.findViewById(R.id.chart_layout_circle_bar)
        mFirstListTextWidget =
            chartLayout.findViewById(R.id.chart_layout_first_text_list_widget_42)
        mSecondListTextWidget =
            chartLayout.findViewById(R.id.chart_layout_second_text_list_widget_42)
        mThirdListTextWidget =
            chartLayout.findViewById(R.id.chart_layout_third_text_list_widget_42)
        mFourthListTextWidget =
            chartLayout.findViewById(R.id.chart_layout_fourth_text_list_widget_42)

        // Each child flag is this layout's flag plus a fixed suffix, so log lines can be traced to
        // a specific widget.
        mCircleBarWidget?.setFlag(logFlag + "circleBarWidget_")
        mFirstListTextWidget?.setFlag(logFlag + "firstListTextWidget_")
        mSecondListTextWidget?.setFlag(logFlag + "secondListTextWidget_")
        mThirdListTextWidget?.setFlag(logFlag + "thirdListTextWidget_")
        mFourthListTextWidget?.setFlag(logFlag + "fourthListTextWidget_")
        mMainTextWidget?.setFlag(logFlag + "mainTextWidget_")
        mSubTextWidget?.setFlag(logFlag + "subTextWidget_")
        mAuxiliaryTextWidget?.setFlag(logFlag + "auxiliaryTextWidget_")

        // Each widget receives its own layout sub-bundle and the shared template, and only when
        // both the widget and the bundle are non-null.
        mMainTextWidget?.takeIf { mMainContentLayout != null }?.let {
            mMainTextWidget!!.transformLayout(mMainContentLayout!!, template)
        }
        mSubTextWidget?.takeIf { mSubContentLayout != null }?.let {
            mSubTextWidget!!.transformLayout(mSubContentLayout!!, template)
        }
        mAuxiliaryTextWidget?.takeIf { mAuxiliaryContentLayout != null }?.let {
            mAuxiliaryTextWidget!!.transformLayout(mAuxiliaryContentLayout!!, template)
        }
        mCircleBarWidget?.takeIf { mChartWidgetLayout != null }?.let {
            mCircleBarWidget!!.transformLayout(mChartWidgetLayout!!, template)
        }
        mFirstListTextWidget?.takeIf { mFirstListContentLayout != null }?.let {
            mFirstListTextWidget!!.transformLayout(mFirstListContentLayout!!, template)
        }
        mSecondListTextWidget?.takeIf { mSecondListContentLayout != null }?.let {
            mSecondListTextWidget!!.transformLayout(mSecondListContentLayout!!, template)
        }
        mThirdListTextWidget?.takeIf { mThirdListContentLayout != null }?.let {
            mThirdListTextWidget!!.transformLayout(mThirdListContentLayout!!, template)
        }
        mFourthListTextWidget?.takeIf { mFourthListContentLayout != null }?.let {
            mFourthListTextWidget!!.transformLayout(mFourthListContentLayout!!, template)
        }
        // Hides rows from the end so that the visible rows are always the first N.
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
                // With three rows, the first row gets a 15dp top margin and the others get 6dp.
                // For example, at density 2.0 that is 30px and 12px. The hidden fourth row also
                // receives a margin, but GONE views take no space.
                var mlp : ViewGroup.MarginLayoutParams? = mFirstListTextWidget?.layoutParams as MarginLayoutParams
                mlp?.topMargin = dp2px(context, 15f).toInt()
                mFirstListTextWidget?.layoutParams = mlp
                mlp = mSecondListTextWidget?.layoutParams as MarginLayoutParams
                mlp?.topMargin = dp2px(context, 6f).toInt()
                mSecondListTextWidget?.layoutParams = mlp
                mlp = mThirdListTextWidget?.layoutParams as MarginLayoutParams
                mlp?.topMargin = dp2px(context, 6f).toInt()
                mThirdListTextWidget?.layoutParams = mlp
                mlp = mFourthListTextWidget?.layoutParams as MarginLayoutParams
                mlp?.topMargin = dp2px(context, 6f).toInt()
                mFourthListTextWidget?.layoutParams = mlp
            }
            else -> {
                LogHelper.logWithNumber(StringBuilder().append(logFlag).append("transformLayout error content type "), mListContentType, TAG)
            }
        }
        // Each successful call appends another inflated view. Nothing in this method removes a
        // view added by an earlier call.
        addView(chartLayout)
    }

}
