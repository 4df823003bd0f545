/*
 * Shows one text line above up to four vertical grid buttons on a card. fillData stores day and
 * night text, the font family and the vibrancy color from the data bundle. It passes each list
 * entry to the button at the same position, then draws the text through updateContent.
 * transformLayout sends layout bundles by the same index, and stateChange redraws the text and
 * forwards codes 1, 2 and 5 to the buttons. All views are looked up in onFinishInflate, so nothing
 * takes effect on a view before that has run.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import annotation.Keep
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
import widgetstyle.BundleListUtil

@Keep
class FourXTwoGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    /**
     * Stays null until onFinishInflate; every use is a safe call, so earlier calls do nothing to
     * the text.
     */
    private var mTextView: WidgetCustomTextView? = null
    private var mGridBtnFirst: GridButtonWidgetVertical? = null
    private var mGridBtnSecond: GridButtonWidgetVertical? = null
    private var mGridBtnThird: GridButtonWidgetVertical? = null
    private var mGridBtnFourth: GridButtonWidgetVertical? = null
    /**
     * Prefix for every log message; before setFlag the string templates print it as "null".
     */
    private var logFlag: String? = null
    val TAG = "4*2GridLayout"
    private var mType: Int = 1
    /**
     * Day and night text are kept so that stateChange can redraw the text without a new data
     * bundle.
     */
    private var mContent: CharSequence? = null
    private var mContentNight: CharSequence? = null
    private var mVibrancyBundle: Bundle? = Bundle()
    /**
     * Keeps its previous value when a later data bundle has no color key.
     */
    private var mVibrancyColor: String? = ""

    /**
     * Non-null content gets the vibrancy color and is shown; null content hides the view with
     * GONE, so it takes no space in the layout.
     */
    private fun fillTextData(textView: WidgetCustomTextView?, content: CharSequence?) {
        if (content != null) {
            changeVibrancyEffect(textView, mVibrancyColor, content)
            textView?.visibility = View.VISIBLE
            textView?.text = content
        } else {
            VivoLog.d(TAG, "${logFlag}fillTextData content is null")
            textView?.visibility = View.GONE
        }
    }

    @SuppressLint("NewApi")
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData $dataBundle")
        mContent = dataBundle.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content")
        mContentNight = dataBundle.getCharSequence("lv.service.card.infoarea.main.gridlayout.data.content.night")
        var familyName = dataBundle.getString("lv.service.card.infoarea.main.gridlayout.data.content.familyName")
        TypefaceHelper.applyTypeface(familyName, mTextView)
        // Entry i goes to button i+1: a list of two fills only the first and second buttons, and
        // the third and fourth keep their earlier data. Entries past the fourth are ignored, and
        // an entry that is not a Bundle makes the cast throw.
        val bundleList = BundleListUtil.getDataList(dataBundle)
        if (bundleList != null) {
            if((bundleList.size) > 0) {
                if (null != mGridBtnFirst) {
                    mGridBtnFirst?.fillData(bundleList[0] as Bundle)
                }
            }
            if((bundleList.size) > 1) {
                if (null != mGridBtnSecond) {
                    mGridBtnSecond?.fillData(bundleList[1] as Bundle)
                }
            }
            if((bundleList.size) > 2) {
                if (null != mGridBtnThird) {
                    mGridBtnThird?.fillData(bundleList[2] as Bundle)
                }
            }
            if((bundleList.size) > 3) {
                if (null != mGridBtnFourth) {
                    mGridBtnFourth?.fillData(bundleList[3] as Bundle)
                }
            }
        }

        // The vibrancy values are replaced only when the key is present; otherwise the values from
        // the last call stay.
        if(dataBundle.containsKey("lv.service.card.infoarea.main.gridlayout.data.vibrancy.effect")) {
            mVibrancyBundle = dataBundle.getBundle("lv.service.card.infoarea.main.gridlayout.data.vibrancy.effect")
            mVibrancyBundle?.apply {
                if (containsKey("lv.service.card.infoarea.main.gridlayout.data.content.vibrancy.effect.color")) {
                    mVibrancyColor = mVibrancyBundle!!.getString("lv.service.card.infoarea.main.gridlayout.data.content.vibrancy.effect.color")
                }
            }
        }
        // Runs last, so the new text, typeface and color are all in place before the text is
        // drawn.
        updateContent()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The child lookups happen here, so every view field is null until inflation has finished.
        mTextView = findViewById(R.id.grid_text_42)
        mGridBtnFirst = findViewById<GridButtonWidgetVertical>(R.id.grid_btn_first)
        mGridBtnSecond = findViewById<GridButtonWidgetVertical>(R.id.grid_btn_second)
        mGridBtnThird = findViewById<GridButtonWidgetVertical>(R.id.grid_btn_third)
        mGridBtnFourth = findViewById<GridButtonWidgetVertical>(R.id.grid_btn_fourth)
    }

    /**
     * Each button gets this flag plus its own suffix; for example "card_" becomes
     * "card_gridBtnFirst_". A button that is still null gets no flag.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        if(mGridBtnFirst != null) {
            mGridBtnFirst?.setFlag(logFlag + "gridBtnFirst_")
        }
        if(mGridBtnSecond != null) {
            mGridBtnSecond?.setFlag(logFlag + "gridBtnSecond_")
        }
        if(mGridBtnThird != null) {
            mGridBtnThird?.setFlag(logFlag + "gridBtnThird_")
        }
        if(mGridBtnFourth != null) {
            mGridBtnFourth?.setFlag(logFlag + "gridBtnFourth_")
        }
    }

    /**
     * Codes 1, 2 and 5 are handled the same way: the text is redrawn, then the code goes to all
     * four buttons. Any other code is ignored.
     */
    override fun stateChange(stateCode: Int, extra: Bundle?) {
        when (stateCode) {
            1 -> {
                updateContent()
                mGridBtnFirst?.stateChange(stateCode, extra)
                mGridBtnSecond?.stateChange(stateCode, extra)
                mGridBtnThird?.stateChange(stateCode, extra)
                mGridBtnFourth?.stateChange(stateCode, extra)
            }
            2 -> {
                updateContent()
                mGridBtnFirst?.stateChange(stateCode, extra)
                mGridBtnSecond?.stateChange(stateCode, extra)
                mGridBtnThird?.stateChange(stateCode, extra)
                mGridBtnFourth?.stateChange(stateCode, extra)
            }
            5 -> {
                updateContent()
                mGridBtnFirst?.stateChange(stateCode, extra)
                mGridBtnSecond?.stateChange(stateCode, extra)
                mGridBtnThird?.stateChange(stateCode, extra)
                mGridBtnFourth?.stateChange(stateCode, extra)
            }
        }
    }

    @SuppressLint("NewApi")
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        VivoLog.d(TAG, "${logFlag}transformLayout $layoutBundle")
        // getInt gives 0 when the key is absent.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.gridlayout.layout.type")
        // Layout entries are matched to buttons by the same index rule as in fillData.
        val bundleList = BundleListUtil.getLayoutList(layoutBundle)
        if (bundleList != null) {
            if((bundleList.size) > 0) {
                if (null != mGridBtnFirst) {
                    mGridBtnFirst?.transformLayout(bundleList[0] as Bundle, template)
                }
            }
            if((bundleList.size) > 1) {
                if (null != mGridBtnSecond) {
                    mGridBtnSecond?.transformLayout(bundleList[1] as Bundle, template)
                }
            }
            if((bundleList.size) > 2) {
                if (null != mGridBtnThird) {
                    mGridBtnThird?.transformLayout(bundleList[2] as Bundle, template)
                }
            }
            if((bundleList.size) > 3) {
                if (null != mGridBtnFourth) {
                    mGridBtnFourth?.transformLayout(bundleList[3] as Bundle, template)
                }
            }
        }
    }

    /**
     * Picks one of three renderings from the current global state; it is called both after new
     * data and on state changes.
     */
    fun updateContent() {
        // When isSupportMin is false the real night flag is used; otherwise the general night flag
        // is used.
        val isNightMode = if (!EnvironmentHelper.isSupportMin()) {
            StateChangedObserver.getInstance().isRealNightMode
        } else {
            StateChangedObserver.getInstance().isNightMode
        }
        // Color mode wins over night mode here. This branch sets the text directly, with no
        // vibrancy call and no change of visibility, so a view hidden by an earlier null content
        // stays hidden.
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.isSupportMin()) {
            mTextView?.let {
                val content = getColorTextData(it, mContent)
                it.text = content
            }
        } else if (isNightMode) {
            // Falls back to the day text when no night text was given; if both are null, the view
            // is hidden.
            fillTextData(mTextView, mContentNight ?: mContent)
        } else {
            fillTextData(mTextView, mContent)
        }
    }
}
