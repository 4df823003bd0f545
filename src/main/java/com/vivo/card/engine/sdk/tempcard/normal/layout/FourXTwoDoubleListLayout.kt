/*
 * Lays out up to four DoubleListTextWidget rows, each with a check box, and keeps their checked
 * states in step with one another. The host first calls transformLayout to style the rows and
 * attach the check box listeners, then fillData to bind each row's data bundle. fillData also
 * derives a CheckBoxContentBean per row, and setLevelMarginStart uses its tag to indent the row.
 * When the user taps a check box, changeCheckBoxUpdateData updates that row and may update related
 * rows below or above it. It then passes all four beans to ControlsHelper.replayListData.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout

import annotation.Keep
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean
import com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget

@Keep
class FourXTwoDoubleListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ITransform {
    private val TAG = "FourXTwoDoubleListLayout"

    /**
     * Prefix for log lines. It stays null until setFlag runs, and string templates then print the
     * literal "null" in front of each message.
     */
    private var logFlag: String? = null

    /**
     * The four row widgets are found once in onFinishInflate. They stay null if the inflated
     * layout lacks the matching ids, which is why each use goes through a safe call.
     */
    private var firstContent: DoubleListTextWidget? = null

    private var secondContent: DoubleListTextWidget? = null

    private var thirdContent: DoubleListTextWidget? = null

    private var fourthContent: DoubleListTextWidget? = null

    /**
     * Per-row layout bundles read in transformLayout. They are only forwarded to the matching row
     * and are not used elsewhere.
     */
    private var firstContentLayout: Bundle? = null

    private var secondContentLayout: Bundle? = null

    private var thirdContentLayout: Bundle? = null

    private var fourthContentLayout: Bundle? = null

    /**
     * Per-row data bundles. fillData sets them, and changeCheckBoxUpdateData replaces them with
     * whatever ControlsHelper.changeCheckBoxStatusUpdate returns, so they always hold the latest
     * checked state.
     */
    private var firstContentData: Bundle? = null

    private var secondContentData: Bundle? = null

    private var thirdContentData: Bundle? = null

    private var fourthContentData: Bundle? = null

    private var mDataBundle: Bundle? = null

    /**
     * Starts at 1, but transformLayout overwrites it with Bundle.getInt, which gives 0 when the
     * key is missing. In that case no row styling or listeners are applied.
     */
    private var mType: Int = 1

    /**
     * Beans derived from the row data bundles. Their tag drives indentation and the parent/child
     * checks, and their status is compared with 2 before a parent row is unchecked.
     */
    private var firstCheckBoxBean: CheckBoxContentBean? = null

    private var secondCheckBoxBean: CheckBoxContentBean? = null

    private var thirdCheckBoxBean: CheckBoxContentBean? = null

    private var fourthCheckBoxBean: CheckBoxContentBean? = null

    fun getTAG(): String{
        return TAG
    }

    /**
     * The children exist only once inflation has finished, so the row lookups happen here rather
     * than in the constructor.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        VivoLog.d(TAG,  "FourXTwoDoubleListLayout onFinishInflate")

        firstContent = findViewById(R.id.first_text_double_list_widget)
        secondContent = findViewById(R.id.second_text_double_list_widget)
        thirdContent = findViewById(R.id.third_text_double_list_widget)
        fourthContent = findViewById(R.id.fourth_text_double_list_widget)
    }

    /**
     * Binds all four rows from one bundle. Each row stays independent: a missing sub-bundle hides
     * only that row with GONE, and the other rows still show.
     */
    override fun fillData(dataBundle: Bundle) {
        VivoLog.i(TAG, "${logFlag}fillData $dataBundle")
        mDataBundle = dataBundle
        firstContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.firstContent")
        secondContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.secondContent")
        thirdContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.thirdContent")
        fourthContentData = dataBundle.getBundle("lv.service.card.infoarea.main.listlayout.data.fourthContent")
        // Beans are rebuilt before the visibility checks, so a null row bundle is also passed to
        // getCheckBoxContentBean. The later tag lookups read the result through safe calls.
        firstCheckBoxBean = ControlsHelper.getCheckBoxContentBean(firstContentData)
        secondCheckBoxBean = ControlsHelper.getCheckBoxContentBean(secondContentData)
        thirdCheckBoxBean = ControlsHelper.getCheckBoxContentBean(thirdContentData)
        fourthCheckBoxBean = ControlsHelper.getCheckBoxContentBean(fourthContentData)

        // A row shown here may have been GONE from an earlier fillData, so visibility is set
        // explicitly in both branches.
        if (firstContentData != null) {
            firstContent?.visibility = View.VISIBLE
            firstContent?.fillData(firstContentData!!)
        } else {
            VivoLog.d(TAG, "${logFlag}fillData firstContentData is null")
            firstContent?.setVisibility(View.GONE)

        }



        if (secondContentData != null) {
            secondContent?.visibility = View.VISIBLE
            secondContent?.fillData(secondContentData!!)
        } else {
            VivoLog.d(TAG, "${logFlag}fillData secondContentData is null")
            secondContent?.setVisibility(View.GONE)
        }


        if (thirdContentData != null) {
            thirdContent?.visibility = View.VISIBLE
            thirdContent?.fillData(thirdContentData!!)
        } else {
            VivoLog.d(TAG, "${logFlag}fillData thirdContentData is null")
            thirdContent?.setVisibility(View.GONE)
        }


        if (fourthContentData != null) {
            fourthContent?.visibility = View.VISIBLE
            fourthContent?.fillData(fourthContentData!!)
        } else {
            VivoLog.d(TAG, "${logFlag}fillData fourthContentData is null")
            fourthContent?.setVisibility(View.GONE)
        }


        // Runs after the beans are rebuilt above, so the indentation reflects the tags of the
        // current data.
        setLevelMarginStart()


    }



    /**
     * Indents rows two to four by their level. The level comes from
     * ControlsHelper.getLevelContainsSplit on the row's tag, and PropertyHelper.dip2px receives
     * 20f per level, so level 2 passes 40f. The first row is never indented here.
     */
    private fun setLevelMarginStart() {
        // 设置层级margin start
        val secondLevelNumStart = ControlsHelper.getLevelContainsSplit(secondCheckBoxBean?.tag)
        // A level of 0 leaves the row's existing padding untouched. When padding is set, only the
        // start value is given and top, right and bottom are forced to 0.
        if (secondLevelNumStart != 0) {
            secondContent?.setPadding(PropertyHelper.dip2px(context, 20f * secondLevelNumStart), 0, 0, 0)
        }

        val thirdLevelNumStart = ControlsHelper.getLevelContainsSplit(thirdCheckBoxBean?.tag)
        if (thirdLevelNumStart != 0) {
            thirdContent?.setPadding(PropertyHelper.dip2px(context, 20f * thirdLevelNumStart), 0, 0, 0)
        }

        val fourthLevelNumStart = ControlsHelper.getLevelContainsSplit(fourthCheckBoxBean?.tag)
        if (fourthLevelNumStart != 0) {
            fourthContent?.setPadding(PropertyHelper.dip2px(context, 20f * fourthLevelNumStart), 0, 0, 0)
        }

    }

    /**
     * Applies per-row styling and listeners. Everything after reading the bundles happens only
     * when the type is 1, and any other value leaves the rows and listeners as they were.
     */
    override fun transformLayout(layoutBundle: Bundle, parent: BaseTemplate?) {
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.listlayout.layout.type")
        VivoLog.d(TAG, "${logFlag}FourXTwoDoubleListLayout transformLayout mType:  $mType")
        firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.firstContent")
        secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.secondContent")
        thirdContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.thirdContent")
        fourthContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.listlayout.layout.fourthContent")
        // Each row is styled only when both its layout bundle and its widget exist. A row without
        // a layout bundle keeps its inflated size.
        if (mType == 1) {
            if (firstContentLayout != null && firstContent != null) {
                firstContent?.transformLayout(firstContentLayout!!, parent)
                // The cast throws if the row's layout params are not MarginLayoutParams. It
                // therefore depends on the parent layout giving its children margin-capable
                // params.
                var firstContentParams = firstContent?.getLayoutParams() as ViewGroup.MarginLayoutParams
                // Only the first row gets the 8dp top margin. All four rows get the fixed 21.5dp
                // height.
                firstContentParams.topMargin = PropertyHelper.dip2px(context, 8f)
                firstContentParams.height = PropertyHelper.dip2px(context, 21.5f) // 21.5dp
                firstContent?.setLayoutParams(firstContentParams)

            }
            if (secondContentLayout != null && secondContent != null) {
                secondContent?.transformLayout(secondContentLayout!!, parent)
                var secondParams = secondContent?.getLayoutParams() as ViewGroup.MarginLayoutParams
                secondParams.height = PropertyHelper.dip2px(context, 21.5f) // 21.5dp
                secondContent?.setLayoutParams(secondParams)
            }
            if (thirdContentLayout != null && thirdContent != null) {
                // 设置第三个文本双栏内容的布局样式
                thirdContent?.transformLayout(thirdContentLayout!!, parent)
                var thirdParams = thirdContent?.getLayoutParams() as ViewGroup.MarginLayoutParams
                thirdParams.height = PropertyHelper.dip2px(context, 21.5f) // 21.5dp
                thirdContent?.setLayoutParams(thirdParams)
            }
            if (fourthContentLayout != null && fourthContent != null) {
                // 设置第四个文本双栏内容的布局样式
                fourthContent?.transformLayout(fourthContentLayout!!, parent)
                var fourthParams = fourthContent?.getLayoutParams() as ViewGroup.MarginLayoutParams
                fourthParams.height = PropertyHelper.dip2px(context, 21.5f) // 21.5dp
                fourthContent?.setLayoutParams(fourthParams)
            }

            // Listeners are attached only on the type 1 path. Without a transformLayout call of
            // type 1, tapping a check box does not update the data or the related rows.
            initCheckListener()
        }

    }

    /**
     * 添加监听
     */
    private fun initCheckListener() {
        // Each listener passes the fixed row number 1 to 4. changeCheckBoxUpdateData treats that
        // number as the row's position when it decides which neighbours to update.
        firstContent?.vCheckBoxView?.setOnCheckedChangeListener({ button, isOpen ->
            if (button.isPressed()) { // 判断button不是系统自动调用监听的，而是人为点击控件的情况下才调用的监听方法
                changeCheckBoxUpdateData(isOpen, 1)
            }
        })
        secondContent?.vCheckBoxView?.setOnCheckedChangeListener({ button, isOpen ->
            if (button.isPressed()) {
                changeCheckBoxUpdateData(isOpen, 2)
            }
        })
        thirdContent?.vCheckBoxView?.setOnCheckedChangeListener({ button, isOpen ->
            if (button.isPressed()) {
                changeCheckBoxUpdateData(isOpen,3)
            }
        })
        fourthContent?.vCheckBoxView?.setOnCheckedChangeListener({ button, isOpen ->
            if (button.isPressed()) {
                changeCheckBoxUpdateData(isOpen, 4)
            }
        })
    }

    /**
     * Updates the tapped row's data bundle and bean first, then walks to related rows. On check it
     * walks downward to child rows; on uncheck it walks upward to parent rows whose status is 2.
     * It finally sends all four beans, in row order, to ControlsHelper.replayListData.
     */
    private fun changeCheckBoxUpdateData(isCheck: Boolean, levelNum: Int) {
        VivoLog.d(TAG, "isCheck = " + isCheck + ",levelNum = " + levelNum )
        // Built fresh on every tap, so replayListData always receives exactly four entries.
        // Entries are null for rows that have no bean.
        var checkBoxContentBeans: MutableList<CheckBoxContentBean?> = mutableListOf<CheckBoxContentBean?>()
        when (levelNum) {
            // Row 1 has no rows above it, so unchecking it changes only row 1.
            1 -> {
                firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData, isCheck)
                firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                if (isCheck) { // 当选中时同步选中后面的子项
                    if (ControlsHelper.toDoFirstTaskIsChild(secondCheckBoxBean?.tag, 2)) {
                        secondContentData = ControlsHelper.changeCheckBoxStatusUpdate(secondContentData,isCheck)
                        secondCheckBoxBean = ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent)
                        if (ControlsHelper.toDoFirstTaskIsChild(thirdCheckBoxBean?.tag, 3)) {
                            thirdContentData = ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData,isCheck)
                            thirdCheckBoxBean = ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent)
                            if (ControlsHelper.toDoFirstTaskIsChild(fourthCheckBoxBean?.tag, 4)) {
                                fourthContentData = ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData,isCheck)
                                fourthCheckBoxBean = ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent)
                            }
                        }
                    }
                }
            }

            // Row 2 is checked against its own tag when walking down. When it walks up, row 1 is
            // unchecked only if isChildToTask links row 1 and row 2 and row 1's status is 2.
            2 -> {
                secondContentData = ControlsHelper.changeCheckBoxStatusUpdate(secondContentData, isCheck)
                secondCheckBoxBean = ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent)
                if (isCheck) {
                    // The rebuilt row 2 bean is passed here, so the test uses the tag from the
                    // data just updated. The row 4 test likewise uses the row 3 bean rebuilt one
                    // line earlier.
                    if (ControlsHelper.toDoSecondTaskIsChild(secondCheckBoxBean?.tag, thirdCheckBoxBean?.tag, 3)) {
                        thirdContentData = ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData,isCheck)
                        thirdCheckBoxBean = ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent)
                        if (ControlsHelper.toDoSecondTaskIsChild(thirdCheckBoxBean?.tag, fourthCheckBoxBean?.tag, 4)) {
                            fourthContentData = ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData,isCheck)
                            fourthCheckBoxBean = ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent)
                        }
                    }
                } else {
                    // An uncheck walk always passes false to changeCheckBoxStatusUpdate for each
                    // parent it reaches, the same value as the tapped row.
                    if (ControlsHelper.isChildToTask(firstCheckBoxBean?.tag, secondCheckBoxBean?.tag) &&
                        firstCheckBoxBean?.status == 2) {
                        firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData,isCheck)
                        firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                    }
                }
            }

            // On uncheck, row 3 first tries row 2 as its parent. Only if that test fails does it
            // test row 1 directly against row 3.
            3 -> {
                thirdContentData = ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData, isCheck)
                thirdCheckBoxBean = ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent)
                if (isCheck) {
                    if (ControlsHelper.toDoThirdTaskIsChild(thirdCheckBoxBean?.tag, fourthCheckBoxBean?.tag, 4)) {
                        fourthContentData = ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData,isCheck)
                        fourthCheckBoxBean = ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent)
                    }
                } else {
                    // Row 1 is tested against the row 2 bean rebuilt just above, so the test
                    // depends on row 2's data after it has been unchecked.
                    if (ControlsHelper.isChildToTask(secondCheckBoxBean?.tag, thirdCheckBoxBean?.tag) && secondCheckBoxBean?.status == 2) {
                        secondContentData = ControlsHelper.changeCheckBoxStatusUpdate(secondContentData,isCheck)
                        secondCheckBoxBean = ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent)
                        if (ControlsHelper.isChildToTask(firstCheckBoxBean?.tag, secondCheckBoxBean?.tag) && firstCheckBoxBean?.status == 2) {
                            firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData,isCheck)
                            firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                        }
                    } else {
                        // This fallback covers a row 3 whose parent is row 1 rather than row 2. It
                        // applies the same status 2 condition before unchecking row 1.
                        if (ControlsHelper.isChildToTask(firstCheckBoxBean?.tag, thirdCheckBoxBean?.tag) && firstCheckBoxBean?.status == 2) {
                            firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData,isCheck)
                            firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                        }
                    }
                }

            }

            // Row 4 has no rows below, so checking it changes only row 4.
            4 -> {
                fourthContentData = ControlsHelper.changeCheckBoxStatusUpdate(fourthContentData, isCheck)
                fourthCheckBoxBean = ControlsHelper.clickCheckToCheckBean(fourthContentData, fourthContent)
                // The upward search tries row 3, then row 2, then row 1 as row 4's parent. For
                // example, if isChildToTask fails for row 3 and row 4, but row 2 matches with
                // status 2, row 2 is unchecked and then row 1 is tested against row 2.
                if (!isCheck) {
                    if (ControlsHelper.isChildToTask(thirdCheckBoxBean?.tag, fourthCheckBoxBean?.tag)
                        && thirdCheckBoxBean?.status == 2) {
                        thirdContentData = ControlsHelper.changeCheckBoxStatusUpdate(thirdContentData,isCheck)
                        thirdCheckBoxBean = ControlsHelper.clickCheckToCheckBean(thirdContentData, thirdContent)
                        if (ControlsHelper.isChildToTask(secondCheckBoxBean?.tag,thirdCheckBoxBean?.tag)
                            && secondCheckBoxBean?.status == 2) {
                            secondContentData = ControlsHelper.changeCheckBoxStatusUpdate(secondContentData,isCheck)
                            secondCheckBoxBean = ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent)
                            if (ControlsHelper.isChildToTask(firstCheckBoxBean?.tag, secondCheckBoxBean?.tag) && firstCheckBoxBean?.status == 2) {
                                firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData,isCheck)
                                firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                            }
                        }
                    } else {
                        // Reached only when the row 3 test failed, either by tag or because row
                        // 3's status is not 2.
                        if (ControlsHelper.isChildToTask(secondCheckBoxBean?.tag, fourthCheckBoxBean?.tag)
                            && secondCheckBoxBean?.status == 2) {
                            secondContentData = ControlsHelper.changeCheckBoxStatusUpdate(secondContentData,isCheck)
                            secondCheckBoxBean = ControlsHelper.clickCheckToCheckBean(secondContentData, secondContent)
                            if (ControlsHelper.isChildToTask(firstCheckBoxBean?.tag, secondCheckBoxBean?.tag) && firstCheckBoxBean?.status == 2) {
                                firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData,isCheck)
                                firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                            }
                        } else {
                            // Last fallback: row 1 as row 4's direct parent, again only when row
                            // 1's status is 2.
                            if (ControlsHelper.isChildToTask(firstCheckBoxBean?.tag, fourthCheckBoxBean?.tag) &&
                                firstCheckBoxBean?.status == 2) {
                                firstContentData = ControlsHelper.changeCheckBoxStatusUpdate(firstContentData,isCheck)
                                firstCheckBoxBean = ControlsHelper.clickCheckToCheckBean(firstContentData, firstContent)
                            }
                        }
                    }
                }
            }
        }

        // The list order must match the row order 1 to 4. replayListData receives the list without
        // row numbers.
        checkBoxContentBeans.add(firstCheckBoxBean)
        checkBoxContentBeans.add(secondCheckBoxBean)
        checkBoxContentBeans.add(thirdCheckBoxBean)
        checkBoxContentBeans.add(fourthCheckBoxBean)
        // This layout itself is passed along with the beans.
        ControlsHelper.replayListData(checkBoxContentBeans, this)

    }

    /**
     * Only states 1 and 2 are forwarded to the rows. Any other state is ignored.
     */
    override fun stateChange(state: Int, parent: Bundle?) {
        when (state) {
            1, 2 -> {
                if (firstContent != null) {
                    firstContent?.stateChange(state, parent)
                }
                if (secondContent != null) {
                    secondContent?.stateChange(state, parent)
                }
                if (thirdContent != null) {
                    thirdContent?.stateChange(state, parent)
                }
                if (fourthContent != null) {
                    fourthContent?.stateChange(state, parent)
                }
            }

        }
    }

    /**
     * Each row's flag is this flag plus a row suffix. For example, "card_" gives
     * "card_firstContent_", which keeps the rows' log lines apart.
     */
    override fun setFlag(flag: String) {
        logFlag = flag
        // Rows still null because inflation has not finished are skipped, and they never receive a
        // flag.
        firstContent?.setFlag(flag + "firstContent_")
        secondContent?.setFlag(flag + "secondContent_")
        thirdContent?.setFlag(flag + "thirdContent_")
        fourthContent?.setFlag(flag + "fourthContent_")
    }
}
