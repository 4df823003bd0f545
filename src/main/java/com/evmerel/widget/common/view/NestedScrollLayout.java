/*
 * Wraps a single content child and shifts it by translation when a nested-scrolling child has no
 * more scroll to give, then springs it back to rest. Nested scroll callbacks drive mMoveDistance:
 * pre-scroll first takes back any existing offset, unconsumed scroll is damped in onScroll, and
 * transContent limits and applies the translation along the layout's orientation. On fling or
 * release a ReboundOverScroller runs, and computeScroll reads its position each frame to detect an
 * edge, start a spring-back and move the content. dispatchTouchEvent separately decides, from the
 * first moves of a gesture, whether the parent may intercept. onFinishInflate must run before any
 * scrolling, since it captures the child and creates the scroller.
 */
package com.evmerel.widget.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.vivo.springkit.R;
import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

@RemoteViews.RemoteView
public class NestedScrollLayout extends LinearLayout {
    public final String TAG = "NestedScrollLayout";
    public final int ORIENTATION_DOWN = 1;
    public final int ORIENTATION_LEFT = 2;
    public final int ORIENTATION_RIGHT = 3;
    public final int ORIENTATION_UP = 0;
    public final int MAX_PULL_HORIZONTAL_DISTANCE = 500;
    public final int MAX_PULL_VERTICAL_DISTANCE = 700;
    /**
     * Previous scroller positions, so computeScroll can turn absolute positions into per-frame
     * deltas; onPreFling resets the active one to 0 because each fling starts at 0.
     */
    public int mLastScrollX;
    public int mLastScrollY;
    public View mContentLayout;
    /**
     * Current translation of the content along the active axis; positive moves it down or right, 0
     * means at rest.
     */
    public float mMoveDistance;
    public ReboundOverScroller mScroller;
    /**
     * Multiplies damped scroll before it is added to mMoveDistance; the default -1 inverts the
     * sign, so positive unconsumed scroll moves the content negative.
     */
    public float mScrollFactor = -1.0f;
    /**
     * Set while a spring-back is running; computeScroll then copies the scroller position straight
     * into the translation instead of looking for an edge.
     */
    public boolean mIsOverScrollTriggered = false;
    public boolean mIsTopOverScrollEnabled = true;
    public boolean mIsBottomOverScrollEnabled = true;
    public boolean mIsLeftOverScrollEnabled = true;
    public boolean mIsRightOverScrollEnabled = true;
    /**
     * Per-edge pull limits; 0 marks the edge as disabled, which makes onScroll ignore scroll
     * toward it.
     */
    public int mMaxPullUpDistance;
    public int mMaxPullDownDistance;
    public int mMaxPullLeftDistance;
    public int mMaxPullRightDistance;
    /**
     * Raw screen coordinates of the ACTION_DOWN point; moves are measured against these, not
     * against the previous move.
     */
    public float mLastX = 0f;
    public float mLastY = 0f;
    public boolean mConsumeMoveEvent = false;
    /**
     * Counts move events in the gesture; once it passes 2, mConsumeMoveEvent freezes the intercept
     * decision.
     */
    public int mMoveIndex = 0;
    public boolean mIsTouchEnable = true;
    public boolean mIsDisalowIntecept = true;
    /**
     * Set on ACTION_DOWN so the first move of a gesture aborts any running fling or spring.
     */
    public boolean mNeedStartScroll = false;
    public float mMultiplier = 1.0f;

