/*
 * Draws a horizontal progress bar as a FrameLayout: onDraw paints a rounded background track and a
 * gradient progress bar, and child views show circular node icons spread evenly across the width
 * plus an optional indicator icon. fillData reads the Bundle, takes drawing sizes from resources
 * by indicator type, creates the child views once and renders the node bitmaps. Steps that depend
 * on position need a non-zero width, so fillData runs them only when the widget is already laid
 * out; otherwise onLayout runs them. Progress is a percent mapped onto the span from the first
 * node's centre to the last node's centre. When the indicator is visible, getNoCoverProgressValue
 * shifts that percent so the bar end and indicator do not end under a node. stateChange recomputes
 * the track colour and redraws.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget

import logging.LogHelper

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Icon
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.Keep
import androidx.constraintlayout.utils.widget.ImageFilterView

import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.isSupportAndUseVibrancy

import kotlin.math.max
import kotlin.math.min

/**
 * 水平进度条控件，目前支持3种进度条样式：
 * 1.普通水平进度条
 * 2.上方指示器进度条（指示器位于进度条的上方，进度条的进度截取在指示器的左侧边缘）；
 * 3.下方指示器进度条（指示器位于进度条的下方，进度条的进度截取在指示器的左侧边缘）；
 * 注：携带指示器时，会在sdk层在适度微调节点以避免节点与指示器的碰撞重合；
 *
 */
@Keep
class HorizontalBarWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {

    private val TAG = "HorizontalBarWidget"
    /**
     * Prefixed to this widget's log messages; it stays null until setFlag is called.
     */
    private var logFlag: String? = null

    private var mNodeViewsContainer: FrameLayout? = null
    private var mIndicatorImage: ImageView? = null
    /**
     * Set only by transformLayout; fillData builds node views from the size of the icon list
     * instead.
     */
    private var mNodeIconCount = 0
    private val NODE_SIZE_MIN = 2 //支持水平进度条的最小的节点数量
    private val NODE_SIZE_MAX = 5 //支持水平进度条的最大的节点数量
    private val NODE_SIZE_SHOW_INDICATOR_MIN = 2 //支持水平进度条显示指示器的最小的节点数量
    private val NODE_SIZE_SHOW_INDICATOR_MAX = 3 //支持水平进度条显示指示器的最大的节点数量

    /**
     * These sizes are filled by updateGlobalDrawSize from dimension resources and stay 0 until
     * fillData first runs.
     */
    private var nodeSizeMax = 0 //节点图层的图标单边最大宽高
    private var progressBarThick = 0 //进度条的粗细
    private var progressBarTopMargin = 0 //进度条距离顶部的边距
    private var indicatorWidthMax = 0 //指示器图标的最大宽度
    private var indicatorHeightMax = 0 //指示器图标的最大高度
    private var nodeViewsContainerTopMargin = 0 //图标容器距离顶部的边距
    private var mNodeIcons: ArrayList<Icon>? = null //节点的图标接口数据
    /**
     * Only 1 and 2 pass checkIndicatorLocationLegal; any other value makes indicator placement and
     * the cover correction skip.
     */
    private var mIndicatorLocation = 0 //指示器的位置
    private var mProgressValue = 0 //进度百分比
    /**
     * Unlike mProgressValue, which is the raw percent from the Bundle, this is the rounded percent
     * last applied to the bar, after cover adjustment.
     */
    private var mDisplayProgress = 0 //显示的进度百分比
    private var mProgressColor = 0 //进度条的颜色
    /**
     * Starts at -1 so the first computed position is applied; later updates leave x alone when the
     * integer position has not changed.
     */
    private var lastIndicatorX = -1 //前一次指示器的X坐标
    /**
     * Measured widths of the node views in child order; empty until adjustNodeSize runs, and
     * getNodeWidth returns 0 for any index outside it.
     */
    private var nodeWidthArray = intArrayOf() //节点的宽度数组

    private var mProgressPaint: Paint? = null  //进度的画笔
    private var mProgressBkgPaint: Paint? = null //进度条背景的画笔
    /**
     * Kept so startAnimation can refuse a second run while one is active and endAnimation can
     * cancel it.
     */
    private var mBarValueAnimator: ValueAnimator? = null //进度动画
    private val TAG_ANIMATOR_NODE_PROGRESS = "templateNodeProgress" //动画过程中显示节点进度的TAG
    private val TAG_ANIMATOR_NODE_PROGRESS_INDICATOR = "templateNodeProgressIndicator" //动画过程中显示指示器进度的TAG
    val ANIM_INTERPOLATOR = PathInterpolator(0.2f, 0.1f, 0.2f, 1f) //进度动画的插值器
    val ANIM_DURATION = 350 //进度动画的时长


    /**
     * Both rects stay null until setDisplayNodeProgress first runs; onDraw skips a null rect, so
     * nothing is painted before a layout with non-zero width.
     */
    private var mProgressRectF: RectF? = null //进度条Rect
    private var mProgressBkgRectF: RectF? = null //进度条背景Rect

    //------------------------进度增强适配--------------------
    private var mProgressEnhanceType = 1 //进度增强类型，默认1代表旧未增强样式

