/*
 * Renders a weather card from a JSON payload: city, current temperature, a condition background
 * image, an alert or trend row, an air-quality or trend row, and either a rain-trend chart or a
 * low/high temperature bar. onFinishInflate has to run first, because it binds every lateinit view
 * and installs both click handlers. fillContent then sets text and visibility, caches the
 * condition code and text, and finishes with updateView and updateIconCorner. updateView picks one
 * of three palettes and reads the chart visibility that fillContent left behind. stateChange lets
 * the host replay the styling, icon-corner or background steps without passing new data.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import display.DisplayUtils
import logging.LogHelper
import theme.CardBackgroundUtils
import style.ColorUtils
import style.FontUtils
import card.CardContentView
import app.log.NightModeUtils
import app.log.ReflectGsonUtils
import app.task.WeatherUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.apprecommend.view.RainTrendView
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import annotation.Keep
import androidx.core.content.ContextCompat as ColorHelper
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * A card view that is inflated from a layout and filled through the CardContentView calls; its
 * state lives in the bound views and the cached fields below.
 */
@SuppressLint("ViewConstructor")
@Keep
class FourXTwoWeatherNormalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CardContentView {
    /**
     * Log tag passed to every debug and error log call in this class.
     */
    val TAG = "FourXTwoWeatherNormalView"

    private lateinit var mTvLocation: TextView
    private lateinit var mIvLocationIcon: ImageView
    private lateinit var mTvCurTemp: TextView
    private lateinit var mTvTempUnit: TextView
    private lateinit var mTvState: TextView
    private lateinit var mStateBg: ImageView
    private lateinit var mTvAlert: TextView
    private lateinit var mTvAlertLeft: ImageView
    private lateinit var mTvAir: TextView
    private lateinit var mTvAirLeft: ImageView
    private lateinit var mTvLowtemp: TextView
    private lateinit var mTvHightemp: TextView
    private lateinit var mTempBarView: WeatherTempBarView
    private lateinit var mRainTrend: RainTrendView
    private lateinit var mTimeTextView0: TextView
    private lateinit var mTimeTextView1: TextView
    private lateinit var mTimeTextView2: TextView
    private lateinit var mTimeTextViewHalf: TextView
    private lateinit var mTimeTextViewHalfHour: TextView
    private lateinit var mTimeLayout: LinearLayout
    private lateinit var mTempLayout: RelativeLayout
    private lateinit var mTvAlertLayout: LinearLayout
    private lateinit var mTvAirLayout: LinearLayout
    private lateinit var mTvAlertIconImage: ImageView
    private lateinit var mAlertParentLayout: RelativeLayout

    /**
     * Set from "alertUrl" on each fillContent call; the alert-row click opens the alert page only
     * when this is non-empty, and otherwise opens the weather app.
     */
    private var mAlertUrl: String? = null
    private var mZaldaRenBean: ZaldaRenBean? = null
    /**
     * Passed unchanged to handleServiceClick by both click handlers, so it reflects the value
     * given to the most recent fillContent.
     */
    private var mIsAllCardPage = false
    /**
     * Set only when an alert is shown, so it keeps the previous alert's color otherwise;
     * updateIconCorner uses it as the icon background color.
     */
    private var alertBgColor = 0
    private var mAlertLevel = ""
    private var mAlertInfo = ""
    private var mRainInfo = ""
    /**
     * Read by updateCondition to choose between the day and night background, so it must be set
     * before that call.
     */
    private var mIsDay = true
    /**
     * Cached together with mCode so that updateView and stateChange can rebuild the background
     * without the JSON.
     */
    private var mCondition = ""
    private var mCode = 0

