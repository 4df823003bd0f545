/*
 * Hosts one combined suggestion card area that shows one of three frame layouts picked by
 * combType: 1 is a single 4x2 frame, 2 is a 2x1 frame beside a 1x2 frame with a vertical divider,
 * and 3 is a 2x1 frame beside two stacked 1x1 frames with both dividers. setServiceContent first
 * records the previous and new combType, then card views arrive through onCardReady or
 * onRemoteViewReady, and attachView places each one in the frame that getFrameLayout picks for its
 * position. onRenderTimeout then either shows the new layout at once through resetVisibility or
 * builds AnimGroup transitions that playAnimators runs together. The shared state is combType,
 * lastCombType and the single animatorSet, and resetVisibility is the step that leaves the frames
 * in their final visible or hidden state.
 */
package com.vivo.suggestion.component.uimanager.business

import anim.CardItemAnimator
import theme.CardBackgroundUtils
import app.card.CardCacheManager
import core.AppContext
import app.base.BadgeCheckRunnable
import app.base.BaseZaldaRenViewHolder
import app.task.AppRecommendTask
import app.task.WeatherUtils
import widgetstyle.UiStyleManager
import app.log.ReflectGsonUtils
import app.log.SystemFeatureUtil
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import com.vivo.card.engine.core.CardInfo
import com.vivo.suggestion.common.thread.ThreadImpl
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.SceneZaldaRenBean
import com.vivo.suggestion.component.widget.utils.AnimGroup
import com.vivo.suggestion.component.widget.utils.ViewAnimUtils
import com.vivo.suggestion.component.widget.view.CustomDividerView
import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout

class ZaldaRenViewHolder : BaseZaldaRenViewHolder {


    companion object {
        private const val TAG = "ZaldaRenViewHolder"
        /**
         * Index of the child each frame treats as its card: it is read by getChildAt and is also
         * the start index for trimming extra children.
         */
        private const val DEFAULT_INDEX = 0


        /**
         * 显示布局中的第一个子view，尺寸无效时请求父布局重新布局
         *
         * @param frameLayout 布局
         */
        @JvmStatic
        private fun showChildAndLayout(
            frameLayout: CustomServiceFrameLayout
        ) {
            // An empty frame has nothing to reveal. Only child 0 is made visible and opaque, and
            // any other children keep their state.
            if (frameLayout.childCount <= 0) {
                return
            }
            val curView = frameLayout.getChildAt(DEFAULT_INDEX)
            curView.visibility = View.VISIBLE
            curView.alpha = 1.0f
            // prepareView runs only when both the OS feature check and API level S or higher hold.
            if (SystemFeatureUtil.isOs16OrAbove() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                CardItemAnimator.prepareView(curView)
            }
            try {
                // A zero width or height means the child has not been measured yet. The loop then
                // climbs every ancestor: a View not already pending layout gets forceLayout, which
                // only marks it, while a ViewRootImpl gets requestLayout, which schedules a new
                // traversal. Ancestors already flagged are skipped.
                if (curView.width <= 0 || curView.height <= 0) {
                    var par = curView.parent
                    ReflectGsonUtils.logDebug(
                        TAG,
                        "invalid layout size"
                    )


                    // The walk ends when getParent returns null, which is above the root.
                    while (par != null) {
                        if (par is View && !par.isLayoutRequested) {
                            par.forceLayout()

                            ReflectGsonUtils.logError(
                                TAG,
                                "force layout "
                            )

                        } else if (par is ViewRootImpl && !par.isLayoutRequested) {
                            par.requestLayout()

                            ReflectGsonUtils.logError(
                                TAG,
                                "request layout "
                            )

                        }
                        par = par.parent
                    }
                }
            } catch (e: Throwable) {

                ReflectGsonUtils.logDebugWithThrowable(
                    TAG,
                    "error is ",
                    e
                )

            }
        }
    }