    private var mProgressBkgColor = 0 //常规背景色
    /**
     * -1 marks a value that was not supplied; updateProgressBgColor applies an alpha only when it
     * is greater than 0, so 0 also leaves the resource colour as it is.
     */
    private var progressBgColorAlpha = -1f //进度条背景色透明度
    private var progressBgVibrancyAlpha = -1f //进度条背景色透明度-悬浮球模式下
    private var progressBgVibrancyNightColor = -1f //进度条背景色-悬浮球模式下-夜间


    private var mRealProgressBkgColor = 0 //最终绘制进度变化的背景色，保存一下用在stateChange时重绘，避免再在stateChange回调里各种算

    private var mRealProgressColor = 0 //最终绘制进度变化的颜色，改用负责模板传递的背景色变量；


    override fun setFlag(logFlag: String) {
        this.logFlag = logFlag
    }

    /**
     * 填充数据
     */
    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {
        LogHelper.logWithValue(StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG)
        mNodeIcons =
            dataBundle.getParcelableArrayList("lv.service.card.horizontalBarWidget.data.nodeIcons")
        mIndicatorLocation =
            dataBundle.getInt("lv.service.card.horizontalBarWidget.data.indicatorType")
        mProgressValue = dataBundle.getInt("lv.service.card.horizontalBarWidget.data.progress")
        mProgressColor =
            dataBundle.getInt("lv.service.card.horizontalBarWidget.data.progressColor")

        // Defaults to 1 when the key is missing, which lacks bit 2 and so selects the old type-1
        // sizes.
        mProgressEnhanceType = dataBundle.getInt(
            "lv.service.card.horizontalBarWidget.data.enhanceProgressType",
            1
        )
        val indicatorIcon =
            dataBundle.getParcelable<Icon>("lv.service.card.horizontalBarWidget.data.indicatorIcon")
        progressBgColorAlpha =
            dataBundle.getFloat("lv.service.card.horizontalBarWidget.data.BgColorAlpha", -1f)
        val clickData = dataBundle.getBundle("lv.service.card.clickData")

        //--------------悬浮球状态下数据获取开始-------------------
        progressBgVibrancyAlpha =
            dataBundle.getFloat("lv.service.card.horizontalBarWidget.data.vibrancy.BgColorAlpha", -1f)
        progressBgVibrancyNightColor =
            dataBundle.getFloat("lv.service.card.horizontalBarWidget.data.vibrancy.night.BgColorAlpha", -1f)

        //--------------悬浮球状态下数据获取结束-------------------

        setWillNotDraw(false) //让其可以执行onDraw方法（ViewGroup默认是会直接跳过的以提升性能）
        // Must run before initChildView, which reads the container top margin and indicator max
        // sizes; those are read only when the views are first created, so a later call with
        // another indicator type does not resize them.
        updateGlobalDrawSize() //根据进度条的类型，先更新绘制元素尺寸
        initChildView() //初始化子视图

        mProgressBkgColor = resources.getColor(R.color.horizontalbar_widget_progress_bg_color) //其他样式-进度条背景色；
        // The track paint exists by now because initChildView ran above, so the colour computed
        // here reaches the paint.
        updateProgressBgColor()

        // Used unchanged as the gradient end colour; onDraw derives the half-alpha start colour
        // from it.
        mRealProgressColor = mProgressColor
        mRealProgressBkgColor = mProgressBkgColor
        mProgressBkgPaint?.color = mRealProgressBkgColor

        // Existing node views are reused by index and surplus ones removed, so repeated fillData
        // calls keep children where they can.
        renderingNodeViews(mNodeIcons)
        if (indicatorIcon != null) { //提供了图标,更新图标
            // The indicator is shown only with an icon and 2 or 3 nodes; for example, 4 nodes hide
            // it even when an icon is given.
            if (mNodeIcons == null || mNodeIcons!!.size < NODE_SIZE_SHOW_INDICATOR_MIN || mNodeIcons!!.size > NODE_SIZE_SHOW_INDICATOR_MAX) {
                mIndicatorImage!!.visibility = GONE
            } else {
                mIndicatorImage!!.setImageIcon(indicatorIcon)
                mIndicatorImage!!.visibility = VISIBLE
            }
        } else { //不提供图标就隐藏
            mIndicatorImage!!.visibility = GONE
        }

        // Adding or removing node views requests a new layout, so onLayout repeats these four
        // steps once the new children are measured.
        if (width != 0) { //防止还有放在布局方式未完成，忽略此部分处理，将在后面布局变化回调里再处理
            adjustNodeSize()
            updateIndicatorLocation()
            updateNodeLocation()
            updateProgressValue(mProgressValue, false)
            invalidate()
        }
        //handling clickData
        clickAction(clickData)

    }

    /**
     * 获取当前的节点数量
     * @return 节点数量
     */
    fun getCurrentNodeCount(): Int {
        // Returns 0 before initChildView; afterwards it is the number of node views, which
        // renderingNodeViews keeps equal to the last accepted icon list size.
        return if (mNodeViewsContainer == null) 0 else mNodeViewsContainer!!.childCount
    }

