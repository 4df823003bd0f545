/*
 * Renders a 2x2 weather card from a JSON object and restyles it when the host reports state
 * changes. onFinishInflate must run first, because it binds every lateinit view and sets the
 * typefaces and the whole-card click handler. fillContent then stores the icon package, bean and
 * page flag. It calls refreshUIContent to fill texts, the alert row and either the prediction line
 * or the temperature bar, and then updateUIStyle to colour everything for the current mode.
 * refreshUIContent saves mCode, mCondition and mIsDay, which updateCondition later reuses from
 * updateUIStyle and stateChange without needing the JSON again. A tap on the card opens the
 * weather launcher activity and reports the click; a tap on an alert row with a URL opens the
 * alert page.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import core.AppContext
import logging.LogHelper
import theme.CardBackgroundUtils
import style.ColorUtils
import style.FontUtils
import card.CardContentView
import app.log.NightModeUtils
import app.log.ReflectGsonUtils
import app.task.WeatherUtils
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
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import annotation.Keep
import org.json.JSONObject
import androidx.core.content.ContextCompat as ColorHelper

/**
 * Implements CardContentView, so the host drives it only through fillContent and stateChange; the
 * constructor forwards all four arguments to RelativeLayout.
 */
@SuppressLint("ViewConstructor")
@Keep
class TwoXTwoWeatherV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CardContentView {
    /**
     * Tag passed to every log call in this class.
     */
    val TAG = "TwoXTwoWeatherV2View"

    /**
     * Last "newBg" value, or -1 when the key is absent; kept with mCondition so the condition
     * image can be redrawn after a style or state change.
     */
    private var mCode = 0
    private var mCondition = ""
    /**
     * Sent as the "area_id" extra when the card is tapped; empty until the first refresh, and
     * stays empty if the JSON has no "cityId".
     */
    private var mCityId: String = ""
    /**
     * Selects the day or night image set in updateCondition; false before the first refresh and
     * whenever "isDay" is missing.
     */
    private var mIsDay = false
    /**
     * Null until fillContent; jumpWeather skips the click report while it is null.
     */
    private var mZaldaRenBean: ZaldaRenBean? = null
    /**
     * Forwarded unchanged to handleServiceClick on a card tap.
     */
    private var misAllCardPage = false
    private var mAirType = 1
    /**
     * Set only for an airType 1 alert that has both a type and a level; otherwise it keeps its
     * previous value, which updateAlertIconRadius still uses.
     */
    private var alertIconColor = 0

    /**
     * Assigned in fillContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mIconPackage: String

    /**
     * These lateinit views are bound in onFinishInflate, so any method that touches them before
     * inflation completes throws.
     */
    private lateinit var mTitleView: TextView
    private lateinit var mTitleViewLeft: ImageView
    private lateinit var mLowtempView: TextView
    private lateinit var mHightempView: TextView

    private lateinit var mCurrenttempView: TextView
    private lateinit var mTempunitView: TextView
    private lateinit var mStateImgView: ImageView
    private lateinit var mStateView: TextView
    private lateinit var mAlertView: TextView
    private lateinit var mAlertViewLeft: ImageView

    private lateinit var mTempRange: TextView
    private lateinit var mAlertParentLayout: LinearLayout
    /**
     * Null when the alert layout's background is not a GradientDrawable; the ?. calls in
     * updateUIStyle then skip the recolouring.
     */
    private var mAlertBackGround: GradientDrawable? = null
    private lateinit var mAlertIcon: ImageView
    private lateinit var mAlertLayout: LinearLayout
    private lateinit var mTempbarView: WeatherTempBarView
    private lateinit var mCardjumpUrl: String

    private lateinit var mPredicLayout: LinearLayout
    private lateinit var mPredicInfo: TextView
    private lateinit var mPredicInfoLeft: ImageView
    private lateinit var mFootArea: LinearLayout

