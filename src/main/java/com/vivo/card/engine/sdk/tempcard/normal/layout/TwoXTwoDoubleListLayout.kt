/*
 * Lays out up to four DoubleListTextWidget rows of a checkbox list card and keeps each row's data
 * bundle and CheckBoxContentBean in fields. After inflation, onFinishInflate finds the four rows.
 * transformLayout then sizes them and, for type 1, hides their second text and installs the
 * checkbox listeners. fillData stores per-row bundles, shows or hides each row, derives its bean
 * and indents rows 2 to 4 by level. A pressed checkbox goes through changeCheckBoxUpdateData,
 * which rewrites the clicked row and any child rows after it, then passes the changed beans to
 * ControlsHelper.replayListData.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import android.os.Bundle
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R

public class TwoXTwoDoubleListLayout @kotlin.jvm.JvmOverloads constructor(
        context: android.content.Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: kotlin.Int = 0,
        defStyleRes: kotlin.Int = 0
) : android.widget.LinearLayout(context, attrs, defStyleAttr, defStyleRes), com.vivo.card.engine.sdk.tempcard.normal.base.ITransform {

    /**
     * Log tag; every log line also carries the logFlag prefix set through setFlag.
     */
    val TAG: String = "TwoXTwoDoubleListLayout"
    /**
     * Type read from the layout bundle in transformLayout; only value 1 has a branch there.
     */
    private var mType: Int = 1//列表布局类型

    /**
     * Row views, resolved in onFinishInflate; until then they are null and every ?. call on them
     * does nothing.
     */
    private var firstContent: com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget? = null
    private var secondContent: com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget? = null
    private var thirdContent: com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget? = null
    private var fourthContent: com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget? = null

    /**
     * Per-row data bundles from fillData; changeCheckBoxUpdateData replaces them with the bundles
     * returned by changeCheckBoxStatusUpdate, so they hold the latest check state.
     */
    private var firstContentData: Bundle? = null
    private var secondContentData: Bundle? = null
    private var thirdContentData: Bundle? = null
    private var fourthContentData: Bundle? = null

    /**
     * Per-row layout bundles from transformLayout; they are only read inside that method.
     */
    private var firstContentLayout: Bundle? = null
    private var secondContentLayout: Bundle? = null
    private var thirdContentLayout: Bundle? = null
    private var fourthContentLayout: Bundle? = null

    /**
     * Prefix for log lines and for the rows' own flags; while setFlag has not run, string
     * concatenation prints it as "null".
     */
    private var logFlag: String? = null

    /**
     * Beans built from the data bundles; their tags drive both the indentation in
     * setLevelMarginStart and the parent/child checks in changeCheckBoxUpdateData.
     */
    private var firstCheckBoxBean: com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean? = null
    private var secondCheckBoxBean: com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean? = null
    private var thirdCheckBoxBean: com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean? = null
    private var fourthCheckBoxBean: com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean? = null

    override fun fillData(dataBundle: Bundle) {
        // Store each row's bundle, or null when its key is absent.
        VivoLog.i(TAG, logFlag + "fillData " + dataBundle)
        firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        secondContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.secondContent")
        thirdContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.thirdContent")
        fourthContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.fourthContent")

        // Beans are derived for all four rows, even those whose bundle is null.
        firstCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getCheckBoxContentBean(firstContentData)
        secondCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getCheckBoxContentBean(secondContentData)
        thirdCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getCheckBoxContentBean(thirdContentData)
        fourthCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getCheckBoxContentBean(fourthContentData)

        // A row with data is made visible before it is filled, so a row hidden by an earlier call
        // comes back. A row without data is logged and set to GONE, which takes it out of the
        // layout.
        if (firstContentData != null) {
            firstContent?.visibility = android.view.View.VISIBLE
            firstContent?.fillData(firstContentData!!)
        } else {
            com.vivo.card.engine.core.Util.VivoLog.e(TAG, logFlag + "fillData firstContentData is null")
            firstContent?.visibility = android.view.View.GONE
        }

        if (secondContentData != null) {
            secondContent?.visibility = android.view.View.VISIBLE
            secondContent?.fillData(secondContentData!!)
        } else {
            VivoLog.e(TAG, logFlag + "fillData secondContentData is null")
            secondContent?.visibility = android.view.View.GONE
        }

        if (thirdContentData != null) {
            thirdContent?.visibility = android.view.View.VISIBLE
            thirdContent?.fillData(thirdContentData!!)
        } else {
            com.vivo.card.engine.core.Util.VivoLog.e(TAG, logFlag + "fillData thirdContentData is null")
            thirdContent?.visibility = android.view.View.GONE
        }

        if (fourthContentData != null) {
            fourthContent?.visibility = android.view.View.VISIBLE
            fourthContent?.fillData(fourthContentData!!)
        } else {
            VivoLog.e(TAG, logFlag + "fillData fourthContentData is null")
            fourthContent?.visibility = android.view.View.GONE
        }
        // Runs last because it reads the beans set above; the first row is never indented.
        setLevelMarginStart()
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // Each row must exist in the inflated layout under these ids; a missing id leaves that
        // field null.
        firstContent = findViewById<com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget>(R.id.first_text_double_list_widget)
        secondContent = findViewById<com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget>(R.id.second_text_double_list_widget)
        thirdContent = findViewById<com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget>(R.id.third_text_double_list_widget)
        fourthContent = findViewById<com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget>(R.id.fourth_text_double_list_widget)
    }

    override fun setFlag(flag: String) {
        // Each row gets the prefix plus its own name, e.g. flag "A_" gives "A_secondContent_".
        // Calling this before onFinishInflate sets only logFlag, because the rows are still null.
        this.logFlag = flag
        firstContent?.setFlag(flag + "firstContent_")
        secondContent?.setFlag(flag + "secondContent_")
        thirdContent?.setFlag(flag + "thirdContent_")
        fourthContent?.setFlag(flag + "fourthContent_")
    }

    override fun stateChange(newState: Int, bundle: Bundle?) {
        // Only states 1 and 2 are forwarded to the rows; every other state is ignored here.
        if (newState == 1 || newState == 2) {
            firstContent?.stateChange(newState, bundle)
            secondContent?.stateChange(newState, bundle)
            thirdContent?.stateChange(newState, bundle)
            fourthContent?.stateChange(newState, bundle)
        }
    }

    override fun transformLayout(layoutBundle: android.os.Bundle, template: com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate?) {
        // getInt returns 0 when the key is missing, so no branch of the when matches. In that case
        // the layout bundles are still stored, but no row is sized and no listener is installed.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.d(TAG, logFlag + "transformLayout mType:  " + mType)
        firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.secondContent")
        thirdContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.thirdContent")
        fourthContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.fourthContent")
        when (mType) {
            // Type 1: every row with a layout bundle is transformed and set to a height of 24
            // (dip2px of 24f). The first row also gets a top margin of 3. A row without a layout
            // bundle keeps its inflated params.
            1 -> {
                firstContentLayout?.let {
                    firstContent?.transformLayout(it, template)
                    val layoutParams = firstContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 3f)
                    layoutParams.height = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 24f)
                    firstContent?.setLayoutParams(layoutParams)
                }
                secondContentLayout?.let {
                    secondContent?.transformLayout(it, template)
                    val layoutParams = secondContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
                    layoutParams.height = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 24f)
                    secondContent?.setLayoutParams(layoutParams)
                }
                thirdContentLayout?.let {
                    thirdContent?.transformLayout(it, template)
                    val layoutParams = thirdContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
                    layoutParams.height = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 24f)
                    thirdContent?.setLayoutParams(layoutParams)
                }
                fourthContentLayout?.let {
                    fourthContent?.transformLayout(it, template)
                    val layoutParams = fourthContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
                    layoutParams.height = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 24f)
                    fourthContent?.setLayoutParams(layoutParams)
                }
                // Hiding the second text and installing listeners happen only for type 1, after
                // the rows are transformed.
                setSecondTextGone()
                initCheckListener()
            }
        }
    }

    /**
     * setOnCheckedChangeListener replaces any earlier listener, so repeated transformLayout calls
     * do not stack handlers. Each row maps to a fixed index from 1 to 4.
     */
    private fun initCheckListener() {
        firstContent?.vCheckBoxView?.setOnCheckedChangeListener { v, isChecked -> onFirstCheckChanged(v, isChecked) }
        secondContent?.vCheckBoxView?.setOnCheckedChangeListener { v, isChecked -> onSecondCheckChanged(v, isChecked) }
        thirdContent?.vCheckBoxView?.setOnCheckedChangeListener { v, isChecked -> onThirdCheckChanged(v, isChecked) }
        fourthContent?.vCheckBoxView?.setOnCheckedChangeListener { v, isChecked -> onFourthCheckChanged(v, isChecked) }
    }

    // Indents each row by 20dp per hierarchy level found in its tag
    private fun setLevelMarginStart() {
        // getLevelContainsSplit yields a level count; 0 leaves the margin untouched. For example,
        // 2 gives dip2px(context, 40f), since 20 × 2 = 40. A row whose level later drops to 0
        // keeps the margin it had before.
        var mSplit = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getLevelContainsSplit(secondCheckBoxBean?.tag)
        if (mSplit != 0) {
            var marginLayoutParams = secondContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 20 * mSplit.toFloat())
            secondContent?.setLayoutParams(marginLayoutParams)
        }

        mSplit = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getLevelContainsSplit(thirdCheckBoxBean?.tag)
        if (mSplit != 0) {
            val marginLayoutParams = thirdContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 20 * mSplit.toFloat())
            thirdContent?.setLayoutParams(marginLayoutParams)
        }

        mSplit = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.getLevelContainsSplit(fourthCheckBoxBean?.tag)
        if (mSplit != 0) {
            val marginLayoutParams = fourthContent?.getLayoutParams() as android.view.ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper.dip2px(context, 20 * mSplit.toFloat())
            fourthContent?.setLayoutParams(marginLayoutParams)
        }
    }

    /**
     * Called only from the type 1 branch, so each row shows just its main text.
     */
    private fun setSecondTextGone() {
        firstContent?.secondText?.visibility = android.view.View.GONE
        secondContent?.secondText?.visibility = android.view.View.GONE
        thirdContent?.secondText?.visibility = android.view.View.GONE
        fourthContent?.secondText?.visibility = android.view.View.GONE
    }

    /**
     * The isPressed check lets through only changes made while the button is pressed, as during a
     * touch; check changes made from code otherwise reach no update. The same check guards the
     * other three handlers.
     */
    private fun onFirstCheckChanged(buttonView: android.widget.CompoundButton, isChecked: kotlin.Boolean) {
        if (buttonView.isPressed) {
            changeCheckBoxUpdateData(isChecked, 1)
        }
    }

    private fun onSecondCheckChanged(buttonView: android.widget.CompoundButton, isChecked: kotlin.Boolean) {
        if (buttonView.isPressed) {
            changeCheckBoxUpdateData(isChecked, 2)
        }
    }

    private fun onThirdCheckChanged(buttonView: android.widget.CompoundButton, isChecked: kotlin.Boolean) {
        if (buttonView.isPressed) {
            changeCheckBoxUpdateData(isChecked, 3)
        }
    }

    private fun onFourthCheckChanged(buttonView: android.widget.CompoundButton, isChecked: kotlin.Boolean) {
        if (buttonView.isPressed) {
            changeCheckBoxUpdateData(isChecked, 4)
        }
    }

    // Applies the new check state to the clicked row and to the following rows that are its children
    private fun changeCheckBoxUpdateData(isCheck: kotlin.Boolean, levelNum: kotlin.Int) {
        VivoLog.d(TAG, "isCheck = $isCheck,levelNum = $levelNum")
        // Collects the beans that changed, in row order, for a single replayListData call at the
        // end.
        var data: ArrayList<com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean?> = ArrayList<com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean?>()
        when (levelNum) {
            1 -> {
                // Clicked row first: its bundle gets the new state and its bean is rebuilt from
                // the updated bundle and view.
                firstContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(firstContentData, isCheck)
                firstCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent).also { data.add(it) }

                // Each later row is updated only if its own tag passes the child test for its
                // index. The ifs are nested, so the cascade stops at the first row that fails. For
                // example, if row 2 is not a child of row 1, rows 3 and 4 stay unchanged and the
                // list holds only the first bean.
                if (com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.toDoFirstTaskIsChild(secondCheckBoxBean?.tag, 2)) {
                    secondContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(secondContentData, isCheck)
                    secondCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent).also { data.add(it) }

                    if (com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.toDoFirstTaskIsChild(thirdCheckBoxBean?.tag, 3)) {
                        thirdContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData, isCheck)
                        thirdCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent).also { data.add(it) }

                        if (com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.toDoFirstTaskIsChild(fourthCheckBoxBean?.tag, 4)) {
                            fourthContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData, isCheck)
                            fourthCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent).also { data.add(it) }
                        }
                    }

                }

                // Receives between one and four beans, depending on how far the cascade went.
                com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.replayListData(data, this)
            }
            2 -> {
                secondContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(secondContentData, isCheck)
                secondCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent).also { data.add(it) }

                // Compares the freshly rebuilt second bean's tag with the third row's tag. The
                // order matters: the second bean must be reassigned before this check. The fourth
                // row is then tested against the third row's tag.
                if (com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.toDoSecondTaskIsChild(secondCheckBoxBean?.tag, thirdCheckBoxBean?.tag, 3)) {
                    thirdContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData, isCheck)
                    thirdCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent).also { data.add(it) }

                    if (com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.toDoSecondTaskIsChild(thirdCheckBoxBean?.tag, fourthCheckBoxBean?.tag, 4)) {
                        fourthContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData, isCheck)
                        fourthCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent).also { data.add(it) }
                    }
                }

                com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.replayListData(data, this)
            }
            3 -> {
                thirdContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData, isCheck)
                thirdCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent).also { data.add(it) }

                // Row 4 changes only if its tag counts as a child of row 3's tag.
                if (com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.toDoThirdTaskIsChild(thirdCheckBoxBean?.tag, fourthCheckBoxBean?.tag, 4)) {
                    fourthContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData, isCheck)
                    fourthCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent).also { data.add(it) }
                }

                com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.replayListData(data, this)
            }
            4 -> {
                // The last row has no rows after it, so only its own bean is sent.
                fourthContentData = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData, isCheck)
                fourthCheckBoxBean = com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent).also { data.add(it) }

                com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper.replayListData(data, this)
            }
        }
    }

}