    /**
     * 点击事件的事件处理
     * @param clickData 点击事件的数据
     */
    private fun clickAction(clickData: Bundle?) {
        // With null clickData no listener is set or cleared, so a listener from an earlier
        // fillData stays in place.
        if (clickData != null) {
            // The lambda captures this clickData, and each call with data replaces the previous
            // listener.
            this.setOnClickListener {
                LogHelper.logDebug(StringBuilder(), logFlag, "clicked", "CircleBarWidget")
                JumpHelper.handleJump(context, clickData, it)
            }
        } else {
            LogHelper.logDebug(StringBuilder(), logFlag, "fillData clickData is null", "CircleBarWidget")
        }
    }

    /**
     * 调整外部所有节点的大小为配置的大小
     */
    private fun adjustNodeSize() {
        if (mNodeViewsContainer ==null){//容器都还没生成，不用继续排查了
            return
        }

        // measuredWidth is meaningful only after measurement, which is why this runs from onLayout
        // or once width is non-zero.
        val nodeCount = mNodeViewsContainer!!.childCount
        nodeWidthArray = IntArray(nodeCount)
        for (i in 0 until nodeCount) {
            val node = mNodeViewsContainer!!.getChildAt(i)
            nodeWidthArray[i] = node.measuredWidth
            if (node is ImageFilterView) {
                // The corner radius is half of the smaller of the width and half the height; a
                // 40x40 node gets min(40, 20) / 2 = 10.
                node.round =
                    1f * min(nodeWidthArray[i], node.measuredHeight / 2) * 1f / 2
            }

        }

    }

    /**
     * 更新指示器的位置
     */
    private fun updateIndicatorLocation() {
        // Hidden indicators and types other than 1 and 2 return early, so y is set only for a
        // visible indicator of a known style.
        if (mIndicatorImage != null && mIndicatorImage!!.visibility == GONE) {
            LogHelper.logDebug(StringBuilder(), logFlag, "indicator is gone,no need update location", TAG)
            return
        }
        if (!checkIndicatorLocationLegal()) {
            LogHelper.logDebug(
                StringBuilder(), logFlag, "indicator location not legal,pass this update!", TAG
            )
            return
        }
        val indicatorLocationY: Float?
        when (mIndicatorLocation) {
            // The bar spans progressBarTopMargin plus or minus half its thickness. With margin 50,
            // thickness 8 and height 20, y = 50 - 20 + 4 = 34, so the indicator's bottom at 54
            // matches the bar's bottom edge.
            2 -> //上方指示器样式
                indicatorLocationY =
                    progressBarTopMargin - mIndicatorImage!!.height +
                            0.5f * progressBarThick
            // With margin 50 and height 20, y = 40, so the indicator spans 40 to 60, centred on
            // the bar's centre line.
            1 -> //下方指示器样式
                indicatorLocationY =
                    progressBarTopMargin * 1f - 0.5f * mIndicatorImage!!.height
            else -> indicatorLocationY = -1f
        }

        // -1f is only the marker for an unhandled type, so the current y is kept.
        if (indicatorLocationY != -1f) {
            mIndicatorImage?.y = indicatorLocationY
        }
    }

    /**
     * 更新节点的位置
     */
    private fun updateNodeLocation() {

        // A local copy lets the size checks below work without repeated null assertions.
        val nodeIcons = mNodeIcons

        // Needs a measured width, a container and 2 to 5 icons; otherwise node positions are left
        // as they were.
        if (width == 0 || mNodeViewsContainer == null ||
            nodeIcons == null || nodeIcons.size < NODE_SIZE_MIN ||
            nodeIcons.size > NODE_SIZE_MAX
        ) {
            VivoLog.d(
                TAG,
                logFlag + "no update node location ==" +
                         if (width == 0) "parent width not measured"
                         else (if (mNodeViewsContainer == null) "mNodeViewsContainer is null"
                         else ("nodeIcons data error,no need update"))
            )
            return
        }
        val nodeCount = nodeIcons.size
        // Example: width 400, three nodes 40 wide. The span is 400 - 20 - 20 = 360, so the offsets
        // are 0, 180 and 360, and the nodes land at x 0, 180 and 360. Their centres are 20, 200
        // and 380, and the last node's right edge is 400.
        for (i in 0 until nodeCount) {
            // Integer arithmetic: the span is multiplied by i before division by nodeCount - 1, so
            // each offset is truncated only once.
            val offsetX = ((width - getNodeWidth(0) / 2 -
                    getNodeWidth(nodeWidthArray.size-1)/2) * i / (nodeCount - 1)
            ).toFloat()
            // Centres node i on its evenly spaced point. The first node's centre is at w0/2, so
            // node i's centre sits at offsetX + w0/2 whatever its own width.
            val nodeX = offsetX + getNodeWidth(0) /2 - getNodeWidth(i)/2
            mNodeViewsContainer!!.getChildAt(i).x = nodeX
        }

    }