    public NestedScrollLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        setNestedScrollingEnabled(true);
        // Only attributes actually present are visited through getIndex, so the getBoolean
        // defaults apply only if a present value cannot be read as a boolean.
        TypedArray typedarrays = context.obtainStyledAttributes(attributeset, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int count = typedarrays.getIndexCount();
            for (int i = 0; i < count; i++) {
                int index = typedarrays.getIndex(i);
                if (index == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowIntercept(typedarrays.getBoolean(index, false));
                } else if (index == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(typedarrays.getBoolean(index, true));
                }
            }
        } finally {
            // Recycled in finally so the typed array is returned even if a setter throws.
            typedarrays.recycle();
        }
    }

    /**
     * Stops a running animation only; a null or finished scroller is left alone, so this can be
     * called before onFinishInflate and on detach.
     */
    private void abortScroller() {
        ReboundOverScroller reboundOverScroller = this.mScroller;
        if (reboundOverScroller != null && !reboundOverScroller.isFinished()) {
            this.mScroller.abortAnimation();
        }
    }

    /**
     * Starts the spring toward 0 after a fling hits an edge; distance is only logged, the spring
     * uses the scroller's current velocity scaled by mMultiplier and negated. Directions 0 and 1
     * act only in vertical mode, 2 and 3 only in horizontal.
     */
    private void doSpringBack(int direction, float distance) {
        VivoLog.d(TAG, "doSpringBack orientation=" + direction + " , offset = " + distance);
        if (getOrientation() == VERTICAL) {
            int velocityY = (int) (mScroller.getCurrVelocityY() * mMultiplier);
            VivoLog.d(TAG, "doSpringBack velocity=" + velocityY);
            if (direction == 1 || direction == 0) {
                this.mScroller.springBackToEndY(0, 0, -velocityY);
            }
        } else if (getOrientation() == HORIZONTAL) {
            int velocityX = (int) (mScroller.getCurrVelocityX() * mMultiplier);
            VivoLog.d(TAG, "doSpringBack velocity=" + velocityX);
            if (direction == 3 || direction == 2) {
                this.mScroller.springBackToEndX(0, 0, -velocityX);
            }
        }
        // Requests the next animation frame so computeScroll keeps stepping the spring;
        // computeScrollOffset then advances it once at once.
        postInvalidateOnAnimation();
        this.mScroller.computeScrollOffset();
    }

    /**
     * Only the first child is used as content; inflating with no children throws here.
     */
    private void initContentView() {
        this.mContentLayout = getChildAt(0);
        if (this.mContentLayout == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
    }

    private void initScroller() {
        if (mScroller == null) {
            this.mScroller = new ReboundOverScroller(getContext());
        }
    }

    /**
     * Starts an unbounded fling from 0 on the active axis only; computeScroll later watches its
     * deltas to find where the content hits an edge.
     */
    private void onPreFling(float velocityX, float velocityY) {
        if (getOrientation() == VERTICAL) {
            this.mLastScrollY = 0;
            this.mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            this.mLastScrollX = 0;
            this.mScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    /**
     * Before the child scrolls, gives back any existing offset first. Example: mMoveDistance 30,
     * dy 10 consumes 10 and leaves 20; dy 50 consumes only 30 and the code falls through to reset
     * the translation to 0. The negative branch mirrors this: offset -30 with dy -50 consumes -30
     * and resets.
     */
    private void onPreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && this.mMoveDistance > 0f) {
                if (((float) dy) > this.mMoveDistance) {
                    consumed[1] = (int) (((float) consumed[1]) + this.mMoveDistance);
                } else {
                    consumed[1] = consumed[1] + dy;
                    transContent(this.mMoveDistance - ((float) dy));
                    return;
                }
            } else if (dy >= 0 || !(this.mMoveDistance < 0f)) {
                return;
            } else {
                if (((float) dy) < this.mMoveDistance) {
                    consumed[1] = (int) (((float) consumed[1]) + this.mMoveDistance);
                } else {
                    consumed[1] = consumed[1] + dy;
                    transContent(this.mMoveDistance - ((float) dy));
                    return;
                }
            }
            transContent(0f);
        } else {
            if (dx > 0 && this.mMoveDistance > 0f) {
                if (((float) dx) > this.mMoveDistance) {
                    consumed[0] = (int) (((float) consumed[0]) + this.mMoveDistance);
                } else {
                    consumed[0] = consumed[0] + dx;
                    transContent(this.mMoveDistance - ((float) dx));
                    return;
                }
            } else if (dx >= 0 || !(this.mMoveDistance < 0f)) {
                return;
            } else {
                if (((float) dx) < this.mMoveDistance) {
                    consumed[0] = (int) (((float) consumed[0]) + this.mMoveDistance);
                } else {
                    consumed[0] = consumed[0] + dx;
                    transContent(this.mMoveDistance - ((float) dx));
                    return;
                }
            }
            transContent(0f);
        }
    }

    /**
     * Adds damped unconsumed scroll to the offset; the limit depends on the sign, positive
     * vertical scroll uses mMaxPullUpDistance.
     */
    private void onScroll(float scrollDistance) {
        if (scrollDistance == 0f) {
            return;
        }
        int maxPullDistance;
        if (getOrientation() == VERTICAL) {
            if (scrollDistance > 0f) {
                maxPullDistance = mMaxPullUpDistance;
            } else {
                maxPullDistance = mMaxPullDownDistance;
            }
        } else if (scrollDistance > 0f) {
            maxPullDistance = mMaxPullLeftDistance;
        } else {
            maxPullDistance = mMaxPullRightDistance;
        }
        // A zero limit means that edge is disabled, and returning here also avoids dividing by
        // zero below.
        if (maxPullDistance == 0) {
            return;
        }
        // Damping grows with how far the content is already pulled: with limit 600 and offset 300,
        // ratio is 0.25 and damping 3, while at rest damping is 2.
        float ratio = (float) Math.pow((double) (this.mMoveDistance / ((float) maxPullDistance)), 2.0d);
        float damping = (ratio * 4.0f) + 2.0f;
        // Truncated toward zero, so at rest a scroll of 3 gives 1 and a scroll of 1 gives 0.
        float distance = (float) ((int) (scrollDistance / damping));
        VivoLog.d(TAG, "distance = " + distance + ", mMoveDistance = " + this.mMoveDistance + " , damping = " + damping);
        // At rest with the default factor, unconsumed scroll 30 moves the content to -15.
        transContent(this.mMoveDistance + (distance * this.mScrollFactor));
    }

    private void onSpringScroll(float distance) {
        transContent(distance);
    }

    /**
     * Runs on the first move of a gesture, so a new touch stops any fling or spring-back in
     * progress.
     */
    private void onStartScroll() {
        abortScroller();
        this.mNeedStartScroll = false;
    }

    /**
     * Marks the spring as running before starting it, so following computeScroll frames follow the
     * scroller instead of re-detecting an edge.
     */
    private void overScroll(int direction, int distance) {
        VivoLog.d(TAG, "overScroll, orientation = " + direction + ", offset = " + distance);
        this.mIsOverScrollTriggered = true;
        doSpringBack(direction, (float) distance);
    }

    /**
     * Applies a translation only if it passes the checks; a rejected value leaves mMoveDistance
     * and the view unchanged. A value of 0 passes every check, so a reset always applies.
     */
    private void transContent(float scrollDistance) {
        VivoLog.d(TAG, "transContent : distance = " + scrollDistance);
        // Positive offsets are refused if either the left or the top edge is off, negative ones if
        // either the right or the bottom edge is off, whatever the orientation.
        if ((!this.mIsLeftOverScrollEnabled || !this.mIsTopOverScrollEnabled) && scrollDistance > 0f) {
            return;
        }
        if ((!this.mIsRightOverScrollEnabled || !this.mIsBottomOverScrollEnabled) && scrollDistance < 0f) {
            return;
        }
        // The magnitude is checked against the larger of the two limits for the axis, not the
        // limit for the direction of travel.
        if (getOrientation() == VERTICAL) {
            if (Math.abs(scrollDistance) > ((float) Math.max(this.mMaxPullDownDistance, this.mMaxPullUpDistance))) {
                return;
            }
        } else if (Math.abs(scrollDistance) > ((float) Math.max(this.mMaxPullLeftDistance, this.mMaxPullRightDistance))) {
            return;
        }
        this.mMoveDistance = scrollDistance;
        if (this.mContentLayout != null) {
            if (getOrientation() == VERTICAL) {
                this.mContentLayout.setTranslationY(this.mMoveDistance);
            } else {
                this.mContentLayout.setTranslationX(this.mMoveDistance);
            }
        }
    }

    /**
     * Runs each frame while the scroller is active. With no spring running, it watches the fling's
     * delta: moving negative while the content cannot scroll further up (or right) and the offset
     * is not negative starts a spring one way, the mirrored case the other way. While a spring
     * runs, the scroller position becomes the translation; once the scroller ends the flag is
     * cleared.
     */
    @Override
    public void computeScroll() {
        ReboundOverScroller reboundOverScroller = this.mScroller;
        if (reboundOverScroller == null || reboundOverScroller.isFinished() || !this.mScroller.computeScrollOffset()) {
            this.mIsOverScrollTriggered = false;
        } else {
            int direct;
            if (getOrientation() == VERTICAL) {
                direct = this.mScroller.getCurrY();
                int distanceY = direct - this.mLastScrollY;
                this.mLastScrollY = direct;
                if (!this.mIsOverScrollTriggered && distanceY < 0 && this.mMoveDistance >= 0f && !VivoUtils.canScrollUp(this.mContentLayout)) {
                    VivoLog.d(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(ORIENTATION_DOWN, distanceY);
                } else if (this.mIsOverScrollTriggered || distanceY <= 0 || !(this.mMoveDistance <= 0f) || VivoUtils.canScrollDown(this.mContentLayout)) {
                    if (this.mIsOverScrollTriggered) {
                        transContent((float) direct);
                    }
                } else {
                    VivoLog.d(TAG, "ORIENTATION_UP overScroll");
                    overScroll(ORIENTATION_UP, distanceY);
                }
            } else {
                direct = this.mScroller.getCurrX();
                int distanceX = direct - this.mLastScrollX;
                this.mLastScrollX = direct;
                if (!this.mIsOverScrollTriggered && distanceX < 0 && this.mMoveDistance >= 0f && !VivoUtils.canChildScrollRight(this.mContentLayout)) {
                    VivoLog.d(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(ORIENTATION_RIGHT, distanceX);
                } else if (this.mIsOverScrollTriggered || distanceX <= 0 || !(this.mMoveDistance <= 0f) || VivoUtils.canChildScrollLeft(this.mContentLayout)) {
                    if (this.mIsOverScrollTriggered) {
                        VivoLog.d(TAG, "currX=" + direct);
                        transContent((float) direct);
                    }
                } else {
                    VivoLog.d(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(ORIENTATION_LEFT, distanceX);
                }
            }
            // Keeps computeScroll called on following frames until the scroller finishes.
            invalidate();
        }
    }

    /**
     * Decides, during the first three moves of a gesture, whether the parent may intercept: it is
     * blocked when movement is mostly along this layout's orientation, with ties going to
     * horizontal. The decision made on the third move stays until the gesture ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        // With touch off, every event is swallowed here and children never see it.
        if (!this.mIsTouchEnable) {
            return true;
        }
        switch (motionevent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the block at the end of a gesture so the parent can intercept the next
                // one.
                if (this.mIsDisalowIntecept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                this.mNeedStartScroll = true;
                this.mMoveIndex = 0;
                this.mConsumeMoveEvent = false;
                this.mLastX = motionevent.getRawX();
                this.mLastY = motionevent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mNeedStartScroll) {
                    onStartScroll();
                }
                float subX = motionevent.getRawX() - this.mLastX;
                float subY = motionevent.getRawY() - this.mLastY;
                if (!this.mConsumeMoveEvent && this.mIsDisalowIntecept) {
                    boolean consumeYes = false;
                    ViewParent parent = getParent();
                    int oritantion = getOrientation();
                    float absX = Math.abs(subX);
                    float absY = Math.abs(subY);
                    if (oritantion == HORIZONTAL) {
                        consumeYes = absX >= absY;
                    } else {
                        consumeYes = absX < absY;
                    }
                    parent.requestDisallowInterceptTouchEvent(consumeYes);
                }
                // Moves 1 to 3 are evaluated; on the third, mMoveIndex reaches 3 and later moves
                // keep the last decision.
                this.mMoveIndex++;
                if (this.mMoveIndex > 2) {
                    this.mConsumeMoveEvent = true;
                }
                break;
        }
        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        abortScroller();
    }

    /**
     * Sets the pull limits to the window size when enabled; the first layout pass replaces them
     * with a third of this view's size.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initContentView();
        initScroller();
        int screenHeight = VivoUtils.getWindowHeight(getContext());
        int screenWidth = VivoUtils.getWindowWidth(getContext());
        this.mMaxPullDownDistance = this.mIsTopOverScrollEnabled ? screenHeight : 0;
        this.mMaxPullUpDistance = this.mIsBottomOverScrollEnabled ? screenHeight : 0;
        this.mMaxPullLeftDistance = this.mIsRightOverScrollEnabled ? screenWidth : 0;
        this.mMaxPullRightDistance = this.mIsLeftOverScrollEnabled ? screenWidth : 0;
    }

    /**
     * Places only the content child at the top-left inside padding and margins, at its measured
     * size; other children are not laid out here.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MarginLayoutParams marginlayoutparams = (MarginLayoutParams)this.mContentLayout.getLayoutParams();
        this.mContentLayout.layout(
        	getPaddingLeft() + marginlayoutparams.leftMargin,
        	getPaddingTop() + marginlayoutparams.topMargin,
        	getPaddingLeft() + marginlayoutparams.leftMargin + this.mContentLayout.getMeasuredWidth(),
        	getPaddingTop() + marginlayoutparams.topMargin + this.mContentLayout.getMeasuredHeight()
        );
        // Example: a layout 1800 pixels tall allows at most 600 pixels of vertical pull per
        // enabled edge.
        this.mMaxPullDownDistance = this.mIsTopOverScrollEnabled ? getHeight() / 3 : 0;
        this.mMaxPullUpDistance = this.mIsBottomOverScrollEnabled ? getHeight() / 3 : 0;
        this.mMaxPullLeftDistance = this.mIsRightOverScrollEnabled ? getWidth() / 3 : 0;
        this.mMaxPullRightDistance = this.mIsLeftOverScrollEnabled ? getWidth() / 3 : 0;
    }

    /**
     * Measures each child again with its margins after LinearLayout's own pass, with no space
     * marked as used.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); ++i) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * At rest, a fling toward a disabled edge is declined with no animation started;
     * getOrientation() 1 is LinearLayout.VERTICAL.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        VivoLog.d(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + this.mMoveDistance);
        if (this.mMoveDistance == 0f) {
            if (getOrientation() == 1) {
                if (!this.mIsTopOverScrollEnabled && velocityY < 0f) {
                    return false;
                }
                if (!this.mIsBottomOverScrollEnabled && velocityY > 0f) {
                    return false;
                }
            } else {
                if (!this.mIsRightOverScrollEnabled && velocityX < 0f) {
                    return false;
                }
                if (!this.mIsLeftOverScrollEnabled && velocityX > 0f) {
                    return false;
                }
            }
        }
        onPreFling(velocityX, velocityY);
        // Claims the fling only when it moves the same way as the current offset; offset 40 with
        // velocityY 2000 returns true, so the target does not fling itself.
        return getOrientation() == VERTICAL ? (velocityY > 0f && this.mMoveDistance > 0f) || (velocityY < 0f && this.mMoveDistance < 0f) : (velocityX > 0f && this.mMoveDistance > 0f) || (velocityX < 0f && this.mMoveDistance < 0f);
    }

    @Override
    public void onNestedPreScroll(View view, int dx, int dy, int[] consumed) {
        onPreScroll(dx, dy, consumed);
    }

    /**
     * Only the unconsumed part on the active axis is fed to onScroll; consumed amounts are only
     * logged.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        VivoLog.d(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
        float consumeDistance = (float) (getOrientation() == VERTICAL ? dyUnconsumed : dxUnconsumed);
        onScroll(consumeDistance);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Joins a nested scroll only when it includes this layout's orientation axis.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean intercept = true;
        if ((getOrientation() == VERTICAL ? (axes & View.SCROLL_AXIS_VERTICAL) : (axes & View.SCROLL_AXIS_HORIZONTAL)) == 0) {
            intercept = false;
        }
        return intercept;
    }

    /**
     * On release with a non-zero offset, springs from the current offset, truncated to int, back
     * to 0 with no start velocity; computeScroll then drives the translation.
     */
    @Override
    public void onStopNestedScroll(View target) {
        VivoLog.d(TAG, "onStopNestedScroll, mMoveDistance = " + this.mMoveDistance);
        if (this.mMoveDistance != 0f) {
            this.mIsOverScrollTriggered = true;
            if (getOrientation() == VERTICAL) {
                this.mScroller.springBackToEndY((int) this.mMoveDistance, 0, 0);
            } else {
                this.mScroller.springBackToEndX((int) this.mMoveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * Uses the window height as the limit; the next layout pass replaces it with a third of the
     * view height.
     */
    public void setBottomOverScrollEnable(boolean enabled) {
        this.mMaxPullUpDistance = enabled ? VivoUtils.getWindowHeight(getContext()) : 0;
        this.mIsBottomOverScrollEnabled = enabled;
    }

    /**
     * Calls into the scroller directly, so it needs onFinishInflate to have created it; the same
     * holds for setSpringConfig.
     */
    public void setBounceConfig(double tension, double friction) {
        this.mScroller.initBounceConfig(tension, friction);
    }

    /**
     * Sets the same flag as setDisallowInterceptEnable; when false, dispatchTouchEvent never calls
     * requestDisallowInterceptTouchEvent on the parent.
     */
    public void setDisallowIntercept(boolean disallow) {
        VivoLog.d(TAG, "setDisallowIntercept, disallow = " + disallow);
        this.mIsDisalowIntecept = disallow;
    }

    public void setDisallowInterceptEnable(boolean enabled) {
        VivoLog.d(TAG, "setDisalowInterceptEnable, enable = " + enabled);
        this.mIsDisalowIntecept = enabled;
    }

    /**
     * Enabling the left edge sets mMaxPullRightDistance, and the right edge sets
     * mMaxPullLeftDistance, matching the pairing in onFinishInflate and onLayout.
     */
    public void setLeftOverScrollEnable(boolean enabled) {
        this.mMaxPullRightDistance = enabled ? VivoUtils.getWindowWidth(getContext()) : 0;
        this.mIsLeftOverScrollEnabled = enabled;
    }

    public void setRightOverScrollEnable(boolean enabled) {
        this.mMaxPullLeftDistance = enabled ? VivoUtils.getWindowWidth(getContext()) : 0;
        this.mIsRightOverScrollEnabled = enabled;
    }

    /**
     * Stores the negated value, so friction 0.5 gives factor -0.5: half the drag, with the default
     * inversion kept.
     */
    public final void setScrollFriction(float friction) {
        this.mScrollFactor = -1f * friction;
    }

    public void setSpringConfig(double tension, double friction) {
        this.mScroller.initCubicConfig(tension, friction);
    }

    public void setTopOverScrollEnable(boolean enabled) {
        this.mMaxPullDownDistance = enabled ? VivoUtils.getWindowHeight(getContext()) : 0;
        this.mIsTopOverScrollEnabled = enabled;
    }

    public void setTouchEnable(boolean enabled) {
        this.mIsTouchEnable = enabled;
    }

    /**
     * Scales the scroller velocity that doSpringBack passes into the spring after a fling reaches
     * an edge.
     */
    public void setVelocityMultiplier(float multiplier) {
        this.mMultiplier = multiplier;
    }
}