    /**
     * Writes every view from one JSON object, and values missing from the JSON fall back to "--",
     * empty, -1 or false. The top row shows the alert if there is one, else the predicted trend.
     * The second row shows the trend if an alert took the top row, else the air quality. The lower
     * area shows the rain chart when at least four predicted values exist, else the temperature
     * bar.
     */
    override fun fillContent(iconPackage: String, zaldaRenBean: ZaldaRenBean, weatherData: JSONObject, mIsAllCardPage: Boolean) {
        ReflectGsonUtils.logDebug(TAG, "fillContent $this")
        mZaldaRenBean = zaldaRenBean
        mAlertUrl = weatherData.optString("alertUrl")
        // Assigned before any click can run, because both click handlers pass this value on.
        this.mIsAllCardPage = mIsAllCardPage
        mTvLocation.text = weatherData.optString("cityName", "--")
        val temp = weatherData.optString("temp", "--")
        mTvCurTemp.text = temp
        val condition = weatherData.optString("condition", "--")
        mTvState.text = condition
        // A missing "newBg" gives -1, which updateCondition still passes on to WeatherUtils.
        val code = weatherData.optInt("newBg", -1)
        // Must come before updateCondition on the next line, which reads mIsDay to choose the day
        // or night resource.
        mIsDay = weatherData.optBoolean("isDay", true)
        updateCondition(code, condition)
        mCode = code
        mCondition = condition
        val alertLevel = weatherData.optString("alertLevel")
        val alertInfo = weatherData.optString("alertInfo", "")
        val airLevel = weatherData.optInt("airLevel")
        val airInfo = weatherData.optString("airInfo")
        val isPredict = weatherData.optBoolean("isPredict")
        val rainArray = weatherData.optJSONArray("raintrend")
        val trendInfo = weatherData.optString("trendInfo")
        // Both level and text are required for an alert; with only one of them, the row falls
        // through to the trend text or is hidden.
        if (!TextUtils.isEmpty(alertLevel) && !TextUtils.isEmpty(alertInfo)) {
            val alertType = weatherData.optString("alertType")
            val alertIcon = WeatherUtils.getAlertIconRes(alertType)
            alertBgColor = WeatherUtils.getColorForName(alertLevel)
            mTvAlertIconImage.setImageResource(alertIcon)
            mTvAlertIconImage.visibility = VISIBLE
            mTvAlert.text = alertInfo
            mTvAlertLayout.visibility = VISIBLE
        } else {
            // The trend text reuses the alert row without an icon, and it only appears when the
            // payload is marked as a prediction.
            if (isPredict && !TextUtils.isEmpty(trendInfo)) {
                mTvAlert.text = trendInfo
                mTvAlertIconImage.visibility = GONE
                mTvAlertLayout.visibility = VISIBLE
            } else {
                mTvAlertLayout.visibility = GONE
            }
        }
        ReflectGsonUtils.logDebug(TAG, "airLevelCode:$airLevel,airInfo:$airInfo")
        // When an alert holds the top row and trend text exists, the trend moves to this row and
        // the air quality is not shown. For example, alertLevel "a", alertInfo "b" and trendInfo
        // "c" give "b" on top and "c" here.
        if (!TextUtils.isEmpty(alertLevel) && !TextUtils.isEmpty(alertInfo) && !TextUtils.isEmpty(trendInfo)) {
            mTvAir.text = trendInfo
            mTvAirLayout.visibility = VISIBLE
        } else {
            // Only air levels 1 to 6 with non-empty text are shown; a missing "airLevel" reads as
            // 0 and hides the row.
            if(airLevel in 1..6 && !TextUtils.isEmpty(airInfo)) {
                val colorDrawable = ColorHelper.getDrawable(mContext, R.drawable.air_level_bg)
                // If the resource is not a GradientDrawable, the safe cast yields null and the
                // image view is cleared instead of tinted.
                val gradientDrawable = colorDrawable as? GradientDrawable
                gradientDrawable?.setColor(WeatherUtils.getAirLevelColor(airLevel))
                mTvAirLeft.setImageDrawable(gradientDrawable)
                mTvAir.text = airInfo
                mTvAirLayout.visibility = VISIBLE
            } else {
                mTvAirLayout.visibility = GONE
            }
        }
        // Chart mode needs more than three points, so 4 rain values give the chart and 3 give the
        // temperature bar. The text sizes below are in sp and are set only on this path.
        if (isPredict && rainArray != null && rainArray.length() > 3) {
            mRainTrend.visibility = VISIBLE
            mTimeLayout.visibility = VISIBLE
            mTempLayout.visibility = GONE
            mTvCurTemp.textSize = 26f
            mTvTempUnit.textSize = 9f
            mTvState.textSize = 9f
            val language: String = Locale.getDefault().language
            val lang = language.lowercase(Locale.ROOT)
            // The half-hour labels are only shown for Chinese
            val secondVisible = if (TextUtils.equals(lang, "zh")) View.VISIBLE else View.INVISIBLE
            mTimeTextViewHalf.visibility = secondVisible
            mTimeTextViewHalfHour.visibility = secondVisible
            val drawables = listOf(
                R.drawable.weather_bigrain,
                R.drawable.weather_middlerain,
                R.drawable.weather_smallrain
            )
            // optDouble returns NaN for an entry that is not a number, so a bad entry is still
            // added as NaN rather than skipped.
            val rainList = ArrayList<Float>()
            for (i in 0 until rainArray.length()) {
                ReflectGsonUtils.logDebug(TAG, "rainFloatData:${rainArray.optDouble(i)}")
                rainList.add(rainArray.optDouble(i).toFloat())
            }
            if (rainList.isNotEmpty()) {
                mRainTrend.setValues(rainList, drawables)
            }
        } else {
            mRainTrend.visibility = GONE
            mTimeLayout.visibility = GONE
            mTempLayout.visibility = VISIBLE
            // Any parse failure in this block, such as a missing nested array or a color string
            // that Color.parseColor rejects, lands in the catch, which hides the bar.
            try {
                val tempGradient: String? = weatherData.optString("tempGradient")
                ReflectGsonUtils.logDebug(TAG, "tempGradient:$tempGradient")
                if (!TextUtils.isEmpty(tempGradient)) {
                    val lowTemp = weatherData.optString("lowTemp", "--")
                    val highTemp = weatherData.optString("highTemp", "--")
                    ReflectGsonUtils.logDebug(TAG, "lowTemp:$lowTemp, hightTemp:$highTemp")
                    // Expected shape is an object whose "values" array has a first object that
                    // itself holds a "values" array of color strings.
                    val tempJSONObject = JSONObject(tempGradient).optJSONArray("values").optJSONObject(0)
                    val colorValuesArray = tempJSONObject.optJSONArray("values")
                    // One int per color string, kept in the same order, for example two strings
                    // give a two-color array handed to the bar.
                    val colorArray = IntArray(colorValuesArray.length())
                    for (i in 0 until colorValuesArray.length()) {
                        colorArray[i] = Color.parseColor(colorValuesArray.getString(i))
                    }
                    mTempBarView.updateTempValue(temp, lowTemp, highTemp, colorArray)
                    mTempBarView.visibility = VISIBLE
                    mTvLowtemp.text = "$lowTemp\u2103"
                    mTvHightemp.text = "$highTemp\u2103"
                    mTvLowtemp.visibility = VISIBLE
                    mTvHightemp.visibility = VISIBLE
                } else {
                    mTempBarView.visibility = GONE
                    mTvLowtemp.visibility = GONE
                    mTvHightemp.visibility = GONE
                }
            } catch (e: Exception) {
                LogHelper.logError("fillContent error:", e.message, TAG)
                mTempBarView.visibility = GONE
            }
        }
        // Stored only after all rows are laid out; no view in this method reads them.
        mAlertLevel = alertLevel
        mAlertInfo = alertInfo
        mRainInfo = trendInfo
        // Must run after the visibility changes above, because updateView styles the chart and
        // time labels only when the rain chart is visible.
        updateView()
        // Runs last, so the icon visibility chosen by the alert branch decides whether the corner
        // is drawn.
        updateIconCorner()
    }

