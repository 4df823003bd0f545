/*
 * Shows a weather card with the city, the current temperature, a condition background, an alert or
 * air-level line, an optional greeting and up to four air-quality tiles, all filled from one
 * JSONObject. onFinishInflate binds the child views and click handlers. fillContent then copies
 * the JSON into the views, caches the condition code and text, and ends with updateView, which
 * recolors everything for color mode, night mode or the default palette. stateChange lets the host
 * run updateView again or, for a corner change, run onCornerChange, which re-rounds the tile
 * backgrounds and icons after a post. The tiles share state in two ways: each name view's tag
 * holds the air type used to rebuild its icon, and mQualityBgColor holds the last tile color that
 * updateAirQualityView picked.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import display.DisplayUtils
import logging.LogHelper
import androidx.core.graphics.drawable.DrawableCompat as DrawableTint
import app.log.ReflectGsonUtils as LogUtils
import app.log.NightModeUtils
import app.log.TypefaceUtil
import widgetstyle.UiStyleManager
import theme.CardBackgroundUtils
import style.ColorUtils
import style.FontUtils
import card.CardContentView
import app.task.WeatherUtils
import icon.IconTintTarget
import androidx.core.content.ContextCompat as ColorHelper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torviria.core.utils.G2RoundRectUtils
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils

import annotation.Keep

import org.json.JSONArray
import org.json.JSONObject

import kotlin.math.max

/**
 * Implements CardContentView, so the host drives it through fillContent and stateChange. The
 * inflated layout must contain every id that onFinishInflate looks up.
 */
@Keep
@SuppressLint("ViewConstructor")
class FourXTwoWeatherMorningNightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CardContentView {
    val TAG: String = "FourXTwoWeatherMorningNightView"
    /**
     * Set by fillContent from alertUrl and read only by the alert row's click handler. It is null
     * until the first fillContent.
     */
    private var mAlertUrl: String? = null
    /**
     * Destination for a tap on the whole card. When it is null or empty, the click handler opens
     * the weather app instead.
     */
    private var mCardJumpUrl: String? = null
    /**
     * The newBg code from the last fillContent, kept with mCondition so that updateView can call
     * updateCondition again on every restyle without the JSON.
     */
    private var mCode = 0
    /**
     * Passed to SuggestionWidgetUtils.handleServiceClick after a successful card jump. While it is
     * null, taps still jump but report nothing.
     */
    private var mZaldaRenBean: ZaldaRenBean? = null
    /**
     * Condition text from the last fillContent. It starts empty, so an updateView before any
     * content leaves the background image unchanged.
     */
    private var mCondition = ""
    /**
     * Copied from fillContent's argument of the same name and forwarded to handleServiceClick.
     */
    private var mIsAllCardPage = false
    /**
     * Day flag from isDay, default true. updateCondition passes it to every WeatherUtils lookup,
     * so fillContent must set it before calling updateCondition.
     */
    private var mIsDay = true
    /**
     * Tile containers 1 to 4. fillContent fills them in order and treats GONE as meaning a tile is
     * free.
     */
    private lateinit var mIvAirQuality1: RelativeLayout
    private lateinit var mIvAirQuality2: RelativeLayout
    private lateinit var mIvAirQuality3: RelativeLayout
    private lateinit var mIvAirQuality4: RelativeLayout
    private lateinit var mIvLocationIcon: ImageView
    private lateinit var mLlAirQualityContainer: LinearLayout
    /**
     * Background color chosen by the last updateAirQualityView call for a visible tile.
     * onCornerChange reuses it when rebuilding the rounded backgrounds, and it stays 0 until some
     * tile has been styled.
     */
    private var mQualityBgColor = 0
    private lateinit var mRlGreet: RelativeLayout
    private lateinit var mStateBg: ImageView
    private lateinit var mTvAirQualityIcon1: ImageView
    private lateinit var mTvAirQualityIcon2: ImageView
    private lateinit var mTvAirQualityIcon3: ImageView
    private lateinit var mTvAirQualityIcon4: ImageView
    private lateinit var mTvAirQualityName1: TextView
    private lateinit var mTvAirQualityName2: TextView
    private lateinit var mTvAirQualityName3: TextView
    private lateinit var mTvAirQualityName4: TextView
    private lateinit var mTvAirQualityValue1: TextView
    private lateinit var mTvAirQualityValue2: TextView
    private lateinit var mTvAirQualityValue3: TextView
    private lateinit var mTvAirQualityValue4: TextView
    private lateinit var mTvAlert: TextView
    private lateinit var mTvAlertLayout: LinearLayout
    private lateinit var mTvAlertLeft: ImageView
    private lateinit var mTvAlertParent: LinearLayout
    private lateinit var mTvCurTemp: TextView
    private lateinit var mTvGreetContent: TextView
    private lateinit var mTvGreetTitle: TextView
    private lateinit var mTvLocation: TextView
    private lateinit var mTvState: TextView
    private lateinit var mTvTempRange: TextView
    private lateinit var mTvTempUnit: TextView

