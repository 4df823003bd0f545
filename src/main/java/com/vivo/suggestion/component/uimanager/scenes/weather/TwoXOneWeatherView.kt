/*
 * Renders a 2x1 weather card. `fillContent` stores the icon package, the bean and the page flag.
 * It then copies the weather JSON into the text views and cached fields through
 * `refreshUIContent`, and restyles everything through `updateUIStyle`. `onFinishInflate` must run
 * first because it binds the lateinit views. `fillContent` must run before `stateChange` or
 * `updateUIStyle`, since `mCondition` and `mIconPackage` are lateinit and are read there. A click
 * on the card launches the weather app for the cached city, and the click is reported through
 * `SuggestionWidgetUtils` only if the launch did not throw.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import logging.LogHelper
import app.log.ReflectGsonUtils as LogUtils
import app.log.NightModeUtils
import style.ColorUtils
import style.FontUtils
import icon.IconLoader
import card.CardContentView
import app.task.WeatherUtils
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.framework.themeicon.ThemeIconManager
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import annotation.Keep
import org.json.JSONObject

/**
 *@Keep 类
 */
@SuppressLint("ViewConstructor")
@Keep
class TwoXOneWeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CardContentView {
    val TAG = "TwoXOneWeatherView"
    private lateinit var mIconView: ImageView
    lateinit var mIconPackage: String
    private lateinit var mTitleView: TextView
    private lateinit var mStateView: TextView
    private lateinit var mStateImgView: ImageView
    /**
     * Chooses the day or night icon variant in `updateCondition`. It is false until data arrives,
     * and also false when the JSON has no isDay key.
     */
    private var mIsDay: Boolean = false
    private lateinit var mCardjumpUrl: String
    private var misAllCardPage: Boolean = false
    private lateinit var mCurrentTempView: TextView
    /**
     * Cached with the condition so that `stateChange` and `updateUIStyle` can redraw the state
     * icon without new data; it stays -1 when newIcon is absent.
     */
    private var mIconCode: Int = -1
    private lateinit var mCondition: String
    private lateinit var mScopeView: TextView
    private lateinit var mAreaView: TextView
    /**
     * Sent as the area_id extra on click; it stays empty until data arrives, and it is also empty
     * when the JSON has no cityId.
     */
    private var mCityId: String = ""
    private var mZaldaRenBean: ZaldaRenBean? = null

    /**
     * Missing keys fall back to "--": lowTemp 12 and highTemp 20 give "12～20℃", while a missing
     * temp gives "--℃". Only texts and cached fields change here; the state icon and colors are
     * redrawn by `updateUIStyle` or by state 104.
     */
    private fun refreshUIContent(weatherData: JSONObject) {
        mTitleView.text = weatherData.optString("title", "天气")
        mCurrentTempView.text = weatherData.optString("temp", "--") + "℃"
        mCondition = weatherData.optString("condition", "--")
        mIconCode = weatherData.optInt("newIcon", -1)
        mStateView.text = mCondition
        mScopeView.text = weatherData.optString("lowTemp", "--") + "～" + weatherData.optString(
            "highTemp",
            "--"
        ) + "℃"
        mAreaView.text = weatherData.optString("cityName", "--")
        mCityId = weatherData.optString("cityId")
        mIsDay = weatherData.optBoolean("isDay")
        mCardjumpUrl = weatherData.optString("cardjumpUrl")
    }

    override fun fillContent(
        iconPackage: String,
        zaldaRenBean: ZaldaRenBean,
        weatherData: JSONObject,
        misAllCardPage: Boolean,
    ) {
        // Fields are assigned before `updateUIStyle` runs, because that method reads
        // `mIconPackage` and the values cached by `refreshUIContent`.
        LogUtils.logDebug(TAG, "fillContent iconPackage=$iconPackage, weatherData=$weatherData, isAllCardPage=$misAllCardPage")
        mIconPackage = iconPackage
        mZaldaRenBean = zaldaRenBean
        this.misAllCardPage = misAllCardPage
        refreshUIContent(weatherData)
        updateUIStyle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        LogUtils.logDebug(TAG, "onFinishInflate $this")
        // `findViewById` returns null when the inflated layout lacks the id, so `!!` makes a
        // layout mismatch fail here at inflate time.
        mIconView = findViewById<ImageView>(R.id.id_weather_icon)!!
        mTitleView = findViewById<TextView>(R.id.id_weather_title)!!
        mStateImgView = findViewById<ImageView>(R.id.id_weather_state_img)!!
        mCurrentTempView = findViewById<TextView>(R.id.id_weather_currenttemp)!!
        mStateView = findViewById<TextView>(R.id.id_weather_state)!!
        mScopeView = findViewById<TextView>(R.id.id_weather_scope)!!
        mAreaView = findViewById<TextView>(R.id.id_weather_area)!!
        TypefaceHelper.applyTypeface("sans-serif-medium", mTitleView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mCurrentTempView)
        TypefaceHelper.applyTypeface("sans-serif-medium", mStateView)
        TypefaceHelper.applyTypeface("sans-serif", mScopeView)
        TypefaceHelper.applyTypeface("sans-serif", mAreaView)
        // 点击打开天气应用
        setOnClickListener {
            LogUtils.logDebug(TAG, "jumpWeather v2")
            // The explicit component targets the weather app's launcher activity. NEW_TASK lets a
            // non-Activity context start it, and CLEAR_TASK together with NEW_TASK replaces any
            // existing task of that app.
            val intent = Intent("android.intent.action.MAIN")
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.setComponent(
                ComponentName(
                    "com.vivo.weather",
                    "com.vivo.weather.LauncherSkipActivity"
                )
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("launcher_from", 5)
            intent.putExtra("area_id", mCityId)
            // If the activity cannot be started, the error is logged and the click is not
            // reported.
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                LogHelper.logError("jumpWeather exception=", e.message, TAG)
                return@setOnClickListener
            }
            // The mutable field is copied to a local so it can be smart-cast to non-null.
            val zaldaRenBean = mZaldaRenBean
            if (zaldaRenBean != null) {
                SuggestionWidgetUtils.handleServiceClick(
                    zaldaRenBean,
                    null,
                    misAllCardPage
                )
            }
        }
    }