    /**
     * Only logs; it changes no view and no field.
     */
    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        ReflectGsonUtils.logDebug(TAG, "updateContent")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ReflectGsonUtils.logDebug(TAG, "onAttachedToWindow $this")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ReflectGsonUtils.logDebug(TAG, "onDetachedFromWindow $this")
    }

    /**
     * Binds every view by id, and !! throws if the layout lacks one of them. fillContent,
     * updateView and the click handlers all read these lateinit fields, so they fail if used
     * before this runs.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate $this")
        mIvLocationIcon = findViewById<ImageView>(R.id.iv_location_icon)!!
        mTvLocation = findViewById<TextView>(R.id.tv_location)!!
        mTvCurTemp = findViewById<TextView>(R.id.tv_curtemp)!!
        mTvTempUnit = findViewById<TextView>(R.id.tv_tempunit)!!
        mTvState = findViewById<TextView>(R.id.tv_state)!!
        mStateBg = findViewById<ImageView>(R.id.iv_state_bg)!!
        mTvAlert = findViewById<TextView>(R.id.tv_alert)!!
        mTvAlertLeft = findViewById<ImageView>(R.id.tv_alert_left)!!
        mTvAir = findViewById<TextView>(R.id.tv_air)!!
        mTvAirLeft = findViewById<ImageView>(R.id.tv_air_left)!!
        mTvAirLayout = findViewById<LinearLayout>(R.id.tv_air_layout)!!
        mTvLowtemp = findViewById<TextView>(R.id.tv_low_temp)!!
        mTvHightemp = findViewById<TextView>(R.id.tv_high_temp)!!
        mTempBarView = findViewById<WeatherTempBarView>(R.id.tempbar)!!
        mRainTrend = findViewById<RainTrendView>(R.id.rain_trend_view)!!
        mTimeTextView0 = findViewById<TextView>(R.id.time_text_view_0)!!
        mTimeTextView1 = findViewById<TextView>(R.id.time_text_view_1)!!
        mTimeTextView2 = findViewById<TextView>(R.id.time_text_view_2)!!
        mTimeTextViewHalf = findViewById<TextView>(R.id.time_text_view_half)!!
        mTimeTextViewHalfHour = findViewById<TextView>(R.id.time_text_view_half_hour)!!
        mTimeLayout = findViewById<LinearLayout>(R.id.time_layout)!!
        mTempLayout = findViewById<RelativeLayout>(R.id.temp_bar_layout)!!
        mTvAlertLayout = findViewById<LinearLayout>(R.id.tv_alert_layout)!!
        mTvAlertIconImage = findViewById<ImageView>(R.id.tv_alert_icon)!!
        mAlertParentLayout = findViewById<RelativeLayout>(R.id.tv_alert_parent_layout)!!
        // The typeface is applied once here, while updateView applies FontUtils again on every
        // restyle.
        TypefaceHelper.applyTypeface("sans-serif-medium", mTvLocation)
        TypefaceHelper.applyTypeface("sans-serif-semibold", mTvCurTemp)
        TypefaceHelper.applyTypeface("sans-serif-semibold", mTvTempUnit)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTvState)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTvAlert)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTvAir)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTvLowtemp)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTvHightemp)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTimeTextView0)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTimeTextView1)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTimeTextView2)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTimeTextViewHalf)
        TypefaceHelper.applyTypeface("sans-serif-medium", mTimeTextViewHalfHour)
        // The card's own click records a service click only when the jump to the weather app
        // reports success, and only once a bean has been supplied.
        setOnClickListener {
            if (WeatherUtils.jumpToWeatherApp()) {
                mZaldaRenBean?.let {
                    SuggestionWidgetUtils.handleServiceClick(it, null, mIsAllCardPage)
                }
            }
        }
        // The alert row has its own listener, so a click on it runs this handler instead of the
        // card's.
        mAlertParentLayout.setOnClickListener {
            // Open the alert page when a url is known, otherwise the weather app
            val alertUrl = mAlertUrl
            val jumpResult = if (!alertUrl.isNullOrEmpty()) {
                WeatherUtils.jumpToWeatherAlertPage(alertUrl)
            } else {
                WeatherUtils.jumpToWeatherApp()
            }
            // Same rule as the card click: a failed jump records nothing.
            if (jumpResult) {
                mZaldaRenBean?.let {
                    SuggestionWidgetUtils.handleServiceClick(it, null, mIsAllCardPage)
                }
            }
        }
    }

    /**
     * Codes 1, 2 and 5 redo the full restyle, 102 redoes the alert icon corner, and 104 rebuilds
     * the condition background from the cached code and condition; any other code is ignored.
     */
    override fun stateChange(state: Int, bundle: Bundle?) {
        when (state) {
            1, 2, 5 -> updateView()
            102 -> updateIconCorner()
            104 -> updateCondition(mCode, mCondition)
            else -> {}
        }
    }

    /**
     * Posted so that it runs after layout, when the icon's height is known. The radius is the
     * height times the card scale, so a 40 px icon at scale 0.5 gets a 20 px radius. A hidden icon
     * is left untouched.
     */
    fun updateIconCorner() {
        mTvAlertIconImage.post {
            if (mTvAlertIconImage.visibility == View.VISIBLE) {
                val scale = CardBackgroundUtils.getScale(context)
                val radius = mTvAlertIconImage.height * scale
                WeatherUtils.setImageCornerBackground(radius, alertBgColor, mTvAlertIconImage)
            }
        }
    }

    /**
     * An empty or "--" condition skips the whole update, so the image shown before stays in place.
     * A resource id of 0 or less clears the image.
     */
    private fun updateCondition(code: Int, condition: String) {
        if (!TextUtils.isEmpty(condition) && !TextUtils.equals(condition, "--")) {
            val bgType = WeatherUtils.getWidget2x2BgIndex(code, condition)
            val bgRes = WeatherUtils.getWidget2x2NewBgRes(bgType, mContext, mIsDay)
            if (bgRes > 0) {
                // For background types 2 to 4, a 5 dp end margin is added when the dark color mode
                // is on, or when blur is unsupported and night mode is off. The && is evaluated
                // before ||.
                if(bgType in 2..4) {
                    val isNightMode: Boolean = NightModeUtils.isNightModeUsed(mContext)
                    val colorMode: Boolean = ColorUtils.isColorModeDark()
                    val blurSupported = BlurReflectUtils.isBlurSupported()
                    if (colorMode || !blurSupported && !isNightMode) {
                        // The layout params must be MarginLayoutParams for this cast to succeed.
                        val params = mStateBg.layoutParams as ViewGroup.MarginLayoutParams
                        params.marginEnd = DisplayUtils.dpToPxInt(context, 5)
                        mStateBg.layoutParams = params
                    }
                }
                mStateBg.setImageResource(bgRes)
            } else {
                mStateBg.setImageResource(0)
            }
        }
    }

    /**
     * Recolors all text, row backgrounds and icons with one of three palettes, checked in order:
     * dark color mode first, then night mode, then the default. Every step sits inside one try, so
     * an exception, such as a row background that is not a GradientDrawable, skips the rest of the
     * restyle and is only logged.
     */
    fun updateView() {
        try {
            val isNightMode: Boolean = NightModeUtils.isNightModeUsed(mContext)
            val colorMode: Boolean = ColorUtils.isColorModeDark()
            ReflectGsonUtils.logDebug(TAG, "updateUIStyle isNightMode=$isNightMode, colorMode=$colorMode")
            val drawableColor: Drawable? = ColorHelper.getDrawable(mContext, R.drawable.weather_location)
            // Null when the resource is not a VectorDrawable, in which case the branches skip the
            // filter and the location icon is cleared.
            val drawableLoc = drawableColor as? VectorDrawable
            val gd = mTvAlertLayout.background as GradientDrawable
            val gdAir = mTvAirLayout.background as GradientDrawable
            // Filled only while the rain chart is visible; a resource that is not a VectorDrawable
            // makes !! throw, which ends the restyle in the catch.
            val timeDrawables: ArrayList<Drawable> = arrayListOf<Drawable>()
            // Only the dark color mode branch assigns this, so the chart gets 0 as its text color
            // in night and default modes.
            var textColor = 0
            if (mRainTrend.visibility == View.VISIBLE) {
                val resIds = listOf(R.drawable.weather_bigrain, R.drawable.weather_middlerain, R.drawable.weather_smallrain)
                for (resId in resIds) {
                    timeDrawables.add((ColorHelper.getDrawable(mContext, resId) as? VectorDrawable)!!)
                }
            }
            // Both are assigned in every branch before the chart code reads them.
            val subTextColor: Int
            val chartFillColor: Int
            if (colorMode) {
                drawableLoc?.colorFilter = PorterDuffColorFilter(ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN)
                mTvLocation.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 1.0f))
                mTvCurTemp.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 1.0f))
                mTvTempUnit.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 0.6f))
                mTvState.setTextColor(ColorUtils.alphaColorReversed(1.0f, mContext.getColor(R.color.color_000000)))
                mTvAlert.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_99000000), 1.0f))
                mTvAir.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_99000000), 1.0f))
                gd.setColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_0D000000), 0.1f))
                gdAir.setColor(ColorUtils.alphaColor(mContext.getColor(R.color.color_0D000000), 0.1f))
                mTvLowtemp.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.apprecommend_widget_title_color_night), 0.6f))
                mTvHightemp.setTextColor(ColorUtils.alphaColor(mContext.getColor(R.color.apprecommend_widget_title_color_night), 0.6f))
                if (timeDrawables.isNotEmpty()) {
                    for (drawable in timeDrawables) {
                        drawable.colorFilter = PorterDuffColorFilter(ColorUtils.alphaColorReversed(1.0f, mContext.getColor(R.color.color_000000)), PorterDuff.Mode.SRC_IN)
                    }
                }
                textColor = ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 1.0f)
                subTextColor = ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 0.6f)
                chartFillColor = ColorUtils.alphaColor(mContext.getColor(R.color.color_000000), 0.15f)
            } else if (isNightMode) {
                drawableLoc?.colorFilter = PorterDuffColorFilter(mContext.getColor(R.color.apprecommend_widget_title_color_night), PorterDuff.Mode.SRC_IN)
                mTvLocation.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvCurTemp.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvTempUnit.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvState.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvAlert.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvAir.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                gd.setColor(mContext.getColor(R.color.color_1AFFFFFF))
                gdAir.setColor(mContext.getColor(R.color.color_1AFFFFFF))
                mTvLowtemp.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvHightemp.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                subTextColor = mContext.getColor(R.color.color_D9FFFFFF)
                chartFillColor = mContext.getColor(R.color.color_26FFFFFF)
            } else {
                drawableLoc?.colorFilter = PorterDuffColorFilter(mContext.getColor(R.color.service_title_color), PorterDuff.Mode.SRC_IN)
                mTvLocation.setTextColor(mContext.getColor(R.color.service_title_color))
                mTvCurTemp.setTextColor(mContext.getColor(R.color.service_title_color))
                mTvTempUnit.setTextColor(mContext.getColor(R.color.service_title_color))
                mTvState.setTextColor(mContext.getColor(R.color.service_title_color))
                mTvAlert.setTextColor(mContext.getColor(R.color.color_99000000))
                mTvAir.setTextColor(mContext.getColor(R.color.color_99000000))
                gd.setColor(mContext.getColor(R.color.color_0D000000))
                gdAir.setColor(mContext.getColor(R.color.color_0D000000))
                mTvLowtemp.setTextColor(mContext.getColor(R.color.suggestion_color_66000000))
                mTvHightemp.setTextColor(mContext.getColor(R.color.suggestion_color_66000000))
                subTextColor = mContext.getColor(R.color.color_66000000)
                chartFillColor = mContext.getColor(R.color.color_17000000)
            }
            // Set after the branches so the icon shows the drawable with the color filter just
            // applied.
            mIvLocationIcon.setImageDrawable(drawableLoc)
            FontUtils.applyFont(mContext, mTvLocation)
            FontUtils.applyFont(mContext, mTvCurTemp)
            FontUtils.applyFont(mContext, mTvTempUnit)
            FontUtils.applyFont(mContext, mTvState)
            FontUtils.applyFont(mContext, mTvAlert)
            FontUtils.applyFont(mContext, mTvAir)
            FontUtils.applyFont(mContext, mTvLowtemp)
            FontUtils.applyFont(mContext, mTvHightemp)
            FontUtils.applyFont(mContext, mIvLocationIcon)
            // Chart colors and time label styling apply only in chart mode, which matches the
            // condition used when building timeDrawables.
            if (mRainTrend.visibility == View.VISIBLE) {
                mRainTrend.setChartData(textColor, chartFillColor, timeDrawables)
                mTimeTextView0.setTextColor(subTextColor)
                mTimeTextView1.setTextColor(subTextColor)
                mTimeTextView2.setTextColor(subTextColor)
                mTimeTextViewHalf.setTextColor(subTextColor)
                mTimeTextViewHalfHour.setTextColor(subTextColor)
                FontUtils.applyFont(mContext, mTimeTextView0)
                FontUtils.applyFont(mContext, mTimeTextView1)
                FontUtils.applyFont(mContext, mTimeTextView2)
                FontUtils.applyFont(mContext, mTimeTextViewHalf)
                FontUtils.applyFont(mContext, mTimeTextViewHalfHour)
            }
            // Rebuilt last so the margin rule in updateCondition reads the current color mode,
            // night mode and blur state.
            updateCondition(mCode, mCondition)
        } catch (e: Exception) {
            LogHelper.logError("updateView error:", e.message, TAG)
        }
    }
}
