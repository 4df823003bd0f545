/*
 * Draws up to four concentric progress rings, plus an optional centre icon, on a single View.
 * fillData reads ring count, colours, progress, icons and click data from a Bundle. updateContent
 * then turns those into per-ring colours, radii and icon bitmaps, and onDraw paints each ring
 * through onDrawCircle. transformLayout must set mType before updateContent runs, because the
 * radii and stroke width are chosen per mType. changeProcessWithAnimation and the companion update
 * functions scale each ring's progress from zero up to its target and request a redraw.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget

import logging.LogHelper

import annotation.Keep
import androidx.core.content.ContextCompat

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator

import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.image.ImageLoadHelper
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.framework.themeicon.ThemeIconManager

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

@Keep
public final class CircleBarWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes), ITransform {
    private var isSimpleMode = false
    /**
     * Alpha applied to the pale background track of every ring; 77 of 255 is about 30% opacity.
     */
    private var bgAlpha: Int = 77
    private var mainColor = 0
    private var backColor = 0
    private var foreColor = 0
    /**
     * Rings start at the top of the circle, since -90 degrees in Canvas arc angles points straight
     * up.
     */
    private var defaultStartAngle: Float = -90F
    /**
     * Used as the sweep of a full track, not as an end angle; a progress of p covers p * 360
     * degrees from the start angle.
     */
    private var defaultEndAngle: Float = 360F
    private var circleColor: ArrayList<Int>? = null
    private var circleProgress: FloatArray? = null

    private var mSelectedTime: Long = 0
    private var mStepStartColor = 0
    private var mStepEndColor = 0

    private var mCalorieStartColor = 0
    private var mCalorieEndColor = 0
    private var mCalorieColor = 0
    private var mCalorieProcess = 0f

    private var mMediumHighIntensityStartColor = 0
    private var mMediumHighIntensityEndColor = 0
    private var mMediumHighIntensityColor = 0
    private var mMediumHighIntensityProcess = 0f

    private var mStandStartColor = 0
    private var mStandEndColor = 0
    private var mStandColor = 0
    /**
     * Starts below zero so the fourth ring draws no foreground arc until real progress arrives;
     * onDrawGradientProcess returns early for any value of zero or less.
     */
    private var mStandProcess = -1f

    private var mStepColor = 0
    private var mStepProcess = 0f
    /**
     * One animator per ring, each running from 0 to 1; the update functions multiply a ring's
     * target progress by the animated value.
     */
    private var mStepValueAnimator: ValueAnimator

    private var mCalorieValueAnimator: ValueAnimator
    /**
     * Colours of the radial shadow drawn at the head of an almost full ring, fading from the first
     * to the second.
     */
    private var mShadowStartColor: Int
    private var mShadowEndColor: Int

    private var mStandValueAnimator: ValueAnimator

    private var mIntensityValueAnimator: ValueAnimator
    /**
     * Radii and stroke width are in pixels, set by updateContent from mType and scaled by ratio;
     * they stay 0 until a matching mType is seen.
     */
    private var calorieRadius = 0f
    private var mediumHighIntensityRadius = 0f
    private var standRadius = 0f
    private var stepRadius = 0f
    private var strokeWidth = 0f

    var mResStep: Drawable? = null
    var mResCalorie: Drawable? = null
    var mResMH: Drawable? = null
    var mResStand: Drawable? = null

    private var indicatorIcon: Icon? = null
    private var circleIcons: ArrayList<Icon>? = null
    private var indicatorDrawable: Drawable? = null
    private var indicatorMinIcon: Icon? = null
    private var indicatorMinDrawable: Drawable? = null

    private var ratio = 1.0f
    /**
     * Each ring keeps two icon bitmaps, one rendered from the untinted drawable and one from a
     * white-tinted copy; onDrawCircle picks between them by whether that ring has progress.
     */
    var bitmapStep: Bitmap? = null
    var bitmapCalorie: Bitmap? = null
    var bitmapMH: Bitmap? = null
    var bitmapStand: Bitmap? = null
    var bitmapWhiteStep: Bitmap? = null
    var bitmapWhiteCalorie: Bitmap? = null
    var bitmapWhiteMH: Bitmap? = null
    var bitmapWhiteStand: Bitmap? = null

    private var isDarkMode = false
    private var isFlipMode = false
    private var logFlag: String? = null

    private var mType = 0
    private val mIconPaint: Paint

    // 位置
    private var iconX = 0

    // 位置
    private var iconY = 0
    private var mIndicatorIcon: Drawable? = null
    private val mCirclePaint: Paint
    /**
     * Number of rings to draw, from 1 to 4; updateContent only applies data when the colour list
     * has exactly this many entries.
     */
    var mNnumber = 0
    private var mDataBundle: Bundle? = null

    init {
        mStepValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // All four animators share one easing curve, so rings started together finish with the
        // same feel even when their durations differ.
        mStepValueAnimator.interpolator = PathInterpolator(0.25f, 0.4f, 0.25f, 1.0f)
        mCalorieValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mCalorieValueAnimator.interpolator = PathInterpolator(0.25f, 0.4f, 0.25f, 1.0f)
        mIntensityValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mIntensityValueAnimator.interpolator = PathInterpolator(0.25f, 0.4f, 0.25f, 1.0f)
        mStandValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mStandValueAnimator.interpolator = PathInterpolator(0.25f, 0.4f, 0.25f, 1.0f)
        mStandProcess = -1f
        mShadowStartColor = ContextCompat.getColor(
            getContext(), R.color.color_4C000000
        )
        mShadowEndColor = ContextCompat.getColor(
            getContext(), R.color.color_00000000
        )

        mIconPaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)

        // Stroke paint shared by the background tracks and progress arcs; its colour, alpha,
        // shader and width are reset before each use because every ring reuses it.
        mCirclePaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.strokeCap = Paint.Cap.ROUND
        // strokeWidth is still 0 here; the real width is written on each draw once updateContent
        // has chosen it.
        mCirclePaint.strokeWidth = strokeWidth

    }

    public fun setDarkMode(darkMode: Boolean) {
        this.isDarkMode = darkMode
    }

    /**
     * With click data present, the whole view becomes clickable through a ClickRouter built from
     * the extras; otherwise only a log line is written and any earlier listener is kept.
     */
    private fun clickAction(extras: Bundle?) {
        if (extras != null) {
            setOnClickListener(
                ClickRouter(
                    10,
                    this,
                    extras
                )
            )
        } else {
            LogHelper.logJoined(
                StringBuilder(), logFlag, "fillData clickData is null", TAG
            )
        }

    }

    @SuppressLint("NewApi")
    public override fun fillData(data: Bundle) {
        LogHelper.logJoinedWith(StringBuilder(), logFlag, "fillData dataBundle: ", data, TAG)
        mDataBundle = data
        mNnumber = data.getInt("lv.service.card.widget.CircleBarWidget.data.number")
        val clickData = data.getBundle("lv.service.card.clickData")
        circleProgress = mDataBundle?.getFloatArray("lv.service.card.widget.CircleBarWidget.data.circleProgress")
        circleColor = mDataBundle?.getIntegerArrayList("lv.service.card.widget.CircleBarWidget.data.circleBgColor")
        indicatorIcon = mDataBundle?.getParcelable("lv.service.card.widget.CircleBarWidget.data.indicatorIcon")
        // The indicator drawables are loaded now, and updateContent loads them again only if this
        // load returned null.
        indicatorDrawable = indicatorIcon?.loadDrawable(this.context)
        indicatorMinIcon = mDataBundle?.getParcelable("lv.service.card.widget.CircleBarWidget.data.indicatorMinIcon")
        indicatorMinDrawable = indicatorMinIcon?.loadDrawable(this.context)
        circleIcons = mDataBundle?.getParcelableArrayList("lv.service.card.widget.CircleBarWidget.circleIcons")
        updateContent()
        clickAction(clickData)
    }

    public override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        LogHelper.logJoinedWith(StringBuilder(), logFlag, "transformLayout layoutBundle:", layoutBundle, TAG)
        // Only the layout type is read; it takes effect on the next updateContent, from fillData
        // or stateChange, which picks sizes by it.
        mType = layoutBundle.getInt("lv.service.card.widget.CircleBarWidget.layout.type")
    }

    val spaceWidth: Float
        get() = dp2px(context, 18.8f) * ratio

    /**
     * Only state codes 1, 2 and 5 rebuild colours, sizes and bitmaps and request a redraw; other
     * codes are logged and ignored.
     */
    public override fun stateChange(what: Int, extras: Bundle?) {
        VivoLog.d(TAG, logFlag + "stateChange stateFlag: " + what)
        if (what == 1 || what == 2 || what == 5) {
            updateContent()
            postInvalidate()
        }
    }

    private fun updateContent() {
        // Nothing changes unless the colour list has exactly mNnumber entries; a list of 3 with
        // mNnumber 4 leaves every ring at its previous values.
        if (mNnumber != 0 && circleColor != null && circleColor!!.size == mNnumber) {
            // The progress and icon arrays are indexed up to mNnumber - 1 without a size check; if
            // an array is null, the fallback is 0 progress and no icon.
            mStepProcess = circleProgress?.get(0) ?: 0f
            mResStep = circleIcons?.get(0)?.loadDrawable(this.context)
            VivoLog.d(
                "qzx--CircleBarWidget",
                "updateContent color mode " + StateChangedObserver.getInstance()
                    .checkColorMode() + " mNnumber " + mNnumber
            )
            // A single-ring card in the mode where both checks pass uses the theme icon foreground
            // colour for that ring in place of the colour sent in the Bundle.
            if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.isSupportMin() && mNnumber == 1) {
                mStepColor = ThemeIconManager.getInstance().iconForeColor
                mStepStartColor = ThemeIconManager.getInstance().iconForeColor
                mStepEndColor = ThemeIconManager.getInstance().iconForeColor
            } else {
                mStepColor = getColorOrDefault(0, circleColor)
                mStepStartColor = getColorOrDefault(0, circleColor)
                mStepEndColor = getColorOrDefault(0, circleColor)
            }
            // Each extra ring is filled only when mNnumber reaches it, so with mNnumber 2 the
            // third and fourth rings keep their old values and are also skipped in onDraw.
            if (mNnumber >= 2) {
                mCalorieColor = getColorOrDefault(1, circleColor)
                mCalorieStartColor = getColorOrDefault(1, circleColor)
                mCalorieEndColor = getColorOrDefault(1, circleColor)
                mCalorieProcess = circleProgress?.get(1) ?: 0f
                mResCalorie = circleIcons?.get(1)?.loadDrawable(this.context)
            }
            if (mNnumber >= 3) {
                mMediumHighIntensityColor = getColorOrDefault(2, circleColor)
                mMediumHighIntensityStartColor = getColorOrDefault(2, circleColor)
                mMediumHighIntensityEndColor = getColorOrDefault(2, circleColor)
                mMediumHighIntensityProcess = circleProgress?.get(2) ?: 0f
                mResMH = circleIcons?.get(2)?.loadDrawable(this.context)
            }
            if (mNnumber >= 4) {
                mStandColor = getColorOrDefault(3, circleColor)
                mStandStartColor = getColorOrDefault(3, circleColor)
                mStandEndColor = getColorOrDefault(3, circleColor)
                mStandProcess = circleProgress?.get(3) ?: 0f
                mResStand = circleIcons?.get(3)?.loadDrawable(this.context)
            }
            // This uses the same condition as the colour choice above, so the themed single ring
            // gets the min indicator passed through ImageLoadHelper.getColorDrawable, and every
            // other case uses the normal indicator as loaded.
            if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.isSupportMin() && mNnumber == 1) {
                if (indicatorMinIcon != null) {
                    LogHelper.traceJoined(
                        StringBuilder(), logFlag, "set indicatorMinIcon", TAG
                    )
                    if (indicatorMinDrawable == null) {
                        LogHelper.traceJoined(
                            StringBuilder(), logFlag, "set indicatorMinIcon indicatorMinDrawable null", TAG
                        )
                        indicatorMinDrawable = indicatorMinIcon!!.loadDrawable(this.context)
                    }
                    mIndicatorIcon = ImageLoadHelper.getColorDrawable(indicatorMinDrawable)
                }
            } else {
                if (indicatorIcon != null) {
                    LogHelper.traceJoined(
                        StringBuilder(), logFlag, "set indicatorIcon", TAG
                    )
                    if (indicatorDrawable == null) {
                        LogHelper.traceJoined(
                            StringBuilder(), logFlag, "set indicatorDrawable indicatorDrawable null", TAG
                        )
                        indicatorDrawable = indicatorIcon!!.loadDrawable(this.context)
                    }
                    mIndicatorIcon = indicatorDrawable
                }
            }
            // Layout 1 spaces four rings 10dp apart with an 8dp stroke, so adjacent strokes leave
            // 2dp gaps. Layout 3 sizes only the outer ring, and layout 2 uses smaller steps of
            // about 2.8dp. Any other mType leaves all sizes unchanged.
            when (mType) {
                1 -> {
                    strokeWidth = dp2px(context, 8f) * ratio
                    stepRadius = dp2px(context, 40f) * ratio
                    calorieRadius = dp2px(context, 30f) * ratio
                    mediumHighIntensityRadius = dp2px(context, 20f) * ratio
                    standRadius = dp2px(context, 10f) * ratio
                }

                3 -> {
                    strokeWidth = dp2px(context, 4f) * ratio
                    stepRadius = dp2px(context, 11.1f) * ratio
                }

                2 -> {
                    strokeWidth = dp2px(context, 2.5f) * ratio

                    stepRadius = dp2px(context, 11.84f) * ratio
                    calorieRadius = dp2px(context, 9.055f) * ratio
                    mediumHighIntensityRadius = dp2px(context, 6.27f) * ratio
                    standRadius = dp2px(context, 3.48f) * ratio
                }
            }
            // Bitmaps are rebuilt last, after every icon drawable above has been reloaded.
            updateBitmap()
        }
    }

    /**
     * 88dp in pixels, used only in the onDraw log line.
     */
    private val defaultWidth: Float
        get() = dp2px(context, 88f)

    /**
     * Draws the translucent track. The square is centred on (width/2, width/2); for width 264 and
     * radius 120 it spans 12 to 252 on both axes.
     */
    private fun onDrawBackgroundCircle(
        canvas: Canvas?, radius: Float, color: Int, start: Float, sweep: Float
    ) {
        mCirclePaint.setColor(color)
        mCirclePaint.alpha = bgAlpha
        mCirclePaint.strokeWidth = strokeWidth
        val rectF = RectF(
            (width - radius * 2) / 2, (width - radius * 2) / 2,
            width / 2f + radius, width / 2f + radius
        )
        canvas?.drawArc(rectF, start, sweep, false, mCirclePaint)
    }

    private fun onDrawCircle(
        canvas: Canvas?,
        process: Float,
        radius: Float,
        color: Int,
        startColor: Int,
        endColor: Int,
        bitmap: Bitmap?,
        whiteBitmap: Bitmap?
    ) {
        var mDefaultStartAngle = defaultStartAngle
        var mDefaultEndAngle = defaultEndAngle
        // 圆头端帽所占的角度
        val radin2 = (Math.asin((strokeWidth / (2 * radius)).toDouble()).toFloat() * 180 / PI).toFloat()
        onDrawBackgroundCircle(canvas, radius, color, mDefaultStartAngle, mDefaultEndAngle)
        onDrawGradientProcess(
            canvas,
            radius,
            color,
            startColor,
            endColor,
            process,
            mDefaultStartAngle,
            mDefaultEndAngle,
            radin2
        )
        // Ring icons appear only in layout 1: the untinted bitmap on an empty ring, the white one
        // once the ring has progress.
        if (mType == 1) {
            if (process <= 0) {
                bitmap?.let { onDrawIcon(canvas, radius, it) }
            } else {
                whiteBitmap?.let { onDrawIcon(canvas, radius, it) }
            }
        }
    }

    private fun onDrawGradientProcess(
        canvas: Canvas?,
        radius: Float,
        color: Int,
        startColor: Int,
        endColor: Int,
        process: Float,
        defaultStartAngle: Float,
        defaultEndAngle: Float,
        mRadin2: Float
    ) {
        // Zero or negative progress draws nothing past the track, which also skips the layer save
        // below.
        if (process <= 0) {
            return
        }
        // The arc is drawn into its own layer so the SRC_ATOP shadow later composites only over
        // pixels already painted in this layer, not over the rest of the view.
        val layerId: Int? = if (canvas != null) canvas.saveLayer(
            0f, 0f, canvas.width.toFloat(), canvas.height
                .toFloat(), null, Canvas.ALL_SAVE_FLAG
        ) else null
        mCirclePaint.alpha = 255
        mCirclePaint.strokeWidth = strokeWidth
        val rectF = RectF(
            width / 2f - radius, width / 2f - radius,
            width / 2f + radius, width / 2f + radius
        )
        val gradient1: Shader
        val finishAngle = process * defaultEndAngle
        val colors = intArrayOf(startColor, endColor)
        // The second gradient stop sits at the fraction of the circle the arc covers. Progress 0.5
        // gives 180 degrees and a stop at 0.5; values past a full turn are capped at 1.
        val positions = floatArrayOf(
            0f,
            if ((finishAngle / 360.0f) < 1) finishAngle / 360.0f else 1f
        )
        // 绘制渐变色
        gradient1 = SweepGradient(width / 2f, width / 2f, colors, positions)
        val matrix = Matrix()
        // The gradient is turned back by half a cap so the rounded start of the arc falls inside
        // the gradient. Once the arc nearly closes, it also rotates by the sweep plus half a cap.
        // With start -90, cap 5.74 and progress 1, the angle is -95.74 + 365.74 = 270.
        matrix.setRotate(
            (defaultStartAngle - mRadin2) + if (finishAngle >= defaultEndAngle - mRadin2 * 2) finishAngle + mRadin2 else 0f,
            width / 2f,
            width / 2f
        )
        gradient1.setLocalMatrix(matrix)
        mCirclePaint.shader = gradient1
        // At full progress or more, the arc starts half a cap later, so the round caps at both
        // ends overlap without covering the gradient seam.
        if (process >= 1) {
            canvas?.drawArc(
                rectF, defaultStartAngle + mRadin2, finishAngle, false,
                mCirclePaint
            )
        } else {
            canvas?.drawArc(
                rectF, defaultStartAngle, finishAngle, false,
                mCirclePaint
            )
        }
        mCirclePaint.shader = null
        // 进度接近满圈时在末端绘制阴影
        if (finishAngle >= defaultEndAngle - mRadin2 * 2) {
            // (x, y) is the point on the ring where the arc ends, the centre of the radial shadow.
            val x = width / 2f + radius * cos((defaultStartAngle + finishAngle) * Math.PI / 180)
            val y = width / 2f + radius * sin((defaultStartAngle + finishAngle) * Math.PI / 180)
            val gradient =
                RadialGradient(
                    x.toFloat(),
                    y.toFloat(),
                    strokeWidth,
                    intArrayOf(mShadowStartColor, mShadowEndColor),
                    null,
                    Shader.TileMode.CLAMP
                )
            val gradientPaint = Paint()
            gradientPaint.isAntiAlias = true
            gradientPaint.style = Paint.Style.STROKE
            gradientPaint.strokeCap = Paint.Cap.ROUND
            gradientPaint.strokeWidth = strokeWidth
            gradientPaint.shader = gradient
            gradientPaint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.SRC_ATOP
                )
            )
            // A sweep of one half-cap angle draws the shadow as a round-capped stroke just past
            // the arc's head.
            canvas?.drawArc(
                rectF,
                defaultStartAngle + finishAngle,
                mRadin2 ,
                false,
                gradientPaint
            )
            mCirclePaint.shader = null
            // A 0.1 degree arc in the end colour, drawn after the shadow, repaints the round head
            // of the arc on top so it sits above its shadow.
            mCirclePaint.setColor(endColor)
            canvas?.drawArc(
                rectF,
                defaultStartAngle + finishAngle,
                0.1F,
                false,
                mCirclePaint
            )
        }
        // Restoring by the saved count flattens the layer back onto the view's canvas; with no
        // canvas, no layer was saved.
        if (layerId != null) {
            canvas?.restoreToCount(layerId)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        VivoLog.d(
            TAG,
            logFlag + "ratio : " + ratio + ", width : " + width + ", height : " + height + ",  " +
                    "defaultWidth : " + defaultWidth
        )
        // The outer ring is always drawn. Inner rings follow, from largest to smallest radius,
        // only when mNnumber includes them and the layout is not 3.
        onDrawCircle(canvas, mStepProcess, stepRadius,
            mStepColor, mStepStartColor,mStepEndColor, bitmapStep, bitmapWhiteStep)
        if (mType != 3) {
            if (mNnumber >= 2) {
                onDrawCircle(
                    canvas, mCalorieProcess, calorieRadius, mCalorieColor, mCalorieStartColor,
                    mCalorieEndColor,
                    bitmapCalorie, bitmapWhiteCalorie
                )
            }
            if (mNnumber >= 3) {
                onDrawCircle(
                    canvas, mMediumHighIntensityProcess, mediumHighIntensityRadius, mMediumHighIntensityColor,
                    mMediumHighIntensityStartColor,
                    mMediumHighIntensityEndColor,
                    bitmapMH, bitmapWhiteMH
                )
            }
            if (mNnumber >= 4) {
                onDrawCircle(
                    canvas, mStandProcess, standRadius, mStandColor, mStandStartColor, mStandEndColor,
                    bitmapStand, bitmapWhiteStand
                )
            }
        }
        // Only layout 3 shows the centre indicator, drawn as a 12dp square at the offsets set in
        // onSizeChanged.
        if (mType == 3) {
            if (mIndicatorIcon != null) {
                VivoLog.i(
                    TAG,
                    logFlag + "mIndicatorIcon draw " + this.iconX + " " + this.iconY + " " + (this.iconX + getMIconWidth()) + " " + (this.iconY + getMIconWidth())
                )
                mIndicatorIcon!!.setBounds(
                    this.iconX, this.iconY, this.iconX + getMIconWidth(), this.iconY + getMIconWidth()
                )
                mIndicatorIcon!!.draw(canvas)
            }
        }
    }

    /**
     * All plain bitmaps are made first. The white pass then tints each drawable in place after
     * mutate(), so reversing the two passes would turn the plain bitmaps white too.
     */
    private fun updateBitmap() {
        if (mResStep != null) {
            bitmapStep = drawableToBitmap(mResStep!!)
        }
        if (mResCalorie != null) {
            bitmapCalorie = drawableToBitmap(
                mResCalorie!!
            )
        }
        if (mResMH != null) {
            bitmapMH = drawableToBitmap(mResMH!!)
        }
        if (mResStand != null) {
            bitmapStand = drawableToBitmap(
                mResStand!!
            )
        }

        if (mResStep != null) {
            mResStep!!.mutate().setTint(resources.getColor(R.color.white))
            bitmapWhiteStep = drawableToBitmap(mResStep!!)
        }
        if (mResCalorie != null) {
            mResCalorie!!.mutate().setTint(resources.getColor(R.color.white))
            bitmapWhiteCalorie = drawableToBitmap(
                mResCalorie!!
            )
        }
        if (mResMH != null) {
            mResMH!!.mutate().setTint(resources.getColor(R.color.white))
            bitmapWhiteMH = drawableToBitmap(mResMH!!)
        }
        if (mResStand != null) {
            mResStand!!.mutate().setTint(resources.getColor(R.color.white))
            bitmapWhiteStand = drawableToBitmap(
                mResStand!!
            )
        }
    }

    /**
     * Cancels any running ring animations, sets each duration from its target, attaches a
     * CircleBarUpdateListener carrying that target and a ring index of 0 to 3, then starts all
     * four together.
     */
    fun changeProcessWithAnimation(
        stepPr: Float?,
        colPr: Float?,
        mIntensityProcess: Float?,
        standProcess: Float?,
        anim: Boolean?
    ) {
        VivoLog.d(
            TAG,
            "$logFlag" + "changeProcessWithAnimation,stepProcess=" + stepPr + ",calorieProcess=" + colPr +
                    ",mediumHighIntensityProcess=" + mIntensityProcess + ",standProcess=" + standProcess
        )

        if (mStepValueAnimator.isRunning) {
            mStepValueAnimator.cancel()
        }
        if (mCalorieValueAnimator.isRunning) {
            mCalorieValueAnimator.cancel()
        }
        if (mIntensityValueAnimator.isRunning) {
            mIntensityValueAnimator.cancel()
        }
        if (mStandValueAnimator.isRunning) {
            mStandValueAnimator.cancel()
        }
        // Targets above 1 run longer by 500ms for each whole turn. A target of 2.3 gives 700 + 2 *
        // 500 = 1700ms, while a null target, or one of 1 or less, gives 700ms.
        if (stepPr != null && stepPr.toDouble() > 1) {
            mStepValueAnimator.duration = 700L + floor(stepPr.toDouble()).toLong() * 500
        } else {
            mStepValueAnimator.duration = 700L
        }
        mStepValueAnimator.addUpdateListener(CircleBarUpdateListener(stepPr, this, 0))
        if (colPr != null && colPr.toDouble() > 1) {
            mCalorieValueAnimator.duration = 700L + floor(colPr.toDouble()).toLong() * 500
        } else {
            mCalorieValueAnimator.duration = 700L
        }
        mCalorieValueAnimator.addUpdateListener(CircleBarUpdateListener(colPr, this, 1))
        if (mIntensityProcess != null && mIntensityProcess.toDouble() > 1) {
            mIntensityValueAnimator.duration =
                700L + floor(mIntensityProcess.toDouble()).toLong() * 500
        } else {
            mIntensityValueAnimator.duration = 700L
        }
        mIntensityValueAnimator.addUpdateListener(
            CircleBarUpdateListener(
                mIntensityProcess,
                this, 2
            )
        )
        if (standProcess != null && standProcess.toDouble() > 1) {
            mStandValueAnimator.duration =
                700L + floor(standProcess.toDouble()).toLong() * 500
        } else {
            mStandValueAnimator.duration = 700L
        }
        mStandValueAnimator.addUpdateListener(CircleBarUpdateListener(standProcess, this, 3))
        mStepValueAnimator.start()
        mCalorieValueAnimator.start()
        mIntensityValueAnimator.start()
        mStandValueAnimator.start()
    }


    public override fun setFlag(flag: String) {
        logFlag = flag
    }

    public fun setSelectedTime(mSelectedTime: Long) {
        this.mSelectedTime = mSelectedTime
    }

    /**
     * Returns 0 when the list is null or the position is past its end. For a two-entry list,
     * position 3 yields 0.
     */
    public fun getColorOrDefault(position: Int, colors: ArrayList<Int>?): Int {
        if (colors == null) {
            return 0
        }
        var color = 0
        if (position < colors.size) {
            color = colors[position]
        }
        return color
    }

    /**
     * Scales by display density; at density 3, 12dp becomes 36px.
     */
    private fun dp2px(context: Context, dpValue: Float): Float {
        val scale = context.resources
            .displayMetrics.density
        return dpValue * scale
    }

    /**
     * Every icon is rendered into a square mCircleIconWidth on a side (7dp, 21px at density 3).
     * RGB_565 is used only for drawables reporting OPAQUE; anything else gets ARGB_8888 to keep
     * transparency.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = mCircleIconWidth.toInt()
        val height = mCircleIconWidth.toInt()
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    private val mCircleIconWidth: Float
        get() = dp2px(context, 7f)

    /**
     * Centres the icon on the top of the ring, horizontally centred and vertically at the ring's
     * top edge. For height 264 and radius 120, the edge is at y 12, and a 21px icon spans 1.5 to
     * 22.5.
     */
    fun onDrawIcon(canvas: Canvas?, radius: Float, bitmap: Bitmap) {
        canvas?.drawBitmap(
            bitmap, null, RectF(
                width / 2f - mCircleIconWidth / 2, (height - radius * 2) / 2 - mCircleIconWidth / 2,
                width / 2f + mCircleIconWidth / 2, (height - radius * 2) / 2 + mCircleIconWidth / 2
            ), mIconPaint
        )
    }

    /**
     * Centres the 12dp indicator; both offsets use the new width. At width 264 and density 3, the
     * icon's corner is at (114, 114).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        iconX = (w - getMIconWidth()) / 2
        iconY = (w - getMIconWidth()) / 2
    }

    private fun getMIconWidth(): Int {
        return dp2px(context, 12f).toInt()
    }

    companion object {
        const val TAG = "CircleBarWidget"

        /**
         * The four update functions share one pattern. Each reads the animator's value from 0 to
         * 1, stores target times value into its own ring field, and posts a redraw. A null target
         * leaves that field unchanged but still redraws.
         */
        @JvmStatic
        fun updateMediumHighIntensityProgress(
            mediumHighIntensityProgress: Float?,
            view: CircleBarWidget,
            valueAnimator: ValueAnimator
        ) {
            val value: Float = valueAnimator.animatedValue as Float
            if (mediumHighIntensityProgress != null) {
                view.mMediumHighIntensityProcess = mediumHighIntensityProgress * value
            }
            view.postInvalidate()
        }

        @JvmStatic
        fun updateCalorieProgress(
            calorieProgress: Float?,
            view: CircleBarWidget,
            valueAnimator: ValueAnimator
        ) {
            val value: Float = valueAnimator.animatedValue as Float
            if (calorieProgress != null) {
                view.mCalorieProcess = calorieProgress * value
            }
            view.postInvalidate()
        }

        @JvmStatic
        fun updateStepProgress(
            stepProgress: Float?,
            view: CircleBarWidget,
            valueAnimator: ValueAnimator
        ) {
            val value: Float = valueAnimator.animatedValue as Float
            if (stepProgress != null) {
                view.mStepProcess = stepProgress * value
            }
            view.postInvalidate()
        }

        @JvmStatic
        fun updateStandProgress(
            standProgress: Float?,
            view: CircleBarWidget,
            valueAnimator: ValueAnimator
        ) {
            val value: Float = valueAnimator.animatedValue as Float
            if (standProgress != null) {
                view.mStandProcess = standProgress * value
            }
            view.postInvalidate()
        }

        @JvmStatic
        fun handleClick(view: CircleBarWidget, linkData: Bundle, dataView: View) {
            LogHelper.logJoined(
                StringBuilder(), view.logFlag, "clicked", TAG
            )
            JumpHelper.handleJump(view.context, linkData, dataView)
        }
    }
}