    /**
     * Builds an explicit launch intent for the weather launcher activity; FLAG_ACTIVITY_NEW_TASK
     * lets it start from a non-activity context. The city id is taken from the last refresh.
     */
    private  fun jumpWeather(view: View) {
        ReflectGsonUtils.logDebug(TAG, "jumpWeather v2")
        var intent = Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.setComponent(ComponentName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("launcher_from", 5)
        intent.putExtra("area_id", mCityId)
        // If startActivity throws, for example when the target activity is not installed, the
        // error is logged and the method returns, so no click is reported.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogHelper.logWithPrefix("jumpWeather exception=",e.message, TAG)
            return
        }

        // A local copy lets the mutable property be smart-cast to non-null.
        val zaldaRenBean = mZaldaRenBean
        if (zaldaRenBean != null) {
            SuggestionWidgetUtils.handleServiceClick(zaldaRenBean, null, misAllCardPage)
        }
    }

    /**
     * Fills the views from the JSON. Missing strings fall back to "--", so a missing lowTemp shows
     * "--℃". The title uses cityName unless it is "--", in which case it uses "date", which has
     * its own fixed default. For example, {"cityName":"--","date":"Mon"} produces the title "Mon".
     */
    private fun refreshUIContent(weatherData: JSONObject) {
        var content = weatherData.optString("date", "天气")
        var cityName = weatherData.optString("cityName", "--")
        if(TextUtils.equals(cityName,"--")){
            mTitleView.setText(content)
        } else{
            mTitleView.setText(cityName)
        }
        var lowTemp = weatherData.optString("lowTemp", "--")
        mLowtempView.setText("$lowTemp℃")
        var hightemp = weatherData.optString("highTemp", "--")
        mHightempView.setText("$hightemp℃")
        var curTemp = weatherData.optString("temp", "--")
        mCurrenttempView.setText(curTemp)
        var condition = weatherData.optString("condition", "--")
        mStateView.setText(condition)
        var aiInfo = weatherData.optString("airInfo")
        mAirType = weatherData.optInt("airType")
        mCityId = weatherData.optString("cityId")
        mIsDay = weatherData.optBoolean("isDay")
        mCardjumpUrl = weatherData.optString("cardjumpUrl")
        // A missing "newBg" gives -1, which is passed on to the background index lookup.
        var code = weatherData.optInt("newBg", -1)

        // The alert row is shown only when airInfo is neither empty nor "--"; otherwise the whole
        // row is hidden.
        if (!TextUtils.isEmpty(aiInfo) && !TextUtils.equals(aiInfo, "--")) {
            mAlertLayout.setVisibility(View.VISIBLE)
            mAlertView.setText(aiInfo)
            var airType = weatherData.optInt("airType")
            var alertLevel = weatherData.optString("alertLevel")
            var alertType = weatherData.optString("alertType")
            var alertUrl = weatherData.optString("alertUrl")
            // airType 1 with a non-empty alertUrl makes the row clickable. The icon comes from
            // alertType and its tint colour from alertLevel; if either is empty, the icon is
            // hidden.
            if (airType == 1 && !TextUtils.isEmpty(alertUrl)) {
                mAlertParentLayout.setOnClickListener { onAlertClick(alertUrl) }
                ReflectGsonUtils.logDebug(TAG, "alertType: $alertType, alertLevel: $alertLevel, airinfo: $aiInfo")
                if (!TextUtils.isEmpty(alertType) && !TextUtils.isEmpty(alertLevel)) {
                    mAlertIcon.setVisibility(View.VISIBLE)
                    var speechIcon = WeatherUtils.getAlertIconRes(alertType)
                    alertIconColor =  WeatherUtils.getColorForName(alertLevel)
                    mAlertIcon.setImageResource(speechIcon)
                } else {
                    mAlertIcon.setVisibility(View.GONE)
                }
            } else if(airType == 2){
                mAlertIcon.setVisibility(View.GONE)
                var airLevel = weatherData.optInt("airLevel")
                ReflectGsonUtils.logError(TAG, "refreshUIContent airLevel=$airLevel")
                if (airLevel >= 1 && airLevel < 7 && !TextUtils.isEmpty(aiInfo)) {
                    var drawable = ColorHelper.getDrawable(mContext,  R.drawable.air_level_bg)
                    // If the drawable is not a GradientDrawable, circleBg is null and
                    // setImageDrawable(null) clears the left image.
                    var circleBg = drawable as? GradientDrawable
                    circleBg?.setColor(WeatherUtils.getAirLevelColor(airLevel))
                    mAlertViewLeft.setImageDrawable(circleBg)
                }
            }
        } else {
            mAlertLayout.setVisibility(View.GONE)
        }

        // Runs after mIsDay has been updated above, so the image matches this payload's day or
        // night state; the values are saved afterwards for later redraws.
        updateCondition(code, condition)
        mCode = code
        mCondition = condition

        // Produces text such as "12~20℃" from the raw strings; missing values give "--~--℃".
        mTempRange.setText(lowTemp + "~" + hightemp + "℃")

        var isPredict = weatherData.optBoolean("isPredict", false)
        var trendInfo = weatherData.optString("trendInfo","")
        // A prediction needs both isPredict and a non-empty trendInfo; it replaces the footer with
        // the trend text.
        if(isPredict && !TextUtils.isEmpty(trendInfo)){
            mPredicLayout.setVisibility(View.VISIBLE)
            mFootArea.setVisibility(View.GONE)
            mPredicInfo.setText(trendInfo)
            mTempRange.setVisibility(visibility)
        } else{
            mPredicLayout.setVisibility(View.GONE)
            mFootArea.setVisibility(View.VISIBLE)
            mTempRange.setVisibility(View.GONE)
            // Expects tempGradient to be a JSON string shaped like {"values":[{"values":[colour
            // strings]}]}, with the colours kept in order; two colour strings give a two-element
            // IntArray. A missing key, bad JSON or an unparseable colour throws, which is caught
            // and logged, and the bar then keeps its previous values.
            try {
                var tempGradient = weatherData.optString("tempGradient")
                var jsonGradien = JSONObject(tempGradient)
                var grandentArray =
                    jsonGradien.optJSONArray("values").optJSONObject(0).optJSONArray("values")
                val colors = IntArray(grandentArray.length())
                for (i in 0 until grandentArray.length()) {
                    colors[i] = Color.parseColor(grandentArray.getString(i))
                }
                ReflectGsonUtils.logError(TAG, "refreshUIContent colors=$colors")
                mTempbarView.updateTempValue(curTemp, lowTemp, hightemp, colors)
            } catch (e: Exception) {
                LogHelper.logWithPrefix("refreshUIContent exception=",e.message, TAG)
            }
        }
        // Posted to the icon's queue so the corner radius uses the height after layout.
        updataAlertIcon()
    }

