/*
 * Shows a horizontal bar made of colored segments, drawn into a bitmap that becomes this image
 * view's picture. fillData checks and stores the segment colors and relative widths, then
 * updateContent either draws at once with the cached width or posts a task that reads the laid-out
 * width first. showTrafficConditionBar always runs calSuitableWidth before createGraphBitmap,
 * because drawing reads the pixel lengths that step leaves in mActualLengths. Click data, when
 * present, installs a listener that hands the bundle to JumpHelper.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget

import annotation.Keep
import logging.LogHelper
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate

@Keep
class PipUpBarWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatImageView(context, attributeSet, defStyle), ITransform {

    private var logFlag: String? = null
    private val TAG = "PipUpBarWidget"

    /**
     * Stored segment count; fillData only sets it when it equals the size of both lists.
     */
    private var mSegment = 0
    private var mSegmentColors = ArrayList<Int>()
    private var mSegmentWidths = ArrayList<Int>()
    /**
     * Cached view width in pixels; it stays 0 until refreshWidth copies the laid-out width, and
     * after that updateContent never reads the width again.
     */
    private var mActualWidth = 0
    /**
     * Pixel length of each segment, index-aligned with mSegmentWidths and rebuilt by
     * calSuitableWidth before every draw.
     */
    private var mActualLengths = ArrayList<Int>()
    private val mRectPaint = Paint()
    private val mRectHeight: Int = resources.getDimensionPixelSize(
        R.dimen.pipupbar_widget_rect_height
    )
    private val mRectGapWidth: Int = resources.getDimensionPixelSize(
        R.dimen.pipupbar_widget_rect_gap
    )
    /**
     * Corner radii for Path.addRoundRect as x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private val mRadii = FloatArray(8)
    private val mRectRadius: Float = resources.getDimension(R.dimen.pipupbar_widget_radius)
    private var mRectF: RectF? = null
    private var mPath: Path? = null
    private var mGraphBitmap: Bitmap? = null

    init {
        init()
    }

    private fun init() {
        LogHelper.logConcat(StringBuilder(), logFlag, "init", TAG)
        mRectPaint.flags = Paint.ANTI_ALIAS_FLAG
        mRectF = RectF()
        mPath = Path()
        mActualLengths = ArrayList()
    }

    /**
     * Only states 1, 2 and 5 trigger a redraw; every other state value is ignored.
     */
    override fun stateChange(i: Int, bundle: Bundle?) {
        if (i == 1 || i == 2 || i == 5) {
            updateContent()
        }
    }

    override fun fillData(dataBundle: Bundle) {
        LogHelper.logConcatWithValue(StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG)
        val segment = dataBundle.getInt("lv.service.card.widget.pileup.horizontalBar.data.segments")
        val segmentInteger =
            dataBundle.getIntegerArrayList("lv.service.card.widget.pileup.horizontalBar.data.segmentColors") as ArrayList<Int>
        val segmentWidths =
            dataBundle.getIntegerArrayList("lv.service.card.widget.pileup.horizontalBar.data.segmentWidths") as ArrayList<Int>
        val clickBundle = dataBundle.getBundle("lv.service.card.clickData")
        // Data is dropped unchanged when the count is zero or disagrees with either list's size,
        // so the stored lists always match each other in length.
        if (segment == 0 || segment != segmentInteger.size || segment != segmentWidths.size) {
            return
        }
        mSegment = segment
        mSegmentColors = segmentInteger
        mSegmentWidths = segmentWidths
        updateContent()
        clickAction(clickBundle)
    }

    /**
     * With no click bundle, no listener is set and only a log line is written.
     */
    private fun clickAction(bundle: Bundle?) {
        bundle?.let {
            setOnClickListener { view -> onClickJump(this, it, view) }
        } ?: also {
            LogHelper.logConcat(StringBuilder(), logFlag, "fillData clickData is null", "CircleBarWidget")
        }
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
    }

    override fun setFlag(flag: String) {
        logFlag = flag
    }

    /**
     * Once mActualWidth is known, later data is drawn at that cached width even if the view has
     * since been resized.
     */
    private fun updateContent() {
        if (mActualWidth <= 0) {
            VivoLog.d(TAG, "$logFlag" + "setData: mActualWidth " + mActualWidth)
            // Width is not known before layout; measure once the view has been laid out
            post { refreshWidth(this) }
        } else {
            LogHelper.logAppendedInt(StringBuilder().append(logFlag).append("mSelfDrivingBean: mActualWidth = "), mActualWidth, TAG)
            showTrafficConditionBar(mActualWidth)
        }
    }

    /**
     * Splits the width left after the gaps in proportion to the relative widths. Example: widths
     * [1, 3], gap 4 and view width 104 give total 4, one gap, 100 pixels available, so lengths 25
     * and 75.
     */
    private fun calSuitableWidth(viewWidth: Int) {
        if (mSegmentColors.size <= 0 || mSegmentWidths.size <= 0) {
            LogHelper.logConcat(StringBuilder(), logFlag, "calSuitableWidth: list is null !!!", TAG)
            return
        }

        var totalSegWidth = 0
        var segmentCount = 0
        for (i in mSegmentWidths.indices) {
            totalSegWidth += mSegmentWidths[i]
            // Counts every entry after the first, so the result is the number of gaps between
            // segments.
            if (i > 0) segmentCount++
        }

        val totalGap = mRectGapWidth * segmentCount
        val totalAvailableWidth = viewWidth - totalGap
        // Multiplying by this Double makes the division below floating point, so integer widths
        // are not truncated before scaling.
        val segmentRatio = 1.0

        mActualLengths.clear()
        for (width in mSegmentWidths) {
            // toInt truncates, so the lengths can sum to slightly less than the available width.
            var rectLength = (width * segmentRatio / totalSegWidth * totalAvailableWidth).toInt()
            VivoLog.d(TAG, "$logFlag" + "calSuitableWidth: rectLength = " + rectLength)
            // A segment never shrinks below 1 pixel, even when its share rounds down to 0.
            if (rectLength < 1) rectLength = 1
            mActualLengths.add(rectLength)
        }
    }

    private fun createGraphBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        var left = 0.0f

        // A single segment gets all four corners rounded, so it reads as one pill shape.
        if (mSegmentWidths.size == 1) {
            mRectPaint.color = mSegmentColors[0]
            mRectF?.set(
                left,
                0.0f,
                left + mActualLengths[0],
                mRectHeight.toFloat()
            )
            java.util.Arrays.fill(mRadii, mRectRadius)
            mPath?.reset()
            mRectF?.let { mPath?.addRoundRect(it, mRadii, Path.Direction.CW) }
            mPath?.let { canvas.drawPath(it, mRectPaint) }
        } else {
            for (i in mSegmentWidths.indices) {
                mRectPaint.color = mSegmentColors[i]
                if (i == 0) {
                    mRectF?.set(
                        left,
                        0.0f,
                        left + mActualLengths[i],
                        mRectHeight.toFloat()
                    )
                    java.util.Arrays.fill(mRadii, 0.0f)
                    val cornerRadius = mRectRadius
                    // Indices 0, 1, 6 and 7 round only the left end (top-left and bottom-left) of
                    // the first segment.
                    mRadii[0] = cornerRadius
                    mRadii[1] = cornerRadius
                    mRadii[6] = cornerRadius
                    mRadii[7] = cornerRadius

                } else if (i == mSegmentWidths.size - 1) {
                    mRectF?.set(left, 0.0f, left + mActualLengths[i], mRectHeight.toFloat())
                    java.util.Arrays.fill(mRadii, 0.0f)
                    val cornerRadius = mRectRadius
                    // Indices 2 to 5 round only the right end (top-right and bottom-right) of the
                    // last segment.
                    mRadii[2] = cornerRadius
                    mRadii[3] = cornerRadius
                    mRadii[4] = cornerRadius
                    mRadii[5] = cornerRadius

                } else {
                    // Middle segments are plain rectangles drawn directly, without the path.
                    canvas.drawRect(
                        left,
                        0.0f,
                        left + mActualLengths[i],
                        mRectHeight.toFloat(),
                        mRectPaint
                    )
                }

                if (i == 0 || i == mSegmentWidths.size - 1) {
                    mPath?.reset()
                    mRectF?.let { mPath?.addRoundRect(it, mRadii, Path.Direction.CW) }
                    mPath?.let { canvas.drawPath(it, mRectPaint) }
                }

                // The next segment starts after this one's length plus one gap, matching the gaps
                // reserved in calSuitableWidth.
                left += mActualLengths[i] + mRectGapWidth
            }
        }
        return bitmap
    }

    private fun showTrafficConditionBar(viewWidth: Int) {
        // A zero width hides the bar instead of creating an empty bitmap; this happens when the
        // posted width read runs while the view still has no width.
        if (viewWidth <= 0) {
            LogHelper.warnConcat(StringBuilder(), logFlag, "showTrafficConditionBar: viewWidth <= 0", TAG)
            visibility = INVISIBLE
            return
        }

        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }

        calSuitableWidth(viewWidth)
        // The bitmap spans the full view width but is only the fixed bar height tall.
        mGraphBitmap = createGraphBitmap(viewWidth, mRectHeight)
        VivoLog.d(TAG, "$logFlag" + "showTrafficConditionBar: mGraphBitmap = " + mGraphBitmap)
        setImageBitmap(mGraphBitmap)
    }

    companion object {
        // the bar was tapped (ClickRouter case 18)
        @JvmStatic
        fun handleClickJump(pipUpBarWidget: PipUpBarWidget, bundle: Bundle, view: View) {
            // Delegates to the private handler, so outside callers and the listener follow the
            // same path.
            onClickJump(pipUpBarWidget, bundle, view)
        }

        private fun onClickJump(pipUpBarWidget: PipUpBarWidget, bundle: Bundle, view: View) {
            LogHelper.logConcat(StringBuilder(), pipUpBarWidget.logFlag, "clicked", "CircleBarWidget")
            JumpHelper.handleJump(pipUpBarWidget.context, bundle, view)
        }

        private fun refreshWidth(pipUpBarWidget: PipUpBarWidget) {
            // Runs from the posted task, after layout has had a chance to give the view a real
            // width.
            pipUpBarWidget.mActualWidth = pipUpBarWidget.width
            LogHelper.logAppendedInt(StringBuilder().append(pipUpBarWidget.logFlag).append("run: mActualWidth = "), pipUpBarWidget.mActualWidth, pipUpBarWidget.TAG)
            pipUpBarWidget.showTrafficConditionBar(pipUpBarWidget.mActualWidth)
        }
    }
}