    private fun initChildView() {
        // Both paints are created once and reused by later fillData calls.
        if (mProgressPaint == null) { //初始化进度的画笔
            mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        if (mProgressBkgPaint == null) { //初始化进度背景的画笔
            mProgressBkgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        }

        // The container fills the widget below its top margin; the nodes inside it are placed by
        // setting x, not by gravity.
        if (mNodeViewsContainer == null) { //初始化节点容器
            mNodeViewsContainer = FrameLayout(context)
            val nodeLayoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            nodeLayoutParams.topMargin = nodeViewsContainerTopMargin ///部分样式下直接朝上盖住了进度条
            mNodeViewsContainer!!.layoutParams = nodeLayoutParams
            this.addView(mNodeViewsContainer)
        }
        // Added after the container, so it is drawn above the nodes. A ViewGroup draws its
        // children after onDraw, so nodes and indicator cover the painted bar.
        if (mIndicatorImage == null) { //初始化指示器节点图片
            val indicatorLayoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With WRAP_CONTENT, max sizes and adjustViewBounds, the icon keeps its aspect ratio
            // within indicatorWidthMax by indicatorHeightMax.
            mIndicatorImage = ImageFilterView(context)
            mIndicatorImage!!.layoutParams = indicatorLayoutParams
            mIndicatorImage!!.maxWidth = indicatorWidthMax
            mIndicatorImage!!.maxHeight = indicatorHeightMax
            mIndicatorImage!!.scaleType = ImageView.ScaleType.FIT_CENTER
            mIndicatorImage!!.adjustViewBounds = true
            addView(mIndicatorImage)
        }

    }

    /**
     * 渲染节点的样式
     * @param nodeIcons 节点的数据
     */
    private fun renderingNodeViews(nodeIcons: List<Icon>?) {
        // A rejected list leaves the existing node views unchanged.
        if (nodeIcons == null || nodeIcons.size < NODE_SIZE_MIN || nodeIcons.size > NODE_SIZE_MAX) {
            LogHelper.logError(StringBuilder(), logFlag, "render nodeViews error,nodeIcons not legal", TAG)
            return
        }

        val preChildNum = if(mNodeViewsContainer != null)mNodeViewsContainer!!.childCount else null //画面变化前的节点数量
        // The number of existing children decides which indices reuse a view and which need a new
        // one.
        val preSize = preChildNum!!

        nodeIcons.forEachIndexed { index, icon ->
            if (index + 1 > preSize) { //新的数据组多于原有的节点，就补建节点
                val nodeView = ImageFilterView(context)
                val nodeLayoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                nodeView.layoutParams = nodeLayoutParams
                nodeView.maxWidth = nodeSizeMax
                nodeView.maxHeight = nodeSizeMax
                nodeView.scaleType = ImageView.ScaleType.FIT_CENTER
                nodeView.adjustViewBounds = true

                mNodeViewsContainer!!.addView(nodeView)
            }

            val nodeView =
                mNodeViewsContainer?.getChildAt(index) as ImageFilterView //按顺序直接获取节点，免得还要去mNodeIcons遍历查找
            // Reused views may carry an older nodeSizeMax, for example after switching between the
            // old and enhanced type-1 style.
            if (nodeView.maxWidth != nodeSizeMax || nodeView.maxHeight != nodeSizeMax) { //尺寸未更新的，进行更新
                nodeView.maxWidth = nodeSizeMax
                nodeView.maxHeight = nodeSizeMax
            }

            // The drawable is rasterised at its intrinsic size, then cropped to a circle; when
            // loadDrawable returns null, a reused view keeps its previous image.
            val drawable = icon.loadDrawable(context)
            if (drawable != null) {
                val bmp = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bmp)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                nodeView.setImageBitmap(createCircularBitmap(bmp))
            }
            nodeView.visibility = VISIBLE
        }
        // Removes from the highest index down so lower indices stay valid; with 5 existing views
        // and 3 icons it removes index 4 and then index 3.
        if (preSize > nodeIcons.size) { //新的数据组少于原有的，就移除多余的节点
            val lastIndex = preSize - 1
            val curSize = nodeIcons.size
            for (index in lastIndex downTo curSize) {
                mNodeViewsContainer!!.removeViewAt(index)
            }
        }
    }

    /**
     * 将原始的Bitmap转换为圆形的Bitmap。
     */
    private fun createCircularBitmap(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // The side length is the smaller dimension and the shader is anchored at the origin, so a
        // 100x60 source gives a 60x60 circle cut from its left 60 columns.
        val radius = Math.min(width, height)
        val circleBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circleBitmap)

        val paint = Paint()
        paint.isAntiAlias = true

        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader

        val radiusFloat = radius / 2f
        canvas.drawCircle(radiusFloat, radiusFloat, radiusFloat, paint)