    override fun stateChange(state: Int, bundle: Bundle?) {
        // States 1, 2 and 5 reapply the whole style; state 104 redraws only the state icon from
        // cached values. Any other state is ignored.
        when (state) {
            1,
            2, 5 -> {
                updateUIStyle()
            }
            104 -> {
                updateCondition(mIconCode, mCondition)
            }
        }
    }

    /**
     * 更新天气状态的icon
     */
    fun updateCondition(iconCode: Int, condition: String) {
        LogUtils.logDebug(TAG, "updateCondition iconCode=$iconCode ,condition=$condition")
        // An empty condition or the "--" placeholder returns early and leaves the previous image
        // unchanged.
        if (TextUtils.isEmpty(condition) || TextUtils.equals(condition, "--")) {
            return
        }
        val isColorMode = ColorUtils.isColorMode()
        // The icon index comes from the code plus the condition text. The resource lookup then
        // also depends on day/night and color mode.
        val weatherlcon = WeatherUtils.getWeatherIconIndex(iconCode, condition)
        val stateIconResId =
            WeatherUtils.getWidget2x1IconRes(context, weatherlcon, mIsDay, isColorMode)
        // A resource id of 0 or less means no matching icon, so the image is cleared instead.
        if (stateIconResId > 0) {
            var ll = mStateImgView.layoutParams
            // This cast throws `ClassCastException` if the parent does not supply margin-based
            // layout params.
            var lp: ViewGroup.MarginLayoutParams = ll as ViewGroup.MarginLayoutParams
            // The top margin is chosen per icon index, so icons of different shapes can be
            // aligned.
            lp.topMargin = WeatherUtils.getWidget2x2TopMargin(context, weatherlcon);
            mStateImgView.layoutParams = lp
            mStateImgView.setImageResource(stateIconResId)
            // In color mode the icon is tinted with the theme foreground color. Otherwise the tint
            // is set to null so that a tint left from an earlier color-mode pass does not persist.
            if (isColorMode) {
                mStateImgView.imageTintList =
                    ColorStateList.valueOf(ThemeIconManager.getInstance().iconForeColor)
            } else {
                mStateImgView.imageTintList = null
            }
        } else {
            mStateImgView.setImageResource(0)
        }
    }

    /**
     * 更新UI的具体内容
     *
     * @param weatherData 天气卡片内容
     */
    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        LogUtils.logDebug(TAG, "updateContent")
        refreshUIContent(weatherData)
    }

    /**
     *  更新UI
     */
    fun updateUIStyle() {
        // Color mode is checked before night mode, so color mode wins when both are on.
        val isNightMode = NightModeUtils.isNightModeUsed(mContext)
        val colorMode = ColorUtils.isColorMode()
        LogUtils.logDebug(TAG, "updateUIStyle isNightMode=${isNightMode}, colorMode=${colorMode}")
        // icon
        IconLoader.loadIcon(mIconView, mIconPackage);
        updateCondition(mIconCode, mCondition)

        // color
        if (colorMode) {
            // The color-mode branch uses the same colors as the day branch, applied through
            // `LogHelper`. The scope text uses 0x66 alpha, about 40 percent, while night mode uses
            // 0xa6, about 65 percent.
            LogHelper.setColorWithAlpha("#ff000000", 1f, mTitleView)
            LogHelper.setColorWithAlpha("#ff000000", 1f, mCurrentTempView)
            LogHelper.setColorWithAlpha("#ff000000", 1f, mStateView)
            LogHelper.setColorWithAlpha("#66000000", 1f, mScopeView)
            LogHelper.setColorWithAlpha("#ff000000", 1f, mAreaView)
            // Every branch also halves the area view's alpha, so the city name ends up fainter
            // than its text color alone.
            mAreaView.setAlpha(0.5f)
        } else if (isNightMode) {
            mTitleView.setTextColor(Color.parseColor("#ffFFFFFF"));
            mCurrentTempView.setTextColor(Color.parseColor("#ffFFFFFF"));
            mStateView.setTextColor(Color.parseColor("#ffFFFFFF"));
            mScopeView.setTextColor(Color.parseColor("#a6FFFFFF"));
            mAreaView.setTextColor(Color.parseColor("#ffFFFFFF"));
            mAreaView.setAlpha(0.5f)
        } else {
            mTitleView.setTextColor(Color.parseColor("#ff000000"));
            mCurrentTempView.setTextColor(Color.parseColor("#ff000000"));
            mStateView.setTextColor(Color.parseColor("#ff000000"));
            mScopeView.setTextColor(Color.parseColor("#66000000"));
            mAreaView.setTextColor(Color.parseColor("#ff000000"));
            mAreaView.setAlpha(0.5f)
        }
        // font
        FontUtils.applyFont(mContext, mTitleView)
        FontUtils.applyFont(mContext, mCurrentTempView)
        FontUtils.applyFont(mContext, mStateView)
        FontUtils.applyFont(mContext, mScopeView)
        FontUtils.applyFont(mContext, mAreaView)
    }
}
