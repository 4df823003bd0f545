/*
 * Renders a 2x2 weather card from a JSON payload and recolours it for the current colour or night
 * mode. onFinishInflate binds every child view and the card click handler, so it must run before
 * fillContent or updateContent touch the lateinit fields. fillContent stores the host data, fills
 * texts, alert, forecast line and temperature bar through refreshUIContent, then colours
 * everything with updateUIStyle, which reads the visibility refreshUIContent just set. The last
 * icon code, condition and day flag stay in fields so stateChange and updateUIStyle can redraw the
 * condition image without new data.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import logging.LogHelper
import style.ColorUtils
import style.FontUtils
import card.CardContentView
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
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
import app.log.NightModeUtils
import app.log.ReflectGsonUtils
import app.task.WeatherUtils
import icon.IconTintTarget
import androidx.core.content.ContextCompat as ColorHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import annotation.Keep
import org.json.JSONObject

@Keep
@SuppressLint("ViewConstructor")
class TwoXTwoWeatherView : RelativeLayout, CardContentView {
    val TAG = "TwoXTwoWeatherView"
    lateinit var mIconPackage: String
    private lateinit var mCardjumpUrl: String
    /**
     * Host data kept from fillContent; a card click reports to it only when it is non-null.
     */
    private var mZaldaRenBean: ZaldaRenBean? = null
    /**
     * Passed through to the click report so it knows which card page the tap came from.
     */
    private var misAllCardPage = false
    private lateinit var mAlertParentLayout: LinearLayout
    private lateinit var mStateImgView: ImageView
    /**
     * Last icon code and condition from refreshUIContent, reused by updateCondition when a state
     * change or restyle has no new data.
     */
    private var mCode = 0
    private var mCondition = ""
    /**
     * Sent as area_id when the card is tapped; stays empty until the first refresh.
     */
    private var mCityId: String = ""
    /**
     * Chooses day or night condition art, margins and scale in updateCondition; set before
     * updateCondition runs in refreshUIContent.
     */
    private var mIsDay = false

    private lateinit var mTitleView: TextView
    private lateinit var mIconView: ImageView
    private lateinit var mLowtempView: TextView
    private lateinit var mHightempView: TextView
    private lateinit var mCurrenttempView: TextView
    private lateinit var mTempunitView: TextView
    private lateinit var mStateView: TextView
    private lateinit var mAlertView: TextView
    private lateinit var mAlertViewLeft: ImageView
    private lateinit var mAlertLayout: LinearLayout
    /**
     * Taken from the alert layout in onFinishInflate; null when that background is not a
     * GradientDrawable, and then every alert background colour call is skipped.
     */
    private var mAlertBackGround: GradientDrawable? = null
    private lateinit var mTempbarView: WeatherTempBarView
    private lateinit var mPredicLayout: LinearLayout
    private lateinit var mPredicInfo: TextView
    private lateinit var mPredicInfoLeft: ImageView
    private lateinit var mTempRange: TextView
    private lateinit var mFootArea: LinearLayout
    private var mAirType = 1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * Every constructor delegates down to the four-argument super constructor with null attributes
     * and zero style defaults.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : this(
        context,
        attributeSet,
        defStyle,
        0
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int,
        defStypeRes: Int
    ) : super(context, attributeSet, defStyle, defStypeRes)


    /**
     * Writes every text and visibility from one weather JSON object; missing string keys fall back
     * to "--" (or a fixed default title) so views never show null.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshUIContent(data: JSONObject) {
        var cityName = data.optString("cityName", "天气")
        mTitleView.setText(cityName)
        val lowTemp = data.optString("lowTemp", "--")
        mLowtempView.setText(lowTemp + "℃")
        val hightTemp = data.optString("highTemp", "--")
        mHightempView.setText(hightTemp + "℃")
        val temp = data.optString("temp", "--")
        mCurrenttempView.setText(temp)
        val conditionStr = data.optString("condition", "--")
        mStateView.setText(conditionStr)
        // optInt yields 0 when airType is absent, which matches neither alert branch below.
        mAirType = data.optInt("airType")
        val alertStr = data.optString("airInfo")
        mCityId = data.optString("cityId")
        mIsDay = data.optBoolean("isDay")

        mCardjumpUrl = data.optString("cardjumpUrl")
        // -1 when newBg is absent; updateCondition still receives it together with the condition
        // text.
        var iconCode = data.optInt("newBg", -1)


        // An empty or "--" air text hides the whole alert row, so neither the icon nor the click
        // handler below is touched.
        if (TextUtils.isEmpty(alertStr) || TextUtils.equals(alertStr, "--")) {
            mAlertLayout.visibility = View.GONE
        } else {
            mAlertLayout.visibility = View.VISIBLE
            mAlertView.text = alertStr
            val requestNum = data.optInt("airType")
            val linkUrl = data.optString("alertUrl")
            // Type 1 is an alert with a link: the row becomes clickable and gets the fixed alert
            // icon. Without a link only the text changes.
            if (requestNum == 1 && !TextUtils.isEmpty(linkUrl)) {
                mAlertParentLayout.setOnClickListener(onAlertClick(linkUrl))
                mAlertViewLeft.setImageDrawable(
                    IconTintTarget.create(resources,R.drawable.alert_level_bg)
                )

            } else if (requestNum == 2) {
                // Type 2 is air quality: level 3, for example, tints the air_level_bg shape with
                // WeatherUtils.getAirLevelColor(3); a level outside 1..6, such as 0 or 7, leaves
                // the previous icon in place.
                val airLevel = data.optInt("airLevel")
                ReflectGsonUtils.logError(TAG,"refreshUIContent airLevel=$airLevel")
                if (airLevel in 1..6 && !TextUtils.isEmpty(alertStr)) {
                    val drawable = ColorHelper.getDrawable(
                        mContext,
                        R.drawable.air_level_bg
                    ) as? GradientDrawable
                    // The safe cast leaves drawable null when the resource is not a
                    // GradientDrawable, so the colour is skipped and the icon is cleared.
                    drawable?.setColor(WeatherUtils.getAirLevelColor(airLevel))
                    mAlertViewLeft.setImageDrawable(drawable)
                }
            }
        }


        // For example lowTemp "12" and highTemp "20" give "12~20℃"; missing values give "--~--℃".
        mTempRange.text = "$lowTemp~$hightTemp℃"

        val predic = data.optBoolean("isPredict", false)

        val rainInfo = data.optString("trendInfo", "");

        // A forecast line replaces the footer only when isPredict is true and trendInfo has text;
        // otherwise the footer with the temperature bar shows.
        if (predic && !TextUtils.isEmpty(rainInfo)) {
            mFootArea.visibility = View.GONE
            mPredicLayout.visibility = View.VISIBLE
            mPredicInfo.text = "${rainInfo}"

        } else {
            mFootArea.visibility = View.VISIBLE
            mPredicLayout.visibility = View.GONE
            // A missing or malformed tempGradient makes the JSONObject constructor, a null array
            // access or Color.parseColor throw; the catch logs it and the bar keeps its previous
            // values.
            try {
                // tempGradient => values => values[0] => values => color strings
                val tempGradient: String? = data.optString("tempGradient")
                val tempGradientObj = JSONObject(tempGradient)
                // For {"values":[{"values":["#FF0000","#00FF00"]}]} this reaches the inner array,
                // and the next line turns it into a two-entry colour array.
                var values =
                    tempGradientObj.optJSONArray("values").optJSONObject(0).optJSONArray("values")
                val colors = IntArray(values.length()) { index ->
                    Color.parseColor(values.getString(index))
                }
                ReflectGsonUtils.logError(TAG,"refreshUIContent colors=$colors")
                mTempbarView.updateTempValue(temp, lowTemp, hightTemp, colors)
            } catch (e: Exception) {
                LogHelper.logError("refreshUIContent exception=", e.message, TAG)
            }
        }
        // Runs after mIsDay is set above, so the art matches this payload; the code and condition
        // are saved afterwards for later redraws.
        updateCondition(iconCode, conditionStr)
        mCode = iconCode
        mCondition = conditionStr
    }

    /**
     * Entry point from the host. It needs onFinishInflate to have run, then refreshes content
     * before styling, because updateUIStyle checks the forecast layout's visibility.
     */
    override fun fillContent(
        iconPackage: String,
        zaldaRenBean: ZaldaRenBean,
        weatherData: JSONObject,
        misAllCardPage: Boolean
    ) {
        var img = mAlertView.getBackground()
        ReflectGsonUtils.logDebug(
            TAG,
            "fillContent iconPackage=${iconPackage}, weatherData=${weatherData}，${img}"
        )
        mIconPackage = iconPackage
        mZaldaRenBean = zaldaRenBean
        this.misAllCardPage = misAllCardPage
        refreshUIContent(weatherData)
        updateUIStyle()
    }

    /**
     * Binds the child views once; the !! makes a missing id in the layout fail here rather than at
     * first use.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate " + this)
        mIconView = findViewById<ImageView>(R.id.id_weather_icon)!!
        mTitleView = findViewById<TextView>(R.id.id_weather_title)!!
        mStateImgView = findViewById<ImageView>(R.id.id_weather_state_img)!!
        mLowtempView = findViewById<TextView>(R.id.id_weather_lowtemp)!!
        mHightempView = findViewById<TextView>(R.id.id_weather_hightemp)!!
        mCurrenttempView = findViewById<TextView>(R.id.id_weather_currenttemp)!!
        mTempunitView = findViewById<TextView>(R.id.id_weather_tempunit)!!
        mStateView = findViewById<TextView>(R.id.id_weather_state)!!
        mAlertView = findViewById<TextView>(R.id.id_weather_alert)!!
        mAlertViewLeft = findViewById<ImageView>(R.id.id_weather_alert_left)!!
        mAlertLayout = findViewById<LinearLayout>(R.id.id_weather_alert_layout)!!
        mAlertBackGround = mAlertLayout.getBackground() as? GradientDrawable
        mTempbarView = findViewById<WeatherTempBarView>(R.id.id_weather_tempbar)!!
        mPredicLayout = findViewById<LinearLayout>(R.id.id_weather_predic_layout)!!
        mPredicInfo = findViewById<TextView>(R.id.id_weather_predic_info)!!
        mPredicInfoLeft = findViewById<ImageView>(R.id.id_weather_predic_info_left)!!
        mTempRange = findViewById<TextView>(R.id.id_weather_temp_range)!!
        mFootArea = findViewById<LinearLayout>(R.id.id_weather_footarea)!!


        mAlertParentLayout = findViewById<LinearLayout>(R.id.id_weather_aler_parent_layout)!!
        // Typefaces are set once at inflate; colours and font style are applied later by
        // updateUIStyle.
        TypefaceHelper.applyTypeface("sans-serif-medium", mTitleView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mLowtempView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mHightempView)
        TypefaceHelper.applyTypeface("sans-serif-semibold", mCurrenttempView)
        TypefaceHelper.applyTypeface("sans-serif-semibold", mTempunitView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mStateView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mAlertView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mPredicInfo)

        // The whole card opens the weather app; the alert row gets its own listener only in
        // refreshUIContent.
        setOnClickListener(onCardClick())
    }

    /**
     * Wraps the companion handler so it can read this instance's city id and host data at tap
     * time.
     */
    private fun onCardClick(): View.OnClickListener {
        return View.OnClickListener { view -> onCardClick(this, view) }
    }

    /**
     * Captures the alert URL of the current refresh in the listener.
     */
    private fun onAlertClick(url: String): View.OnClickListener {
        return View.OnClickListener { view -> onAlertClick(view, url) }
    }

    override fun stateChange(state: Int, data: Bundle?) {
        // States 1, 2 and 5 need a restyle, 104 only a condition icon refresh
        when (state) {
            // Any other state value is ignored.
            1, 2, 5 -> updateUIStyle()
            104 -> updateCondition(mCode, mCondition)
        }
    }


    /**
     * Chooses the condition artwork for the icon code and condition text, then positions and
     * scales it. An empty or "--" condition returns early and keeps whatever image was shown.
     */
    fun updateCondition(iconCode: Int, condition: String) {
        ReflectGsonUtils.logDebug(
            TAG,
            "updateCondition iconCode=" + iconCode + " ,condition=" + condition
        )
        if (TextUtils.isEmpty(condition) || TextUtils.equals(condition, "--")) return
        // The index, not the raw code, drives the resource, margins and scale below, all read for
        // the current mIsDay.
        val newCode = WeatherUtils.getWidget2x2BgIndex(iconCode, condition)
        val conditionIcon: Int =
            WeatherUtils.getWidget2x2NewBgRes(newCode, mContext, mIsDay)
        // A resource id of 0 or less means no artwork for this index, so the image is cleared
        // instead.
        if (conditionIcon > 0) {
            val iconTopMargin: Int =
                WeatherUtils.getWidget2x2TopMarginForDay(newCode, mContext, mIsDay)
            val iconRightMargin: Int =
                WeatherUtils.getWidget2x2RightMargin(newCode, mContext, mIsDay)
            val scale: Float = WeatherUtils.getWidget2x2Scale(newCode, mIsDay)
            val params: ViewGroup.MarginLayoutParams =
                mStateImgView.getLayoutParams() as ViewGroup.MarginLayoutParams
            // Margins and scale change with the artwork, so they are set on every call rather than
            // once in the layout.
            params.topMargin = iconTopMargin
            params.rightMargin = iconRightMargin
            mStateImgView.scaleX = scale
            mStateImgView.scaleY = scale
            // Setting the params again makes the view lay out with the new margins.
            mStateImgView.setLayoutParams(params)
            mStateImgView.setImageResource(conditionIcon)
        } else {
            mStateImgView.setImageResource(0)
        }
    }

    /**
     * Refreshes data only; colours are not reapplied, so a forecast background first shown here is
     * not recoloured until updateUIStyle runs again.
     */
    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        ReflectGsonUtils.logDebug(TAG, "updateContent")
        refreshUIContent(weatherData)
    }

    /**
     * Colours every view for one of three modes. Colour mode is checked first, so it wins even
     * when night mode is on; night mode comes next, then the default light style.
     */
    fun updateUIStyle() {
        val isNightMode = NightModeUtils.isNightModeUsed(mContext)
        val iswhite = ColorUtils.isColorMode()
        ReflectGsonUtils.logDebug(
            TAG,
            "updateUIStyle isNightMode=" + isNightMode + ", colorMode=" + iswhite
        )

        // A new drawable is loaded on each call, so the colour filter below is applied to it
        // before it is set on mIconView.
        val locationIcon =
            ColorHelper.getDrawable(mContext, R.drawable.weather_location) as VectorDrawable
        var background: GradientDrawable? = null
        // The forecast background is recoloured only while that layout shows; otherwise background
        // stays null and the setColor calls below do nothing.
        if (mPredicLayout.getVisibility() == View.VISIBLE) {
            background = mPredicLayout.getBackground() as GradientDrawable
            mPredicInfoLeft.setImageDrawable(
                IconTintTarget.create(resources,R.drawable.weather_rain_icon)
            )
        }
        if (iswhite) {
            locationIcon.setColorFilter(
                PorterDuffColorFilter(
                    ColorUtils.applyAlpha(mContext.getColor(R.color.color_000000), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
            )
            LogHelper.applyTextColor("#ff000000", 1.0f, mTitleView)
            LogHelper.applyTextColor("#66000000", 0.6f, mLowtempView)
            LogHelper.applyTextColor("#66000000", 0.6f, mHightempView)
            LogHelper.applyTextColor("#ff000000", 1.0f, mCurrenttempView)
            LogHelper.applyTextColor("#ff000000", 1.0f, mTempunitView)
            LogHelper.applyTextColor("#ff000000", 1.0f, mStateView)


            val backgroundColor = ColorUtils.applyAlpha(Color.parseColor("#26FF3636"), 0.15f)
            mAlertBackGround?.setColor(backgroundColor)
            LogHelper.applyTextColor("#ffFF3636", 1.0f, mAlertView)

            LogHelper.applyTextColor("#ff000000", 0.6f, mTempRange)
            LogHelper.applyTextColor("#ffFF3636", 1.0f, mPredicInfo)
            background?.setColor(
                ColorUtils.applyAlpha(
                    mContext.getColor(R.color.color_99000000),
                    0.1f
                )
            )


            // In colour mode the forecast icon is retinted: the first compound drawable, if it is
            // an IconTintTarget, has its targets named "0" to "3" set to opaque black.
            if (mPredicLayout.getVisibility() == View.VISIBLE) {
                val mPredicInfoCompoundDrawables = mPredicInfo.compoundDrawables
                if (mPredicInfoCompoundDrawables != null && mPredicInfoCompoundDrawables.size != 0) {
                    val mPredicInfoCompoundDrawable = mPredicInfoCompoundDrawables[0]
                    if (mPredicInfoCompoundDrawable != null) {
                        var iconTintTarget = mPredicInfoCompoundDrawable as? IconTintTarget
                        var tintType = 0
                        while (tintType < 4) {
                            if (iconTintTarget != null) {
                                iconTintTarget.getTargetByName(tintType.toString())?.let { colorTarget ->
                                    (colorTarget as IconTintTarget.ColorTarget).setTintColor(
                                        ColorUtils.blendAlpha(
                                            1.0f,
                                            mContext.getColor(R.color.color_000000),
                                        )
                                    )
                                }
                            }
                            tintType++
                        }
                        // A compound drawable that is not an IconTintTarget leaves iconTintTarget
                        // null here, which clears the left image.
                        mPredicInfoLeft.setImageDrawable(iconTintTarget)
                    }
                }
            }

        } else if (isNightMode) {
            locationIcon.setColorFilter(
                PorterDuffColorFilter(
                    ColorUtils.applyAlpha(mContext.getColor(R.color.apprecommend_widget_title_color_night), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
            )
            mTitleView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mLowtempView.setTextColor(Color.parseColor("#a6FFFFFF"))
            mHightempView.setTextColor(Color.parseColor("#a6FFFFFF"))
            mCurrenttempView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mTempunitView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mStateView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mTempRange.setTextColor(Color.parseColor("#a6FFFFFF"))

            val alertTextColor = Color.parseColor("#ffFFFFFF")
            val colorDrawable = Color.parseColor("#1AFFFFFF")
            mAlertBackGround?.setColor(colorDrawable)
            mAlertView.setTextColor(alertTextColor)
            mPredicInfo.setTextColor(alertTextColor)
            background?.setColor(
                ColorUtils.applyAlpha(
                    mContext.getColor(R.color.color_1AFFFFFF), 0.1f
                )
            )
        } else {
            locationIcon.setColorFilter(
                PorterDuffColorFilter(
                    ColorUtils.applyAlpha(mContext.getColor(R.color.color_000000), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
            )
            mTitleView.setTextColor(Color.parseColor("#ff000000"))
            mLowtempView.setTextColor(Color.parseColor("#66000000"))
            mHightempView.setTextColor(Color.parseColor("#66000000"))
            mCurrenttempView.setTextColor(Color.parseColor("#ff000000"))
            mTempunitView.setTextColor(Color.parseColor("#ff000000"))
            mStateView.setTextColor(Color.parseColor("#ff000000"))
            mTempRange.setTextColor(Color.parseColor("#66000000"))

            val alertTextColor = Color.parseColor("#000000")
            val colorDrawable = Color.parseColor("#0d000000")
            mAlertBackGround?.setColor(colorDrawable)
            mAlertView.setTextColor(alertTextColor)
            mPredicInfo.setTextColor(alertTextColor)
            background?.setColor(
                ColorUtils.applyAlpha(
                    mContext.getColor(R.color.color_0D000000), 0.1f
                )
            )
        }
        mIconView.setImageDrawable(locationIcon)

        // Font style runs after the colours on every mode, on all text views and the location
        // icon.
        FontUtils.applyStyle(mContext, mTitleView)
        FontUtils.applyStyle(mContext, mLowtempView)
        FontUtils.applyStyle(mContext, mHightempView)
        FontUtils.applyStyle(mContext, mCurrenttempView)
        FontUtils.applyStyle(mContext, mTempunitView)
        FontUtils.applyStyle(mContext, mStateView)
        FontUtils.applyStyle(mContext, mTempRange)
        FontUtils.applyStyle(mContext, mAlertView)
        FontUtils.applyStyle(mContext, mPredicInfo)
        FontUtils.applyStyle(mContext, mIconView)

        // Redraws the condition art from the cached code and condition, so a restyle also
        // refreshes it.
        updateCondition(mCode, mCondition);


    }

    companion object {
        /**
         * Only reached from the listener set when airType is 1 and alertUrl is not empty.
         */
        private fun onAlertClick(view: View, alertUrl: String) {
            var jumpUrl = alertUrl;
            WeatherUtils.jumpToWeatherAlertPage(jumpUrl)
        }

        /**
         * Opens the weather app's launcher activity for the stored city with a fresh task. If the
         * launch throws, it logs and returns before reporting the click to the host.
         */
        private fun onCardClick(twoXTwoWeatherView: TwoXTwoWeatherView, view: View) {
            ReflectGsonUtils.logDebug(twoXTwoWeatherView.TAG, "jumpWeather v2")
            val jumpIntent = Intent("android.intent.action.MAIN")
            jumpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            jumpIntent.component =
                ComponentName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity")
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            jumpIntent.putExtra("launcher_from", 5)
            jumpIntent.putExtra("area_id", twoXTwoWeatherView.mCityId)
            try {
                twoXTwoWeatherView.context.startActivity(jumpIntent)
            } catch (e: Exception) {
                LogHelper.logError(
                    "jumpWeather exception=",
                    e.message,
                    twoXTwoWeatherView.TAG
                )
                return
            }
            // The click is reported only after a successful launch and only when fillContent has
            // supplied host data.
            twoXTwoWeatherView.mZaldaRenBean?.let {
                SuggestionWidgetUtils.handleServiceClick(
                    it, null, twoXTwoWeatherView.misAllCardPage
                )
            }
        }
    }
}
