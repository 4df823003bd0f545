/*
 * Builds a 2x2 grid card from one text view and two vertical grid buttons, which are looked up by
 * id once inflation finishes. transformLayout and fillData each pull a list of child bundles:
 * element 0 goes to the first button, element 1 to the second, and any further elements are
 * ignored. updateContent picks color-mode, night or day text and runs on every fillData and on
 * state changes 1, 2 and 5, which are also passed on to both buttons.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.changeVibrancyEffect
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt.getColorTextData
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetVertical
import annotation.Keep
import widgetstyle.BundleListUtil

/**
 *
 * 2*2宫格卡片布局
 *
 */
@Keep
class TwoXTwoGridLayout @JvmOverloads constructor(context: Context,
                        attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {

    /**
     * Used as the log tag; every log line is also prefixed with logFlag.
     */
    val TAG = "2*2GridLayout"
    /**
     * Set from the layout bundle in transformLayout; in this class it is only written to the log.
     */
    private var mType = 1
    private var mTextView: WidgetCustomTextView? = null

    private var mGridBtnFirst: GridButtonWidgetVertical? = null
    private var mGridBtnSecond: GridButtonWidgetVertical? = null
    /**
     * Stays null until setFlag is called, so earlier log lines start with the text "null".
     */
    private var logFlag: String? = null


    // 文字内容，夜间版本
    private var mContentNight: CharSequence? = null

    // 文字内容
    private var mContent: CharSequence? = null

    // 多维透视参数
    private var mVibrancyBundle: Bundle? = null

    // 多维透视颜色
    private var mVibrancyColor: String? = null


    /**
     * Gives the vibrancy fields non-null defaults before any fillData. The color is kept across
     * later fillData calls that lack the vibrancy key.
     */
    init {
        mVibrancyBundle = Bundle()
        mVibrancyColor = ""
    }


    override fun fillBackground(backgroundBundle: Bundle?) {
        super.fillBackground(backgroundBundle)
    }

    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {

        VivoLog.i(TAG, logFlag + "fillData dataBundle=" + dataBundle)

        mContent = dataBundle.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content")
        mContentNight = dataBundle.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content.night")
        val list = BundleListUtil.getContentBundles(dataBundle)

        val ff = dataBundle.getString("lv.service.card.infoarea.main.gridlayout.data.content.familyName")
        TypefaceHelper.applyTypeface(ff, mTextView)
        // 多维透视
        if (dataBundle.containsKey("lv.service.card.infoarea.main.gridlayout.data.vibrancy.effect")) {
            // getBundle may return null here; the bundle field then becomes null while
            // mVibrancyColor keeps its previous value.
            mVibrancyBundle = dataBundle.getBundle("lv.service.card.infoarea.main.gridlayout.data.vibrancy.effect")
            if (mVibrancyBundle != null) {
                if (mVibrancyBundle!!.containsKey("lv.service.card.infoarea.main.gridlayout.data.content.vibrancy.effect.color")) {
                    mVibrancyColor = mVibrancyBundle!!.getString("lv.service.card.infoarea.main.gridlayout.data.content.vibrancy.effect.color")
                }
            }
        }
        // Runs after mContent, mContentNight and the color are refreshed, so the text reflects
        // this bundle before the buttons are filled.
        updateContent()

        // Each element is cast to Bundle, so a list element of another type throws
        // ClassCastException. A one-element list fills only the first button.
        if (list != null && list.size > 0 && mGridBtnFirst != null) {
            mGridBtnFirst!!.fillData(list[0] as Bundle)
        }
        if (list != null && list.size > 1 && mGridBtnSecond != null) {
            mGridBtnSecond!!.fillData(list[1] as Bundle)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Until this runs, all three child references are null and every method here skips them.
        mTextView = findViewById(R.id.grid_text_22)

        mGridBtnFirst = findViewById(R.id.grid_btn_first_22)
        mGridBtnSecond = findViewById(R.id.grid_btn_second_22)
    }

    /**
     * Each button gets its own suffix so its log lines can be told apart. Calling this before
     * inflation finishes reaches neither button.
     */
    override fun setFlag(flag: String) {
        this.logFlag = flag
        if (mGridBtnFirst != null) {
            mGridBtnFirst!!.setFlag(flag + "gridBtnFirst_")
        }

        if (mGridBtnSecond != null) {
            mGridBtnSecond!!.setFlag(flag + "gridBtnSecond_")
        }

    }

    override fun setProtVersion(protVersion: Int) {
        super.setProtVersion(protVersion)
    }

    override fun stateChange(state: Int, bundle: Bundle?) {
        when (state) {
            // Any other state is ignored, both here and for the buttons.
            1, 2, 5 -> {
                updateContent()
                if (mGridBtnFirst != null) {
                    mGridBtnFirst!!.stateChange(state, bundle)
                }

                if (mGridBtnSecond != null) {
                    mGridBtnSecond!!.stateChange(state, bundle)
                }
            }
        }
    }

    @SuppressLint("NewApi")
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        // getInt yields 0 when the key is absent.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.gridlayout.layout.type")
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle= " + layoutBundle + " ,type=" + mType)
        val list = BundleListUtil.getLayoutBundles(layoutBundle)

        // Same index mapping as fillData: element 0 goes to the first button and element 1 to the
        // second.
        if (list != null && list.size > 0 && mGridBtnFirst != null) {
            mGridBtnFirst!!.transformLayout(list[0] as Bundle, template)
        }
        if (list != null && list.size > 1 && mGridBtnSecond != null) {
            mGridBtnSecond!!.transformLayout(list[1] as Bundle, template)
        }
    }

    override fun update(dataBundle: Bundle?) {
        super.update(dataBundle)
    }


    /**
     * 替换文字为多维透视颜色，内容为空时隐藏
     */
    private fun fillTextData(tv: WidgetCustomTextView?, content: CharSequence?) {
        // Only null content hides the view; an empty but non-null CharSequence keeps it visible.
        if (content != null) {
            tv?.visibility = View.VISIBLE
            changeVibrancyEffect(tv, mVibrancyColor, content)
        } else {
            VivoLog.i(TAG, logFlag + "fillTextData content is null")
            if (tv != null) {
                tv.visibility = View.GONE
            }
        }
    }

    fun updateContent() {
        // Color mode counts only when isSupportMin holds. Without it, night is read from
        // isRealNightMode instead of isNightMode.
        val isColorMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.isSupportMin()
        val isNight = if (!EnvironmentHelper.isSupportMin()) {
            StateChangedObserver.getInstance().isRealNightMode()
        } else {
            StateChangedObserver.getInstance().isNightMode()
        }

        if (isColorMode) {
            // This branch sets the text directly without touching visibility, so a view hidden by
            // an earlier null content stays hidden.
            mTextView?.let { it.setText(getColorTextData(it, mContent)) }
        } else if (isNight) {
            // Example: night is true and no night text was supplied, so mContentNight is null and
            // the day text mContent is shown.
            fillTextData(mTextView, mContentNight ?: mContent)
        } else {
            fillTextData(mTextView, mContent)
        }
    }
}
