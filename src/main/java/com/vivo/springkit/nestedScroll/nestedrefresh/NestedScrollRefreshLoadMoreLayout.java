/*
 * Implements a LinearLayout that holds one scrollable content view, plus an optional refresh
 * header before it and an optional load-more footer after it, and slides them into view when the
 * content is pulled or flung past its ends. Nested-scroll callbacks from the content do the work:
 * onNestedPreScroll pulls an exposed header or footer back in, and onNestedScroll feeds leftover
 * scroll to handleScroll, which moves the views through transHeader, transFooter and transContent.
 * All of them share mMoveDistance and status. On release, onStopNestedScroll hands the
 * over-scroller a target, and edge flings run through onNestedPreFling, computeScroll,
 * startOverScroll and transByFling. onFinishInflate must run first, because it assigns the
 * children, the over-scroller and the limits.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vivo.card.engine.sdk.tempcard.normal.widget.ViewGroupUpdateListener;
import com.vivo.springkit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import overscroll.ReboundOverScroller;
import scroll.ScrollListener;
import refresh.CardItemAnimator;
import refresh.LoadMoreFooter;
import refresh.RefreshHeader;
import app.logging.DebugLog;
import core.AppContext;

/**
 * Every method here uses one sign rule: a positive offset means the header side is exposed
 * (content shifted down or right), and a negative offset means the footer side is exposed. Status
 * codes split the same way, negative for refreshing and positive for loading more.
 */
public class NestedScrollRefreshLoadMoreLayout extends LinearLayout {
    /**
     * Zero is the value RefreshStatus.isStatusDefault tests for, so a new layout starts at rest.
     */
    public static final int DEFAULT_STATUS;
    public View mHeaderView;
    public View mContentView;
    public View mFooterView;
    /**
     * Laid-out top (vertical) or left (horizontal) of the header, recorded in onLayout;
     * isHeaderMoved compares getY/getX, which include translation, against it.
     */
    public float mHeaderOrigin;
    /**
     * Laid-out top or left of the footer, recorded in onLayout and compared with the footer's
     * current position by isFooterMoved and computeScroll.
     */
    public float mFooterOrigin;
    /**
     * Built in onFinishInflate; onNestedPreFling starts flings on it, onStopNestedScroll and
     * startOverScroll set its targets, and computeScroll reads its position every frame.
     */
    public ReboundOverScroller mOverScroller;

    /**
     * Current translation of the content along the main axis; positive while the header side is
     * out, negative while the footer side is out. Within this class it is assigned only in
     * transContent.
     */
    public float mMoveDistance;
    /**
     * Set in onFinishInflate to the screen height or width, or 0 for a disabled side. An offset
     * larger in magnitude than the larger limit of the current axis is ignored by the trans
     * methods, and handleScroll uses the limit to scale drag resistance.
     */
    public int mVerticalLimitTop;
    public int mVerticalLimitBottom;
    public int mHorizontalLimitEnd;
    public int mHorizontalLimitStart;

    /**
     * Measured length of the content along the main axis, recorded in onLayout.
     */
    public int mContentViewLength;

    /**
     * Last over-scroller position seen by computeScroll; each fling resets the axis value to 0
     * because flings start at position 0, so the first delta equals the first position.
     */
    public int mLastScrollX;
    public int mLastScrollY;

    /**
     * Bounce direction code: -1 none (reset on touch down), 0 vertical header side, 1 vertical
     * footer side, 2 horizontal header side, 3 horizontal footer side. startOverScroll writes it
     * and transByFling branches on it.
     */
    public int scrollDirection;
    /**
     * The parent helper tracks the nested scroll this layout accepts from its content, and the
     * child helper passes scroll on to this layout's own parent.
     */
    public final NestedScrollingParentHelper parentHelper;
    public final NestedScrollingChildHelper childHelper;
    /**
     * Read from the rl_nested_scrolling_enable attribute; applied to the child helper in the
     * constructor, and in onNestedPreScroll it lets pre-scroll reach the parent while nothing is
     * pulled out.
     */
    public boolean nestedScrollingEnabled;
    /**
     * Passed to the child helper's dispatch calls; after dispatchNestedScroll it holds how far the
     * parent moved this view in the window, and onNestedScroll adds that to the unconsumed delta.
     */
    public final int[] parentOffsetInWindow;
    /**
     * Reused buffer that receives the parent's consumption from dispatchNestedPreScroll before it
     * is added to the content's consumed array.
     */
    public final int[] scrollConsumed;

    /**
     * True while the over-scroller runs a bounce or a release animation. Set by startOverScroll
     * and onStopNestedScroll, cleared by the first touch MOVE and when computeScroll finds the
     * scroller idle; while true, onNestedPreFling consumes new flings.
     */
    public boolean overScrolling;
    public boolean touchEnabled;
    public boolean disallowInterceptEnabled;
    /**
     * Extra ViewParents that receive the same requestDisallowInterceptTouchEvent call as the
     * direct parent; null entries are skipped.
     */
    public final ArrayList disallowInterceptParents; // actual type is ViewParent
    /**
     * Per-side switches, all final and true here. When one is false, onFinishInflate zeroes the
     * matching limit, and transContent and onNestedPreFling refuse that side.
     */
    public final boolean headerVerticalEnabled;
    public final boolean footerVerticalEnabled;
    public final boolean headerHorizontalEnabled;
    public final boolean footerHorizontalEnabled;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, the base for the drag direction test in
     * dispatchTouchEvent.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * The first three MOVE events after a DOWN decide whether parents may intercept; after that,
     * moveDecided keeps the decision fixed for the rest of the gesture.
     */
    public boolean moveDecided;
    public int moveCount;

    /**
     * touchActive is set on DOWN and cleared on the first MOVE, so the scroller is stopped once
     * per gesture. touchMoving stays true from that MOVE until UP or CANCEL.
     */
    public boolean touchActive;
    public boolean touchMoving;
    /**
     * Attribute switches; each makes isHeaderEnabled or isFooterEnabled true only together with a
     * present view and the side flag for the current orientation.
     */
    public boolean refreshEnabled;
    public boolean loadMoreEnabled;
    /**
     * Current RefreshStatus code; the callback adapters check it before forwarding, so the order
     * of setStatus and callback calls matters throughout.
     */
    public int status;

    public final long cancelRefreshLoadMoreDuration;
    public final long resetContentViewDuration;
    /**
     * Measured length of the header or footer along the main axis, set in onLayout and used to
     * place the view just outside the content.
     */
    public float headerLength;
    public float footerLength;
    /**
     * Header offset is kept positive and footer offset non-positive. onLayout grows each in
     * magnitude to at least the view's length; crossing it switches to a release status and to
     * dampened movement.
     */
    public float refreshHeaderMaxOffset;
    public float loadMoreFooterMaxOffset;
    /**
     * Final and true; gates the release callbacks, most footer callback calls and the footer
     * completion call.
     */
    public final boolean callbackEnabled;
    /**
     * Divisor in dampenOffset; with 2, movement past the max offset advances at half speed.
     */
    public final float dampingFactor;
    /**
     * Flips the sign of leftover scroll in handleScroll: 30 px of unconsumed upward scroll at the
     * bottom gives distance -30, the footer side.
     */
    public final float scrollFactor;
    /**
     * Scales the scroller's current velocity before startOverScroll springs back with it.
     */
    public final float velocityMultiplier;
    /**
     * handleScroll divides each step by dragScale*(rate+1)^dragScaleExponent +
     * dragResistance*rate^dragExponent, where rate is |mMoveDistance| over the limit; at rest the
     * divisor is 1, so resistance grows as the pull lengthens.
     */
    public final float dragResistance;
    public final float dragExponent;
    public final float dragScale;
    public final float dragScaleExponent;
    /**
     * Adapters through which the layout notifies the header and footer views; each forwards only
     * if that side is enabled and the view implements the target interface.
     */
    public final RefreshCallbacks headerCallback;
    public final LoadMoreCallbacks footerCallback;