    /**
     * Any exception from opening the alert page is logged so the click cannot crash the card.
     */
    private fun onAlertClick(alertUrl: String) {
        try {
            WeatherUtils.jumpToWeatherAlertPage(alertUrl)
        } catch (e: Exception) {
            LogHelper.logWithPrefix("refreshUIContent mAlertView setOnClickListener error:",e.message, TAG)
        }
    }

    /**
     * Does nothing unless the icon is visible. The radius is the icon height times the card scale:
     * a height of 40 px and a scale of 0.5 give 20. Before layout the height is 0, which is why
     * callers post this.
     */
    private fun updateAlertIconRadius() {
        if (mAlertIcon.visibility == View.VISIBLE) {
            val scale = CardBackgroundUtils.getScale(context)
            val radius = mAlertIcon.height * scale
            ReflectGsonUtils.logDebug(TAG, "updataAlertIcon, scale:$scale, radius: $radius")
            WeatherUtils.setImageCornerBackground(radius, alertIconColor, mAlertIcon)
        }
    }

    /**
     * Stores the state before refreshing, and refreshes before styling. This order lets
     * updateUIStyle see the new prediction visibility and the saved mCode and mCondition.
     */
    override fun fillContent(
        iconPackage: String,
        zaldaRenBean: ZaldaRenBean,
        weatherData: JSONObject,
        misAllCardPage: Boolean
    ) {
        // The background is read only for the debug log.
        var background = mAlertView.background
        ReflectGsonUtils.logDebug(TAG, "fillContent iconPackage=" + iconPackage + ", weatherData=" + weatherData + "，" + background )
        mIconPackage = iconPackage
        mZaldaRenBean = zaldaRenBean
        this.misAllCardPage = misAllCardPage
        refreshUIContent(weatherData)
        updateUIStyle()
    }