    /**
     * Every view field is looked up once in the constructor and is null if the inflated layout
     * lacks that id, so each use goes through ?. or an explicit null check.
     */
    @JvmField val comb4x2Layout: CustomServiceFrameLayout?
    private val comb2x1Layout: CustomServiceFrameLayout?
    @JvmField val comb1x2Layout: CustomServiceFrameLayout?
    private val comb1x1TopLayout: CustomServiceFrameLayout?
    private val comb1x1BottomLayout: CustomServiceFrameLayout?
    private val horizontalDivider: CustomDividerView?
    private val verticalDivider: CustomDividerView?
    private val fakeWholeView: View?
    private val fakeLeftView: View?
    private val fakeRightView: View?
    private val rootView: View
    /**
     * The fake views are what AnimGroup.bindFakeView pairs with a frame when the same layout
     * refreshes: whole for 4x2, left for 2x1, right for 1x2, top and bottom for the 1x1 frames.
     * fakeWholeView also gets the blur fade-out on type changes.
     */
    private val fakeTopView: View?
    private val fakeBottomView: View?
    @Volatile
    @JvmField var isResumed:Boolean=false
    /**
     * Layout kind for the current data: 1, 2 or 3 from CardCacheManager.toCombType, and -1 until
     * setServiceContent first runs. Any other value matches no branch, so nothing is placed, shown
     * or animated.
     */
    private var combType = -1
    /**
     * combType as it was before the latest setServiceContent call. A value of -1 marks the first
     * content, which onRenderTimeout shows without animation.
     */
    private var lastCombType = -1
    /**
     * One set is shared by all transitions. The end and cancel listeners set it back to null, and
     * a running set is cancelled and replaced before a new transition starts.
     */
    private var animatorSet: AnimatorSet? = null

    constructor(cardType: Int, responseType: Int, view: View) : super(cardType, view, false) {
        rootView = view
        comb4x2Layout = view.findViewById(R.id.comb_4x2)
        comb2x1Layout = view.findViewById(R.id.comb_2x1)
        comb1x2Layout = view.findViewById(R.id.comb_1x2)
        comb1x1TopLayout = view.findViewById(R.id.comb_1x1_top)
        comb1x1BottomLayout = view.findViewById(R.id.comb_1x1_bottom)
        horizontalDivider = view.findViewById(R.id.horizontal_divider)
        verticalDivider = view.findViewById(R.id.vertical_divider)
        fakeWholeView = view.findViewById(R.id.view_fake_whole)
        fakeLeftView = view.findViewById(R.id.view_fake_left)
        fakeRightView = view.findViewById(R.id.view_fake_right)
        fakeTopView = view.findViewById(R.id.view_fake_top)
        fakeBottomView = view.findViewById(R.id.view_fake_bottom)

        // Backgrounds of the frames and fake views are applied here, before any card is attached.
        onCornerRadiusChanged(UiStyleManager.getCornerRadius())
    }

    /**
     * The layout number equals its frame count: one frame for type 1, two for type 2 and three for
     * type 3, as getFrameLayout maps positions. So combType is returned directly as the card
     * count, which is -1 before any content is set.
     */
    override fun getMaxCardCount(): Int {
        return combType
    }

    override fun onViewHolderPause() {
        ReflectGsonUtils.logDebug(TAG, "onPause:$combType")
        // The frame to check depends on combType, and null is passed when no branch supplies one.
        // The badge fetcher is stopped only when findAppRecommendLayout reports a match for it.
        var appRecommendLayout: CustomServiceFrameLayout? = null

        // 根据布局类型找到对应的布局
        when (combType) {
            1 -> appRecommendLayout = comb4x2Layout

            2 -> appRecommendLayout = null

            3 -> appRecommendLayout = comb1x2Layout
        }

        if (findAppRecommendLayout(appRecommendLayout) != null) {
            AppBadgeHelper.fetcher.stop()
        }
    }

    override fun onViewHolderResume(visibleSelf: Boolean) {
        super.onViewHolderResume(visibleSelf)
        ReflectGsonUtils.logDebug(TAG, "onResume:$combType , $visibleSelf")
        // isResumed is set only for types 1 and 2. The badge check is posted to the frame so that
        // it runs later on the UI thread rather than inside this callback. Type 3 gets only the
        // base handling and the log.
        when (combType) {
            1 -> {
                isResumed=true
                if (comb4x2Layout != null) {
                    comb4x2Layout!!.post(BadgeCheckRunnable(this, 0))
                }
                // For type 1, AppRecommendTask is queued on the IO thread only when this holder is
                // itself visible and the scene bean is the default weather view.
                if (visibleSelf && WeatherUtils.isDefaultWeatherView(sceneCombBean)) {
                    ThreadImpl.getInstance().postIoTask(AppRecommendTask())
                }
            }

            2 -> {
                isResumed=true
                if (comb1x2Layout != null) {
                    comb1x2Layout!!.post(BadgeCheckRunnable(this, 1))
                }
            }

            else -> {}
        }
    }

