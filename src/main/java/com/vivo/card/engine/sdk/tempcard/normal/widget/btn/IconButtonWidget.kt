/*
 * Renders a tappable icon button inside a template card: transformLayout reads the layout type and
 * sizes the inner container, and fillData stores the icon, an optional vibrancy-effect image, day
 * and night background colors and a click target, then calls updateContent. updateContent picks a
 * background tint and an icon source from the color mode, night mode and vibrancy support reported
 * by StateChangedObserver and EnvironmentHelper. stateChange reruns updateContent for change types
 * 1, 2 and 5. Child views are looked up in onFinishInflate, so inflation has to finish before
 * layout or data arrive.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import annotation.Keep
import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VibrancyEffectUtils
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.changeImageViewVibrancyEffect
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.isSupportAndUseVibrancy
import com.vivo.framework.themeicon.ThemeIconManager
import logging.LogHelper

@Keep
class IconButtonWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr, defStyleRes), ITransform {

    /**
     * Public so the companion's onDataClick can log under the same tag as the instance.
     */
    val TAG = "IconButtonWidget"

    // 图标样式，1：背景色 + 图标；2：图标
    private var mType = 1

    /**
     * Prefix put before each log message; until setFlag runs it is null, and the string templates
     * print it as "null".
     */
    private var logFlag: String? = null

    // icon
    private var mIconView: ImageView? = null

    // bg
    private var mContainer: LinearLayout? = null

    /**
     * Kept after fillData so updateContent can reload the same icon on every later state change.
     */
    private var mIconBundle: Bundle? = null

    /**
     * A value of 0 (Color.TRANSPARENT, and also what Bundle.getInt returns for a missing key)
     * means updateContent leaves the current tint as it is for that mode.
     */
    private var mBackground = Color.TRANSPARENT
    private var mBackgroundNight = Color.TRANSPARENT

    /**
     * Only replaced when fillData finds its key, so without that key the bundle from an earlier
     * fillData stays in use.
     */
    private var mVibrancyEffectImgBundle:Bundle? = null

    /**
     * Color string handed to changeImageViewVibrancyEffect; like the bundle above, it is only
     * overwritten when fillData finds its key.
     */
    private var mVibrancyEffectImgColor:String? = ""

    override fun setFlag(flag: String) {
        logFlag = flag
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children exist only from here on; before this both fields are null and the ?.
        // assignments below skip.
        mContainer = findViewById<LinearLayout?>(R.id.icon_btn)
        mIconView = findViewById<ImageView?>(R.id.icon_btn_image)
    }

    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        VivoLog.i(TAG, "${logFlag}transformLayout layoutBundle=$layoutBundle")
        // A missing key reads as 0, which setBtnType logs as an error and leaves the container
        // size unchanged; until this runs mType stays 1.
        mType = layoutBundle.getInt("lv.service.card.iconBtnWidget.layout.type")
        setBtnType()
    }

    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData $dataBundle")
        mIconBundle = dataBundle.getBundle("lv.service.card.imageData")
        if(dataBundle.containsKey("lv.service.card.imageView.effect.resId")){
            mVibrancyEffectImgBundle = dataBundle.getBundle("lv.service.card.imageView.effect.resId")
            if(mVibrancyEffectImgBundle != null && mVibrancyEffectImgBundle?.containsKey("lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color") == true){
                mVibrancyEffectImgColor = mVibrancyEffectImgBundle?.getString("lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color")
            }
        }
        // Missing colors read as 0, which updateContent treats as keeping the existing tint.
        mBackground = dataBundle.getInt("lv.service.card.iconBtnWidget.data.bgColor")
        mBackgroundNight = dataBundle.getInt("lv.service.card.iconBtnWidget.data.bgColor.night")
        // Applies the stored data right away with the current modes; stateChange reruns the same
        // method later.
        updateContent();
        val clickBundle =
            dataBundle.getBundle("lv.service.card.clickData")
        if (clickBundle != null) {
            // The listener captures this clickBundle; a later fillData with click data replaces
            // it.
            setOnClickListener {
                LogHelper.logDebug(StringBuilder(), logFlag, "clicked", TAG)
                JumpHelper.handleJump(context, clickBundle, it)
            }
        } else {
            LogHelper.logWarn(StringBuilder(), logFlag, "fillData no click data", TAG)
        }
    }

    override fun stateChange(type: Int, data: Bundle?) {
        when (type) {
            // Any other change type is ignored and the content stays as it is.
            1, 2, 5 -> {
                updateContent()
            }
        }
    }

    /**
     * Type 1 gives the container a wrap-width box 32dp high, type 2 one 24dp high; both swap in
     * new LinearLayout params in place of those from the layout file.
     */
    private fun setBtnType() {
        when (mType) {
            1 -> {
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                params.height = PropertyHelper.dip2px(context, 32f)
                mContainer?.layoutParams = params
            }
            2 ->{
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                params.height = PropertyHelper.dip2px(context, 24f)
                mContainer?.layoutParams = params
            }
            else ->{
                LogHelper.logError(StringBuilder().append(logFlag).append("setBtnType mType is error: "), mType, TAG)
            }
        }
    }

    /**
     * Clearing the effect after loading means switching back from the vibrancy image shows a plain
     * icon; with no icon data the view is hidden instead.
     */
    private fun showIconImg(){
        if(mIconBundle != null){
            ImageHelper.loadImageData(context, mIconView, mIconBundle)
            VibrancyEffectUtils.clearVibrancyEffect(mIconView)
        }else{
            LogHelper.logInfo(StringBuilder(), logFlag, "fillData midIcon is null", TAG)
            mIconView?.visibility = View.GONE
        }
    }

    fun updateContent() {
        // Color mode counts only when isSupportMin passes; night state comes from isRealNightMode
        // when it does not pass and from isNightMode when it does.
        val isColorMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.isSupportMin()
        val isNight =  if(!EnvironmentHelper.isSupportMin()) StateChangedObserver.getInstance().isRealNightMode else  StateChangedObserver.getInstance().isNightMode
        if (mType == 1) {
            // 设置背景色
            val stateBg = background as StateListDrawable
            // Example: in color mode with mBackground 0xFF2196F3 the tint becomes the theme icon
            // foreground color; outside color mode, at night, with mBackgroundNight 0, the earlier
            // tint stays.
            if (isColorMode && mBackground != 0xFFFFFF) {
                stateBg.setTint(ThemeIconManager.getInstance().iconForeColor)
            } else {
                if (isNight) {
                    if(mBackgroundNight != 0){
                        stateBg.setTint(mBackgroundNight)
                    }
                } else {
                    if(mBackground != 0){
                        stateBg.setTint(mBackground)
                    }
                }
            }
        } else {
            // Type 2 drops the background, so only the icon shows.
            background = null
        }

        // In color mode the normal icon is always used; otherwise, by night and by day alike, the
        // vibrancy image is used only when vibrancy is supported and in use and an effect bundle
        // exists.
        if (isColorMode && EnvironmentHelper.isSupportMin()) {
            showIconImg()
        }else if(isNight){
            if(!isSupportAndUseVibrancy() || mVibrancyEffectImgBundle == null){
                showIconImg()
            }else{
                ImageHelper.loadImageData(context,mIconView,mVibrancyEffectImgBundle)
                changeImageViewVibrancyEffect(mIconView,mVibrancyEffectImgColor)
            }
        }else{
            if(!isSupportAndUseVibrancy() || mVibrancyEffectImgBundle == null){
                showIconImg()
            }else{
                ImageHelper.loadImageData(context,mIconView,mVibrancyEffectImgBundle)
                changeImageViewVibrancyEffect(mIconView,mVibrancyEffectImgColor)
            }
        }
    }

    /**
     * Gives a caller without the instance listener the same JumpHelper jump that fillData's
     * listener performs.
     */
    companion object {
        // the icon button was tapped (ClickRouter case 24)
        @JvmStatic
        fun onDataClick(widget: IconButtonWidget, clickData: Bundle, view: View) {
            VivoLog.d(widget.TAG, "clicked")
            JumpHelper.handleJump(widget.context, clickData, view)
        }
    }
}
