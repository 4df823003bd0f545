/*
 * Lays out one chart widget (a horizontal bar or a pip-up bar) with an auxiliary text line placed
 * above or below it. transformLayout has to run first. It reads the text direction and chart type,
 * inflates the matching layout, caches the two text views and the chart widget, sets which text
 * view shows, passes the chart layout bundle down and attaches the inflated view. fillData then
 * stores the day and night text, typeface, bottom margin, chart data and vibrancy color, forwards
 * the chart data and paints the text through updateContent. stateChange repaints the text and
 * forwards the change to the chart widgets.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import core.AppContext

import logging.LogHelper

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.changeVibrancyEffect
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.getColorTextData
import com.vivo.card.engine.sdk.tempcard.normal.widget.HorizontalBarWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.PipUpBarWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView

import annotation.KeepMarker

/**
 * 柱状图Widget布局总体
 */
@KeepMarker
class ChartSubLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr, defStyleRes
), ITransform {

    private val TAG = "ChartSubLayout"

    /**
     * Prefix for every log line. It stays null until setFlag is called, so child flags built in
     * transformLayout would then start with "null".
     */
    private var logFlag: String? = null
    /**
     * Text position: 1 puts the text above the chart and 2 below it. It keeps 1 only until
     * transformLayout overwrites it, and it is 0 if the layout key is missing.
     */
    private var mAuxiliaryContentLayout: Int = 1
    private var mChartWidgetType: Int = 0
    private var mChartWidgetLayout: Bundle? = Bundle()
    private var mAuxiliaryContentData: String? = ""
    private var mContentData: CharSequence? = null
    private var mContentDataNight: CharSequence? = null
    /**
     * Replaced on every fillData. If the key is absent it becomes null, and neither chart widget
     * is filled.
     */
    private var mChartWidgetData: Bundle? = Bundle()
    private var mAuxiliaryAboveText: WidgetCustomTextView? = null
    private var mAuxiliaryBelowText: WidgetCustomTextView? = null
    private var mHorizontalBarWidget: HorizontalBarWidget? = null
    private var mPipUpBarWidget: PipUpBarWidget? = null

    /**
     * VibrancyEffect Bundle
     */
    private var mVibrancyBundle: Bundle? = Bundle()
    /**
     * Color passed to changeVibrancyEffect. It keeps its previous value when a later data bundle
     * has no vibrancy bundle or no color key inside it.
     */
    private var mVibrancyColor: String? = ""

    override fun fillData(dataBundle: Bundle) {
        LogHelper.logWithValue(StringBuilder(), logFlag, "fillData ", dataBundle, TAG)
        mContentData = dataBundle.getCharSequence("lv.service.card.helparea.textchart.data.descContent")
        mContentDataNight = dataBundle.getCharSequence("lv.service.card.helparea.textchart.data.descContent.night")
        // Value in dp, defaulting to 0. It is converted to pixels only when it is applied to the
        // horizontal bar below.
        val marginBottom = dataBundle.getInt("lv.service.card.helparea.textchart.data.marginBottom", 0)

        val contentTypeFace =
            dataBundle.getString("lv.service.card.helparea.textchart.data.descContent.familyName")


        mChartWidgetData = dataBundle.getBundle("lv.service.card.helparea.textchart.data.chartWidget")

        //无数据则隐藏相关view
        if (mContentData == null) {
            // When content is missing, both text views are hidden. Otherwise only the view for the
            // current direction is made visible; the other stays GONE from transformLayout.
            mAuxiliaryAboveText?.visibility = GONE
            mAuxiliaryBelowText?.visibility = GONE
        } else {
            when (mAuxiliaryContentLayout) {
                1 -> mAuxiliaryAboveText?.visibility = VISIBLE
                2 -> mAuxiliaryBelowText?.visibility = VISIBLE
            }
        }

        mAuxiliaryAboveText?.let {
            if (contentTypeFace != null) {
                TypefaceHelper.applyTypeface(contentTypeFace, it)
            }
        }

        mAuxiliaryBelowText?.let {
            if (contentTypeFace != null) {
                TypefaceHelper.applyTypeface(contentTypeFace, it)
            }
        }

        // Both widgets receive the same chart data bundle. A widget that is absent from the
        // inflated layout is null and is skipped.
        mHorizontalBarWidget?.let {
            mChartWidgetData?.let { bundle ->
                mHorizontalBarWidget?.fillData(bundle)
            }
        }

        mPipUpBarWidget?.let {
            mChartWidgetData?.let { bundle ->
                mPipUpBarWidget?.fillData(bundle)
            }
        }

        // The vibrancy settings only change when this key is present. The text is then repainted,
        // using isRealNightMode as the night flag when isSupportMin is false and isNightMode
        // otherwise.
        if (dataBundle.containsKey("lv.service.card.helparea.textchart.data.vibrancy.effect")) {
            mVibrancyBundle = dataBundle.getBundle("lv.service.card.helparea.textchart.data.vibrancy.effect")
            mVibrancyBundle?.let {
                if (it.containsKey("lv.service.card.helparea.textchart.data.descContent.vibrancy.effect.color")) {
                    mVibrancyColor = it.getString("lv.service.card.helparea.textchart.data.descContent.vibrancy.effect.color")
                }
            }
        }

        //更新配色
        updateContent(
            if (!EnvironmentHelper.isSupportMin())
                StateChangedObserver.getInstance().isRealNightMode
            else
                StateChangedObserver.getInstance().isNightMode)

        //设置margin
        mHorizontalBarWidget?.let {
            val params =
                it.layoutParams as ViewGroup.MarginLayoutParams
            // The cast requires the widget's params to be MarginLayoutParams. For example,
            // marginBottom 8 becomes AppContext.dpToPx(8) pixels.
            params.bottomMargin = AppContext.dpToPx(marginBottom)
            it.layoutParams = params
        }
    }

    override fun setFlag(flag: String) {
        logFlag = flag
    }

    override fun stateChange(msg: Int, data: Bundle?) {
        when (msg) {
            // Messages 1, 2 and 5 are handled as display-mode changes. If data or the isNightMode
            // key is missing, day mode is used. The same message is also passed unchanged to both
            // chart widgets.
            1, 2, 5 -> {
                val nightMode = data?.getBoolean("isNightMode") ?: false
                updateContent(nightMode)
                mHorizontalBarWidget?.stateChange(msg, data)
                mPipUpBarWidget?.stateChange(msg, data)
            }
        }
    }

    /**
     * 变换布局
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        LogHelper.logWithValue(StringBuilder(), logFlag, "transformLayout ", layoutBundle, TAG)

        mAuxiliaryContentLayout =
            layoutBundle.getInt("lv.service.card.helparea.textchart.layout.direction")
        mChartWidgetType =
            layoutBundle.getInt("lv.service.card.helparea.textchart.layout.chartWidgetType")
        mChartWidgetLayout =
            layoutBundle.getBundle("lv.service.card.helparea.textchart.layout.chartWidget")

        // Chart type 1 selects the horizontal-bar layout and 2 the pip-up-bar layout. Any other
        // value, such as 0 from a missing key, is logged and yields 0.
        val layoutId = when (mChartWidgetType) {
            1 -> {
                DynamicCardResources.layout.lv_service_card_chart_sub_layout_text_horizontalbar
            }

            2 -> {
                DynamicCardResources.layout.lv_service_card_chart_sub_layout_text_pipupbar
            }

            else -> {
                LogHelper.logWithInt(
                    StringBuilder().append(logFlag).append("transformLayout error mChartWidgetType "),
                    mChartWidgetType,
                    TAG
                )
                0
            }
        }

        if (layoutId == 0) {
            LogHelper.logWithText(StringBuilder(), logFlag, "transformLayout layoutId is 0", TAG)
            // Returning here leaves every cached view field as it was, so later fillData calls act
            // on whatever views were inflated before, or on none.
            return
        }

        // With a null parent, the root's layout_ attributes are not applied; addView below gives
        // the layout this LinearLayout's default params.
        val layout = LayoutInflater.from(context).inflate(layoutId, null)
        mAuxiliaryAboveText =
            layout.findViewById(DynamicCardResources.id.chart_sub_layout_auxiliary_text_above)
        mAuxiliaryBelowText =
            layout.findViewById(DynamicCardResources.id.chart_sub_layout_auxiliary_text_below)
        // findViewById returns null for an id the inflated layout does not contain. The chart
        // widget that is not in this layout stays null, so later calls skip it.
        mPipUpBarWidget =
            layout.findViewById(DynamicCardResources.id.chart_sub_layout_pipup_bar)
        mHorizontalBarWidget =
            layout.findViewById(DynamicCardResources.id.chart_sub_layout_horizontal_bar)
        mHorizontalBarWidget?.setFlag("${logFlag}horizontalBarWidget_")
        mPipUpBarWidget?.setFlag("${logFlag}pipUpBarWidget_")

        //布局元素显隐关系
        when (mAuxiliaryContentLayout) {
            // Only one text view stays visible here. fillData can still hide it later if there is
            // no content.
            1 -> {
                mAuxiliaryBelowText?.visibility = GONE
                mAuxiliaryAboveText?.visibility = VISIBLE
            }

            2 -> {
                mAuxiliaryAboveText?.visibility = GONE
                mAuxiliaryBelowText?.visibility = VISIBLE
            }

            else -> {
                // An unknown direction only logs, so both text views keep the visibility set in
                // the inflated layout.
                LogHelper.logWithInt(
                    StringBuilder().append(logFlag).append("transformLayout error mAuxiliaryContentLayout "),
                    mAuxiliaryContentLayout,
                    TAG
                )
            }
        }

        //更新子view的layout
        mHorizontalBarWidget?.let {
            mChartWidgetLayout?.let { bundle ->
                mHorizontalBarWidget?.transformLayout(bundle, template)
            }
        }

        mPipUpBarWidget?.let {
            mChartWidgetLayout?.let { bundle ->
                mPipUpBarWidget?.transformLayout(bundle, template)
            }
        }

        // Each successful call appends another inflated child. The cached fields point only to the
        // views from the latest call.
        addView(layout)
    }

    /**
     * 更新详细内容
     */
    fun updateContent(isNightMode: Boolean) {
        //颜色模式下按控件取色设置文本
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.isSupportMin()) {
            // In color mode, each view computes its own text from the day content. The night text
            // and the vibrancy color are not used in this branch.
            mAuxiliaryAboveText?.let {
                it.text = getColorTextData(it, mContentData)
            }

            mAuxiliaryBelowText?.let {
                it.text = getColorTextData(it, mContentData)
            }

        } else if (isNightMode && !TextUtils.isEmpty(mContentDataNight)) {
            // The night text is used only if it is non-empty. Otherwise the day text below is
            // applied. Both views get the text, including the hidden one.
            mContentDataNight?.let {
                changeVibrancyEffect(mAuxiliaryAboveText, mVibrancyColor, it)
            }

            mContentDataNight?.let {
                changeVibrancyEffect(mAuxiliaryBelowText, mVibrancyColor, it)
            }

        } else if (!TextUtils.isEmpty(mContentData)) {
            // If both day and night text are empty, nothing is set, and the views keep whatever
            // text they had before.
            mContentData?.let {
                changeVibrancyEffect(mAuxiliaryAboveText, mVibrancyColor, it)
            }


            mContentData?.let {
                changeVibrancyEffect(mAuxiliaryBelowText, mVibrancyColor, it)
            }

        }

    }

}