    /**
     * Turns an icon resource into a bitmap with rounded corners. The radius is at least the pixel
     * size DisplayUtils gives for 2 dp, so a zero radius from a view that has not been laid out
     * still rounds a little. Returns null when IconTintTarget yields no drawable or the rendering
     * throws, and every caller then keeps the icon it already had.
     */
    private fun createRoundedDrawable(resId: Int, radius: Float): Bitmap? {
        LogUtils.logDebug(TAG, "createRoundedDrawable:$resId $radius")
        return try {
            IconTintTarget.create(resources, resId)?.let { getBitmap(it, max(radius, DisplayUtils.dpToPx(2).toFloat())) }
        } catch (e: Exception) {
            LogHelper.logError("createRoundedDrawable error:", e.message, TAG)
            null
        }
    }

    // Renders the drawable into a bitmap and clips it to a rounded rectangle of the given radius.
    private fun getBitmap(drawable: Drawable, radius: Float): Bitmap {
        // Uses the drawable's intrinsic size. A drawable without one reports -1, createBitmap
        // throws, and the catch in createRoundedDrawable turns that into null.
        val alertDrawableBitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(alertDrawableBitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        // A second bitmap of the same size receives the clipped result, because the first one is
        // the shader's source.
        val alertRadialBitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val radialCanvas = Canvas(alertRadialBitmap)
        val radialRect = RectF(0.0f, 0.0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        val paint = Paint().apply {
            isAntiAlias = true
            // CLAMP on both axes only matters outside the source bounds. The rect below matches
            // those bounds exactly, so every painted pixel comes from the drawable.
            shader = BitmapShader(alertDrawableBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // The same radius is passed for x and y, so all four corners get the same curve.
        G2RoundRectUtils.drawG2RoundRectF(radialCanvas, radialRect, radius, radius, paint)
        // The source bitmap is recycled only after drawG2RoundRectF has painted through the
        // shader, since the shader reads it during that draw.
        alertDrawableBitmap.recycle()
        return alertRadialBitmap
    }

    /**
     * Re-rounds the four tile backgrounds and re-renders their icons for a new corner radius. Both
     * blocks are posted to the first icon's message queue, so they run after this call returns
     * rather than inside the state change, and they run in the order posted.
     */
    private fun onCornerChange(radius: Float) {
        LogUtils.logDebug(TAG, "onCornerChange radius:$radius")
        mTvAirQualityIcon1.post {
            // The background radius never drops below the pixel size for 5 dp, whatever
            // getActualRadius returns for the new corner value.
            val bgRadius = max(CardBackgroundUtils.getActualRadius(context, radius), DisplayUtils.dpToPx(5).toFloat())
            // Applies mQualityBgColor to all four containers, hidden ones included. The color is
            // whatever the last updateView chose.
            WeatherUtils.setRoundedBackground(bgRadius, mQualityBgColor, mIvAirQuality1)
            WeatherUtils.setRoundedBackground(bgRadius, mQualityBgColor, mIvAirQuality2)
            WeatherUtils.setRoundedBackground(bgRadius, mQualityBgColor, mIvAirQuality3)
            WeatherUtils.setRoundedBackground(bgRadius, mQualityBgColor, mIvAirQuality4)
        }
        mTvAirQualityIcon1.post {
            // The scale is read once and shared by all four icons so that their corners match.
            val scale = CardBackgroundUtils.getScale(context)
            updateIconView(mTvAirQualityIcon1, mTvAirQualityName1, scale)
            updateIconView(mTvAirQualityIcon2, mTvAirQualityName2, scale)
            updateIconView(mTvAirQualityIcon3, mTvAirQualityName3, scale)
            updateIconView(mTvAirQualityIcon4, mTvAirQualityName4, scale)
        }
    }

    // Picks the background image, offset and scale for the current weather condition.
    private fun updateCondition(code: Int, condition: String?) {
        // An empty or "--" condition leaves the current image, margin and scale as they were.
        // Otherwise, a positive resource id sets the image along with its top margin and uniform
        // scale, and any other id clears the image.
        if (!TextUtils.isEmpty(condition) && !TextUtils.equals(condition, "--")) {
            // Every lookup below uses this one index, so the resource, margin and scale all belong
            // to the same background.
            val widget2x2BgIndex = WeatherUtils.getWidget2x2BgIndex(code, condition)
            val widget2x2NewBgRes = WeatherUtils.getWidget2x2NewBgRes(widget2x2BgIndex, mContext, mIsDay)
            if (widget2x2NewBgRes > 0) {
                val widget2x2TopMarginForDay = WeatherUtils.getWidget2x2TopMarginForDay(widget2x2BgIndex, mContext, mIsDay)
                WeatherUtils.getWidget2x2RightMargin(widget2x2BgIndex, mContext, mIsDay)
                val widget2x2Scale = WeatherUtils.getWidget2x2Scale(widget2x2BgIndex, mIsDay)
                // Assumes the background view's parent uses margin layout params. The params are
                // assigned back below so the view picks up the new top margin.
                val layoutParams = mStateBg.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = widget2x2TopMarginForDay
                mStateBg.scaleX = widget2x2Scale
                mStateBg.scaleY = widget2x2Scale
                mStateBg.layoutParams = layoutParams
                mStateBg.setImageResource(widget2x2NewBgRes)
                return
            }
            // Reached only when the index maps to no positive resource, so a background left over
            // from an earlier condition is removed.
            mStateBg.setImageResource(0)
        }
    }

    /**
     * Rebuilds one tile icon from the air type stored in the name view's tag, with a corner radius
     * of icon height times scale. For example, a 60 px icon at scale 0.5 gets radius 30, which
     * createRoundedDrawable raises to its 2 dp floor if that is smaller. Tiles that were never
     * filled have no Int tag and are skipped.
     */
    private fun updateIconView(icon: ImageView, nameView: TextView, scale: Float) {
        val radius = icon.height * scale
        LogUtils.logDebug(TAG, "updateIconView: radius: $radius, heigh: ${icon.height}, scale: $scale")
        val data = nameView.tag
        if (data != null && data is Int) {
            // Color mode uses the min icon set, as updateAirQualityView does. Both places must
            // agree, or a corner change would swap the icon style.
            val iconRes = if (ColorUtils.isColorMode()) {
                WeatherUtils.getMinAirIconRes(data)
            } else {
                WeatherUtils.getAirIconRes(data)
            }
            createRoundedDrawable(iconRes, radius)?.let { icon.setImageBitmap(it) }
        }
    }

    /**
     * Copies one weather JSON object into the views. Missing city, temperature and condition
     * strings show as "--", while the greeting, alert and air fields decide whether their rows
     * show at all. The bean and page flag are stored for the click handler, and the method always
     * ends with updateView so the new content gets the current palette.
     */
    override fun fillContent(iconPackage: String, zaldaRenBean: ZaldaRenBean, weatherData: JSONObject, mIsAllCardPage: Boolean) {
        LogUtils.logDebug(TAG, "fillContent $weatherData")
        mZaldaRenBean = zaldaRenBean
        this.mIsAllCardPage = mIsAllCardPage
        mAlertUrl = weatherData.optString("alertUrl")
        mTvLocation.text = weatherData.optString("cityName", "--")
        mCardJumpUrl = weatherData.optString("cardjumpUrl", "")
        // A type of "0", which is also the value when the key is missing, selects the large layout
        // with the temperature range. Any other value selects the compact layout without it.
        val type = weatherData.optString("type", "0")
        val greetTitle = weatherData.optString("greetTitle")
        val greetContent = weatherData.optString("greetContent")
        val lowTemp = weatherData.optString("lowTemp", "--")
        val highTemp = weatherData.optString("highTemp", "--")
        val temp = weatherData.optString("temp", "--")
        // Both params objects are changed in place rather than replaced.
        val layoutParams = mTvTempUnit.layoutParams as RelativeLayout.LayoutParams
        val layoutParams2 = mTvState.layoutParams as RelativeLayout.LayoutParams
        if (TextUtils.equals(type, "0")) {
            mTvTempRange.visibility = View.VISIBLE
            // For example, lowTemp 12 and highTemp 20 show as "12 ~ 20℃", and missing values show
            // as "-- ~ --℃".
            mTvTempRange.text = "$lowTemp ~ $highTemp℃"
            mTvCurTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0f)
            layoutParams.topMargin = DisplayUtils.dpToPxInt(context, 6)
            mTvTempUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
            mTvState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
            layoutParams2.bottomMargin = DisplayUtils.dpToPxInt(context, 5)
        } else {
            mTvTempRange.visibility = View.GONE
            mTvCurTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
            layoutParams.topMargin = DisplayUtils.dpToPxInt(context, 2)
            mTvTempUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
            mTvState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
            layoutParams2.bottomMargin = DisplayUtils.dpToPxInt(context, 1)
        }
        mTvCurTemp.text = temp
        val condition = weatherData.optString("condition", "--")
        mTvState.text = condition
        val alertLevel = weatherData.optString("alertLevel")
        val alertInfo = weatherData.optString("alertInfo", "")
        // optInt gives 0 when airLevel is missing, which falls outside the 1 to 6 range checked
        // below.
        val airLevel = weatherData.optInt("airLevel")
        val airInfo = weatherData.optString("airInfo")
        // An alert takes precedence over air quality and shows only when both alertLevel and
        // alertInfo are non-empty. Otherwise, the row shows the air level with a colored dot when
        // the level is 1 to 6 and airInfo is non-empty, for example airLevel 3. It is hidden for
        // levels 0 and 7 or above.
        if (TextUtils.isEmpty(alertLevel) || TextUtils.isEmpty(alertInfo)) {
            if (1 > airLevel || airLevel >= 7 || TextUtils.isEmpty(airInfo)) {
                mTvAlertLayout.visibility = View.GONE
            } else {
                // If the resource is not a GradientDrawable, the cast yields null, the color step
                // is skipped and the image is cleared.
                val airLevelBg = ColorHelper.getDrawable(mContext, R.drawable.air_level_bg) as? GradientDrawable
                airLevelBg?.setColor(WeatherUtils.getAirLevelColor(airLevel))
                mTvAlertLeft.setImageDrawable(airLevelBg)
                mTvAlert.text = airInfo
                mTvAlertLayout.visibility = View.VISIBLE
            }
        } else {
            // The alert icon is mutated before tinting so the tint stays on this drawable
            // instance. When IconTintTarget returns null, the previous icon stays in place while
            // the text still updates.
            val alertIcon = WeatherUtils.getAlertIconRes(weatherData.optString("alertType"))
            val icon = IconTintTarget.create(context.resources, alertIcon)
            if (icon != null) {
                icon.prepare()
                val alertColor = WeatherUtils.getAlertLevelColor(alertLevel)
                icon.mutate()
                DrawableTint.setTint(icon, alertColor)
                mTvAlertLeft.setImageDrawable(icon)
            }
            mTvAlert.text = alertInfo
            mTvAlertLayout.visibility = View.VISIBLE
        }
        // The greeting shows only when both the title and the content are present.
        if (TextUtils.isEmpty(greetTitle) || TextUtils.isEmpty(greetContent)) {
            mRlGreet.visibility = View.GONE
        } else {
            mRlGreet.visibility = View.VISIBLE
            mTvGreetTitle.text = greetTitle
            mTvGreetContent.text = greetContent
        }
        // newBg defaults to -1 when missing and is both passed to updateCondition and cached.
        // isDay is read before that call because updateCondition depends on mIsDay.
        val newBg = weatherData.optInt("newBg", -1)
        mIsDay = weatherData.optBoolean("isDay", true)
        updateCondition(newBg, condition)
        mCode = newBg
        mCondition = condition
        val airQuality: JSONArray? = weatherData.optJSONArray("airQulityInfo")
        // A missing array, or one with fewer than three entries, hides the whole tile row and all
        // four tiles, even if the entries present are valid.
        if (airQuality == null || airQuality.length() < 3) {
            mLlAirQualityContainer.visibility = View.GONE
            mIvAirQuality1.visibility = View.GONE
            mIvAirQuality2.visibility = View.GONE
            mIvAirQuality3.visibility = View.GONE
            mIvAirQuality4.visibility = View.GONE
        } else {
            mLlAirQualityContainer.visibility = View.VISIBLE
            // All tiles are reset to GONE first because the loop below treats GONE as free.
            // Without this, tiles from an earlier fillContent would stay filled and the new items
            // would land after them.
            mIvAirQuality1.visibility = View.GONE
            mIvAirQuality2.visibility = View.GONE
            mIvAirQuality3.visibility = View.GONE
            mIvAirQuality4.visibility = View.GONE
            var i = 0
            val length = airQuality.length()
            while (i < length) {
                val airItem = airQuality.getJSONObject(i)
                if (airItem != null) {
                    val airType = airItem.optInt("airType")
                    val name = airItem.optString("name")
                    val value = airItem.optString("value")
                    LogUtils.logDebug(TAG, "airType:$airType , name:$name , value:$value")
                    // Only air types 1 to 7 with a non-empty name and value take a tile, and
                    // skipped items do not use up a slot. For example, with five valid items the
                    // first four fill tiles 1 to 4, and the fifth matches no branch and is
                    // dropped.
                    if (1 <= airType && airType < 8 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        val id = WeatherUtils.getAirIconRes(airType)
                        val icon2 = IconTintTarget.create(context.resources, id)
                        icon2?.prepare()
                        // Fill the first slot that is still hidden.
                        when {
                            mIvAirQuality1.visibility == View.GONE -> {
                                mIvAirQuality1.visibility = View.VISIBLE
                                mTvAirQualityIcon1.setImageDrawable(icon2)
                                // The air type goes into the tag so that updateIconView and
                                // updateAirQualityView can rebuild this icon later without the
                                // JSON.
                                mTvAirQualityName1.tag = airType
                                mTvAirQualityName1.text = name
                                mTvAirQualityValue1.text = value
                                // Type 2 is the only type whose value width is not capped to the
                                // qirquality_width dimension.
                                if (airType != 2) {
                                    mTvAirQualityValue1.maxWidth = resources.getDimension(R.dimen.qirquality_width).toInt()
                                }
                            }
                            mIvAirQuality2.visibility == View.GONE -> {
                                mIvAirQuality2.visibility = View.VISIBLE
                                mTvAirQualityIcon2.setImageDrawable(icon2)
                                mTvAirQualityName2.tag = airType
                                mTvAirQualityName2.text = name
                                mTvAirQualityValue2.text = value
                                if (airType != 2) {
                                    mTvAirQualityValue2.maxWidth = resources.getDimension(R.dimen.qirquality_width).toInt()
                                }
                            }
                            mIvAirQuality3.visibility == View.GONE -> {
                                mIvAirQuality3.visibility = View.VISIBLE
                                mTvAirQualityIcon3.setImageDrawable(icon2)
                                mTvAirQualityName3.tag = airType
                                mTvAirQualityName3.text = name
                                mTvAirQualityValue3.text = value
                                if (airType != 2) {
                                    mTvAirQualityValue3.maxWidth = resources.getDimension(R.dimen.qirquality_width).toInt()
                                }
                            }
                            mIvAirQuality4.visibility == View.GONE -> {
                                mIvAirQuality4.visibility = View.VISIBLE
                                mTvAirQualityIcon4.setImageDrawable(icon2)
                                mTvAirQualityName4.tag = airType
                                mTvAirQualityName4.text = name
                                mTvAirQualityValue4.text = value
                                if (airType != 2) {
                                    mTvAirQualityValue4.maxWidth = resources.getDimension(R.dimen.qirquality_width).toInt()
                                }
                            }
                        }
                    }
                }
                i++
            }
        }
        // Restyles everything just filled, including the tiles, whose icons are replaced there by
        // rounded bitmaps.
        updateView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtils.logDebug(TAG, "onAttachedToWindow $this")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.logDebug(TAG, "onDetachedFromWindow $this")
    }

    /**
     * Binds every child view once after inflation. The !! makes a missing id fail here with an
     * exception rather than later. Font families are applied once here, while colors and FontUtils
     * styles are left to updateView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        LogUtils.logDebug(TAG, "onFinishInflate $this")
        mIvLocationIcon = findViewById<ImageView>(R.id.iv_location_icon)!!
        mTvLocation = findViewById<TextView>(R.id.tv_location)!!
        mTvTempRange = findViewById<TextView>(R.id.tv_morning_temp_range)!!
        mTvCurTemp = findViewById<TextView>(R.id.tv_curtemp)!!
        mTvTempUnit = findViewById<TextView>(R.id.tv_tempunit)!!
        mTvState = findViewById<TextView>(R.id.tv_state)!!
        mStateBg = findViewById<ImageView>(R.id.iv_state_bg)!!
        mTvAlert = findViewById<TextView>(R.id.tv_alert)!!
        mTvAlertLeft = findViewById<ImageView>(R.id.tv_alert_left)!!
        mTvAlertLayout = findViewById<LinearLayout>(R.id.tv_alert_layout)!!
        mRlGreet = findViewById<RelativeLayout>(R.id.rl_greet)!!
        mTvGreetTitle = findViewById<TextView>(R.id.tv_greet_title)!!
        mTvGreetContent = findViewById<TextView>(R.id.tv_greet_content)!!
        mLlAirQualityContainer = findViewById<LinearLayout>(R.id.ll_air_quality)!!
        mTvAirQualityIcon1 = findViewById<ImageView>(R.id.tv_air_quality_icon1)!!
        mIvAirQuality1 = findViewById<RelativeLayout>(R.id.ll_air_quality1)!!
        mTvAirQualityName1 = findViewById<TextView>(R.id.tv_air_quality_name1)!!
        mTvAirQualityValue1 = findViewById<TextView>(R.id.tv_air_quality_value1)!!
        mIvAirQuality2 = findViewById<RelativeLayout>(R.id.ll_air_quality2)!!
        mTvAirQualityIcon2 = findViewById<ImageView>(R.id.tv_air_quality_icon2)!!
        mTvAirQualityName2 = findViewById<TextView>(R.id.tv_air_quality_name2)!!
        mTvAirQualityValue2 = findViewById<TextView>(R.id.tv_air_quality_value2)!!
        mIvAirQuality3 = findViewById<RelativeLayout>(R.id.ll_air_quality3)!!
        mTvAirQualityIcon3 = findViewById<ImageView>(R.id.tv_air_quality_icon3)!!
        mTvAirQualityName3 = findViewById<TextView>(R.id.tv_air_quality_name3)!!
        mTvAirQualityValue3 = findViewById<TextView>(R.id.tv_air_quality_value3)!!
        mIvAirQuality4 = findViewById<RelativeLayout>(R.id.ll_air_quality4)!!
        mTvAirQualityIcon4 = findViewById<ImageView>(R.id.tv_air_quality_icon4)!!
        mTvAirQualityName4 = findViewById<TextView>(R.id.tv_air_quality_name4)!!
        mTvAirQualityValue4 = findViewById<TextView>(R.id.tv_air_quality_value4)!!
        mTvAlertParent = findViewById<LinearLayout>(R.id.tv_alert_parent_layout)!!
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvLocation)
        TypefaceUtil.applyFontFamily("sans-serif-semibold", mTvCurTemp)
        TypefaceUtil.applyFontFamily("sans-serif-semibold", mTvTempUnit)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvState)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAlert)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvGreetTitle)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvGreetContent)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityName1)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityValue1)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityName2)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityValue2)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityName3)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityValue3)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityName4)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvAirQualityValue4)
        TypefaceUtil.applyFontFamily("sans-serif-medium", mTvTempRange)
        // A tap on the card opens cardjumpUrl when one was set, and otherwise the weather app. The
        // service click is reported only when that jump returns true and fillContent has supplied
        // a bean.
        setOnClickListener {
            val cardJumpUrl = mCardJumpUrl
            val jump = if (!cardJumpUrl.isNullOrEmpty()) {
                WeatherUtils.jumpToAlertUrl(cardJumpUrl)
            } else {
                WeatherUtils.jumpToWeatherApp()
            }
            val zaldaRenBean = mZaldaRenBean
            if (jump && zaldaRenBean != null) {
                SuggestionWidgetUtils.handleServiceClick(zaldaRenBean, null, mIsAllCardPage)
            }
        }
        // A tap on the alert row opens mAlertUrl. Before the first fillContent it is null, and the
        // tap does nothing. Because this child has its own listener, the tap is handled here and
        // does not also run the card's handler.
        mTvAlertParent.setOnClickListener {
            val alertH5Url = mAlertUrl
            if (alertH5Url != null) {
                WeatherUtils.jumpToWeatherAlertPage(alertH5Url)
            }
        }
    }

    /**
     * Codes 1, 2, 5 and 104 restyle through updateView, and 102 re-rounds the tiles with the
     * current UiStyleManager radius. Any other code is ignored.
     */
    override fun stateChange(stateCode: Int, exData: Bundle?) {
        LogUtils.logDebug(TAG, "stateChange: $stateCode, exData: $exData")
        when (stateCode) {
            1, 2, 5 -> updateView()
            102 -> onCornerChange(UiStyleManager.getCornerRadius())
            104 -> updateView()
        }
    }

    /**
     * Styles one tile for the given mode and returns at once unless the container is VISIBLE,
     * which has the value 0. Color mode takes precedence over night mode. Each branch picks a
     * background color, rebuilds the icon from the tag, and sets the title and value colors. The
     * chosen color is also cached in mQualityBgColor for onCornerChange.
     */
    fun updateAirQualityView(isColorMode: Boolean, isNightMode: Boolean, mIvAirQuality: ViewGroup, iconImageView: ImageView, nameTextView: TextView, valueTextView: TextView) {
        var bgColor: Int
        var titleColor: Int
        var contentColor: Int
        if (mIvAirQuality.visibility != 0) {
            return
        }
        val context = context
        val bgRadiusScale = CardBackgroundUtils.getScale(context)
        // Before layout the icon height is 0, so the radius falls back to the 20 dp pixel size
        // times the scale. For example, if 20 dp is 60 px and the scale is 0.5, the radius is 30
        // unless the icon is taller than 60 px.
        val iconRadius = max(iconImageView.height * bgRadiusScale, DisplayUtils.dpToPx(20) * bgRadiusScale)
        if (isColorMode) {
            bgColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_66FFFFFF), 0.06f)
            val data = nameTextView.tag
            if (data != null && data is Int) {
                // Color mode uses the min icon set, and the other two branches use the regular
                // set.
                createRoundedDrawable(WeatherUtils.getMinAirIconRes(data), iconRadius)?.let { iconImageView.setImageBitmap(it) }
            }
            titleColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f)
            contentColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_66000000), 0.6f)
        } else if (isNightMode) {
            bgColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_1AFFFFFF), 0.06f)
            // Without blur support, the night background switches to another base color, with the
            // same 0.06 alpha adjustment.
            if (!BlurReflectUtils.isBlurSupported()) {
                bgColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_313131), 0.06f)
            }
            val data = nameTextView.tag
            if (data != null && data is Int) {
                createRoundedDrawable(WeatherUtils.getAirIconRes(data), iconRadius)?.let { iconImageView.setImageBitmap(it) }
            }
            titleColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_FFFFFF), 1.0f)
            contentColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_99FFFFFF), 0.6f)
        } else {
            // The default branch also picks its base color by blur support.
            bgColor = ColorUtils.adjustAlpha(if (BlurReflectUtils.isBlurSupported()) mContext.getColor(R.color.color_66FFFFFF) else mContext.getColor(R.color.color_F2F2F5), 0.06f)
            val data = nameTextView.tag
            if (data != null && data is Int) {
                createRoundedDrawable(WeatherUtils.getAirIconRes(data), iconRadius)?.let { iconImageView.setImageBitmap(it) }
            }
            titleColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f)
            contentColor = ColorUtils.adjustAlpha(mContext.getColor(R.color.color_66000000), 0.6f)
        }
        mQualityBgColor = bgColor
        // The radius comes from the current UiStyleManager corner radius with the same 5 dp floor
        // as onCornerChange, so both paths produce matching backgrounds.
        val bgRadius = max(CardBackgroundUtils.getActualRadius(context, UiStyleManager.getCornerRadius()), DisplayUtils.dpToPx(5).toFloat())
        WeatherUtils.setRoundedBackground(bgRadius, bgColor, mIvAirQuality)
        nameTextView.setTextColor(titleColor)
        valueTextView.setTextColor(contentColor)
        FontUtils.applyViewStyle(mContext, nameTextView)
        FontUtils.applyViewStyle(mContext, valueTextView)
    }

    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        LogUtils.logDebug(TAG, "updateContent")
    }

    /**
     * Recolors all text, the location icon, the alert row background and the tiles for color mode,
     * night mode or the default palette, with color mode taking precedence. It then re-applies the
     * condition background. Any exception is caught and logged at the end, and every step after
     * the throwing one is skipped for this call.
     */
    fun updateView() {
        try {
            val isNightMode = NightModeUtils.isNightModeUsed(mContext)
            val isColorMode = ColorUtils.isColorMode()
            LogUtils.logDebug(TAG, "updateUIStyle isNightMode=$isNightMode, colorMode=$isColorMode")
            // The location icon is loaded fresh on each call and tinted only if it is a
            // VectorDrawable. Otherwise vectorDrawable is null, and the location icon is cleared
            // near the end.
            val drawable = ColorHelper.getDrawable(mContext, R.drawable.weather_location)
            val vectorDrawable = drawable as? VectorDrawable
            // Throws ClassCastException when the alert row background is not a GradientDrawable,
            // and the catch below logs it.
            val gradientDrawable = mTvAlertLayout.background as GradientDrawable
            if (isColorMode) {
                // SRC_IN keeps the icon's shape and replaces its color with the tint.
                vectorDrawable?.colorFilter = PorterDuffColorFilter(
                    ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
                mTvLocation.setTextColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f))
                // The range and greeting rows are colored only when visible. Hidden rows keep
                // their old colors until a later updateView finds them shown.
                if (mTvTempRange.visibility == View.VISIBLE) {
                    mTvTempRange.setTextColor(
                        ColorUtils.adjustAlpha(
                            mContext.getColor(R.color.color_66000000),
                            0.65f
                        )
                    )
                }
                mTvCurTemp.setTextColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f))
                mTvTempUnit.setTextColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f))
                mTvState.setTextColor(ColorUtils.alphaColor(1.0f, mContext.getColor(R.color.color_000000)))
                mTvAlert.setTextColor(
                    ColorUtils.adjustAlpha(
                        mContext.getColor(R.color.color_99000000),
                        1.0f
                    )
                )
                // Each branch recolors the alert row's existing background drawable in place
                // rather than setting a new one.
                gradientDrawable.setColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_99000000), 0.1f))
                if (mRlGreet.visibility == View.VISIBLE) {
                    mTvGreetTitle.setTextColor(
                        ColorUtils.adjustAlpha(
                            mContext.getColor(R.color.color_cc000000),
                            1.0f
                        )
                    )
                    mTvGreetContent.setTextColor(
                        ColorUtils.alphaColor(
                            0.65f,
                            mContext.getColor(R.color.color_66000000)
                        )
                    )
                }
            } else if (isNightMode) {
                // Night mode uses the night title color for most text and the night service color
                // for the range and the greeting content. The temperature unit is the only text
                // adjusted with 0.6.
                vectorDrawable?.colorFilter = PorterDuffColorFilter(
                    ColorUtils.adjustAlpha(mContext.getColor(R.color.apprecommend_widget_title_color_night), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
                mTvLocation.setTextColor(
                    ColorUtils.adjustAlpha(
                        mContext.getColor(R.color.apprecommend_widget_title_color_night),
                        1.0f
                    )
                )
                if (mTvTempRange.visibility == View.VISIBLE) {
                    mTvTempRange.setTextColor(
                        ColorUtils.adjustAlpha(
                            mContext.getColor(R.color.service_app_color_night),
                            1.0f
                        )
                    )
                }
                mTvCurTemp.setTextColor(
                    ColorUtils.adjustAlpha(
                        mContext.getColor(R.color.apprecommend_widget_title_color_night),
                        1.0f
                    )
                )
                mTvTempUnit.setTextColor(
                    ColorUtils.adjustAlpha(
                        mContext.getColor(R.color.apprecommend_widget_title_color_night),
                        0.6f
                    )
                )
                mTvState.setTextColor(
                    ColorUtils.alphaColor(
                        1.0f,
                        mContext.getColor(R.color.apprecommend_widget_title_color_night)
                    )
                )
                mTvAlert.setTextColor(
                    ColorUtils.adjustAlpha(
                        mContext.getColor(R.color.apprecommend_widget_title_color_night),
                        1.0f
                    )
                )
                gradientDrawable.setColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_1AFFFFFF), 0.1f))
                if (mRlGreet.visibility == View.VISIBLE) {
                    mTvGreetTitle.setTextColor(
                        ColorUtils.adjustAlpha(
                            mContext.getColor(R.color.apprecommend_widget_title_color_night),
                            1.0f
                        )
                    )
                    mTvGreetContent.setTextColor(
                        ColorUtils.alphaColor(
                            1.0f,
                            mContext.getColor(R.color.service_app_color_night)
                        )
                    )
                }
            } else {
                vectorDrawable?.colorFilter = PorterDuffColorFilter(
                    ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
                mTvLocation.setTextColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f))
                if (mTvTempRange.visibility == View.VISIBLE) {
                    mTvTempRange.setTextColor(
                        ColorUtils.adjustAlpha(
                            mContext.getColor(R.color.color_66000000),
                            1.0f
                        )
                    )
                }
                mTvCurTemp.setTextColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f))
                mTvTempUnit.setTextColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_000000), 1.0f))
                mTvState.setTextColor(ColorUtils.alphaColor(1.0f, mContext.getColor(R.color.color_000000)))
                mTvAlert.setTextColor(
                    ColorUtils.adjustAlpha(
                        mContext.getColor(R.color.color_99000000),
                        1.0f
                    )
                )
                gradientDrawable.setColor(ColorUtils.adjustAlpha(mContext.getColor(R.color.color_0D000000), 0.1f))
                if (mRlGreet.visibility == View.VISIBLE) {
                    mTvGreetTitle.setTextColor(
                        ColorUtils.adjustAlpha(
                            mContext.getColor(R.color.color_cc000000),
                            1.0f
                        )
                    )
                    mTvGreetContent.setTextColor(
                        ColorUtils.alphaColor(
                            1.0f,
                            mContext.getColor(R.color.color_66000000)
                        )
                    )
                }
            }
            // Font styles follow the colors, again only for the optional rows that are visible.
            FontUtils.applyViewStyle(mContext, mTvLocation)
            FontUtils.applyViewStyle(mContext, mTvCurTemp)
            FontUtils.applyViewStyle(mContext, mTvTempUnit)
            FontUtils.applyViewStyle(mContext, mTvState)
            FontUtils.applyViewStyle(mContext, mTvAlert)
            if (mRlGreet.visibility == View.VISIBLE) {
                FontUtils.applyViewStyle(mContext, mTvGreetTitle)
                FontUtils.applyViewStyle(mContext, mTvGreetContent)
            }
            if (mTvTempRange.visibility == View.VISIBLE) {
                FontUtils.applyViewStyle(mContext, mTvTempRange)
            }
            // Tiles are styled after the main text, and hidden tiles return early inside
            // updateAirQualityView.
            updateAirQualityView(isColorMode, isNightMode, mIvAirQuality1, mTvAirQualityIcon1, mTvAirQualityName1, mTvAirQualityValue1)
            updateAirQualityView(isColorMode, isNightMode, mIvAirQuality2, mTvAirQualityIcon2, mTvAirQualityName2, mTvAirQualityValue2)
            updateAirQualityView(isColorMode, isNightMode, mIvAirQuality3, mTvAirQualityIcon3, mTvAirQualityName3, mTvAirQualityValue3)
            updateAirQualityView(isColorMode, isNightMode, mIvAirQuality4, mTvAirQualityIcon4, mTvAirQualityName4, mTvAirQualityValue4)
            // Sets the tinted drawable, or null when the resource was not a VectorDrawable.
            mIvLocationIcon.setImageDrawable(vectorDrawable)
            FontUtils.applyViewStyle(mContext, mIvLocationIcon)
            // Runs last so that a restyle also refreshes the condition background from the cached
            // code and text, using the mIsDay from the last fillContent.
            updateCondition(mCode, mCondition)
        } catch (e: Exception) {
            LogHelper.logError("updateView error:", e.message, TAG)
        }
    }
}
