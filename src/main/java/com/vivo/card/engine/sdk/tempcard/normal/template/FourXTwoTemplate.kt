/*
 * Renders a 4x2 service card: a FrameLayout whose inflated children are a header holding a title
 * and an optional state widget, a main info area, and a footer holding sub info and function
 * areas. Callers drive it through its template interfaces. onFinishInflate binds the child views,
 * transformLayout sizes the areas from a layout Bundle and inflates the state widget, fillData
 * hands each area its own data sub-bundle and installs the click jump, and fillBackground sets
 * margins, the background image and an optional mask. stateChange reuses the stored background
 * bundle and passes the state on to the five area fields.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template

import logging.LogHelper

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FourXTwoMainInfoAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FourXTwoSubInfoAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TitleAreaLayout
import com.vivo.card.engine.sdk.tempcard.normal.widget.StateWidget
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget

import annotation.Keep

@Keep
class FourXTwoTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes), ITransform, BaseTemplate {
    /**
     * Log tag for every log call here, also read by handleClick in the companion object.
     */
    val TAG: String = "4*2Template"
    private var cardBg: ImageView? = null
    private var cardBgMask: ImageView? = null
    private var mainInfoAreaLayout: FourXTwoMainInfoAreaLayout? = null
    private var subInfoAreaLayout: FourXTwoSubInfoAreaLayout? = null
    /**
     * Bound to R.id.titlearea; it is a TextWidget, not a TitleAreaLayout, while headarea is the
     * TitleAreaLayout container.
     */
    private var titleAreaLayout: TextWidget? = null
    private var footarea: RelativeLayout? = null
    private var headarea: TitleAreaLayout? = null
    /**
     * Last non-null background bundle passed to fillBackground, kept so stateChange and
     * runBackgroundMask can reuse it; a later null background leaves it unchanged.
     */
    private var imageBundle: Bundle? = null
    /**
     * Not found in onFinishInflate; it is only created in transformLayout when state layout data
     * is present, so until then fillData and stateChange skip it.
     */
    private var stateAreaLayout: StateWidget? = null
    private var functionAreaLayout: FunctionAreaLayout? = null
    /**
     * Prefix for the log lines of this template and its areas; stays null until setFlag is called.
     */
    private var logFlag: String? = null

    /**
     * Derives each child's flag by appending the template and area names, so flag "A_" gives
     * "A_4*2titleArea_" for the title. The state widget gets its flag only when transformLayout
     * inflates it, so call setFlag before transformLayout.
     */
    override fun setFlag(flag: String) {
        this.logFlag = flag
        titleAreaLayout?.setFlag(flag + "4*2" + "titleArea" + "_")
        mainInfoAreaLayout?.setFlag(flag + "4*2" + "mainArea" + "_")
        subInfoAreaLayout?.setFlag(flag + "4*2" + "subArea" + "_")
        functionAreaLayout?.setFlag(flag + "4*2" + "funcArea" + "_")
    }

    override fun getTemplateType(): Int {
        return 1
    }

    /**
     * Binds the child views by id once inflation has finished; the other methods depend on these
     * fields and skip or log any that are null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        cardBg = findViewById(R.id.lv_service_card_bg)
        cardBgMask = findViewById(R.id.lv_service_card_mask_bg)
        headarea = findViewById(R.id.headarea)
        titleAreaLayout = findViewById(R.id.titlearea)
        mainInfoAreaLayout = findViewById(R.id.infoarea)
        subInfoAreaLayout = findViewById(R.id.helparea)
        footarea = findViewById(R.id.footarea)
        functionAreaLayout = findViewById(R.id.funcarea)
        functionAreaLayout?.setTempType(1)
    }

    /**
     * Fills each area only when both its view and its sub-bundle exist. A missing title or main
     * info is logged as primary, and the other areas as secondary.
     */
    override fun fillData(cardDataBundle: Bundle) {
        val titleData: Bundle? =
            cardDataBundle.getBundle("lv.service.card.data.titleArea")
        val stateData: Bundle? =
            cardDataBundle.getBundle("lv.service.card.data.stateArea")
        val mainInfoData: Bundle? =
            cardDataBundle.getBundle("lv.service.card.data.infoArea")
        val subInfoData: Bundle? =
            cardDataBundle.getBundle("lv.service.card.data.helpArea")
        val functionData: Bundle? =
            cardDataBundle.getBundle("lv.service.card.data.funcArea")
        LogHelper.logBundle(StringBuilder(), logFlag, "fillData cardDataBundle=", cardDataBundle, TAG)
        if (titleAreaLayout != null && titleData != null) {
            titleAreaLayout!!.fillData(titleData)
        } else {
            LogHelper.logPrimary(StringBuilder(), logFlag, "fillData titleData is null", TAG)
        }
        if (stateAreaLayout != null && stateData != null) {
            stateAreaLayout!!.fillData(stateData)
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "fillData stateData is null", TAG)
        }
        if (mainInfoAreaLayout != null && mainInfoData != null) {
            mainInfoAreaLayout!!.fillData(mainInfoData)
        } else {
            LogHelper.logPrimary(StringBuilder(), logFlag, "fillData mainInfoData is null", TAG)
        }
        if (subInfoAreaLayout != null && subInfoData != null) {
            subInfoAreaLayout!!.fillData(subInfoData)
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "fillData subInfoData is null", TAG)
        }
        if (functionAreaLayout != null && functionData != null) {
            functionAreaLayout!!.fillData(functionData)
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "fillData functionData is null", TAG)
        }
        // A listener is set only when clickData is present. Without it, no new listener is set,
        // and one set by an earlier fillData stays in place.
        val clickData: Bundle? =
            cardDataBundle.getBundle("lv.service.card.clickData")
        if (clickData != null) {
            // The lambda captures this call's clickData, so each later fillData with click data
            // replaces the jump target.
            setOnClickListener {
                LogHelper.logAction(StringBuilder(), logFlag, "clicked", TAG)
                JumpHelper.handleJump(context, clickData, it)
            }
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "fillData clickData is null", TAG)
        }
    }

    /**
     * First decides visibility and sizing from which layout sub-bundles are present, then passes
     * each present sub-bundle to its area's own transformLayout with this template as the parent.
     */
    override fun transformLayout(layoutBundle: Bundle, template: BaseTemplate?) {
        LogHelper.logBundle(StringBuilder(), logFlag, "transformLayout layoutBundle=", layoutBundle, TAG)
        val titleAreaLayoutBdl: Bundle? =
            layoutBundle.getBundle("lv.service.card.layout.titleArea")
        val stateAreaLayoutBdl: Bundle? =
            layoutBundle.getBundle("lv.service.card.layout.stateArea")
        val infoAreaLayoutBdl: Bundle? =
            layoutBundle.getBundle("lv.service.card.layout.infoArea")
        val subAreaLayoutBdl: Bundle? =
            layoutBundle.getBundle("lv.service.card.layout.helpArea")
        val funcLayoutBdl: Bundle? =
            layoutBundle.getBundle("lv.service.card.layout.funcArea")

        val headAreaLayoutParams: RelativeLayout.LayoutParams? =
            headarea?.layoutParams as? RelativeLayout.LayoutParams
        // With no state data, the title is widened to MATCH_PARENT so it takes the whole header
        // row.
        if (stateAreaLayoutBdl == null) {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout stateLayout is null", TAG)
            stateAreaLayout?.visibility = View.GONE
            titleAreaLayout?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // getInt returns 0 when the key is absent, and 0 takes the else branch below.
            val stateLayoutType: Int = stateAreaLayoutBdl.getInt(
                "lv.service.card.stateArea.layout.type"
            )
            // Every call that has state data inflates a new StateWidget and adds it to headarea.
            stateAreaLayout =
                LayoutInflater.from(context).inflate(
                    R.layout.lv_service_card_statewidget, null
                ) as StateWidget
            stateAreaLayout?.setFlag(logFlag + "4*2" + "stateArea" + "_")
            val stateAreaLayoutParams: RelativeLayout.LayoutParams
            // Type 3 gives a header top margin of 8dp and a state widget 18dp tall. Any other
            // type, including a missing one, gives 10dp and 14dp.
            if (stateLayoutType == 3) {
                headAreaLayoutParams?.topMargin = PropertyHelper.dip2px(context, 8.0f)
                stateAreaLayoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        PropertyHelper.dip2px(context, 18.0f))
            } else {
                headAreaLayoutParams?.topMargin = PropertyHelper.dip2px(context, 10.0f)
                stateAreaLayoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        PropertyHelper.dip2px(context, 14.0f))
            }
            stateAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            stateAreaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            // The left margin keeps a 20dp gap between the right-aligned state widget and the
            // title when a title view exists.
            if (titleAreaLayout != null) {
                stateAreaLayoutParams.leftMargin = PropertyHelper.dip2px(context, 20.0f)
            }
            stateAreaLayout?.layoutParams = stateAreaLayoutParams
            headarea?.addView(stateAreaLayout)
        }
        // The three checks cover every case where an area is missing. With both missing, the main
        // info fills the height. With only function missing, sub info takes the full width. With
        // only sub info missing, it is hidden. With both present, nothing changes.
        if (funcLayoutBdl == null && subAreaLayoutBdl == null) {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout functionLayout and subInfoLayout is null", TAG)
            functionAreaLayout?.visibility = View.GONE
            subInfoAreaLayout?.visibility = View.GONE
            mainInfoAreaLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (funcLayoutBdl == null && subAreaLayoutBdl != null) {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout functionLayout is null", TAG)
            functionAreaLayout?.visibility = View.GONE
            subInfoAreaLayout?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (subAreaLayoutBdl == null && funcLayoutBdl != null) {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout subInfoLayout is null", TAG)
            subInfoAreaLayout?.visibility = View.GONE
        }

        // Unlike the other areas, a title with no layout data is also hidden.
        if (titleAreaLayout != null && titleAreaLayoutBdl != null) {
            titleAreaLayout?.transformLayout(titleAreaLayoutBdl, this)
        } else {
            LogHelper.logPrimary(StringBuilder(), logFlag, "transformLayout titleAreaLayout is null", TAG)
            titleAreaLayout?.visibility = View.GONE
        }
        if (stateAreaLayout != null && stateAreaLayoutBdl != null) {
            stateAreaLayout?.transformLayout(stateAreaLayoutBdl, this)
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout stateAreaLayout is null", TAG)
        }
        if (mainInfoAreaLayout != null && infoAreaLayoutBdl != null) {
            mainInfoAreaLayout?.transformLayout(infoAreaLayoutBdl, this)
        } else {
            LogHelper.logPrimary(StringBuilder(), logFlag, "transformLayout mainInfoAreaLayout is null", TAG)
        }
        if (subInfoAreaLayout != null && subAreaLayoutBdl != null) {
            subInfoAreaLayout?.transformLayout(subAreaLayoutBdl, this)
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout subInfoAreaLayout is null", TAG)
        }
        if (functionAreaLayout != null && funcLayoutBdl != null) {
            functionAreaLayout?.transformLayout(funcLayoutBdl, this)
        } else {
            LogHelper.logSecondary(StringBuilder(), logFlag, "transformLayout functionAreaLayout is null", TAG)
        }
    }

    /**
     * A null bundle hides only cardBg and returns early, so the margins and the mask keep their
     * earlier state.
     */
    override fun fillBackground(backgroundBundle: Bundle?) {
        if (backgroundBundle == null) {
            VivoLog.w("$TAG","background data is null")
            cardBg?.visibility = View.GONE
            return
        }
        this.imageBundle = backgroundBundle
        //根据backgroundBundle中的allwidgetfull属性判断主视图的左右间距和上下间距分别为16dp、15dp,不是则分别为8dp、10dp
        var allWidgetFullDistance: Int
        var maskLayerDistance: Int
        if (backgroundBundle.getBoolean("lv.service.card.imageData.allWidgetFull")) {
            allWidgetFullDistance = PropertyHelper.dip2px(context, 16.0f)
            maskLayerDistance = PropertyHelper.dip2px(context, 15.0f)
        } else {
            allWidgetFullDistance = PropertyHelper.dip2px(context, 8.0f)
            maskLayerDistance = PropertyHelper.dip2px(context, 10.0f)
        }
        // The casts need headarea, footarea and mainInfoAreaLayout to be bound, with
        // RelativeLayout params, so this must follow onFinishInflate.
        val headAreaLayoutParams = headarea?.layoutParams as RelativeLayout.LayoutParams
        headAreaLayoutParams.setMargins(allWidgetFullDistance, maskLayerDistance,
            allWidgetFullDistance, 0)
        val footAreaLayoutParams = footarea?.layoutParams as RelativeLayout.LayoutParams
        footAreaLayoutParams.setMargins(allWidgetFullDistance, 0,
            allWidgetFullDistance, maskLayerDistance)
        // Main info gets only side margins; its vertical spacing comes from the header and footer
        // margins set above.
        val subAreaLayoutParams = mainInfoAreaLayout?.layoutParams as RelativeLayout.LayoutParams
        subAreaLayoutParams.setMargins(allWidgetFullDistance, 0, allWidgetFullDistance, 0)

        ImageHelper.setViewBackground(context, cardBg, backgroundBundle)

        val flag =
            backgroundBundle.getBoolean("lv.service.card.imageData.maskLayer")
        if (!flag) {
            VivoLog.d("$TAG", "fillBackground don't need mask")
            cardBgMask?.visibility = View.GONE
            return
        }
        cardBgMask?.visibility = View.VISIBLE
        // Posting delays the mask until the view has been laid out, so the fallback to this.width
        // and this.height in runBackgroundMask reads real sizes rather than 0.
        cardBgMask?.post { runBackgroundMask(backgroundBundle) }
    }

    /**
     * Only states 1, 2 and 5 are acted on; the others are ignored. The background is applied again
     * first, then every area gets the state.
     */
    override fun stateChange(state: Int, stateExtraDataBundle: Bundle?) {
        if (state == 1 || state == 2 || state == 5) {
            if (imageBundle != null) {
                ImageHelper.setViewBackground(context, cardBg, imageBundle!!)
            }
            titleAreaLayout?.stateChange(state, stateExtraDataBundle)
            mainInfoAreaLayout?.stateChange(state, stateExtraDataBundle)
            functionAreaLayout?.stateChange(state, stateExtraDataBundle)
            stateAreaLayout?.stateChange(state, stateExtraDataBundle)
            subInfoAreaLayout?.stateChange(state, stateExtraDataBundle)
        }
    }

    /**
     * The protocol version goes only to the main info area.
     */
    override fun setProtVersion(protVersion: Int) {
        mainInfoAreaLayout?.setProtVersion(protVersion)
    }


    // Falls back to the view's own size when the image data gives no maximum size.
    private fun runBackgroundMask(backgroundBundle: Bundle) {
        val mask = cardBgMask
        if (mask != null) {
            // Sizes are read from imageBundle, which fillBackground set to the same bundle it
            // passes in here. A missing maxWidth becomes 0 and then falls back to the view width.
            var bgImgWidth = imageBundle?.getInt("lv.service.card.imageData.maxWidth", 0) ?: 0
            var bgImgHeight = imageBundle?.getInt("lv.service.card.imageData.maxHeight", 0) ?: 0
            if (bgImgWidth == 0) {
                bgImgWidth = this.width
            }
            if (bgImgHeight == 0) {
                bgImgHeight = this.height
            }
            ImageHelper.createMaskLayer(context, bgImgWidth, bgImgHeight, mask, backgroundBundle)
        }
    }

    companion object {
        // the 4x2 card was tapped (ClickRouter case 7)
        @JvmStatic
        fun handleClick(template: FourXTwoTemplate, clickData: Bundle, view: View) {
            VivoLog.d(template.TAG, "clicked")
            JumpHelper.handleJump(template.context, clickData, view)
        }
    }
}