    /**
     * Chooses how the placed cards become visible. There are three cases: first content, which
     * shows at once; a refresh with the same layout, which cross-fades inside each frame; and a
     * layout change, which fades old frames out and new ones in.
     */
    override fun onRenderTimeout() {


        if (lastCombType == -1) {
            ReflectGsonUtils.logDebug(
                TAG,
                "first shown no need anim"
            )
            resetVisibility()
            return
        }

        // attachView leaves at most the previous child plus the new one in a frame. Exactly one
        // child in every frame of the layout means no old view sits beside the new one, so the
        // layout is just shown. Example: in type 2, if comb2x1Layout has 2 children and
        // comb1x2Layout has 1, both frames are bound to their fake views and animated.
        if (combType == lastCombType) {
            ReflectGsonUtils.logDebug(
                TAG,
                "play anim same $combType"
            )
            when (combType) {
                1 -> if (comb4x2Layout != null && comb4x2Layout!!.childCount == 1) {
                    resetVisibility()
                } else {
                    playAnimators(
                        AnimGroup().apply { bindFakeView(comb4x2Layout, fakeWholeView) }
                    )
                }

                2 -> if (comb2x1Layout != null && comb2x1Layout!!.childCount == 1
                    && comb1x2Layout != null && comb1x2Layout!!.childCount == 1
                ) {
                    resetVisibility()
                } else {
                    playAnimators(
                        AnimGroup().apply { bindFakeView(comb2x1Layout, fakeLeftView) },
                        AnimGroup().apply { bindFakeView(comb1x2Layout, fakeRightView) }
                    )
                }

                3 -> if (comb2x1Layout != null && comb2x1Layout!!.childCount == 1
                    && comb1x1TopLayout != null && comb1x1TopLayout!!.childCount == 1
                    && comb1x1BottomLayout != null && comb1x1BottomLayout!!.childCount == 1
                ) {
                    resetVisibility()
                } else {
                    playAnimators(
                        AnimGroup().apply { bindFakeView(comb2x1Layout, fakeLeftView) },
                        AnimGroup().apply { bindFakeView(comb1x1TopLayout, fakeTopView) },
                        AnimGroup().apply { bindFakeView(comb1x1BottomLayout, fakeBottomView) }
                    )
                }
            }
        } else {
            ReflectGsonUtils.logDebug(
                TAG,
                "play anim diff current：$combType, old $lastCombType"
            )
            // The blur fade-out on fakeWholeView is added only when blur is supported. Otherwise
            // the group stays empty, and playAnimators adds nothing for it.
            val fadeoutCachedGroup = AnimGroup()
            if (fakeWholeView == null) {
                ReflectGsonUtils.logDebug(
                    TAG + "-AnimObjectsHelper",
                    "fake view is null"
                )
            } else if (AnimGroup.isBlurSupported()) {
                fadeoutCachedGroup.blurAnim = ViewAnimUtils.getInstance().blurFadeOut(
                    fakeWholeView
                )
            }
            when (combType) {
                1 -> {
                    // The fade-in of the 4x2 frame is built once and shared by both old-type
                    // branches below.
                    val fadeInWholeGroup = AnimGroup().apply { fadeIn(comb4x2Layout, false) }
                    when (lastCombType) {
                        2 -> {
                            // When needTransferAnim() is false, the old frames are emptied and the
                            // new layout is shown at once, returning before any animator is built.
                            if (!needTransferAnim()) {
                                if (comb2x1Layout != null) {
                                    comb2x1Layout!!.removeAllViews()
                                }
                                if (comb1x2Layout != null) {
                                    comb1x2Layout!!.removeAllViews()
                                }
                                resetVisibility()
                                return
                            }
                            // Old frames that are already empty have nothing to fade out. The
                            // check passes only when every old frame exists and has no children.
                            if (comb2x1Layout != null && comb2x1Layout!!.childCount == 0
                                && comb1x2Layout != null && comb1x2Layout!!.childCount == 0
                            ) {
                                resetVisibility()
                            } else {
                                // All of these groups start together, because playAnimators joins
                                // every animator with the same builder.
                                playAnimators(
                                    fadeInWholeGroup,
                                    AnimGroup().apply { fadeOut(comb2x1Layout, false) },
                                    AnimGroup().apply { fadeOut(comb1x2Layout, true) },
                                    fadeoutCachedGroup
                                )
                            }
                        }

                        3 -> {
                            if (!needTransferAnim()) {
                                if (comb2x1Layout != null) {
                                    comb2x1Layout!!.removeAllViews()
                                }
                                if (comb1x1TopLayout != null) {
                                    comb1x1TopLayout!!.removeAllViews()
                                }
                                if (comb1x1BottomLayout != null) {
                                    comb1x1BottomLayout!!.removeAllViews()
                                }
                                resetVisibility()
                                return
                            }
                            if (comb2x1Layout != null && comb2x1Layout!!.childCount == 0
                                && comb1x1TopLayout != null && comb1x1TopLayout!!.childCount == 0
                                && comb1x1BottomLayout != null && comb1x1BottomLayout!!.childCount == 0
                            ) {
                                resetVisibility()
                            } else {
                                playAnimators(
                                    fadeInWholeGroup,
                                    AnimGroup().apply { fadeOut(comb2x1Layout, false) },
                                    AnimGroup().apply { fadeOut(comb1x1TopLayout, true) },
                                    AnimGroup().apply { fadeOut(comb1x1BottomLayout, true) },
                                    fadeoutCachedGroup
                                )
                            }
                        }
                    }
                }

                2 -> {
                    when (lastCombType) {
                        1 -> {
                            if (!needTransferAnim()) {
                                if (comb4x2Layout != null) {
                                    comb4x2Layout!!.removeAllViews()
                                }
                                resetVisibility()
                                return
                            }
                            // Going from 4x2 to the split layout, the single frame fades out while
                            // the 2x1 and 1x2 frames fade in.
                            if (comb4x2Layout != null && comb4x2Layout!!.childCount == 0) {
                                resetVisibility()
                            } else {
                                playAnimators(
                                    AnimGroup().apply { fadeOut(comb4x2Layout, false) },
                                    AnimGroup().apply { fadeIn(comb2x1Layout, false) },
                                    AnimGroup().apply { fadeIn(comb1x2Layout, true) },
                                    fadeoutCachedGroup
                                )
                            }
                        }

                        3 -> {
                            if (!needTransferAnim()) {
                                if (comb1x1TopLayout != null) {
                                    comb1x1TopLayout!!.removeAllViews()
                                }
                                if (comb1x1BottomLayout != null) {
                                    comb1x1BottomLayout!!.removeAllViews()
                                }
                                resetVisibility()
                                return
                            }
                            if (comb1x1TopLayout != null && comb1x1TopLayout!!.childCount == 0
                                && comb1x1BottomLayout != null && comb1x1BottomLayout!!.childCount == 0
                            ) {
                                resetVisibility()
                            } else {
                                // comb2x1Layout belongs to both layout 2 and layout 3, so it is
                                // bound with no fake view instead of faded. Only the 1x2 frame
                                // fades in while the two 1x1 frames fade out.
                                playAnimators(
                                    AnimGroup().apply { bindFakeView(comb2x1Layout, null) },
                                    AnimGroup().apply { fadeIn(comb1x2Layout, true) },
                                    AnimGroup().apply { fadeOut(comb1x1TopLayout, true) },
                                    AnimGroup().apply { fadeOut(comb1x1BottomLayout, true) },
                                    fadeoutCachedGroup
                                )
                            }
                        }
                    }
                }

                3 -> {
                    when (lastCombType) {
                        1 -> {
                            if (!needTransferAnim()) {
                                if (comb4x2Layout != null) {
                                    comb4x2Layout!!.removeAllViews()
                                }
                                resetVisibility()
                                return
                            }
                            // Going from 4x2 to layout 3, all three new frames fade in while the
                            // single frame fades out.
                            if (comb4x2Layout != null && comb4x2Layout!!.childCount == 0) {
                                resetVisibility()
                            } else {
                                playAnimators(
                                    AnimGroup().apply { fadeOut(comb4x2Layout, false) },
                                    AnimGroup().apply { fadeIn(comb2x1Layout, false) },
                                    AnimGroup().apply { fadeIn(comb1x1TopLayout, true) },
                                    AnimGroup().apply { fadeIn(comb1x1BottomLayout, true) },
                                    fadeoutCachedGroup
                                )
                            }
                        }

                        2 -> {
                            if (!needTransferAnim()) {
                                if (comb1x2Layout != null) {
                                    comb1x2Layout!!.removeAllViews()
                                }
                                resetVisibility()
                                return
                            }
                            if (comb1x2Layout != null && comb1x2Layout!!.childCount == 0) {
                                resetVisibility()
                            } else {
                                // This mirrors the 3-to-2 case: the shared 2x1 frame stays bound
                                // without a fake view, the 1x2 frame fades out and both 1x1 frames
                                // fade in.
                                playAnimators(
                                    AnimGroup().apply { bindFakeView(comb2x1Layout, null) },
                                    AnimGroup().apply { fadeOut(comb1x2Layout, true) },
                                    AnimGroup().apply { fadeIn(comb1x1TopLayout, true) },
                                    AnimGroup().apply { fadeIn(comb1x1BottomLayout, true) },
                                    fadeoutCachedGroup
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTempViewMissing(position: Int) {
        // Clears the frame for this position under the current combType. Nothing happens when the
        // frame is already empty or when combType maps no frame.
        val frameLayout = getFrameLayout(position)
        if (frameLayout != null && frameLayout.childCount > 0) {
            frameLayout.removeAllViews()
        }
    }

    override fun onCardReady(
        position: Int,
        cardBean: ZaldaRenBean,
        cardInfo: CardInfo?,
        sceneCombBean: SceneZaldaRenBean
    ) {
        // A result without a view has nothing to attach.
        if (cardInfo == null || cardInfo.view == null) {
            ReflectGsonUtils.logDebug(TAG, "setContent cardInfo is null")
            return
        }
        // Once the holder is bound to a scene, a card built for a different SceneZaldaRenBean,
        // compared with equals, is dropped so that it cannot land in a frame of the wrong layout.
        if (this.sceneCombBean != null && this.sceneCombBean != sceneCombBean) {
            ReflectGsonUtils.logDebug(TAG, "normal combType not match")
            return
        }
        ReflectGsonUtils.logDebug(
            TAG,
            "setContent position: $position , uniqueId ${cardBean.uniqueId}"
        )
        attachView(position, cardInfo.view, cardBean)
        onCardCreate(cardBean)
    }

    override fun onRemoteViewReady(
        position: Int,
        cardBean: ZaldaRenBean,
        view: View,
        sceneCombBean: SceneZaldaRenBean?
    ) {
        ReflectGsonUtils.logDebug(TAG, "setRemoteView combType $combType, position:$position")
        // The incoming scene bean may be null, and once this holder has a scene, a null argument
        // counts as a mismatch and is dropped.
        if (this.sceneCombBean != null && this.sceneCombBean != sceneCombBean) {
            ReflectGsonUtils.logDebug(TAG, "remote combType not match")
            return
        }
        attachView(position, view, cardBean)
        onCardCreate(cardBean)
    }


    override fun setServiceContent(data: SceneZaldaRenBean, index: Int) {
        // The old type must be saved before it is overwritten. Example: moving from 4x2 data to
        // split data gives lastCombType 1 and combType 2, so onRenderTimeout takes the 1-to-2
        // branch. Setting data of the same type twice makes both values equal.
        lastCombType = combType
        combType = CardCacheManager.toCombType(data.viewType)
        ReflectGsonUtils.logDebug(TAG,
            "currentCombType $combType, lastCombType $lastCombType, viewHolder ${hashCode()}")
        // combType is already updated when the base call runs, so anything it triggers, such as
        // getFrameLayout, sees the new layout.
        super.setServiceContent(data, index)
    }

    override fun updateCardBg(isColorChanged: Boolean) {
        super.updateCardBg(isColorChanged)
        // All five frames refresh their color after the base background update.
        val customViewGroupList = arrayOf(comb4x2Layout, comb2x1Layout, comb1x2Layout, comb1x1TopLayout, comb1x1BottomLayout)
        customViewGroupList.forEach {
            it?.refreshColor()
        }
    }

    /**
     * Maps a card position to its frame under combType. Type 1 ignores the position. Type 2 gives
     * 2x1 for 0 and 1x2 for any other value. Type 3 gives 2x1 for 0, top for 1, and bottom for any
     * other value, so position 5 also maps to bottom. Any other combType gives null.
     */
    private fun getFrameLayout(position: Int): CustomServiceFrameLayout? {
        var frameLayout: CustomServiceFrameLayout? = null
        if (combType == 1) {
            frameLayout = comb4x2Layout
        } else if (combType == 2) {
            frameLayout = if (position == 0) {
                comb2x1Layout
            } else {
                comb1x2Layout
            }
        } else if (combType == 3) {
            if (position == 0) {
                frameLayout = comb2x1Layout
            } else if (position == 1) {
                frameLayout = comb1x1TopLayout
            } else {
                frameLayout = comb1x1BottomLayout
            }
        }
        return frameLayout
    }

    private fun playAnimators(vararg groups: AnimGroup) {
        // Cancelling a running set fires its cancel listener first, which resets visibility for
        // the current combType and clears the field, before a fresh set is created. A set that is
        // not running is reused.
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
        } else if (animatorSet!!.isRunning) {
            animatorSet!!.cancel()
            animatorSet = AnimatorSet()
        }
        // On OS 16 and above only the interpolator is set, so each child animator keeps its own
        // duration. Otherwise a 300 ms duration is set on the set, which AnimatorSet applies to
        // every child.
        if (SystemFeatureUtil.isOs16OrAbove()) {
            animatorSet!!.interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        } else {
            animatorSet!!.interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            animatorSet!!.setDuration(300L)
        }
        // The first non-null animator becomes the anchor through play(), and every later one is
        // attached with with(), so all of them start together. Example: a group with main and
        // child animators followed by a blur-only group gives play(main).with(child).with(blur).
        var builder: AnimatorSet.Builder? = null
        for (group in groups) {
            if (group.mainAnim != null) {
                if (builder == null) {
                    builder = animatorSet!!.play(group.mainAnim)
                } else {
                    builder.with(group.mainAnim)
                }
            }
            if (group.childAnim != null) {
                if (builder == null) {
                    builder = animatorSet!!.play(group.childAnim)
                } else {
                    builder.with(group.childAnim)
                }
            }
            if (group.blurAnim != null) {
                if (builder == null) {
                    builder = animatorSet!!.play(group.blurAnim)
                } else {
                    builder.with(group.blurAnim)
                }
            }
        }
        // A null builder means no group held any animator, so the final state is applied at once.
        if (builder != null) {
            ReflectGsonUtils.logDebug(TAG, "play anim")
            // Both callbacks do the same thing: drop the listeners so the reused set carries none
            // into the next run, apply the final visibility and release the set.
            animatorSet!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    animatorSet?.removeAllListeners()
                    resetVisibility()
                    animatorSet = null
                    ReflectGsonUtils.logDebug(TAG, "anim set cancel ")
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animatorSet?.removeAllListeners()
                    resetVisibility()
                    animatorSet = null
                    ReflectGsonUtils.logDebug(TAG, "anim set end")
                }
            })
            // Both the old and the new layouts are made visible before start, so the outgoing
            // frames can be seen while they fade. resetVisibility afterwards hides the outgoing
            // ones.
            setViewsVisible(lastCombType)
            setViewsVisible(combType)
            animatorSet!!.start()
        } else {
            ReflectGsonUtils.logDebug(TAG, "no need Anim")
            resetVisibility()
        }
    }

    /**
     * 将卡片view放入对应位置的布局中
     * <br></br>
     * 部分图片背景类型卡片需要特殊处理
     */
    private fun attachView(positionIndex: Int, view: View, cardBean: ZaldaRenBean?) {
        // A null frame, when combType is not 1 to 3, skips the whole placement.
        val frameLayout: CustomServiceFrameLayout? = getFrameLayout(positionIndex)
        frameLayout?.let {
            // When child 0 is already this view or its wrapper, the card is in place. It is only
            // made visible and returns without being reparented.
            if (it.childCount > 0) {
                val child = it.getChildAt(DEFAULT_INDEX)
                if (child == view || child == view.parent) {
                    view.visibility = View.VISIBLE
                    val pLayout = view.parent as ViewGroup?
                    pLayout?.visibility = View.VISIBLE
                    ReflectGsonUtils.logDebug(
                        TAG,
                        "use cache no need refresh $positionIndex"
                    )
                    return
                }
            }
            // The 1x2 and 1x1 frames take the card view itself. The 2x1 and 4x2 frames normally
            // wrap it in a padded FrameLayout.
            val useSelfParentLayout = it != comb2x1Layout && it != comb4x2Layout
            var featureViewParent: FrameLayout? = null
            var resultView: View? = null
            if (useSelfParentLayout) {
                moveToNewParent(view, view.parent as ViewGroup?)
                resultView = view
            } else {
                // When the frame is already the view's grandparent, the existing wrapper is reused
                // instead of building a new one.
                if (it != (view.parent?.parent as ViewGroup?)) {
                    featureViewParent = FrameLayout(rootView.context)
                    resultView = featureViewParent
                    // The 8 dp padding is applied as left, top and bottom only for 2x1, and on all
                    // four sides for 4x2.
                    val padding = AppContext.dpToPx(8)
                    if (it == comb2x1Layout) {
                        featureViewParent.setPadding(padding, padding, 0, padding)
                    } else if (it == comb4x2Layout) {
                        var hasImageBg = false

                        // An image background is signalled either by the boolean "imageBgInfo" in
                        // extra or by a uniqueId that starts with the fixed prefix. In that case
                        // no wrapper is used and the view goes into the frame without padding.
                        cardBean?.let {

                            val extra = it.extra
                            if (extra != null
                                && extra.containsKey("imageBgInfo")
                            ) {
                                hasImageBg = extra
                                    .getBoolean(
                                        "imageBgInfo",
                                        false
                                    )
                            }
                            if (it.uniqueId != null && it.uniqueId.startsWith(
                                    "100281"
                                )
                            ) {
                                ReflectGsonUtils.logDebug(
                                    TAG,
                                    "set app recommend hasImageBg"
                                )
                                hasImageBg = true
                            }
                        }

                        if (!hasImageBg) {
                            ReflectGsonUtils.logDebug(
                                TAG,
                                "setContent hasImageBg:$hasImageBg"
                            )
                            featureViewParent.setPadding(padding, padding, padding, padding)
                        } else {
                            featureViewParent = null
                            resultView = null
                        }
                    }
                    // In the wrapper case the view is detached from its old parent through
                    // moveToNewParent and then added to the new wrapper. Otherwise the view itself
                    // is the result.
                    if (resultView != null) {
                        moveToNewParent(view, view.parent as ViewGroup?)
                        featureViewParent?.addView(view)
                    } else {
                        resultView = view
                    }
                } else {
                    resultView = view.parent as View
                }
            }
            // The parent is captured before any move, and it is null for a freshly built wrapper.
            // The tag carries the card's uniqueId.
            val parent = resultView!!.parent as ViewGroup?
            resultView.tag = cardBean?.uniqueId

            // When needTransferAnim() is false, the frame is cleared, the result becomes its only
            // child, everything is made visible, and the final layout is applied without a
            // transition.
            if (!needTransferAnim()) {
                it.removeAllViews()
                moveToNewParent(resultView, parent)
                it.addView(resultView)
                view.alpha = 1.0f
                view.visibility = View.VISIBLE
                resultView.visibility = View.VISIBLE
                ReflectGsonUtils.logDebug(
                    TAG,
                    "currentViewHolder is not visible ${hashCode()}"
                )

                resetVisibility()
                return
            }
            //移除多余的view.
            if (it.childCount > 1) {
                try {
                    // removeViews from index 0 with count childCount-1 keeps only the last child.
                    // For example, with 3 children the first 2 are removed, and the survivor is
                    // the old view for the cross-fade.
                    it.removeViews(DEFAULT_INDEX, it.childCount-1)
                } catch (e: Exception) {
                    ReflectGsonUtils.logErrorWithThrowable(
                        TAG,
                        "error is:",
                        e
                    )
                }
            }
            // The result is added only when it is not already in this frame, so a frame holds at
            // most the old child plus the new one. onRenderTimeout then sees 2 children and
            // animates.
            if (it != parent) {
                moveToNewParent(resultView, parent)
                it.addView(resultView)
            }
            //无动画时，如果没有内容，则直接显示当前view.
            if (it.childCount <= 1 && (lastCombType == -1 || combType == lastCombType)) {
                view.visibility = View.VISIBLE
                resultView.visibility = View.VISIBLE
                view.alpha = 1.0f
                return
            }
            ReflectGsonUtils.logError(
                TAG,
                "set gone, child count ${it.childCount}, currentCombType $combType, lastCombType ${lastCombType}"
            )

            //需要处理的view如果不是本身，则隐藏包裹的view
            if (resultView == view) {
                view.visibility = View.GONE
            } else {
                resultView.visibility = View.GONE
                view.visibility = View.VISIBLE
            }
            view.alpha = 1.0f
        }
    }

    private fun forceLayoutLater(view: CustomServiceFrameLayout?) {
        if (view != null) {
            // The call is posted to the view's message queue, so showChildAndLayout runs after the
            // current call stack has finished.
            view.post { showChildAndLayout(view) }
        }
    }

    private fun setViewsVisible(combType: Int) {
        // Only switches views on and never hides any. playAnimators calls it for both the old and
        // the new type, and the parameter shadows the field.
        when (combType) {
            1 -> comb4x2Layout?.visibility = View.VISIBLE
            2 -> {
                comb1x2Layout?.visibility = View.VISIBLE
                comb2x1Layout?.visibility = View.VISIBLE
                verticalDivider?.visibility = View.VISIBLE
            }

            3 -> {
                comb2x1Layout?.visibility = View.VISIBLE
                verticalDivider?.visibility = View.VISIBLE
                comb1x1TopLayout?.visibility = View.VISIBLE
                comb1x1BottomLayout?.visibility = View.VISIBLE
                horizontalDivider?.visibility = View.VISIBLE
            }
        }
    }

    private fun resetVisibility() {
        ReflectGsonUtils.logDebug(TAG, "on visibility change")
        // Final state for the current combType: the layout's frames are made visible, opaque and
        // brought to the front, with a posted showChildAndLayout. Every other frame and any
        // divider the layout does not use are set to GONE. An unknown combType changes nothing.
        when (combType) {
            1 -> {
                comb4x2Layout?.visibility = View.VISIBLE
                comb4x2Layout?.bringToFront()
                comb4x2Layout?.alpha = 1.0f
                forceLayoutLater(comb4x2Layout)

                comb1x2Layout?.visibility = View.GONE
                comb2x1Layout?.visibility = View.GONE
                verticalDivider?.visibility = View.GONE
                comb1x1TopLayout?.visibility = View.GONE
                comb1x1BottomLayout?.visibility = View.GONE
                horizontalDivider?.visibility = View.GONE
            }

            // Type 2 keeps only the vertical divider.
            2 -> {
                comb4x2Layout?.visibility = View.GONE
                comb1x2Layout?.visibility = View.VISIBLE
                comb2x1Layout?.visibility = View.VISIBLE
                comb2x1Layout?.alpha = 1.0f
                comb1x2Layout?.alpha = 1.0f
                forceLayoutLater(comb2x1Layout)
                forceLayoutLater(comb1x2Layout)
                verticalDivider?.visibility = View.VISIBLE
                comb2x1Layout?.bringToFront()
                comb1x2Layout?.bringToFront()

                comb1x1TopLayout?.visibility = View.GONE
                comb1x1BottomLayout?.visibility = View.GONE
                horizontalDivider?.visibility = View.GONE
            }

            // Type 3 keeps both dividers, and the 1x2 frame is hidden.
            3 -> {
                comb4x2Layout?.visibility = View.GONE
                comb1x2Layout?.visibility = View.GONE
                comb2x1Layout?.visibility = View.VISIBLE
                comb2x1Layout?.alpha = 1.0f
                forceLayoutLater(comb2x1Layout)

                verticalDivider?.visibility = View.VISIBLE
                comb1x1TopLayout?.visibility = View.VISIBLE
                comb1x1BottomLayout?.visibility = View.VISIBLE
                comb1x1TopLayout?.alpha = 1.0f
                comb1x1BottomLayout?.alpha = 1.0f
                forceLayoutLater(comb1x1TopLayout)
                forceLayoutLater(comb1x1BottomLayout)
                horizontalDivider?.visibility = View.VISIBLE
                comb2x1Layout?.bringToFront()
                comb1x1TopLayout?.bringToFront()
                comb1x1BottomLayout?.bringToFront()
            }
        }
    }

    override fun onBlurTypeChanged(blurType: Int) {
        super.onBlurTypeChanged(blurType)
        // Only the 1x2 frame and the two 1x1 frames refresh their color here.
        val customViewGroupList = arrayOf(comb1x2Layout, comb1x1TopLayout, comb1x1BottomLayout)
        customViewGroupList.forEach {
            it?.refreshColor()
        }
    }

    override fun onStyleRefresh() {
        super.onStyleRefresh()
        // Style refresh recolors all five frames.
        val customViewGroupList = arrayOf(comb4x2Layout, comb2x1Layout, comb1x2Layout, comb1x1TopLayout, comb1x1BottomLayout)
        customViewGroupList.forEach {
            it?.refreshColor()
        }
    }

    override fun onNightModeChanged(isNightMode: Boolean, forceUpdate: Boolean) {
        super.onNightModeChanged(isNightMode, forceUpdate)
        // Night mode recolors the same three frames as a blur change.
        val customViewGroupList = arrayOf(comb1x2Layout, comb1x1TopLayout, comb1x1BottomLayout)
        customViewGroupList.forEach {
            it?.refreshColor()
        }
    }

    override fun onCornerRadiusChanged(radii: Float) {
        // Backgrounds are applied to nine views: the five frames and the left, right, top and
        // bottom fake views. The base applyCornerRadius runs after them.
        val viewList = arrayOf(comb4x2Layout, comb2x1Layout, comb1x2Layout, comb1x1TopLayout, comb1x1BottomLayout, fakeLeftView, fakeRightView, fakeTopView, fakeBottomView)
        viewList.forEach {
            it?.let {
                CardBackgroundUtils.applyBackground(AppContext.getContext(), it)
            }
        }

        applyCornerRadius(radii)
    }

}
