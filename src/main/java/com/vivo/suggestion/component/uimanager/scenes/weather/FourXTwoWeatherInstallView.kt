/*
 * A card view that prompts about a weather app and reacts to taps according to a numeric state.
 * fillContent stores the state from the weather JSON and restyles the view, and stateChange
 * restyles it for states 1, 2 and 5. onFinishInflate must run first: it binds the three lateinit
 * child views that updateView and the click handler use. updateView picks text colours, the hint
 * arrow's tint, the icon and the icon margins, checking colour mode before night mode.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import core.AppContext
import card.CardContentView
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.widget.ZaldaRenBean
import app.log.NightModeUtils
import app.log.ReflectGsonUtils
import logging.LogHelper
import org.json.JSONObject
import app.task.WeatherUtils
import style.ColorUtils
import style.FontUtils

@SuppressLint("ViewConstructor")
@Keep
class FourXTwoWeatherInstallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CardContentView {
    val TAG = "WeatherFourXTwoWeatherInstallView"
    private lateinit var mTVContent: TextView
    private lateinit var mTvHint: TextView
    private lateinit var mIconView: ImageView
    private var mIsAllCardPage: Boolean = false

    /**
     * Stays null until fillContent runs, so taps before the first fill do nothing.
     */
    private var state: Int? = null


    override fun fillContent(
        iconPackage: String,
        zaldaRenBean: ZaldaRenBean,
        weatherData: JSONObject,
        mIsAllCardPage: Boolean
    ) {
        ReflectGsonUtils.logDebug(TAG,"fillContent iconPackage=$iconPackage, weatherData=$weatherData" )
        // optInt returns 0 when "state" is missing or not numeric, and 0 matches neither click
        // branch, so a tap then does nothing.
        state = weatherData.optInt("state",0)
        this.mIsAllCardPage = mIsAllCardPage
        // 更新内容
        updateView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ReflectGsonUtils.logDebug(TAG, "onAttachedToWindow $this")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ReflectGsonUtils.logDebug(TAG, "onDetachedFromWindow $this")
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate $this")
        // The !! makes inflation fail with a NullPointerException if the layout lacks any of these
        // IDs.
        mTVContent = findViewById<TextView>(R.id.tv_content)!!
        mTvHint = findViewById<TextView>(R.id.tv_hint)!!
        mIconView = findViewById<ImageView>(R.id.iv_install)!!

        // Typefaces are set once here, while FontUtils is applied again on every updateView call.
        TypefaceHelper.applyTypeface("sans-serif-extrabold", mTVContent)
        TypefaceHelper.applyTypeface( "sans-serif-semibold", mTvHint)
        setOnClickListener {
            ReflectGsonUtils.logDebug(TAG,"onClick state:$state")
            if(state==null) return@setOnClickListener
            // Only -1 (show the install dialog) and 2 (open the weather app) act; every other
            // value is ignored.
            when (state) {
                -1->{
                    //跳转到安装天气
                    WeatherUtils.showInstallDialog()
                }
                2->{
                    WeatherUtils.jumpToWeatherApp()
                }
            }
        }

    }

    override fun stateChange(newState: Int, bundle: Bundle?) {
        // Only states 1, 2 and 5 trigger a restyle; any other state leaves the view unchanged.
        when (newState) {
            1 -> {
                updateView()
            }
            2 -> {
                updateView()
            }
            5 -> {
                updateView()
            }
        }
    }

    fun updateContent(zaldaRenBean: ZaldaRenBean, weatherData: JSONObject) {
        ReflectGsonUtils.logDebug(TAG, "updateContent")

    }
    /**
     * 根据色彩模式和夜间模式，更新文字颜色、图标和边距
     */
    fun updateView() {
        // If this runs before onFinishInflate, the lateinit access throws
        // UninitializedPropertyAccessException. That is an Exception, so it is caught below and
        // only logged.
        try {
            val nightModelcode = NightModeUtils.isNightModeUsed(mContext)
            // Colour mode is tested first at the if below, so it wins even when night mode is also
            // on.
            val colorModelcode = ColorUtils.isDarkColorMode
            ReflectGsonUtils.logDebug(TAG, "updateUIStyle isNightMode=$nightModelcode, colorMode=$colorModelcode")

            val arrow = ContextCompat.getDrawable(mContext, R.drawable.guide_right_arrow);
            val mDrawable = if (arrow is VectorDrawable) arrow else null
            // This edits the existing params object in place. A cast failure is caught by the
            // catch block.
            val mIconViewLp = mIconView.layoutParams as ViewGroup.MarginLayoutParams
            if (colorModelcode) {
                //色彩模式
                mTVContent.setTextColor(mContext.getColor(R.color.service_title_color))
                mTvHint.setTextColor(mContext.getColor(R.color.blur_bg_color))
                mDrawable?.colorFilter = android.graphics.PorterDuffColorFilter(mContext.getColor(R.color.service_title_color), PorterDuff.Mode.SRC_IN)
                mIconView.setImageDrawable(mContext.getDrawable(R.drawable.weather_42_install_mode))
                // Negative margins push the icon 9dp past the bottom edge and 16dp past the end
                // edge.
                mIconViewLp.bottomMargin = AppContext.dpToPx(mContext, -9).toInt()
                mIconViewLp.marginEnd = AppContext.dpToPx(mContext, -16).toInt()
            } else if  (nightModelcode) {
                //日常深色模式
                mTVContent.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night))
                mTvHint.setTextColor(mContext.getColor(R.color.color_99FFFFFF))
                mDrawable?.colorFilter = android.graphics.PorterDuffColorFilter(mContext.getColor(R.color.apprecommend_widget_title_color_night), PorterDuff.Mode.SRC_IN)
                mIconView.setImageDrawable(mContext.getDrawable(R.drawable.weather_42_install))
                //恢复默认约束
                mIconViewLp.bottomMargin = AppContext.dpToPx(mContext, 6).toInt()
                mIconViewLp.marginEnd = AppContext.dpToPx(mContext, 0).toInt()
            } else {
                //日常浅色模式
                mTVContent.setTextColor(mContext.getColor(R.color.service_title_color))
                mTvHint.setTextColor(mContext.getColor(R.color.blur_bg_color))
                mDrawable?.colorFilter = android.graphics.PorterDuffColorFilter(mContext.getColor(R.color.service_title_color), PorterDuff.Mode.SRC_IN)
                mIconView.setImageDrawable(mContext.getDrawable(R.drawable.weather_42_install))
                //恢复默认约束
                mIconViewLp.bottomMargin = AppContext.dpToPx(mContext, 6).toInt()
                mIconViewLp.marginEnd = AppContext.dpToPx(mContext, 0).toInt()
            }

            // Set after the tint so the arrow appears already coloured at the end of the hint
            // text.
            mTvHint.setCompoundDrawablesWithIntrinsicBounds(null, null,mDrawable, null )

            FontUtils.applyFont(mContext, mTVContent)
            FontUtils.applyFont(mContext, mTvHint)
        } catch (e: Exception) {
            // Only the message is logged, so a failure partway through leaves the view partly
            // restyled.
            LogHelper.logError("updateView error:", e.message, TAG)
        }
    }

}