    static {
        DEFAULT_STATUS = 0;
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets defaults first, then lets XML attributes override the switches and max offsets, then
     * configures nested scrolling. The callback adapters are built here because they read live
     * fields of this instance.
     */
    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.nestedScrollingEnabled = false;
        this.parentOffsetInWindow = new int[2];
        this.scrollConsumed = new int[2];
        this.cancelRefreshLoadMoreDuration = 200;
        this.resetContentViewDuration = 100;
        this.headerLength = 0f;
        this.footerLength = 0f;
        this.refreshHeaderMaxOffset = 0f;
        this.loadMoreFooterMaxOffset = 0f;
        this.callbackEnabled = true;
        this.dampingFactor = 2f;
        this.scrollFactor = -1f;
        this.velocityMultiplier = 1f;
        this.dragResistance = 2.5f;
        this.dragExponent = 1f;
        this.dragScale = 1f;
        this.dragScaleExponent = 1.2f;
        this.scrollDirection = -1;
        this.overScrolling = false;
        this.touchEnabled = true;
        this.disallowInterceptEnabled = false;
        this.disallowInterceptParents = new ArrayList();
        this.headerVerticalEnabled = true;
        this.footerVerticalEnabled = true;
        this.headerHorizontalEnabled = true;
        this.footerHorizontalEnabled = true;
        this.touchDownX = 0f;
        this.touchDownY = 0f;
        this.moveDecided = false;
        this.moveCount = 0;
        this.touchActive = false;
        this.touchMoving = false;
        this.refreshEnabled = false;
        this.loadMoreEnabled = false;
        this.status = NestedScrollRefreshLoadMoreLayout.DEFAULT_STATUS;

        this.headerCallback = new RefreshCallbacks() {
            @Override
            public final void onMove(int distance, boolean isOverRefresh, boolean dispatchFromTouch, boolean dispatchFromFling) {
                // Progress is forwarded whatever the status, so the header sees every move,
                // including dampened ones.
                if(NestedScrollRefreshLoadMoreLayout.this.isHeaderEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mHeaderView instanceof CardItemAnimator)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mHeaderView).onMove(distance, isOverRefresh, dispatchFromTouch, dispatchFromFling);
                }
            }

            @Override
            public final void onRefresh() {
                // Forwarded only in status -3, so onStopNestedScroll sets that status before
                // calling this.
                if(NestedScrollRefreshLoadMoreLayout.this.isHeaderEnabled()
                        && NestedScrollRefreshLoadMoreLayout.this.status == -3
                        && (NestedScrollRefreshLoadMoreLayout.this.mHeaderView instanceof RefreshHeader)) {
                    ((RefreshHeader)NestedScrollRefreshLoadMoreLayout.this.mHeaderView).onRefresh();
                }
            }