    /**
     * Each !! throws NullPointerException if the inflated layout lacks that id, so the layout must
     * contain every view listed here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate " + this)
        mTitleView = findViewById<TextView>(R.id.id_weather_title)!!
        mTitleViewLeft = findViewById<ImageView>(R.id.id_weather_title_left)!!
        mStateImgView = findViewById<ImageView>(R.id.id_weather_state_img)!!
        mLowtempView = findViewById<TextView>(R.id.id_weather_lowtemp)!!
        mHightempView = findViewById<TextView>(R.id.id_weather_hightemp)!!
        mCurrenttempView = findViewById<TextView>(R.id.id_weather_currenttemp)!!
        mTempunitView = findViewById<TextView>(R.id.id_weather_tempunit)!!
        mStateView = findViewById<TextView>(R.id.id_weather_state)!!
        mAlertView = findViewById<TextView>(R.id.id_weather_alert)!!
        mAlertViewLeft = findViewById<ImageView>(R.id.id_weather_alert_left)!!
        mPredicLayout = findViewById<LinearLayout>(R.id.id_weather_predic_layout)!!
        mPredicInfo = findViewById<TextView>(R.id.id_weather_predic_info)!!
        mPredicInfoLeft = findViewById<ImageView>(R.id.id_weather_predic_info_left)!!

        mTempRange = findViewById<TextView>(R.id.id_weather_temp_range)!!

        mFootArea = findViewById<LinearLayout>(R.id.id_weather_footarea)!!
        mAlertLayout = findViewById<LinearLayout>(R.id.id_weather_alert_layout)!!
        mAlertIcon = findViewById<ImageView>(R.id.id_weather_alert_icon)!!
        // The cast yields null for any other background type; see mAlertBackGround.
        mAlertBackGround = mAlertLayout.background as? GradientDrawable

        mTempbarView = findViewById<WeatherTempBarView>(R.id.id_weather_tempbar)!!
        mAlertParentLayout = findViewById<LinearLayout>(R.id.id_weather_aler_parent_layout)!!
        TypefaceHelper.applyTypeface("sans-serif-medium",mTitleView)
        TypefaceHelper.applyTypeface("sans-serif-medium",mLowtempView)
        TypefaceHelper.applyTypeface("sans-serif-medium",mHightempView)
        TypefaceHelper.applyTypeface("sans-serif-semibold",mCurrenttempView)
        TypefaceHelper.applyTypeface("sans-serif-semibold",mTempunitView)
        TypefaceHelper.applyTypeface("sans-serif-medium",mStateView)
        TypefaceHelper.applyTypeface("sans-serif-medium",mAlertView)
        TypefaceHelper.applyTypeface("sans-serif-medium",mPredicInfo)
        TypefaceHelper.applyTypeface("sans-serif-medium",mTempRange)
        // The whole card is the tap target; the alert row sets its own listener in
        // refreshUIContent.
        setOnClickListener { jumpWeather(it) }
    }






    /**
     * States 1, 2 and 5 recolour the card, 102 recomputes the alert icon corner, and 104 redraws
     * the condition image from the saved values. Any other state is ignored, and the bundle is not
     * read.
     */
    override fun stateChange(state: Int, bundle: Bundle?) {
        when (state) {
            1, 2, 5 -> {
                updateUIStyle()
            }

            102 -> {
                updataAlertIcon()
            }
            104 -> {
                updateCondition(mCode, mCondition)
            }

        }

    }

