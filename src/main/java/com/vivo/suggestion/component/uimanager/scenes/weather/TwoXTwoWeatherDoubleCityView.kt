/*
 * Shows current weather for two cities side by side in one card, built from a flat JSON object
 * whose keys carry a "double_one_" or "double_two_" prefix. onFinishInflate binds the child views
 * and click handlers, and it must run before fillContent. fillContent copies the JSON into the
 * text views and keeps the condition, background code and alert colour in fields. updateView,
 * updateAlertIconCorner and stateChange then redraw colours, icons and condition images from those
 * fields without new data. Both cities follow the same steps in parallel, and each one-side field
 * has a two-side twin.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.annotation.WidgetView
import card.CardContentView
import core.AppContext
import app.log.NightModeUtils
import app.log.ReflectGsonUtils
import app.log.TypefaceUtil
import app.task.WeatherUtils
import theme.CardBackgroundUtils
import style.ColorUtils
import style.FontUtils
import androidx.core.content.ContextCompat as ColorHelper
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import org.json.JSONObject

/**
 * A relative layout that also acts as a CardContentView. The host passes it weather JSON through
 * fillContent and state codes through stateChange; every child view is looked up by id once it is
 * inflated.
 */
@SuppressLint("ViewConstructor")
@WidgetView
class TwoXTwoWeatherDoubleCityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CardContentView {
    /**
     * Set in fillContent from the first city's alert level using WeatherUtils.getColorForName, and
     * read later by updateAlertIconCorner when it draws that icon's rounded background.
     */
    private var alertOneColor = 0

    /**
     * The second city's value, set and used in the same way as alertOneColor.
     */
    private var alertTwoColor = 0

    /**
     * The last bean given to fillContent. The click handlers pass it to
     * SuggestionWidgetUtils.handleServiceClick, and they skip that call while it is still null.
     */
    private var mZaldaRenBean: ZaldaRenBean? = null

    private lateinit var mDoubleOneAlertParent: LinearLayout

    private lateinit var mDoubleOneCityAlert: TextView

    private lateinit var mDoubleOneCityAlertIcon: ImageView

    private lateinit var mDoubleOneCityAlertLayout: LinearLayout

    private lateinit var mDoubleOneCityLocation: ImageView

    private lateinit var mDoubleOneCityName: TextView

    private lateinit var mDoubleOneCityState: TextView

    private lateinit var mDoubleOneCityStateBg: ImageView

    private lateinit var mDoubleOneCityTemp: TextView

    private lateinit var mDoubleOneCityUnit: TextView

    private lateinit var mDoubleOneLayout: RelativeLayout

    private lateinit var mDoubleOneRange: TextView

    private lateinit var mDoubleOneTempLayout: RelativeLayout

    private lateinit var mDoubleTwoAlertParent: LinearLayout

    private lateinit var mDoubleTwoCityAlert: TextView

    private lateinit var mDoubleTwoCityAlertIcon: ImageView

    private lateinit var mDoubleTwoCityAlertLayout: LinearLayout

    private lateinit var mDoubleTwoCityLocation: ImageView

    private lateinit var mDoubleTwoCityName: TextView

    private lateinit var mDoubleTwoCityState: TextView

    private lateinit var mDoubleTwoCityStateBg: ImageView

    private lateinit var mDoubleTwoCityTemp: TextView

    private lateinit var mDoubleTwoCityUnit: TextView

    private lateinit var mDoubleTwoLayout: RelativeLayout

    private lateinit var mDoubleTwoRange: TextView

    private lateinit var mDoubleTwoTempLayout: RelativeLayout

    /**
     * Set by fillContent and passed to handleServiceClick, so a click reports whether the card sat
     * on the all-cards page.
     */
    private var mIsAllCardPage = false

    /**
     * The first city's alert URL from the last fillContent. It is opened when the first alert row
     * is tapped, and the tap does nothing while it is null.
     */
    private var mOneAlertUrl: String? = null