            @Override
            public final void onComplete() {
                if(NestedScrollRefreshLoadMoreLayout.this.isHeaderEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mHeaderView instanceof CardItemAnimator)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mHeaderView).onComplete();
                }
            }

            @Override
            public final void onRelease() {
                // Forwarded only in status -2, so releasing a header that has not passed its max
                // offset sends nothing.
                if(NestedScrollRefreshLoadMoreLayout.this.isHeaderEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mHeaderView instanceof CardItemAnimator)
                        && NestedScrollRefreshLoadMoreLayout.this.status == -2) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mHeaderView).onRelease();
                }
            }

            @Override
            public final void onPrepare() {
                // Forwarded only from the default status; handleScroll calls this before switching
                // to -1, and later calls are swallowed.
                if(NestedScrollRefreshLoadMoreLayout.this.isHeaderEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mHeaderView instanceof CardItemAnimator)
                        && RefreshStatus.isStatusDefault(NestedScrollRefreshLoadMoreLayout.this.status)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mHeaderView).onPrepare();
                }
            }

            @Override
            public final void onCancel() {
                // Forwarded only once status is back at default, so callers reset the status to 0
                // before cancelling.
                if(NestedScrollRefreshLoadMoreLayout.this.isHeaderEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mHeaderView instanceof CardItemAnimator)
                        && RefreshStatus.isStatusDefault(NestedScrollRefreshLoadMoreLayout.this.status)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mHeaderView).onCancel();
                }
            }
        };
        // Mirrors the header adapter with the positive codes: load-more needs 3, release needs 2,
        // and prepare and cancel need the default status.
        this.footerCallback = new LoadMoreCallbacks() {
            @Override
            public final void onMove(int distance, boolean isOverRefresh, boolean dispatchFromTouch, boolean dispatchFromFling) {
                if(NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mFooterView instanceof CardItemAnimator)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mFooterView).onMove(distance, isOverRefresh, dispatchFromTouch, dispatchFromFling);
                }
            }

            @Override
            public final void onLoadMore() {
                if(!NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()) {
                    return;
                }

                // transByFling and onStopNestedScroll set status 3 before calling, otherwise the
                // footer would not be told to load.
                if(!RefreshStatus.isLoadingMore(NestedScrollRefreshLoadMoreLayout.this.status)) {
                    return;
                }

                if(NestedScrollRefreshLoadMoreLayout.this.mFooterView instanceof LoadMoreFooter) {
                    ((LoadMoreFooter)NestedScrollRefreshLoadMoreLayout.this.mFooterView).onLoadMore();
                }
            }

            @Override
            public final void onComplete() {
                if(NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mFooterView instanceof CardItemAnimator)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mFooterView).onComplete();
                }
            }

            @Override
            public final void onRelease() {
                if(NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mFooterView instanceof CardItemAnimator)
                        && NestedScrollRefreshLoadMoreLayout.this.status == 2) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mFooterView).onRelease();
                }
            }

            @Override
            public final void onPrepare() {
                if(NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mFooterView instanceof CardItemAnimator)
                        && RefreshStatus.isStatusDefault(NestedScrollRefreshLoadMoreLayout.this.status)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mFooterView).onPrepare();
                }
            }

            @Override
            public final void onCancel() {
                if(NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()
                        && (NestedScrollRefreshLoadMoreLayout.this.mFooterView instanceof CardItemAnimator)
                        && RefreshStatus.isStatusDefault(NestedScrollRefreshLoadMoreLayout.this.status)) {
                    ((CardItemAnimator)NestedScrollRefreshLoadMoreLayout.this.mFooterView).onCancel();
                }
            }
        };

        // getIndexCount and getIndex visit only attributes actually set, so unset ones keep the
        // defaults assigned above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollRefreshLoadMoreLayout, defStyleAttr, 0);

        try {
            int indexCount = array.getIndexCount();

            for(int i = 0; i < indexCount; ++i) {
                int index = array.getIndex(i);
                if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable) {
                    this.nestedScrollingEnabled = array.getBoolean(index, false);
                }
                else if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable) {
                    this.disallowInterceptEnabled = array.getBoolean(index, false);
                }
                else if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_touch_enable) {
                    this.touchEnabled = array.getBoolean(index, true);
                }
                else if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled) {
                    this.refreshEnabled = array.getBoolean(index, false);
                }
                else if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset) {
                    // The header max offset is stored as a magnitude whatever sign the XML gives.
                    float headerMaxOffset = array.getDimension(index, 0f);
                    if(headerMaxOffset < 0f) {
                        headerMaxOffset = -headerMaxOffset;
                    }

                    this.refreshHeaderMaxOffset = headerMaxOffset;
                }
                else if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled) {
                    this.loadMoreEnabled = array.getBoolean(index, false);
                }
                else if(index == R.styleable.NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset) {
                    // The footer max offset is stored as zero or negative, matching the footer
                    // sign rule; 80 px in XML becomes -80.
                    float footerMaxOffset = array.getDimension(index, 0f);
                    if(footerMaxOffset > 0f) {
                        footerMaxOffset = -footerMaxOffset;
                    }

                    this.loadMoreFooterMaxOffset = footerMaxOffset;
                }
            }
        }
        finally {
            // Recycled in finally so the TypedArray is returned even if reading a value throws.
            array.recycle();
        }

        this.parentHelper = new NestedScrollingParentHelper(this);
        this.childHelper = new NestedScrollingChildHelper(this);
        // Turns on the View's own nested-scrolling flag; the child helper then gets the attribute
        // value separately.
        this.setNestedScrollingEnabled(true);
        boolean nestedScrollingEnabled = this.nestedScrollingEnabled;
        // applies the attribute to the child helper, stopping a running nested scroll first
        if(this.childHelper.isNestedScrollingEnabled()) {
            ViewCompat.stopNestedScroll(this);
        }
        this.childHelper.setNestedScrollingEnabled(nestedScrollingEnabled);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(100);
        animator.addUpdateListener(new ViewGroupUpdateListener(this, 1));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(NestedScrollRefreshLoadMoreLayout.this.isFooterEnabled()) {
                    if(NestedScrollRefreshLoadMoreLayout.this.isVertical()) {
                        NestedScrollRefreshLoadMoreLayout.this.mFooterView.setTranslationY(0f);
                        return;
                    }

                    NestedScrollRefreshLoadMoreLayout.this.mFooterView.setTranslationX(0f);
                }
            }
        });
    }

    /**
     * Maps an offset past a max offset onto a slower curve: (offset + max) / dampingFactor. With
     * header max 200, offset 300 gives (300+200)/2 = 250; with footer max -200, offset -300 gives
     * -250. At offset equal to max the result equals max, so the motion has no jump at the
     * threshold. Zero is returned unchanged.
     */
    public final float dampenOffset(float offset) {
        float maxOffset;
        if(offset != 0f) {
            if(offset > 0f) {
                maxOffset = this.refreshHeaderMaxOffset;
            }
            else {
                maxOffset = this.loadMoreFooterMaxOffset;
            }

            offset = (offset + maxOffset) / this.dampingFactor;
        }

        return offset;
    }

    /**
     * Footer counts as enabled only when load-more is on, a footer view exists and the side flag
     * for the current orientation is set.
     */
    public final boolean isFooterEnabled() {
        boolean result = false;
        if(this.isVertical() ? this.loadMoreEnabled && this.mFooterView != null && this.footerVerticalEnabled : this.loadMoreEnabled && this.mFooterView != null && this.footerHorizontalEnabled) {
            result = true;
        }

        return result;
    }

    /**
     * True when the footer's current coordinate, translation included, differs from its laid-out
     * origin.
     */
    public final boolean isFooterMoved() {
        boolean result = false;
        if(this.isVertical() ? this.isFooterEnabled() && this.mFooterView.getY() != this.mFooterOrigin : this.isFooterEnabled() && this.mFooterView.getX() != this.mFooterOrigin) {
            result = true;
        }

        return result;
    }

    /**
     * Called each frame while the over-scroller runs. The change in scroller position since the
     * last frame tells whether a fling has reached an end the content cannot scroll past; if so, a
     * bounce starts. While bouncing, the absolute scroller position is applied as the offset of
     * the header or footer and the content. When the scroller is idle, completion callbacks fire
     * and the bounce flag clears.
     */
    @Override
    public final void computeScroll() {
        if(this.mOverScroller != null && !this.mOverScroller.isFinished() && this.mOverScroller.computeScrollOffset()) {
            if(this.isVertical()) {
                int currY = this.mOverScroller.axisY.currentPosition;
                int offset = currY - this.mLastScrollY;
                this.mLastScrollY = currY;
                // Scroller moving toward the start (offset < 0) while nothing is pulled to the
                // footer side and the content cannot scroll further back starts a header-side
                // bounce; ListView is asked through canScrollList.
                if(!this.overScrolling && offset < 0 && this.mMoveDistance >= 0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(-1) : !this.mContentView.canScrollVertically(-1))) {
                    this.startOverScroll(offset, 0);
                }
                else if(!this.overScrolling && offset > 0 && this.mMoveDistance <= 0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(1) : !this.mContentView.canScrollVertically(1))) {
                    this.startOverScroll(offset, 1);
                }
                else if(this.overScrolling) {
                    if(this.isHeaderMoved()) {
                        this.transHeader(((float)currY));
                    }
                    else if(this.isFooterMoved()) {
                        this.transFooter(((float)currY));
                    }

                    this.transByFling(((float)currY));
                }
            }
            else {
                int currX = this.mOverScroller.axisX.currentPosition;
                int offset = currX - this.mLastScrollX;
                this.mLastScrollX = currX;
                if(!this.overScrolling && offset < 0 && this.mMoveDistance >= 0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(-1) : !this.mContentView.canScrollHorizontally(-1))) {
                    this.startOverScroll(offset, 2);
                }
                else if(!this.overScrolling && offset > 0 && this.mMoveDistance <= 0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(1) : !this.mContentView.canScrollHorizontally(1))) {
                    this.startOverScroll(offset, 3);
                }
                else if(this.overScrolling) {
                    if(this.isHeaderMoved()) {
                        this.transHeader(((float)currX));
                    }
                    else if(this.isFooterMoved()) {
                        this.transFooter(((float)currX));
                    }

                    this.transByFling(((float)currX));
                }
            }

            // Requests another frame so computeScroll keeps running until the scroller finishes.
            this.invalidate();
        }
        else {
            // This branch also runs when no scroller exists, so overScrolling is always cleared
            // here.
            DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "computeScroll finish!");
            if(this.overScrolling) {
                // A header back at its origin after a bounce means the animation ended at rest, so
                // the header is told it completed; the footer check also needs callbackEnabled.
                boolean scrollToTop = this.isVertical() ? this.isHeaderEnabled() && this.mHeaderView.getY() == this.mHeaderOrigin : this.isHeaderEnabled() && this.mHeaderView.getX() == this.mHeaderOrigin;
                if(scrollToTop) {
                    this.headerCallback.onComplete();
                }

                scrollToTop = this.isVertical() ? this.isFooterEnabled() && this.mFooterView.getY() == this.mFooterOrigin : this.isFooterEnabled() && this.mFooterView.getX() == this.mFooterOrigin;
                if(scrollToTop && this.callbackEnabled) {
                    this.footerCallback.onComplete();
                }
            }

            this.overScrolling = false;
        }
    }

    /**
     * Header counts as enabled only when refresh is on, a header view exists and the side flag for
     * the current orientation is set.
     */
    public final boolean isHeaderEnabled() {
        boolean result;
        result = false;
        if(this.isVertical() ? this.refreshEnabled && this.mHeaderView != null && this.headerVerticalEnabled : this.refreshEnabled && this.mHeaderView != null && this.headerHorizontalEnabled) {
            result = true;
        }

        return result;
    }

    /**
     * Watches the gesture before passing it on: DOWN resets the tracking, the first MOVE stops a
     * running scroller, early MOVEs decide parent interception, and UP or CANCEL fire the release
     * callbacks. Every event still reaches super when touch is enabled.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = true;
        // With touch disabled the event is reported handled but never passed to super, so children
        // receive no touch events.
        if(!this.touchEnabled) {
            return result;
        }

        int action = event.getActionMasked();

        switch(action) {
            // ACTION_DOWN (0): starts a new gesture and clears the bounce direction.
            case 0: {
                this.touchActive = true;
                this.moveCount = 0;
                this.moveDecided = false;
                this.scrollDirection = -1;
                this.touchDownX = event.getRawX();
                this.touchDownY = event.getRawY();
                // Content back at rest but status left non-default (for example 3 after the
                // loading bounce returned to 0) is reset, so the next pull starts from the default
                // state.
                if(this.mMoveDistance == 0f && !RefreshStatus.isStatusDefault(this.status)) {
                    this.setStatus(0);
                    break;
                }

                break;
            }
            // ACTION_UP (1) and ACTION_CANCEL (3) end the gesture and give interception back to
            // the parents.
            case 1: 
            case 3: {
                this.touchMoving = false;
                if(this.disallowInterceptEnabled) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    this.requestDisallowIntercept(false);
                }

                // A header still out of place when the finger lifts gets onRelease, which the
                // adapter forwards only in status -2.
                if(this.isHeaderMoved() && this.callbackEnabled) {
                    this.headerCallback.onRelease();
                }

                if(this.isFooterMoved() && this.callbackEnabled) {
                    this.footerCallback.onRelease();
                }

                break;
            }
            // ACTION_MOVE (2).
            case 2: {
                boolean disallow = false;
                // The first MOVE of a gesture stops any running fling or bounce, so the finger
                // takes over from the animation.
                if(this.touchActive) {
                    this.touchMoving = true;
                    this.overScrolling = false;
                    if(this.mOverScroller != null && !this.mOverScroller.isFinished()) {
                        this.mOverScroller.stop();
                    }

                    this.touchActive = false;
                }

                float xDistance = event.getRawX() - this.touchDownX;
                float yDistance = event.getRawY() - this.touchDownY;
                // Vertical layouts block parent interception when the drag is more vertical (|dy|
                // > |dx|); horizontal layouts do so when |dx| >= |dy|. For example, dx 5 and dy 20
                // in a vertical layout blocks the parent.
                if(!this.moveDecided && this.disallowInterceptEnabled) {
                    ViewParent parent = this.getParent();
                    if(this.isVertical()) {
                        if(Math.abs(xDistance) < Math.abs(yDistance)) {
                            disallow = true;
                        }

                        parent.requestDisallowInterceptTouchEvent(disallow);
                        this.requestDisallowIntercept(disallow);
                    }
                    else {
                        if(Math.abs(xDistance) >= Math.abs(yDistance)) {
                            disallow = true;
                        }

                        parent.requestDisallowInterceptTouchEvent(disallow);
                        this.requestDisallowIntercept(disallow);
                    }
                }

                // moveCount is checked after the increment, so decisions are made on MOVE 1 to 3
                // and fixed from the third on.
                ++this.moveCount;
                if(this.moveCount > 2) {
                    this.moveDecided = true;
                }

                break;
            }
            default: {
                break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * True when the header's current coordinate, translation included, differs from its laid-out
     * origin.
     */
    public final boolean isHeaderMoved() {
        boolean result = false;
        if(this.isVertical() ? this.isHeaderEnabled() && this.mHeaderView.getY() != this.mHeaderOrigin : this.isHeaderEnabled() && this.mHeaderView.getX() != this.mHeaderOrigin) {
            result = true;
        }

        return result;
    }

    /**
     * Orientation 1 is LinearLayout.VERTICAL; every method picks its axis, limits and translation
     * setter from this.
     */
    public final boolean isVertical() {
        boolean vertical = this.getOrientation() == 1 ? true : false;
        return vertical;
    }

    /**
     * Turns leftover scroll from the content into a new offset. The step is divided by a
     * resistance that grows with the current pull and its sign is flipped by scrollFactor. Status
     * moves out of default into swiping or release-ready, and the result goes to the header or
     * footer and then to the content. A zero step returns early so status does not change.
     */
    public final void handleScroll(float scroll) {
        if(scroll == 0f) {
            return;
        }

        float moveDistance = this.mMoveDistance;
        // Positive scroll pulls toward the footer side, so it is scaled against the bottom or end
        // limit, and negative scroll against the top or start limit.
        float limit = this.isVertical() ? (scroll > 0f ? ((float)this.mVerticalLimitBottom) : ((float)this.mVerticalLimitTop)) : (scroll > 0f ? ((float)this.mHorizontalLimitEnd) : ((float)this.mHorizontalLimitStart));
        if(limit != 0f) {
            float distanceRate = Math.abs(this.mMoveDistance) / limit;
            // With limit 2000 and mMoveDistance 400, rate is 0.2 and the divisor is 1.2^1.2 +
            // 2.5*0.2, about 1.74, so a 30 px step becomes int(17.2) = 17. A zero limit skips
            // scaling.
            scroll = ((float)(((int)(scroll / (this.dragScale * ((float)Math.pow(((double)(distanceRate + 1f)), ((double)this.dragScaleExponent))) + (this.dragResistance * ((float)Math.pow(((double)distanceRate), ((double)this.dragExponent)))))))));
        }

        float distance = moveDistance + (this.scrollFactor * scroll);
        // From rest, the sign of the new distance chooses the side. onPrepare is called while
        // status is still 0 because the adapters forward it only from the default status.
        if(RefreshStatus.isStatusDefault(this.status)) {
            if(this.isHeaderEnabled() && distance > 0f) {
                DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "distance > 0 onScroll mStatus:" + this.status + ", case of isStatusDefault will call mRefreshCallback.onPrepare()");
                this.headerCallback.onPrepare();
                this.setStatus(-1);
            }
            else if(this.isFooterEnabled() && distance < 0f) {
                DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "distance < 0 onScroll mStatus:" + this.status + ", case of isStatusDefault will call mLoadMoreCallback.onPrepare()");
                if(this.callbackEnabled) {
                    this.footerCallback.onPrepare();
                }
                this.setStatus(1);
            }
        }

        float footerMaxOffset;

        // Any negative status other than -2 is reassigned by distance against the header max
        // offset, so -2 once reached stays set while the user keeps dragging.
        if(this.isHeaderEnabled() && this.status < 0) {
            if(this.status != -2) {
                if(distance >= this.refreshHeaderMaxOffset) {
                    DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onScroll mStatus:" + this.status + "--> STATUS.STATUS_RELEASE_TO_REFRESH");
                    this.setStatus(-2);
                }
                else {
                    DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onScroll mStatus:" + this.status + "--> STATUS.STATUS_SWIPING_TO_REFRESH");
                    this.setStatus(-1);
                }
            }

            this.transHeader(distance);
        }
        else if(this.isFooterEnabled() && this.status > 0) {
            if(this.status != 2) {
                footerMaxOffset = this.loadMoreFooterMaxOffset;
                if(distance <= footerMaxOffset) {
                    DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onScroll mStatus:" + this.status + "--> STATUS.STATUS_RELEASE_TO_LOAD_MORE");
                    this.setStatus(2);
                }
                else {
                    DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onScroll mStatus:" + this.status + "--> STATUS.STATUS_SWIPING_TO_LOAD_MORE");
                    this.setStatus(1);
                }
            }

            this.transFooter(distance);
        }

        // The content is moved last, after the header or footer has read the previous
        // mMoveDistance through status and offsets.
        this.transContent(distance);
    }

    public long getCancelRefreshLoadMoreDuration() {
        return this.cancelRefreshLoadMoreDuration;
    }

    public String getCurrentStatus() {
        return RefreshStatus.toStatusString(this.status);
    }

    public float getLoadMoreFooterMaxOffset() {
        return this.loadMoreFooterMaxOffset;
    }

    public ReboundOverScroller getOverScroller() {
        return this.mOverScroller;
    }

    public float getRefreshHeaderMaxOffset() {
        return this.refreshHeaderMaxOffset;
    }

    public long getResetContentViewDuration() {
        return this.resetContentViewDuration;
    }

    public float getScrollFactor() {
        return this.scrollFactor;
    }

    public float getVelocityMultiplier() {
        return this.velocityMultiplier;
    }

    /**
     * Applies a bounce position while the over-scroller runs. scrollDirection picks the side: 0
     * and 2 use the header branch, 1 and 3 the footer branch, and -1 moves only the content.
     * Translations follow the same linear-then-dampened rule as transHeader and transFooter. A
     * footer bounce that reaches the footer max offset from rest starts loading.
     */
    public final void transByFling(float distance) {
        int orientation = this.scrollDirection;
        if(orientation != 0 && orientation != 2) {
            if((orientation == 1 || orientation == 3) && this.isFooterEnabled() && !(distance > 0f)
                    && (this.isVertical() ? !(Math.abs(distance) > ((float)Math.max(this.mVerticalLimitTop, this.mVerticalLimitBottom))) : !(Math.abs(distance) > ((float)Math.max(this.mHorizontalLimitEnd, this.mHorizontalLimitStart))))) {
                this.updateFooterAlpha(distance);
                float footerMaxOffset = this.loadMoreFooterMaxOffset;
                LoadMoreCallbacks loadMoreFooter = this.footerCallback;
                boolean callback = this.callbackEnabled;
                // Still short of the footer max (for example -50 against -120): the footer follows
                // the position linearly.
                if(distance > footerMaxOffset) {
                    if(this.isVertical()) {
                        this.mFooterView.setTranslationY(distance);
                    }
                    else {
                        this.mFooterView.setTranslationX(distance);
                    }

                    if(callback) {
                        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "transFooterByFling(): onMove distance = " + distance);
                        loadMoreFooter.onMove(((int)distance), false, true, true);
                    }
                }
                else if(RefreshStatus.isStatusDefault(this.status)) {
                    float dampened = this.dampenOffset(distance);
                    if(this.isVertical()) {
                        this.mFooterView.setTranslationY(dampened);
                    }
                    else {
                        this.mFooterView.setTranslationX(dampened);
                    }

                    this.setStatus(3);
                    if(callback) {
                        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "transFooterByFling(): onLoadMore");
                        loadMoreFooter.onMove(((int)dampened), true, true, true);
                        loadMoreFooter.onLoadMore();
                    }
                }
            }
        }
        else if(this.isHeaderEnabled() && !(distance < 0f)
                && (this.isVertical() ? !(Math.abs(distance) > ((float)Math.max(this.mVerticalLimitTop, this.mVerticalLimitBottom))) : !(Math.abs(distance) > ((float)Math.max(this.mHorizontalLimitEnd, this.mHorizontalLimitStart))))) {
            this.updateHeaderAlpha(distance);
            float headerMaxOffset = this.refreshHeaderMaxOffset;
            RefreshCallbacks refreshHeader = this.headerCallback;
            float translation;
            if(distance < headerMaxOffset) {
                refreshHeader.onMove(((int)distance), false, true, true);
                translation = distance;
            }
            else {
                translation = this.dampenOffset(distance);
                refreshHeader.onMove(((int)translation), true, true, true);
            }

            if(this.isVertical()) {
                this.mHeaderView.setTranslationY(translation);
            }
            else {
                this.mHeaderView.setTranslationX(translation);
            }
        }

        // The content always gets the raw position; transContent applies its own sign and limit
        // checks.
        this.transContent(distance);
    }

    /**
     * Starts a bounce where a fling hit an end of the content. The scroller springs back with its
     * current velocity scaled and negated: directions 0 and 2 return to 0, while directions 1 and
     * 3 return to the footer max offset when a footer is enabled, else to 0. A velocity of 1500
     * with multiplier 1 is passed as -1500.
     */
    public final void startOverScroll(int distance, int orientation) {
        this.overScrolling = true;
        this.scrollDirection = orientation;
        float offset = distance;
        int velocity;
        if(this.isVertical()) {
            velocity = ((int)(((float)this.mOverScroller.axisY.currentVelocity) * this.velocityMultiplier));
            DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "overScroll offset= " + offset + " velocity= " + velocity + ", orientation= " + orientation);
            if(orientation != 0) {
                if(orientation == 1) {
                    if(this.isFooterEnabled()) {
                        this.mOverScroller.springBackY(((int)this.loadMoreFooterMaxOffset), -velocity);
                    }
                    else {
                        this.mOverScroller.springBackY(0, -velocity);
                    }
                }
            }
            else {
                this.mOverScroller.springBackY(0, -velocity);
            }
        }
        else {
            velocity = ((int)(((float)this.mOverScroller.axisX.currentVelocity) * this.velocityMultiplier));
            DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "overScroll offset= " + offset + " velocity= " + velocity + ", orientation= " + orientation);
            if(orientation != 2) {
                if(orientation == 3) {
                    if(this.isFooterEnabled()) {
                        this.mOverScroller.springBackX(((int)this.loadMoreFooterMaxOffset), -velocity);
                    }
                    else {
                        this.mOverScroller.springBackX(0, -velocity);
                    }
                }
            }
            else {
                this.mOverScroller.springBackX(0, -velocity);
            }
        }

        // Schedules computeScroll on the next animation frame so the bounce is drawn.
        this.postInvalidateOnAnimation();
    }

    /**
     * Sends the same disallow flag to each extra registered parent, skipping null entries.
     */
    public final void requestDisallowIntercept(boolean disallow) {
        Iterator iterator = this.disallowInterceptParents.iterator();
        while(iterator.hasNext()) {
            Object parent = iterator.next();
            if(parent == null) {
                continue;
            }

            ((ViewParent)parent).requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Fades the footer in proportion to how far it is pulled. 0 hides it, positive distances leave
     * it unchanged, and a distance beyond the footer max shows it fully.
     */
    public final void updateFooterAlpha(float distance) {
        if(distance == 0f) {
            if(this.mFooterView.getAlpha() != 0f) {
                this.mFooterView.setAlpha(0f);
            }

            DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "footer alpha: 0");
            return;
        }

        if(!(distance < 0f)) {
            return;
        }

        if(distance < this.loadMoreFooterMaxOffset) {
            if(this.mFooterView.getAlpha() != 1f) {
                this.mFooterView.setAlpha(1f);
            }

            return;
        }

        // Both values are negative here, so the ratio is positive: -60 against max -120 gives
        // alpha 0.5. The clamp keeps the result between 0 and 1.
        float footerAlpha = distance / this.loadMoreFooterMaxOffset;
        if(footerAlpha < 0f) {
            footerAlpha = 0f;
        }

        if(footerAlpha > 1f) {
            footerAlpha = 1f;
        }

        this.mFooterView.setAlpha(footerAlpha);
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "footer alpha: " + footerAlpha);
    }

    /**
     * Header mirror of updateFooterAlpha: 0 hides it, negative leaves it unchanged, beyond the
     * header max shows it fully.
     */
    public final void updateHeaderAlpha(float distance) {
        if(distance == 0f) {
            if(this.mHeaderView.getAlpha() != 0f) {
                this.mHeaderView.setAlpha(0f);
            }

            DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "header alpha: 0");
            return;
        }

        if(!(distance > 0f)) {
            return;
        }

        if(distance > this.refreshHeaderMaxOffset) {
            if(this.mHeaderView.getAlpha() != 1f) {
                this.mHeaderView.setAlpha(1f);
            }

            return;
        }

        // 60 against a header max of 120 gives alpha 0.5.
        float headerAlpha = distance / this.refreshHeaderMaxOffset;
        if(headerAlpha < 0f) {
            headerAlpha = 0f;
        }

        if(headerAlpha > 1f) {
            headerAlpha = 1f;
        }

        this.mHeaderView.setAlpha(headerAlpha);
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "header alpha: " + headerAlpha);
    }

    /**
     * Sole place that records mMoveDistance and moves the content. A distance toward a side whose
     * flags are off, or one beyond the axis limit, is dropped whole, and mMoveDistance keeps its
     * previous value.
     */
    public final void transContent(float distance) {
        if(!this.headerHorizontalEnabled || !this.headerVerticalEnabled) {
            if(distance > 0f) {
                return;
            }
        }

        if(!this.footerHorizontalEnabled || !this.footerVerticalEnabled) {
            if(distance < 0f) {
                return;
            }
        }

        if(this.isVertical()) {
            if(Math.abs(distance) > ((float)Math.max(this.mVerticalLimitTop, this.mVerticalLimitBottom))) {
                return;
            }
        }
        else if(Math.abs(distance) > ((float)Math.max(this.mHorizontalLimitEnd, this.mHorizontalLimitStart))) {
            return;
        }

        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "transContent:" + distance);
        // Recorded before the null check so the offset state still follows the gesture even
        // without a content view.
        this.mMoveDistance = distance;
        if(this.mContentView == null) {
            return;
        }

        if(this.isVertical()) {
            this.mContentView.setTranslationY(this.mMoveDistance);
        }
        else {
            this.mContentView.setTranslationX(this.mMoveDistance);
        }
    }

    /**
     * Moves the footer for a non-positive distance within the limits. Short of the footer max it
     * moves linearly; at or beyond the max it moves the dampened amount. onMove is told which case
     * applies.
     */
    public final void transFooter(float distance) {
        if(!this.isFooterEnabled()) {
            return;
        }

        if(distance > 0f) {
            return;
        }

        if(this.isVertical()) {
            if(Math.abs(distance) > ((float)Math.max(this.mVerticalLimitTop, this.mVerticalLimitBottom))) {
                return;
            }
        }
        else if(Math.abs(distance) > ((float)Math.max(this.mHorizontalLimitEnd, this.mHorizontalLimitStart))) {
            return;
        }

        this.updateFooterAlpha(distance);
        // True while the footer is still short of its max: with max -120, -50 is linear, while
        // -200 becomes (-200 + -120)/2 = -160.
        boolean isOverLoadMore = distance > this.loadMoreFooterMaxOffset;
        LoadMoreCallbacks loadMoreFooter = this.footerCallback;
        boolean callback = this.callbackEnabled;

        if(isOverLoadMore) {
            if(this.isVertical()) {
                this.mFooterView.setTranslationY(distance);
            }
            else {
                this.mFooterView.setTranslationX(distance);
            }

            if(callback) {
                loadMoreFooter.onMove(((int)distance), false, false, true);
            }
        }
        else {
            distance = this.dampenOffset(distance);
            if(this.isVertical()) {
                this.mFooterView.setTranslationY(distance);
            }
            else {
                this.mFooterView.setTranslationX(distance);
            }

            if(callback) {
                loadMoreFooter.onMove(((int)distance), true, false, true);
            }
        }
    }

    /**
     * Header mirror of transFooter for non-negative distances. The dampened value is also what the
     * header's onMove receives.
     */
    public final void transHeader(float distance) {
        if(!this.isHeaderEnabled()) {
            return;
        }

        if(distance < 0f) {
            return;
        }

        if(this.isVertical()) {
            if(Math.abs(distance) > ((float)Math.max(this.mVerticalLimitTop, this.mVerticalLimitBottom))) {
                return;
            }
        }
        else if(Math.abs(distance) > ((float)Math.max(this.mHorizontalLimitEnd, this.mHorizontalLimitStart))) {
            return;
        }

        this.updateHeaderAlpha(distance);
        // At or past the header max the distance is dampened: with max 120, a distance of 200
        // becomes (200+120)/2 = 160.
        boolean isOverRefresh = distance >= this.refreshHeaderMaxOffset;
        RefreshCallbacks refreshHeader = this.headerCallback;
        if(!isOverRefresh) {
            refreshHeader.onMove(((int)distance), false, false, true);
        }
        else {
            distance = this.dampenOffset(distance);
            refreshHeader.onMove(((int)distance), true, false, true);
        }

        if(this.isVertical()) {
            this.mHeaderView.setTranslationY(distance);
        }
        else {
            this.mHeaderView.setTranslationX(distance);
        }
    }

    /**
     * Stops a running fling or bounce when the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(this.mOverScroller != null && !this.mOverScroller.isFinished()) {
            this.mOverScroller.stop();
        }
    }

    /**
     * Assigns roles to the one to three children by position and interface, then requires the
     * content to be a plain view. It also installs a scroll listener on the content, creates the
     * over-scroller once and sets the drag limits from the screen size. Zero children or more than
     * three throw at once.
     */
    @Override
    public final void onFinishInflate() {
        int widthPixels;
        super.onFinishInflate();
        int count = this.getChildCount();
        if(count <= 0) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout\u81f3\u5c11\u5305\u542b1\u4e2a\u5b50view!");
        }

        if(count > 3) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout\u6700\u591a\u652f\u63013\u4e2a\u5b50View!");
        }

        // With one child it is the content. With two, a leading RefreshHeader makes the second
        // child the content; otherwise the first is the content and the second is kept as the
        // footer only if it is a LoadMoreFooter.
        if(count == 1) {
            this.mContentView = this.getChildAt(0);
        }
        else {
            if(count == 2) {
                View view = this.getChildAt(0);
                if(view instanceof RefreshHeader) {
                    this.mHeaderView = view;
                    this.mContentView = this.getChildAt(1);
                }
                else {
                    this.mContentView = view;
                    view = this.getChildAt(1);
                    if(!(view instanceof LoadMoreFooter)) {
                        view = null;
                    }

                    this.mFooterView = view;
                }
            }
            else {
                View view;

                // With three children the middle one is always the content; the outer ones are
                // kept only if they implement the matching interface.
                this.mHeaderView = this.getChildAt(0);
                this.mContentView = this.getChildAt(1);
                view = this.getChildAt(2);
                if(!(mHeaderView instanceof RefreshHeader)) {
                    this.mHeaderView = null;
                }

                if(!(view instanceof LoadMoreFooter)) {
                    view = null;
                }

                this.mFooterView = view;
            }
        }

        // The content must not itself be a header, footer or animator; if it is, setup is skipped
        // and the final exception is thrown.
        if(this.mContentView != null && !(mContentView instanceof CardItemAnimator) && !(mContentView instanceof RefreshHeader) && !(mContentView instanceof LoadMoreFooter)) {
            if(this.mHeaderView != null && this.mHeaderView instanceof RefreshHeader) {
            }
            else {
                DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "refresh header is null, refresh disabled!");
            }

            if(this.mFooterView != null && this.mFooterView instanceof LoadMoreFooter) {
            }
            else {
                DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "load more header is null, load more disabled!");
            }

            if(this.mContentView != null) {
                this.mContentView.setOnScrollChangeListener(new ScrollListener(this));
            }

            // Friction adjustment is turned off on both axes of the new scroller.
            if(this.mOverScroller == null) {
                ReboundOverScroller overScroller = new ReboundOverScroller(this.getContext(), null);
                this.mOverScroller = overScroller;
                overScroller.axisX.adjustFriction = false;
                overScroller.axisY.adjustFriction = false;
            }

            // Each enabled side may travel up to a full screen length, and a disabled side gets a
            // limit of 0.
            int heightPixels = AppContext.getScreenHeight(this.getContext());
            widthPixels = AppContext.getScreenWidth(this.getContext());
            this.mVerticalLimitTop = this.headerVerticalEnabled ? heightPixels : 0;
            this.mVerticalLimitBottom = this.footerVerticalEnabled ? heightPixels : 0;
            this.mHorizontalLimitEnd = this.footerHorizontalEnabled ? widthPixels : 0;
            this.mHorizontalLimitStart = this.headerHorizontalEnabled ? widthPixels : 0;
            return;
        }

        throw new RuntimeException("NestedScrollRefreshLoadMoreLayout\u5fc5\u987b\u5305\u542b\u4e00\u4e2a\u53ef\u6ed1\u52a8view");
    }

    /**
     * Places the header just before the content and the footer just after it, so both start off
     * screen at their origins. The max offsets grow to at least each view's length, so a pull must
     * expose the whole view before release-ready is reached.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft;
        int paddingTop;
        int measuredHeight;
        int paddingBottom;
        int measuredWidth;
        int right;
        int left;
        int bottom;
        int top;
        int paddingRight;
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
        paddingLeft = this.getPaddingLeft();
        paddingTop = this.getPaddingTop();
        paddingRight = this.getPaddingRight();
        paddingBottom = this.getPaddingBottom();
        View view = this.mHeaderView;
        if(view != null) {
            if(this.isVertical()) {
                this.headerLength = ((float)view.getMeasuredHeight());
            }
            else {
                this.headerLength = ((float)view.getMeasuredWidth());
            }

            // A 150 px header with a 100 px attribute max ends up with max 150.
            if(this.refreshHeaderMaxOffset < this.headerLength) {
                this.refreshHeaderMaxOffset = this.headerLength;
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            // the header is laid out just before the content's leading edge
            if(this.isVertical()) {
                left = paddingLeft + params.leftMargin;
                top = (int)(((float)((paddingTop + params.topMargin) - this.headerLength)));
            }
            else {
                left = (int)(((float)((paddingLeft + params.leftMargin) - this.headerLength)));
                top = paddingTop + params.topMargin;
            }

            right = left + view.getMeasuredWidth();
            bottom = top + view.getMeasuredHeight();
            // The header origin is its laid-out top or left, before any translation.
            float origin = this.isVertical() ? ((float)top) : ((float)left);
            this.mHeaderOrigin = origin;
            view.layout(left, top, right, bottom);
        }

        view = this.mContentView;
        if(view != null) {
            if(this.isVertical()) {
                this.mContentViewLength = view.getMeasuredHeight();
            }
            else {
                this.mContentViewLength = view.getMeasuredWidth();
            }

            DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "mContentViewLength: " + this.mContentViewLength);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            left = paddingLeft + params.leftMargin;
            top = paddingTop + params.topMargin;
            right = view.getMeasuredWidth() + left;
            bottom = view.getMeasuredHeight() + top;
            view.layout(left, top, right, bottom);
            // Brought to front so the content draws over the header and footer it slides across.
            this.mContentView.bringToFront();
        }

        view = this.mFooterView;
        if(view != null) {
            if(this.isVertical()) {
                this.footerLength = ((float)view.getMeasuredHeight());
            }
            else {
                this.footerLength = ((float)view.getMeasuredWidth());
            }

            // A 120 px footer with attribute max -80 ends up with -120, since -80 > -120.
            if(this.loadMoreFooterMaxOffset > -this.footerLength) {
                this.loadMoreFooterMaxOffset = -this.footerLength;
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            // the footer is laid out just after the content's trailing edge
            if(this.isVertical()) {
                // In a vertical layout the footer's top sits on the inner bottom edge of the
                // container and it is right-aligned; in a horizontal layout its left sits on the
                // inner right edge.
                bottom = (int)(((measuredHeight - paddingBottom) - params.bottomMargin) + this.footerLength);
                right = (measuredWidth - paddingRight) - params.rightMargin;
            }
            else {
                bottom = (measuredHeight - paddingBottom) - params.bottomMargin;
                right = (int)((((measuredWidth - paddingRight) - params.rightMargin) + this.footerLength));
            }

            left = right - view.getMeasuredWidth();
            top = bottom - view.getMeasuredHeight();
            view.layout(left, top, right, bottom);
            float origin = this.isVertical() ? ((float)top) : ((float)left);
            this.mFooterOrigin = origin;
        }

        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "header length: " + this.headerLength + ", header max offset: " + this.refreshHeaderMaxOffset + " --- footer length: " + this.footerLength + ", footer max offset: " + this.loadMoreFooterMaxOffset);
    }

    /**
     * After LinearLayout measures, each child is measured again against the full specs with
     * nothing used, so none is shrunk by the space its siblings take.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        int index = 0;
        while(index < childCount) {
            this.measureChildWithMargins(this.getChildAt(index), widthMeasureSpec, 0, heightMeasureSpec, 0);
            ++index;
        }
    }

    /**
     * Fling after the content has handled it is passed straight to this layout's parent.
     */
    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Lets a fling drive the over-scroller so computeScroll can bounce at the content's ends. The
     * fling is consumed outright while a bounce runs, or when it moves away from a pulled-out side
     * (up while the header is out, down while the footer is out). Otherwise the parent's answer is
     * returned.
     */
    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = false;
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + this.mMoveDistance);
        // Because all four side flags are true here, this condition holds; it would only block
        // flings toward a disabled side while nothing is pulled out.
        if(this.mMoveDistance != 0f || (this.isVertical() ? (this.headerVerticalEnabled || !(velocityY < 0f)) && (this.footerVerticalEnabled || !(velocityY > 0f)) : (this.footerHorizontalEnabled || !(velocityX < 0f)) && (this.headerHorizontalEnabled || !(velocityX > 0f)))) {
            if(this.overScrolling) {
                DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "PreFling forbidden, Is over scrolling!");
                return true;
            }

            if(this.isVertical()) {
                if(velocityY > 0f && this.mMoveDistance > 0f || velocityY < 0f && this.mMoveDistance < 0f) {
                    DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "PreFling forbidden!");
                    return true;
                }
            }
            else if(velocityX > 0f && this.mMoveDistance > 0f || velocityX < 0f && this.mMoveDistance < 0f) {
                DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "PreFling forbidden!");
                return true;
            }

            // The scroller flings from position 0, and the last position is reset to match, so
            // computeScroll gets correct deltas from the first frame.
            if(this.isVertical()) {
                this.mLastScrollY = 0;
                this.mOverScroller.fling(0, ((int)velocityY), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            else {
                this.mLastScrollX = 0;
                this.mOverScroller.fling(((int)velocityX), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }

            this.invalidate();
        }

        if(this.childHelper.dispatchNestedPreFling(velocityX, velocityY)) {
            handled = true;
        }

        return handled;
    }

    /**
     * Before the content scrolls, an exposed header or footer is pulled back. Scroll away from the
     * exposed side is consumed until the offset reaches 0, with status and cancel callbacks
     * updated on the way, and what is left goes to the parent. With nothing exposed, scroll
     * reaches the parent only when nested scrolling is enabled and a touch is moving toward the
     * footer side.
     */
    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onNestedPreScroll: " + dx + ", " + dy + ", moveDistance: " + this.mMoveDistance);
        boolean isVertical = this.isVertical();
        LoadMoreCallbacks loadMoreFooter = this.footerCallback;
        RefreshCallbacks refreshHeader = this.headerCallback;
        boolean nestedScrollEnable = this.nestedScrollingEnabled;
        boolean callback = this.callbackEnabled;
        int[] mScrollConsumed = this.scrollConsumed;
        int[] mParentOffsetInWindow;
        if(isVertical) {
            // dy > 0 while the header is out means the user pushes the header back.
            if(dy > 0 && this.mMoveDistance > 0.0F) {
                if(((float)dy) > this.mMoveDistance) {
                    consumed[1] = (int)(((float)consumed[1]) + this.mMoveDistance);
                    if(this.isHeaderEnabled()) {
                        this.transHeader(0f);
                        this.setStatus(0);
                        refreshHeader.onCancel();
                    }

                    this.transContent(0f);
                    // With mMoveDistance 40 and dy 100, 40 is consumed here, header and content
                    // reset to 0, and the remaining 60 is offered to the parent.
                    int remaining = (int)((((float)dy)) - this.mMoveDistance);
                    mParentOffsetInWindow = this.parentOffsetInWindow;
                    if(this.childHelper.dispatchNestedPreScroll(dx, remaining, this.scrollConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mScrollConsumed[0];
                        consumed[1] += mScrollConsumed[1];
                    }

                    return;
                }

                // A smaller push is consumed whole: with mMoveDistance 250, dy 20 and max 200, the
                // new offset 230 is still past the max, so the status stays release-ready.
                consumed[1] += dy;
                if(this.isHeaderEnabled()) {
                    float delta = -((float)dy);
                    this.transHeader(this.mMoveDistance + delta);
                    float moved = delta + this.mMoveDistance;
                    if(moved > this.refreshHeaderMaxOffset) {
                        this.setStatus(-2);
                    }
                    else if(moved > 0f) {
                        this.setStatus(-1);
                    }
                    else {
                        this.setStatus(0);
                        refreshHeader.onCancel();
                    }
                }

                // The content moves after the header and status are updated, because both read the
                // old mMoveDistance.
                this.transContent(-((float)dy) + this.mMoveDistance);
                mParentOffsetInWindow = this.parentOffsetInWindow;
                if(this.childHelper.dispatchNestedPreScroll(dx, 0, this.scrollConsumed, mParentOffsetInWindow, 0)) {
                    consumed[0] += mScrollConsumed[0];
                }

                return;
            }

            // dy < 0 while the footer is out means the user pulls the footer back; the same logic
            // applies with signs reversed.
            if(dy < 0 && this.mMoveDistance < 0f) {
                if(((float)dy) < this.mMoveDistance) {
                    consumed[1] = (int)(((float)consumed[1]) + this.mMoveDistance);
                    if(this.isFooterEnabled()) {
                        this.transFooter(0f);
                        this.setStatus(0);
                        if(callback) {
                            loadMoreFooter.onCancel();
                        }
                    }

                    this.transContent(0f);
                    int remaining = (int)((((float)dy)) - this.mMoveDistance);
                    mParentOffsetInWindow = this.parentOffsetInWindow;
                    if(this.childHelper.dispatchNestedPreScroll(dx, remaining, this.scrollConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mScrollConsumed[0];
                        consumed[1] += mScrollConsumed[1];
                    }

                    return;
                }

                consumed[1] += dy;
                if(this.isFooterEnabled()) {
                    float delta = -((float)dy);
                    this.transFooter(this.mMoveDistance + delta);
                    float moved = delta + this.mMoveDistance;
                    if(moved < this.loadMoreFooterMaxOffset) {
                        this.setStatus(2);
                    }
                    else if(moved < 0f) {
                        this.setStatus(1);
                    }
                    else {
                        this.setStatus(0);
                        if(callback) {
                            loadMoreFooter.onCancel();
                        }
                    }
                }

                this.transContent(-((float)dy) + this.mMoveDistance);
                mParentOffsetInWindow = this.parentOffsetInWindow;
                if(this.childHelper.dispatchNestedPreScroll(dx, 0, this.scrollConsumed, mParentOffsetInWindow, 0)) {
                    consumed[0] += mScrollConsumed[0];
                }

                return;
            }

            // With nothing pulled out, the parent sees scroll toward the footer side only while
            // the user is touching and nested scrolling is enabled.
            if(nestedScrollEnable && this.touchMoving && dy > 0) {
                mParentOffsetInWindow = this.parentOffsetInWindow;
                if(this.childHelper.dispatchNestedPreScroll(dx, dy, mScrollConsumed, mParentOffsetInWindow, 0)) {
                    consumed[0] += mScrollConsumed[0];
                    consumed[1] += mScrollConsumed[1];
                }
            }
        }
        else {
            // Horizontal mirror of the vertical handling, using dx against the header and footer
            // offsets.
            if(dx > 0 && this.mMoveDistance > 0f) {
                if(((float)dx) > this.mMoveDistance) {
                    consumed[0] = (int)(((float)consumed[0]) + this.mMoveDistance);
                    if(this.isHeaderEnabled()) {
                        this.transHeader(0f);
                        this.setStatus(0);
                        refreshHeader.onCancel();
                    }

                    this.transContent(0f);
                    int remaining = (int)((((float)dx)) - this.mMoveDistance);
                    mParentOffsetInWindow = this.parentOffsetInWindow;
                    if(this.childHelper.dispatchNestedPreScroll(remaining, dy, this.scrollConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mScrollConsumed[0];
                        consumed[1] += mScrollConsumed[1];
                    }

                    return;
                }

                consumed[0] += dx;
                if(this.isHeaderEnabled()) {
                    float delta = -((float)dx);
                    this.transHeader(this.mMoveDistance + delta);
                    float moved = delta + this.mMoveDistance;
                    if(moved > this.refreshHeaderMaxOffset) {
                        this.setStatus(-2);
                    }
                    else if(moved > 0f) {
                        this.setStatus(-1);
                    }
                    else {
                        this.setStatus(0);
                        refreshHeader.onCancel();
                    }
                }

                this.transContent(-((float)dx) + this.mMoveDistance);
                mParentOffsetInWindow = this.parentOffsetInWindow;
                if(this.childHelper.dispatchNestedPreScroll(0, dy, this.scrollConsumed, mParentOffsetInWindow, 0)) {
                    consumed[1] += mScrollConsumed[1];
                }

                return;
            }

            if(dx < 0 && this.mMoveDistance < 0f) {
                if(((float)dx) < this.mMoveDistance) {
                    consumed[0] = (int)(((float)consumed[0]) + this.mMoveDistance);
                    if(this.isFooterEnabled()) {
                        this.transFooter(0f);
                        this.setStatus(0);
                        if(callback) {
                            loadMoreFooter.onCancel();
                        }
                    }

                    this.transContent(0f);
                    int remaining = (int)((((float)dx)) - this.mMoveDistance);

                    if(this.childHelper.dispatchNestedPreScroll(remaining, dy, consumed, null, 0)) {
                        consumed[0] += mScrollConsumed[0];
                        consumed[1] += mScrollConsumed[1];
                    }

                    return;
                }

                consumed[0] += dx;
                if(this.isFooterEnabled()) {
                    float delta = -((float)dx);
                    this.transFooter(this.mMoveDistance + delta);
                    float moved = delta + this.mMoveDistance;
                    if(moved < this.loadMoreFooterMaxOffset) {
                        this.setStatus(2);
                    }
                    else if(moved < 0f) {
                        this.setStatus(1);
                    }
                    else {
                        this.setStatus(0);
                        if(callback) {
                            loadMoreFooter.onCancel();
                        }
                    }
                }

                this.transContent(-((float)dx) + this.mMoveDistance);
                if(this.childHelper.dispatchNestedPreScroll(0, dy, consumed, null, 0)) {
                    consumed[1] += mScrollConsumed[1];
                }

                return;
            }

            if(nestedScrollEnable && this.touchMoving && dx > 0 && this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, null, 0)) {
                consumed[0] += mScrollConsumed[0];
                consumed[1] += mScrollConsumed[1];
            }
        }
    }

    /**
     * Scroll the content could not use goes to the parent first, and whatever moved this view in
     * the window is added back. The sum feeds handleScroll, so an end the content cannot pass
     * turns into a header or footer pull.
     */
    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "onNestedScroll, Consumed = " + dxConsumed + ", " + dyConsumed + ", Unconsumed = " + dxUnconsumed + ", " + dyUnconsumed + ", moveDistance: " + this.mMoveDistance);
        boolean scrolled = this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, this.parentOffsetInWindow, 0);
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "scrolled: " + scrolled + ", mParentOffsetInWindow: " + this.parentOffsetInWindow[0] + ", " + this.parentOffsetInWindow[1]);
        // If the parent did not scroll, it is asked to stop intercepting so this layout keeps the
        // gesture.
        if(!scrolled) {
            ViewParent parent = this.getParent();
            if(parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        if(this.isVertical()) {
            this.handleScroll(((float)(dyUnconsumed + this.parentOffsetInWindow[1])));
        }
        else {
            this.handleScroll(((float)(dxUnconsumed + this.parentOffsetInWindow[0])));
        }
    }

    /**
     * Records the accepted nested scroll and starts one with the parent, passing on only the
     * vertical axis bit (2) of the axes.
     */
    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        this.parentHelper.onNestedScrollAccepted(child, target, axes, 0);
        this.childHelper.startNestedScroll(axes & 2, 0);
    }

    /**
     * Accepts a nested scroll only on this layout's own axis: bit 2 for vertical, bit 1 for
     * horizontal.
     */
    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        boolean result = false;
        if(this.isVertical() ? (axes & 2) != 0 : (axes & 1) != 0) {
            result = true;
        }

        return result;
    }

    /**
     * Ends a drag. A release-ready header or footer is sent to its max offset and starts
     * refreshing or loading. Any other offset returns to 0 unless a refresh or load is running, in
     * which case the views stay where they are. The parent's nested scroll is stopped in every
     * case.
     */
    @Override
    public final void onStopNestedScroll(View target) {
        StringBuilder sb;
        sb = new StringBuilder("onStopNestedScroll mMoveDistance: ");
        sb.append(this.mMoveDistance);
        sb.append(", Status: ");
        sb.append(RefreshStatus.toStatusString(this.status));
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", sb.toString());
        this.parentHelper.onStopNestedScroll(target, 0);
        if(this.mMoveDistance != 0f) {
            this.overScrolling = true;
            boolean vertical = this.isVertical();
            LoadMoreCallbacks loadMoreFooter = this.footerCallback;
            boolean callback = this.callbackEnabled;
            RefreshCallbacks refreshHeader = this.headerCallback;
            if(vertical) {
                // Status -3 is set before onRefresh because the header adapter forwards it only in
                // that status.
                if(this.isHeaderEnabled() && this.status == -2) {
                    this.mOverScroller.scrollY((int)this.mMoveDistance, ((int)this.refreshHeaderMaxOffset), 0);
                    this.setStatus(-3);
                    refreshHeader.onRefresh();
                }
                else if(this.isFooterEnabled() && this.status == 2) {
                    this.mOverScroller.scrollY((int)this.mMoveDistance, ((int)this.loadMoreFooterMaxOffset), 0);
                    this.setStatus(3);
                    if(callback) {
                        loadMoreFooter.onLoadMore();
                    }
                }
                else {
                    this.isFooterEnabled();
                    int currentStatus = this.status;
                    // Refreshing or loading views stay put; any other offset is sent back to 0.
                    if(currentStatus != -3 && !RefreshStatus.isLoadingMore(currentStatus)) {
                        this.mOverScroller.scrollY((int)this.mMoveDistance, 0, 0);
                    }
                }
            }
            else if(this.isHeaderEnabled() && this.status == -2) {
                this.mOverScroller.scrollX((int)this.mMoveDistance, ((int)this.refreshHeaderMaxOffset));
                this.setStatus(-3);
                refreshHeader.onRefresh();
            }
            else if(this.isFooterEnabled() && this.status == 2) {
                this.mOverScroller.scrollX((int)this.mMoveDistance, ((int)this.loadMoreFooterMaxOffset));
                this.setStatus(3);
                if(callback) {
                    loadMoreFooter.onLoadMore();
                }
            }
            else {
                this.isFooterEnabled();
                int currentStatus = this.status;
                if(currentStatus != -3 && !RefreshStatus.isLoadingMore(currentStatus)) {
                    this.mOverScroller.scrollX((int)this.mMoveDistance, 0);
                }
            }

            // Starts frame callbacks so computeScroll runs the target just set.
            this.postInvalidateOnAnimation();
        }

        this.childHelper.stopNestedScroll(0);
    }

    /**
     * Logs the transition, then stores the code without checking it; the adapters and later status
     * tests read this value.
     */
    public void setStatus(int status) {
        DebugLog.verbose("NestedScrollRefreshLoadMoreLayout", "setStatus from:" + RefreshStatus.toStatusString(this.status) + " to:" + RefreshStatus.toStatusString(status));
        this.status = status;
    }

    /** Callbacks forwarded to the load-more footer view. */
    public abstract static class LoadMoreCallbacks implements CardItemAnimator, LoadMoreFooter {}

    /** Callbacks forwarded to the refresh header view. */
    public abstract static class RefreshCallbacks implements CardItemAnimator, RefreshHeader {}

    /** Status codes: negative values belong to refreshing, positive values to loading more. */
    public static final class RefreshStatus {
        /**
         * Readable names for status codes, used in logs and getCurrentStatus; any code outside -4
         * to 4 maps to "status_illegal!".
         */
        public static String toStatusString(int status) {
            String s;
            switch (status) {
                case -4:
                    s = "status_refresh_returning";
                    break;
                case -3:
                    s = "status_refreshing";
                    break;
                case -2:
                    s = "status_release_to_refresh";
                    break;
                case -1:
                    s = "status_swiping_to_refresh";
                    break;
                case 0:
                    s = "status_default";
                    break;
                case 1:
                    s = "status_swiping_to_load_more";
                    break;
                case 2:
                    s = "status_release_to_load_more";
                    break;
                case 3:
                    s = "status_loading_more";
                    break;
                case 4:
                    s = "status_load_more_returning";
                    break;
                default:
                    s = "status_illegal!";
                    break;
            }
            return s;
        }

        /**
         * Only code 3 counts as loading more.
         */
        public static boolean isLoadingMore(int status) {
            return status == 3;
        }

        public static boolean isStatusDefault(int status) {
            return status == 0;
        }
    }
}