    /**
     * Posting defers the corner update until after pending layout, when the icon height is known.
     */
    fun updataAlertIcon() {
        mAlertIcon.post { updateAlertIconRadius() }
    }

    /**
     * Returns early on an empty or "--" condition and leaves the current image in place. Otherwise
     * the code and condition map to an index, and the index plus day or night maps to a resource;
     * a non-positive resource clears the image with 0.
     */
    fun updateCondition(iconCode: Int, condition: String) {
        ReflectGsonUtils.logDebug(TAG, "updateCondition iconCode=$iconCode ,condition=$condition")
        if (TextUtils.isEmpty(condition) || TextUtils.equals(condition, "--")) {
            return
        }
        var index = WeatherUtils.getWidget2x2BgIndex(iconCode, condition)
        var bgRes = WeatherUtils.getWidget2x2NewBgRes(index, mContext, mIsDay)
        if (bgRes > 0) {
            // Only the night image at index 1 gets negative margins of -4dp at the end and -8dp at
            // the top.
            if (!mIsDay && index == 1) {
                var layoutParmas = mStateImgView.getLayoutParams() as ViewGroup.MarginLayoutParams
                layoutParmas.marginEnd = AppContext.dpToPx(context, -4)
                layoutParmas.topMargin = AppContext.dpToPx(context, -8)
                mStateImgView.setLayoutParams(layoutParmas)
            }
            mStateImgView.setImageResource(bgRes)
        } else {
            mStateImgView.setImageResource(0)
        }
    }