        return circleBitmap
    }

    /**
     * 更新进度的数值
     * @param progress 想要变化的进度
     * @param isAnim 是否使用动画（当前未参与处理）
     */
    private fun updateProgressValue(progress: Int, isAnim: Boolean) {


        if (width == 0 ) {//防止回调早跑了，当前都还没得到更新，导致算出来的结果和最终画面不一致的问题，跳过变更让后来layout回调里再单独刷新，
            return
        }
        // Equals progress unless the indicator is visible with type 1 or 2.
        val indicatorProgress: Int = getNoCoverProgressValue(progress) //indicator 必然也会被节点覆盖到部分，也需要重新算
        // At 0 the bar stays empty while the indicator still gets the shifted value; in the
        // example under getNoCoverProgressValue that is 13.
        val displayProgress: Int = if(progress == 0) progress else indicatorProgress //绘制进度可能会被图标部分覆盖，需要重新算

        VivoLog.d(
            TAG,logFlag + "convert inner progress,origin progress: $progress| displayProgress: $displayProgress| indicatorProgress: $indicatorProgress"
        )

        //更新进度
        setDisplayNodeProgress(displayProgress * 1f)
        //更新指示器的进度
        setDisplayNodeProgressIndicator(indicatorProgress * 1f)
    }

    /**
     * 加载进度
     * @param targetProgress
     */
    private fun startAnimation(targetProgress: Int) {

        // A run in progress turns new requests into no-ops; they do not retarget it.
        if (mBarValueAnimator != null && (mBarValueAnimator!!.isStarted || mBarValueAnimator!!.isRunning)) return
        // Starts from the bar's current right edge converted back to a percent, so the motion
        // continues from what is on screen.
        val animator = ValueAnimator.ofFloat(getDisplayNodeProgress(), targetProgress * 1f) //缓慢显示进度
        animator.duration = ANIM_DURATION.toLong()
        animator.interpolator = ANIM_INTERPOLATOR
        // Only the bar rect changes per frame; the indicator is not moved during the run.
        animator.addUpdateListener { animation ->
            setDisplayNodeProgress(animation.animatedValue as Float)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                nodeProgressAnimEnd() //动画正常结束处理
            }

            override fun onAnimationCancel(animation: Animator) {
                nodeProgressAnimEnd() //动画取消处理
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
        mBarValueAnimator = animator
    }

    /**
     * 进度动画缓慢变化的终点回调
     */
    private fun nodeProgressAnimEnd() {
        // mDisplayProgress is rounded and may be cover-adjusted, so it can differ from the raw
        // value even after a full run; updateProgressValue then reapplies the value through the
        // cover correction.
        if (mDisplayProgress != mProgressValue) { //没有匹配上的，简单矫正更改下
            LogHelper.logWithInt(
                StringBuilder().append(logFlag) .append("anim end but display not equals data ,simple change ==")
                    .append(mDisplayProgress).append(" --> "),
                mProgressValue, TAG
            )
            mDisplayProgress = mProgressValue
            updateProgressValue(mDisplayProgress, false)
        }
    }

    /**
     * 结束节点渐变动画
     */
    private fun endAnimation() {
        if (mBarValueAnimator != null){
            // Cancelling a running ValueAnimator fires onAnimationCancel and then onAnimationEnd,
            // so nodeProgressAnimEnd runs from both listeners.
            mBarValueAnimator!!.cancel()
        }
    }


    /**
     * 获取当前节点进度条的进度（没有扣除掉被节点所遮挡到的距离）
     */
    private fun getDisplayNodeProgress(): Float {

        // Inverse of setDisplayNodeProgress: with right 178.4, first node width 40 and width 400,
        // the result is (178.4 - 20) * 100 / 360 = 44.
        val cur = mProgressRectF!!.right - getNodeWidth(0)/2f
        val endX = width - getNodeWidth(0)/2f - getNodeWidth(nodeWidthArray.size - 1 )/2f
        return cur * 1f * 100 / endX
    }

    /**
     * 获取当前指示器进度条的进度（没有扣除掉被节点所遮挡到的距离）
     */
    private fun getDisplayNodeProgressForIndicator(): Float {
        // Returns 0 unless the indicator is visible with type 1 or 2; otherwise the percent comes
        // from the indicator's right edge, measured from the first node's centre.
        if (mIndicatorImage != null && mIndicatorImage!!.visibility == VISIBLE && checkIndicatorLocationLegal()) {
            val cur = (mIndicatorImage!!.x + mIndicatorImage!!.width) - getNodeWidth(0)/2f
            val endX = width - getNodeWidth(0)*2/2f - getNodeWidth(nodeWidthArray.size - 1 )/2f
            return cur * 1f * 100 / endX
        }
        return 0f
    }


    private fun updateGlobalDrawSize() {
        // Node size and bar thickness are reset on every call; the other sizes change only for
        // types 1 and 2, and any other type keeps earlier values (0 on the first call).
        nodeSizeMax = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_node_size)
        progressBarThick = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_bar_thick)

        when (mIndicatorLocation) {
            2 -> { //上方指示器样式
                progressBarTopMargin = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_above_top_margin)
                indicatorWidthMax =  context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_above_width_max)
                indicatorHeightMax =  context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_above_height_max)
                nodeViewsContainerTopMargin= context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_icon_container_top_margin)
            }
            1 -> { //下方指示器样式
                // The enhanced style also overrides node size and container margin; the old style
                // below keeps whatever container margin an earlier call set.
                if (andBitFlag(mProgressEnhanceType, 2)){//新版增强候选样式
                    progressBarTopMargin = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_enhance_top_margin)
                    indicatorWidthMax = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_enhance_width_max)
                    indicatorHeightMax = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_enhance_height_max)

                    nodeSizeMax = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_node_enhance_size)
                    nodeViewsContainerTopMargin = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_icon_container_enhance_top_margin)
                }else{//旧样式
                    progressBarTopMargin = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_top_margin)
                    indicatorWidthMax = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_width_max)
                    indicatorHeightMax = context.resources.getDimensionPixelSize(R.dimen.horizontalbar_widget_progress_indicator_height_max)
                }

            }
        }
    }

    /**
     * 更新进度条背景的颜色
     */
    private fun updateProgressBgColor() {
        mProgressBkgColor = resources.getColor(
            R.color.horizontalbar_widget_progress_bg_color
        )
        // The night flag comes from isRealNightMode or isNightMode depending on
        // EnvironmentHelper.isSupportMin.
        if (isSupportAndUseVibrancy()) {
            val isNightMode =
                if (!EnvironmentHelper.isSupportMin()){
                    StateChangedObserver.getInstance().isRealNightMode
                }else{
                    StateChangedObserver.getInstance().isNightMode
                }
            if (isNightMode){//夜间模式
                // At night a positive night value switches the track to white at that alpha;
                // otherwise the general alpha is applied to the resource colour.
                if (progressBgVibrancyNightColor > 0){//先判断一下颜色是否存在，存在就固定用白色
                    mProgressBkgColor = getWithAlphaColor(
                        resources.getColor(
                            R.color.white
                        ), progressBgVibrancyNightColor)
                }else{
                    if (progressBgColorAlpha > 0) {
                        mProgressBkgColor =
                            getWithAlphaColor(
                                mProgressBkgColor,
                                progressBgColorAlpha
                            )//背景色以及背景透明度，范例：224255,透明度：0.12
                    }
                }
            }else{
                // By day the vibrancy alpha wins when positive, with the general alpha as
                // fallback.
                if(progressBgVibrancyAlpha > 0){
                    mProgressBkgColor = getWithAlphaColor(
                        mProgressBkgColor,
                        progressBgVibrancyAlpha
                    )//背景色以及背景透明度，范例：255255,透明度：0.1
                }else{
                    if (progressBgColorAlpha > 0) {
                        mProgressBkgColor =
                            getWithAlphaColor(
                                mProgressBkgColor,
                                progressBgColorAlpha
                            )//背景色以及背景透明度，范例：224255,透明度：0.12
                    }
                }
            }

        } else {
            if (progressBgColorAlpha > 0) {
                mProgressBkgColor =
                    getWithAlphaColor(
                        mProgressBkgColor,
                        progressBgColorAlpha
                    )//背景色以及背景透明度，范例：224255,透明度：0.12
            }
        }
        // Stored so stateChange only needs to recompute this; onDraw reads the colour from the
        // paint.
        mRealProgressBkgColor = mProgressBkgColor
        mProgressBkgPaint?.color = mRealProgressBkgColor
    }


    /**
     * 生成某种颜色在指定透明度下的颜色,用来绘制渐变的进度条及背景
     * @param color
     * @param alpha
     */
    fun getWithAlphaColor(color: Int, alpha: Float): Int {
        // The alpha is clamped to [0, 1] and the input colour's own alpha is discarded; 0.12 gives
        // 0.12 * 255 + 0.5 = 31.1, so 31, and 1.5 gives 255.
        val a = max(0.0f, min(alpha, 1.0f))
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb((a * 255 + 0.5).toInt(), red, green, blue)
    }

    /**
     * 检查位位置是否合法
     */
    private fun checkIndicatorLocationLegal(): Boolean {
        return mIndicatorLocation == 1 ||
                mIndicatorLocation == 2
    }


    /**
     * 增益类型检查
     */
    private fun andBitFlag(value:Int,flag:Int):Boolean{
        // All bits of flag must be set: (3, 2) and (6, 2) are true, (1, 2) is false.
        return (value and flag) == flag
    }

    /**
     * 设置当前有渐变特征的画笔Gradient颜色,根据控件大小变化动态适配
     */
    private fun updateGradient(paint: Paint, color: Int) {
        // The gradient spans the whole widget width, not only the progress rect, so a short bar
        // shows only the faint left part. A new shader is built on each draw, so it follows size
        // changes.
        paint.shader = LinearGradient(
            0f,
            (height / 2).toFloat(),
            width.toFloat(),
            (height / 2).toFloat(),
            getWithAlphaColor(color, 0.5f),
            color,
            Shader.TileMode.CLAMP
        )
    }


    /**
     * 绘制进度条背景和进度条
     */
    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        //绘制进度条背景
        if (mProgressBkgRectF != null) {
            // The track is drawn first and the bar on top of it; a radius of half the thickness
            // gives both round ends.
            canvas.drawRoundRect(
                mProgressBkgRectF!!,
                progressBarThick * 1f / 2,
                progressBarThick * 1f / 2,
                mProgressBkgPaint!!
            )
        }

        //绘制进度条
        if (mProgressPaint != null) {
            updateGradient(mProgressPaint!!,mRealProgressColor)
        }
        if (mProgressRectF != null) {
            canvas.drawRoundRect(
                mProgressRectF!!, progressBarThick * 1f / 2,
                progressBarThick * 1f / 2, mProgressPaint!!
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        // adjustNodeSize must come first because the later steps read nodeWidthArray.
        // updateNodeLocation precedes updateProgressValue because the cover correction reads node
        // x. Setting x works through translation, so super.onLayout does not undo it.
        super.onLayout(changed, left, top, right, bottom)
        adjustNodeSize()
        updateIndicatorLocation()
        updateNodeLocation()
        updateProgressValue(mProgressValue, false)
    }

    /**
     * 转换布局信息，提前处理布局数据，加速渲染数据
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        LogHelper.logWithValue(StringBuilder(), logFlag, "transformLayout layoutBundle=", layoutBundle, TAG)
        // Only stored; node views follow the icon list given to fillData.
        mNodeIconCount = layoutBundle.getInt("lv.service.card.horizontalBarWidget.layout.nodeIconCount")
    }

    /**
     * 由进度控件的当前进度数值，换算成指示器所在位置所应该体现的进度百分比
     * @param temProgress 目标进度百分比（并不是指示器应该在的进度百分比）
     */
    private fun setDisplayNodeProgressIndicator(temProgress: Float) {
        if (mIndicatorImage != null && mIndicatorImage!!.visibility == VISIBLE && checkIndicatorLocationLegal()) {
            // Example: temProgress 44 and span 360 give 158 (truncated) + 20 = 178. Subtracting an
            // indicator width of 30 gives x 148, so the indicator's right edge sits at the bar
            // end.
            val indicatorProgress =
                (((width - getNodeWidth(0)/2f - getNodeWidth(nodeWidthArray.size-1)/2f) 
                        * temProgress / 100).toInt() + getNodeWidth(0)/2f).toFloat()
            val indicatorNewPosX = (indicatorProgress - mIndicatorImage!!.width).toInt()
            if (lastIndicatorX != indicatorNewPosX) { //位置有变更才需重新更新
                lastIndicatorX = indicatorNewPosX
                mIndicatorImage!!.x = indicatorNewPosX.toFloat()
                VivoLog.d(TAG, logFlag + "update indicator x ==" + indicatorNewPosX)
            }
        } else {
            LogHelper.logDebug(StringBuilder(), logFlag, "indicator is null or gone,no need update", TAG)
        }
    }

    override fun stateChange(state: Int, stateBundle: Bundle?) {

        // States 1, 2 and 5 recompute and redraw the track colour; other states are ignored and no
        // geometry changes.
        if (state == 1
            ||state == 2
            ||state == 5){
            updateProgressBgColor()
            invalidate()
        }
    }


    /**
     * 根据当前选用的进度条背景阴影类型，重新计算当前显示的进度
     * 由于指示器和进度条论文都是从节点中心开始，进度数值显示时，绘制的location 会延伸到图标的背后
     * 因此尽量算出没有被图标遮盖部位是应该显示多少进度比较好
     * @param progress 上游设置的进度百分比
     * @return  返回矫正过后能避开图标遮盖的实际应该显示的进度百分比
     */
    private fun getNoCoverProgressValue(progress:Int):Int{
        // Without a visible indicator of type 1 or 2, the percent is returned unchanged.
        if (mIndicatorImage ==null || mIndicatorImage!!.visibility != VISIBLE|| !checkIndicatorLocationLegal() ){
            return progress
        }
        // All pixel math here is Int. The examples use width 400, nodes 40 wide with centres 20,
        // 200 and 380, and an indicator 30 wide, giving endX 360.
        val endX = width - getNodeWidth(0)/2 - getNodeWidth(nodeWidthArray.size-1)/2
        val targetX = endX * progress/ 100 +  getNodeWidth(0)/2 //范例[80,760]
        val nodeLeftOverlapSize = getNodeWidth(0) / 2//节点左侧与参照点的重叠部分
        // For progress 0, targetX 20 becomes 20 + 20 + 30 = 70, and the new percent is 50 * 100 /
        // 360, which is 13.
        if (progress ==0){//从起点开始除了刚好叠在参照点之外没有明显遮挡
            val newTargetX = targetX + nodeLeftOverlapSize + mIndicatorImage!!.width
            val newProgress = ((newTargetX - getNodeWidth(0)/2) * 100/ (width - getNodeWidth(0)/2 - getNodeWidth(nodeWidthArray.size-1)/2) +  0.5f).toInt()  //范例[80,760]
            val builder = StringBuilder()
            builder.append(logFlag)
            builder.append("case of cover,update progress ==origin progress: ")
            builder.append(progress)
            builder.append(",new progress: ")
            LogHelper.appendValues(builder, newProgress, ",targetX: ", targetX, ",newTargetX: ")
            LogHelper.logWithInt(builder, newTargetX, TAG)
            return newProgress
        }

        val nodeCount = mNodeViewsContainer!!.childCount
        val circlePonts = IntArray(nodeCount, { index -> 0 })
        var newTargetX = targetX
        // Nodes are checked left to right and the first match wins.
        for (index in 0..<nodeCount){
            circlePonts[index] =  (mNodeViewsContainer!!.getChildAt(index).x + getNodeWidth(index)/2 ).toInt()
            // Just right of a centre, within half a node plus the indicator width, the target is
            // pushed past that zone. Progress 55 gives targetX 218, which lies in (200, 250], so
            // it becomes 250, which is 63 percent.
            if (targetX > circlePonts[index] && targetX <= circlePonts[index] + getNodeWidth(index)/2 + mIndicatorImage!!.width ){ //文字描边部分盖进度条，同时叠到指示器，需要把进度算在宽度之外
                newTargetX = circlePonts[index] + getNodeWidth(index)/2 + mIndicatorImage!!.width
                break
            }else if (targetX >= circlePonts[index] - getNodeWidth(index)/2 && targetX <= circlePonts[index]){ //正常节点覆盖，进度百分比也要按覆盖在算
                newTargetX = circlePonts[index] - getNodeWidth(index)/2
                break
            }

        }
        if (targetX != newTargetX){//需要反向更新一下百分比
            //范例[80,760]
            val newProgress = ((newTargetX - getNodeWidth(0)/2) * 100/ (width - getNodeWidth(0)/2 - getNodeWidth(nodeWidthArray.size-1)/2) +  0.5f).toInt()
            val builder = StringBuilder()
            builder.append(logFlag)
            builder.append("case of cover,update progress ==origin progress: ")
            builder.append(progress)
            builder.append(",new progress: ")
            LogHelper.appendValues(builder, newProgress, ",targetX: ", targetX, ",newTargetX: ")
            LogHelper.logWithInt(builder, newTargetX, TAG)
            return newProgress
        }
        // Targets between the zones of all nodes keep their original percent.
        return progress
    }

    /**
     * 根据图标的index按需返回图标的宽度
     * @param index 图标index
     * @return 返回图标宽度
     */
    private fun getNodeWidth(index:Int): Int {
        if (nodeWidthArray == null) {
            LogHelper.logError(StringBuilder(), logFlag, "getNode width but widthArray null === ", TAG)
            return 0
        }else if(index >= nodeWidthArray.size || index < 0){
            VivoLog.e(TAG,logFlag +"index out of widthArray bounds index :$index,widthArrayLength:${nodeWidthArray.size} ==== ")
            return 0
        }
        return nodeWidthArray[index]
    }


    /**
     * 设置当前进度给进度条做展示
     * 由于指示器和进度条论文都是从节点中心开始，进度数值显示时，绘制的location 会延伸到图标的背后
     * 因此尽量算出没有被图标遮盖部位是应该显示多少进度比较好
     * @param progress 需要显示的进度
     */
    private fun setDisplayNodeProgress(progress: Float) {
        // An out-of-range value is only logged and then used as is, so 120 makes the bar extend
        // past the track end.
        if (progress < 0 || progress > 100f) {
            VivoLog.e(TAG, logFlag + "not legal progress ==" + progress)
            //不再对不合法的进度做处理，外部自行关注和拦截处理
        }
        val allNodeInflateWidth = ((width - getNodeWidth(0)/2f -  getNodeWidth(nodeWidthArray.size-1)/2f ) * progress) * 1f / 100
        val startX = allNodeInflateWidth + getNodeWidth(0)/2f
        // The track is created once; later calls change only its right edge, so its left and
        // vertical bounds keep first-call values.
        if (mProgressBkgRectF == null) {
            mProgressBkgRectF = RectF(
                getNodeWidth(0)/2f,
                progressBarTopMargin - progressBarThick * 1f / 2,
                width.toFloat() - getNodeWidth(nodeWidthArray.size-1)/2f,
                progressBarTopMargin + progressBarThick * 1f / 2
            )
        }else{
            mProgressBkgRectF!!.right = width.toFloat() - getNodeWidth(nodeWidthArray.size-1)/2f
        }
        if (mProgressRectF == null) {
            mProgressRectF = RectF(
                getNodeWidth(0)/2f,
                progressBarTopMargin - progressBarThick * 1f / 2,
                startX,
                progressBarTopMargin + progressBarThick * 1f / 2
            )
        } else {
            mProgressRectF!!.right = startX
        }
        // Rounded to the nearest whole percent: 44.6 becomes 45.
        mDisplayProgress = (progress + 0.5f).toInt()
        invalidate()
    }

    companion object {
        // the bar was tapped (ClickRouter case 14)
        @JvmStatic
        fun forwardClick(widget: HorizontalBarWidget, clickData: Bundle, view: android.view.View) {
            // Does the same jump as the listener from clickAction, but logs without logFlag.
            VivoLog.d(widget.TAG, "clicked")
            JumpHelper.handleJump(widget.context, clickData, view)
        }

        // one frame of the progress animation (ViewGroupUpdateListener kind 0)
        @JvmStatic
        fun applyAnimatedValue(widget: HorizontalBarWidget, animation: ValueAnimator) {
            // Applies the same per-frame step as startAnimation's update listener; animatedValue
            // must be a Float for the cast to succeed.
            widget.setDisplayNodeProgress(animation.animatedValue as Float)
        }
    }
}