    private var mOneCityId: String? = null

    private var mOneCityUrl: String? = null

    /**
     * The first city's "double_one_newBg" value, which is -1 when the key is absent. It is kept so
     * updateView and stateChange can rebuild the condition image later without the JSON.
     */
    private var mOneCode = 0

    private var mTwoAlertUrl: String? = null

    private var mTwoCityUrl: String? = null

    /**
     * The second city's background code, kept for redraws in the same way as mOneCode.
     */
    private var mTwoCode = 0

    val TAG = "TwoXTwoWeatherDoubleCityView"

    /**
     * The second city's id and name are kept as fields because its click handler passes both to
     * WeatherUtils.jumpToSpecifyCity.
     */
    private var mTwoCityId = ""

    private var mTwoCityName = ""

    /**
     * The condition text is cached for each city so that later initCondition calls, from
     * updateView or stateChange type 104, use the same condition as the last fillContent.
     */
    private var mOneCondition = ""

    private var mTwoCondition = ""

    /**
     * Starts as true but is replaced by every fillContent. There the value falls back to false
     * when "isDay" is missing.
     */
    private var mIsDay = true

    /**
     * Each findViewById is followed by !!, so inflating a layout that lacks any of these ids
     * throws here. Every lateinit view field is assigned only in this method, so fillContent,
     * updateView and updateAlertIconCorner depend on it having run first.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        ReflectGsonUtils.logDebug(this.TAG, "onFinishInflate $this")
        this.mDoubleOneCityName = findViewById<TextView>(R.id.double_one_location)!!
        this.mDoubleOneRange = findViewById<TextView>(R.id.double_one_temp_range)!!
        this.mDoubleOneCityTemp = findViewById<TextView>(R.id.double_one_curtemp)!!
        this.mDoubleOneCityState = findViewById<TextView>(R.id.double_one_state)!!
        this.mDoubleOneCityStateBg = findViewById<ImageView>(R.id.double_one_condition_bg)!!
        this.mDoubleOneCityAlert = findViewById<TextView>(R.id.double_one_alert)!!
        this.mDoubleOneCityAlertIcon = findViewById<ImageView>(R.id.double_one_alert_icon)!!
        this.mDoubleOneCityAlertLayout = findViewById<LinearLayout>(R.id.double_one_alert_layout)!!
        this.mDoubleOneCityUnit = findViewById<TextView>(R.id.double_one_tempunit)!!
        this.mDoubleOneCityLocation = findViewById<ImageView>(R.id.double_one_location_icon)!!
        this.mDoubleOneLayout = findViewById<RelativeLayout>(R.id.double_one_layout)!!
        this.mDoubleOneTempLayout = findViewById<RelativeLayout>(R.id.double_one_temp)!!
        this.mDoubleOneAlertParent = findViewById<LinearLayout>(R.id.double_one_alert_parent)!!
        this.mDoubleTwoCityName = findViewById<TextView>(R.id.double_two_location)!!
        this.mDoubleTwoRange = findViewById<TextView>(R.id.double_two_temp_range)!!
        this.mDoubleTwoCityTemp = findViewById<TextView>(R.id.double_two_curtemp)!!
        this.mDoubleTwoCityState = findViewById<TextView>(R.id.double_two_state)!!
        this.mDoubleTwoCityStateBg = findViewById<ImageView>(R.id.double_two_condition_bg)!!
        this.mDoubleTwoCityAlert = findViewById<TextView>(R.id.double_two_alert)!!
        this.mDoubleTwoCityAlertIcon = findViewById<ImageView>(R.id.double_two_alert_icon)!!
        this.mDoubleTwoCityAlertLayout = findViewById<LinearLayout>(R.id.double_two_alert_layout)!!
        this.mDoubleTwoCityUnit = findViewById<TextView>(R.id.double_two_tempunit)!!
        this.mDoubleTwoCityLocation = findViewById<ImageView>(R.id.double_two_location_icon)!!
        this.mDoubleTwoLayout = findViewById<RelativeLayout>(R.id.double_two_layout)!!
        this.mDoubleTwoTempLayout = findViewById<RelativeLayout>(R.id.double_two_temp)!!
        this.mDoubleTwoAlertParent = findViewById<LinearLayout>(R.id.double_two_alert_parent)!!
        // Temperature and unit text get the semibold family, and all other text gets medium.
        // updateView later calls FontUtils.applyTextFont on the same views.
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleOneCityName)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleOneRange)
        TypefaceUtil.applyFontFamily("sans-serif-semibold", this.mDoubleOneCityTemp)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleOneCityState)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleOneCityAlert)
        TypefaceUtil.applyFontFamily("sans-serif-semibold", this.mDoubleOneCityUnit)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleTwoCityName)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleTwoRange)
        TypefaceUtil.applyFontFamily("sans-serif-semibold", this.mDoubleTwoCityTemp)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleTwoCityState)
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.mDoubleTwoCityAlert)
        TypefaceUtil.applyFontFamily("sans-serif-semibold", this.mDoubleTwoCityUnit)
        // The alert row opens the alert page with whatever URL the last fillContent stored.
        // Because optString returns an empty string for a missing key, the URL is non-null after
        // any fillContent.
        mDoubleOneAlertParent.setOnClickListener { mOneAlertUrl?.let { WeatherUtils.jumpToWeatherAlertPage(it) };}
        mDoubleTwoAlertParent.setOnClickListener { mTwoAlertUrl?.let { WeatherUtils.jumpToWeatherAlertPage(it)};}
        // The service click is reported only when the weather app jump returns true, so a failed
        // jump records no click.
        mDoubleOneLayout.setOnClickListener {
            if (mOneCityUrl != null && WeatherUtils.jumpToWeatherApp()) {
                mZaldaRenBean?.let { SuggestionWidgetUtils.handleServiceClick(it, null, this.mIsAllCardPage) }
            }
        }
        // The second city is opened by id, name and link together, and the click is reported only
        // if that jump succeeds.
        mDoubleTwoLayout.setOnClickListener {
            if (WeatherUtils.jumpToSpecifyCity(mTwoCityId, mTwoCityName, mTwoCityUrl)) {
                mZaldaRenBean?.let { SuggestionWidgetUtils.handleServiceClick(it, null, this.mIsAllCardPage) }
            }
        }
    }

    /**
     * Reads every value with optString or optInt, so a missing key gives an empty string or -1 and
     * never throws. The first city is filled completely before the second. Each city's alert row
     * must be shown or hidden by initAlertInfo before the size check below reads its visibility.
     * The method then calls updateView to recolour and updateAlertIconCorner to round the alert
     * icons.
     */
    override fun fillContent(iconPackage: String, zaldaRenBean: ZaldaRenBean, weatherData: JSONObject, mIsAllCardPage: Boolean) {
        ReflectGsonUtils.logDebug(this.TAG, "fillContent: $weatherData")
        mZaldaRenBean = zaldaRenBean
        this.mIsAllCardPage = mIsAllCardPage
        mOneCityId = weatherData.optString("double_one_cityId")
        val twoCityId = weatherData.optString("double_two_cityId")
        mTwoCityId = twoCityId
        ReflectGsonUtils.logDebug(this.TAG, "fillContent: $mOneCityId, $twoCityId")
        mOneCityUrl = weatherData.optString("double_one_mobileLink")
        mTwoCityUrl = weatherData.optString("double_two_mobileLink")
        val oneCityName = weatherData.optString("double_one_cityName")
        val oneTemp = weatherData.optString("double_one_temp")
        val oneLowTemp = weatherData.optString("double_one_lowTemp")
        val oneHighTemp = weatherData.optString("double_one_highTemp")
        val oneCondition = weatherData.optString("double_one_condition")
        // The day flag is shared by both cities and must be set before the initCondition calls
        // below, which receive it.
        mIsDay = weatherData.optBoolean("isDay", false)
        val newBg = weatherData.optInt("double_one_newBg", -1)
        val oneAlertLevel = weatherData.optString("double_one_alertLevel")
        val oneAlertInfo = weatherData.optString("double_one_alertInfo")
        val oneAlertType = weatherData.optString("double_one_alertType")
        mDoubleOneCityTemp.text = oneTemp
        mDoubleOneCityName.text = oneCityName
        // The range is built by joining strings. For example, low "12" and high "20" show
        // "12~20℃". When both keys are missing the text is "~℃".
        mDoubleOneRange.text = oneLowTemp + "~" + oneHighTemp + "℃"
        mDoubleOneCityState.text = oneCondition
        mOneAlertUrl = weatherData.optString("double_one_alertUrl")
        this.mOneCode = newBg
        mOneCondition = oneCondition
        // This colour comes from the level string alone, so it is set even when initAlertInfo
        // hides the row. updateAlertIconCorner uses it only when the icon is visible.
        alertOneColor = WeatherUtils.getColorForName(oneAlertLevel)
        initCondition(mDoubleOneCityStateBg, oneCondition, newBg, this.mIsDay)
        initAlertInfo(mDoubleOneCityAlert, mDoubleOneCityAlertLayout, mDoubleOneCityAlertIcon, oneAlertInfo, oneAlertLevel, oneAlertType)
        val twoCityName = weatherData.optString("double_two_cityName")
        this.mTwoCityName = twoCityName
        val twoTemp = weatherData.optString("double_two_temp")
        val twoLowTemp = weatherData.optString("double_two_lowTemp")
        val twoHighTemp = weatherData.optString("double_two_highTemp")
        val twoCondition = weatherData.optString("double_two_condition")
        val newBg2 = weatherData.optInt("double_two_newBg", -1)
        val twoAlertLevel = weatherData.optString("double_two_alertLevel")
        val twoAlertInfo = weatherData.optString("double_two_alertInfo")
        val twoAlertType = weatherData.optString("double_two_alertType")
        mTwoAlertUrl = weatherData.optString("double_two_alertUrl")
        mDoubleTwoCityTemp.text = twoTemp
        mDoubleTwoCityName.text = this.mTwoCityName
        mDoubleTwoRange.text = twoLowTemp + "~" + twoHighTemp + "℃"
        mDoubleTwoCityState.text = twoCondition
        this.mTwoCode = newBg2
        mTwoCondition = twoCondition
        alertTwoColor = WeatherUtils.getColorForName(twoAlertLevel)
        initCondition(mDoubleTwoCityStateBg, twoCondition, newBg2, this.mIsDay)
        initAlertInfo(mDoubleTwoCityAlert, mDoubleTwoCityAlertLayout, mDoubleTwoCityAlertIcon, twoAlertInfo, twoAlertLevel, twoAlertType)
        // Smaller text and margins when either city shows an alert
        if (mDoubleOneCityAlertLayout.visibility == VISIBLE || mDoubleTwoCityAlertLayout.visibility == VISIBLE) {
            // Both cities shrink together. With an alert on either side, every temperature drops
            // to 20dp and the unit and state to 9dp with a 2dp top margin, so the two halves stay
            // aligned.
            mDoubleOneCityTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
            mDoubleOneCityUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
            mDoubleOneCityState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
            mDoubleTwoCityTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
            mDoubleTwoCityUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
            mDoubleTwoCityState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
            (mDoubleOneTempLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = AppContext.dpToPx(2)
            (mDoubleTwoTempLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = AppContext.dpToPx(2)
        } else {
            // When neither city has an alert, the larger sizes apply again: 30dp temperature, 10dp
            // unit and state, and a 6dp top margin. This undoes an earlier shrink on a reused
            // view.
            mDoubleOneCityTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f)
            mDoubleOneCityUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
            mDoubleOneCityState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
            mDoubleTwoCityTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f)
            mDoubleTwoCityUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
            mDoubleTwoCityState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
            (mDoubleOneTempLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = AppContext.dpToPx(6)
            (mDoubleTwoTempLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = AppContext.dpToPx(6)
        }
        // updateView is called after the texts are set because it recolours those same views and
        // redraws both condition images from the fields just updated.
        updateView()
        updateAlertIconCorner()
    }

    /**
     * All three of info, level and type must be non-empty for the row to show. If any one is empty
     * the whole row is set to GONE, and the old text and icon stay in place, only hidden.
     * Otherwise the icon comes from the type, the icon's background resource from the level, and
     * the row becomes VISIBLE.
     */
    fun initAlertInfo(alertTextView: TextView, alertLayout: LinearLayout, alertIcon: ImageView, alertInfo: String, alertLevel: String, alertType: String) {
        if (TextUtils.isEmpty(alertInfo) || TextUtils.isEmpty(alertLevel) || TextUtils.isEmpty(alertType)) {
            alertLayout.visibility = GONE
            return
        }
        val alertTypeRes: Int = WeatherUtils.getAlertIconRes(alertType)
        val getColorForName: Int = WeatherUtils.getColorForName(alertLevel)
        alertIcon.setImageResource(alertTypeRes)
        alertIcon.setBackgroundResource(getColorForName)
        alertTextView.text = alertInfo
        alertLayout.visibility = VISIBLE
    }

    /**
     * An empty condition or "--" returns early and leaves the image view's current picture
     * unchanged. Otherwise WeatherUtils picks a background index from the code and the condition,
     * then a resource for that index, the context and day or night. A result of 0 or less clears
     * the image with resource 0, so it does not keep a stale picture.
     */
    fun initCondition(imageView: ImageView, condition: String, newBg: Int, isDay: Boolean) {
        if (TextUtils.isEmpty(condition) || TextUtils.equals(condition, "--")) {
            return
        }
        val widget2x2NewBgRes: Int = WeatherUtils.getWidget2x2NewBgRes(WeatherUtils.getWidget2x2BgIndex(newBg, condition), context, isDay)
        if (widget2x2NewBgRes > 0) {
            imageView.setImageResource(widget2x2NewBgRes)
        } else {
            imageView.setImageResource(0)
        }
    }

    /**
     * The work is posted to the first icon's queue so it runs after layout, when the icon heights
     * are known. Each radius is the icon height times the card radius; for example, a 40px icon
     * with a factor of 0.5 gets 20. A hidden icon is skipped, but its radius is still computed.
     */
    fun updateAlertIconCorner() {
        mDoubleOneCityAlertIcon.post {
            val cardRadius: Float = CardBackgroundUtils.getCardRadius(getContext())
            val dpToPx = mDoubleOneCityAlertIcon.height * cardRadius
            val dpToPx2 = mDoubleTwoCityAlertIcon.height * cardRadius
            if (mDoubleOneCityAlertIcon.visibility == VISIBLE) {
                WeatherUtils.setImageCornerBackground(dpToPx, alertOneColor, mDoubleOneCityAlertIcon)
            }
            if (mDoubleTwoCityAlertIcon.visibility == VISIBLE) {
                WeatherUtils.setImageCornerBackground(dpToPx2, alertTwoColor, mDoubleTwoCityAlertIcon)
            }
        }
    }

    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        ReflectGsonUtils.logDebug(this.TAG, "updateContent")
    }

    /**
     * Only five codes are handled. Codes 1, 2 and 5 redraw colours, fonts and condition images.
     * 102 only re-rounds the alert icons, and 104 only rebuilds the two condition images from the
     * cached fields. Any other code is ignored, and arg is never read.
     */
    override fun stateChange(type: Int, arg: Bundle?) {
        if (type == 1 || type == 2 || type == 5) {
            updateView()
        } else if (type == 102) {
            updateAlertIconCorner()
        } else if (type == 104) {
            initCondition(mDoubleOneCityStateBg, mOneCondition, mOneCode, mIsDay)
            initCondition(mDoubleTwoCityStateBg, mTwoCondition, mTwoCode, mIsDay)
        }
    }

    /**
     * Picks one of three palettes. The dark theme wins over night mode, night mode applies only
     * when the dark theme is off, and the third set is used when both are off. All of this sits in
     * a try block, so any exception is only logged and leaves the remaining steps undone.
     */
    fun updateView() {
        try {
            val isNightModeUsed: Boolean = NightModeUtils.isNightModeUsed(getContext())
            val isDarkTheme: Boolean = ColorUtils.isDarkTheme()
            // The location icons are reloaded from resources on each call. A drawable that is not
            // a VectorDrawable becomes null, and the setImageDrawable calls below then clear that
            // icon.
            val mAppContext0 = ColorHelper.getDrawable(getContext(), R.drawable.weather_location)
            val drawable2:  VectorDrawable? = if (mAppContext0 is VectorDrawable) mAppContext0 else null
            val mAppContext1 = ColorHelper.getDrawable(getContext(), R.drawable.weather_other_city)
            val drawable3: VectorDrawable? = if (mAppContext1 is VectorDrawable) mAppContext1 else null
            // These casts assume each alert row's background is a GradientDrawable. If either one
            // is not, the cast throws and the catch block skips the whole recolour.
            val mutate:  GradientDrawable = mDoubleOneCityAlertLayout.background as GradientDrawable
            val mutate2: GradientDrawable = mDoubleTwoCityAlertLayout.background as GradientDrawable
             if (isDarkTheme) {
                 drawable2?.setColorFilter(PorterDuffColorFilter(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN))
                 drawable3?.setColorFilter(PorterDuffColorFilter(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN))
                 mDoubleOneCityName.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleTwoCityName.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 // Under the dark theme the range colour also gets a 0.65 alpha factor, while the
                 // other two palettes pass 1.0.
                 mDoubleOneRange.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_66000000), 0.65f))
                 mDoubleTwoRange.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_66000000), 0.65f))
                 mDoubleOneCityTemp.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleTwoCityTemp.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleOneCityUnit.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleTwoCityUnit.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleOneCityState.setTextColor(ColorUtils.applyAlphaFirst(1.0f, context.getColor(R.color.color_000000)))
                 mDoubleTwoCityState.setTextColor(ColorUtils.applyAlphaFirst(1.0f, context.getColor(R.color.color_000000)))
                 mDoubleOneCityAlert.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_99000000), 1.0f))
                 mDoubleTwoCityAlert.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_99000000), 1.0f))
                 // Every palette gives the alert row fill a 0.1 alpha factor. Only the base colour
                 // resource changes between the three branches.
                 mutate.setColor(ColorUtils.withAlpha(context.getColor(R.color.color_99000000), 0.1f))
                 mutate2.setColor(ColorUtils.withAlpha(context.getColor(R.color.color_99000000), 0.1f))
             } else { if (isNightModeUsed) {
                 drawable2?.setColorFilter(PorterDuffColorFilter(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f), PorterDuff.Mode.SRC_IN))
                 drawable3?.setColorFilter(PorterDuffColorFilter(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f), PorterDuff.Mode.SRC_IN))
                 mDoubleOneCityName.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleTwoCityName.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleOneRange.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_59FFFFFF), 1.0f))
                 mDoubleTwoRange.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_59FFFFFF), 1.0f))
                 mDoubleOneCityTemp.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleTwoCityTemp.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleOneCityUnit.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleTwoCityUnit.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleOneCityState.setTextColor(ColorUtils.applyAlphaFirst(1.0f, context.getColor(R.color.apprecommend_widget_title_color_night)))
                 mDoubleTwoCityState.setTextColor(ColorUtils.applyAlphaFirst(1.0f, context.getColor(R.color.apprecommend_widget_title_color_night)))
                 mDoubleOneCityAlert.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mDoubleTwoCityAlert.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.apprecommend_widget_title_color_night), 1.0f))
                 mutate.setColor(ColorUtils.withAlpha(context.getColor(R.color.color_1AFFFFFF), 0.1f))
                 mutate2.setColor(ColorUtils.withAlpha(context.getColor(R.color.color_1AFFFFFF), 0.1f))
             } else {
                 drawable2?.setColorFilter(PorterDuffColorFilter(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN))
                 drawable3?.setColorFilter(PorterDuffColorFilter(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN))
                 mDoubleOneCityName.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleTwoCityName.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleOneRange.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_66000000), 1.0f))
                 mDoubleTwoRange.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_66000000), 1.0f))
                 mDoubleOneCityTemp.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleTwoCityTemp.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleOneCityUnit.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleTwoCityUnit.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_000000), 1.0f))
                 mDoubleOneCityState.setTextColor(ColorUtils.applyAlphaFirst(1.0f, context.getColor(R.color.color_000000)))
                 mDoubleTwoCityState.setTextColor(ColorUtils.applyAlphaFirst(1.0f, context.getColor(R.color.color_000000)))
                 mDoubleOneCityAlert.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_99000000), 1.0f))
                 mDoubleTwoCityAlert.setTextColor(ColorUtils.withAlpha(context.getColor(R.color.color_99000000), 1.0f))
                 mutate.setColor(ColorUtils.withAlpha(context.getColor(R.color.color_0D000000), 0.1f))
                 mutate2.setColor(ColorUtils.withAlpha(context.getColor(R.color.color_0D000000), 0.1f))
             }
            }
            // The icons are set only after their colour filters are applied, so each city's icon
            // appears already tinted for the chosen palette.
            mDoubleOneCityLocation.setImageDrawable(drawable2)
            mDoubleTwoCityLocation.setImageDrawable(drawable3)
            FontUtils.applyTextFont(getContext(), mDoubleOneCityName)
            FontUtils.applyTextFont(getContext(), mDoubleTwoCityName)
            FontUtils.applyTextFont(getContext(), mDoubleOneRange)
            FontUtils.applyTextFont(getContext(), mDoubleTwoRange)
            FontUtils.applyTextFont(getContext(), mDoubleOneCityTemp)
            FontUtils.applyTextFont(getContext(), mDoubleTwoCityTemp)
            FontUtils.applyTextFont(getContext(), mDoubleOneCityUnit)
            FontUtils.applyTextFont(getContext(), mDoubleTwoCityUnit)
            FontUtils.applyTextFont(getContext(), mDoubleOneCityState)
            FontUtils.applyTextFont(getContext(), mDoubleTwoCityState)
            FontUtils.applyTextFont(getContext(), mDoubleOneCityAlert)
            FontUtils.applyTextFont(getContext(), mDoubleTwoCityAlert)
            // applyTextFont is also called with the two location ImageViews, together with the
            // text views.
            FontUtils.applyTextFont(getContext(), mDoubleOneCityLocation)
            FontUtils.applyTextFont(getContext(), mDoubleTwoCityLocation)
            // The condition images are rebuilt last from the cached condition, code and day flag,
            // so a theme or state change redraws them without new JSON.
            initCondition(mDoubleOneCityStateBg, mOneCondition, this.mOneCode, this.mIsDay)
            initCondition(mDoubleTwoCityStateBg, mTwoCondition, this.mTwoCode, this.mIsDay)
        } catch (e: Exception) {
            // Only a fixed message is logged, and the exception itself is dropped.
            ReflectGsonUtils.logDebug(this.TAG, "update view failed")
        }
    }
}