    /**
     * Refreshes texts and images only; it neither recolours the card nor stores the passed bean.
     */
    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        ReflectGsonUtils.logDebug(TAG, "updateContent")
        refreshUIContent(weatherData)
    }
    /**
     * Colour mode is checked before night mode and takes precedence when both are on. The location
     * icon cast requires a VectorDrawable.
     */
    fun updateUIStyle() {
        val isDarkMode = NightModeUtils.isNightModeUsed(mContext)
        val isDarkColorMode =ColorUtils.isColorMode()
        ReflectGsonUtils.logDebug(
            TAG,
            "updateUIStyle isNightMode=" + isDarkMode + ", colorMode=" + isDarkColorMode
        )
        var locationDrawable = ColorHelper.getDrawable(mContext, R.drawable.weather_location)
        var locationIcon = locationDrawable as VectorDrawable
        var predicLayoutBg: GradientDrawable? = null
        // The prediction background is fetched only while that layout is visible, so a hidden
        // prediction line keeps its colour; the cast requires a GradientDrawable.
        if (mPredicLayout.getVisibility() == View.VISIBLE) {
            predicLayoutBg = mPredicLayout.getBackground() as GradientDrawable
        }

        // Colour mode sets text colours through applyTextColor with an explicit alpha, rather than
        // setTextColor as in the other two branches.
        if (isDarkColorMode) {
            locationIcon.setColorFilter(
                PorterDuffColorFilter(
                    ColorUtils.withAlpha(
                        mContext.getColor(R.color.color_000000), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
            )
            LogHelper.applyTextColor("#ff000000", 1.0f, mTitleView)
            LogHelper.applyTextColor("#66000000", 0.6f, mLowtempView)
            LogHelper.applyTextColor("#66000000", 0.6f, mHightempView)
            LogHelper.applyTextColor("#ff000000", 1.0f, mCurrenttempView)
            LogHelper.applyTextColor("#ff000000", 1.0f, mTempunitView)
            LogHelper.applyTextColor("#ff000000", 1.0f, mStateView)
            mAlertBackGround?.setColor(ColorUtils.withAlpha(Color.parseColor("#26FF3636"), 0.15f))
            LogHelper.applyTextColor("#ffFF3636", 1.0f, mAlertView)
            LogHelper.applyTextColor("#ff000000", 0.6f, mTempRange)
            LogHelper.applyTextColor("#ffFF3636", 1.0f, mPredicInfo)
            predicLayoutBg?.setColor(ColorUtils.withAlpha(mContext.getColor(R.color.color_99000000), 0.1f))
        } else if (isDarkMode) {
            //深色
            locationIcon.setColorFilter(
                PorterDuffColorFilter(
                    ColorUtils.withAlpha(
                        mContext.getColor(R.color.apprecommend_widget_title_color_night), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
            )
            mTitleView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mLowtempView.setTextColor(Color.parseColor("#a6FFFFFF"))
            mHightempView.setTextColor(Color.parseColor("#a6FFFFFF"))
            mCurrenttempView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mTempunitView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mStateView.setTextColor(Color.parseColor("#ffFFFFFF"))
            mAlertBackGround?.setColor(Color.parseColor("#99ED4D47"))
            mTempRange.setTextColor(Color.parseColor("#a6FFFFFF"))

            // The alert background is set twice in this branch, and this later value is the one
            // that stays.
            var colorNormal = Color.parseColor("#ffFFFFFF")
            var colorpredic = Color.parseColor("#1AFFFFFF")
            mAlertBackGround?.setColor(colorpredic)
            mAlertView.setTextColor(colorNormal)
            mPredicInfo.setTextColor(colorNormal)
            predicLayoutBg?.setColor(ColorUtils.withAlpha(mContext.getColor(R.color.color_1AFFFFFF), 0.1f))
        } else {
            locationIcon.setColorFilter(PorterDuffColorFilter(
                    ColorUtils .withAlpha(mContext.getColor(R.color.color_000000), 1.0f),
                    PorterDuff.Mode.SRC_IN
                )
            )
            mTitleView.setTextColor(Color.parseColor("#ff000000"))
            mLowtempView.setTextColor(Color.parseColor("#66000000"))
            mHightempView.setTextColor(Color.parseColor("#66000000"))
            mCurrenttempView.setTextColor(Color.parseColor("#ff000000"))
            mTempunitView.setTextColor(Color.parseColor("#ff000000"))
            mStateView.setTextColor(Color.parseColor("#ff000000"))
            mAlertBackGround?.setColor(Color.parseColor("#26FF3636"))
            mTempRange.setTextColor(Color.parseColor("#66000000"))

            // The light branch mirrors the dark one, including the second alert background colour
            // set below.
            var colorNormal = Color.parseColor("#000000")
            var colorpredic = Color.parseColor("#0d000000")
            mAlertBackGround?.setColor(colorpredic)
            mAlertView.setTextColor(colorNormal)
            mPredicInfo.setTextColor(colorNormal)
            predicLayoutBg?.setColor(ColorUtils.withAlpha(mContext.getColor(R.color.color_0D000000), 0.1f))
        }
        // Redrawn after recolouring so the condition image follows the current saved code,
        // condition and day flag.
        updateCondition(mCode, mCondition)
        mTitleViewLeft.setImageDrawable(locationIcon)

        // Font scaling is applied after colouring, to every text view and also to the location
        // icon view.
        FontUtils.applyFontScale(mContext,mTitleView)
        FontUtils.applyFontScale(mContext,mLowtempView)
        FontUtils.applyFontScale(mContext,mHightempView)
        FontUtils.applyFontScale(mContext,mCurrenttempView)
        FontUtils.applyFontScale(mContext,mTempunitView)
        FontUtils.applyFontScale(mContext,mStateView)
        FontUtils.applyFontScale(mContext,mTempRange)
        FontUtils.applyFontScale(mContext,mAlertView)
        FontUtils.applyFontScale(mContext,mPredicInfo)
        FontUtils.applyFontScale(mContext,mTitleViewLeft)
    }
}
