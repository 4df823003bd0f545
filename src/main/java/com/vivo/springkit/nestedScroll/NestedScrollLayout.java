/*
 * A LinearLayout that lets its scrollable child be pulled past its edges and then springs it back,
 * acting as a nested-scrolling parent along its own orientation. Scroll that the child cannot use
 * arrives in onNestedScroll. dragOverScroll damps it and translateContent applies it as a
 * translation of the content view, keeping the value in mMoveDistance; onNestedPreScroll takes
 * that offset back first when the user reverses. On a fling, onNestedPreFling starts an unbounded
 * fling in the ReboundOverScroller only to follow the child, and computeScroll switches to a
 * spring-back carrying the fling's velocity once the child can scroll no further that way.
 * Releasing a pulled drag makes onStopNestedScroll animate the offset through the same scroller,
 * and computeScroll writes its positions back as the translation. onFinishInflate must run before
 * any nested scroll, because it picks the content child, creates the scroller and sets the edge
 * limits.
 */
package com.vivo.springkit.nestedScroll;

import core.AppContext;

import androidx.core.view.NestedScrollingParentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.R;

import java.util.ArrayList;

import listener.NestedListener;

import spring.SpringConfig;

import helper.VivoHelper;

import overscroll.ReboundOverScroller;

import snap.FlingSnapHelper;

import app.logging.DebugLog;

public class NestedScrollLayout extends LinearLayout {
    private static final String TAG = "NestedScrollLayout";
    /**
     * Child chosen in onFinishInflate; onLayout lays out only this view and translateContent moves
     * only this view.
     */
    public View mContentView;
    /**
     * Created once in onFinishInflate; used both to follow the child's fling and to run
     * spring-backs.
     */
    public ReboundOverScroller mOverScroller;
    /**
     * Multiplies each damped drag step before it is added to mMoveDistance; the default -1 turns
     * positive unconsumed scroll (child at its bottom or right end) into a negative translation.
     */
    public float mScrollFactor = -1.0f;
    /**
     * Set when a spring-back starts (startSpringBack or onStopNestedScroll) and cleared by
     * computeScroll when the scroller finishes; while set, pre-flings are consumed and cross-axis
     * moves are swallowed.
     */
    public boolean mIsSpringBack = false;
    public boolean mTopOverScrollEnable = true;
    public boolean mBottomOverScrollEnable = true;
    public boolean mLeftOverScrollEnable = true;
    public boolean mRightOverScrollEnable = true;
    /**
     * Raw screen coordinates of ACTION_DOWN; move handling measures the total displacement from
     * here, not the step since the previous event.
     */
    public float mTouchDownX = 0.0f;
    public float mTouchDownY = 0.0f;
    /**
     * Becomes true after the third move of a gesture; from then on dispatchTouchEvent stops
     * re-deciding whether ancestors may intercept.
     */
    public boolean mConsumeMoveEvent = false;
    public int mMoveCount = 0;
    public boolean mTouchEnable = true;
    /**
     * When true, the first moves of each gesture tell ancestors to keep out of moves along this
     * layout's axis and let them intercept cross-axis moves.
     */
    public boolean mDisallowIntercept = false;
    /**
     * Extra ancestors informed by requestParentDisallowIntercept; entries are cast to ViewParent
     * there, so any other type stored here throws.
     */
    public final ArrayList disalowParents = new ArrayList();
    /**
     * Armed on ACTION_DOWN so that only the first move of a gesture stops a running fling or
     * spring-back.
     */
    public boolean mNeedAbort = false;
    /**
     * User pull limits in pixels; a value of zero or less makes updateOverScrollLimits use the
     * screen size instead.
     */
    public int mPullLeftDistance;
    public int mPullRightDistance;
    public int mPullDownDistance;
    public int mPullUpDistance;
    /**
     * Current translation of the content along the layout axis, positive when shifted down or
     * right; zero means at rest.
     */
    public float mMoveDistance;
    public float mVelocityMultiplier = 1.0f;
    /**
     * Damping coefficients read by dragOverScroll on every drag step; see the worked example
     * there.
     */
    public float mDampCoeffZoom = 2.5f;
    public float mDampCoeffPow = 1.0f;
    public float mDampCoeffFix = 1.0f;
    public float mDampCoeffFactorPow = 1.2f;
    /**
     * -1 until onFinishInflate picks the content child; once it is set, the child scan is skipped.
     */
    public int mScrollChildIndex = -1;
    public final int[] mOffsetInWindow = new int[2];
    public final NestedScrollingParentHelper nestedHelper;
    /**
     * Last fling position read in computeScroll, so each frame's step is a difference; startFling
     * resets it to 0 because the fling starts at 0.
     */
    public int mLastScrollX;
    public int mLastScrollY;
    /**
     * Largest translation allowed on each side, set by updateOverScrollLimits or the edge setters;
     * 0 disables pulling on that side.
     */
    public int mBottomLimit;
    public int mTopLimit;
    public int mRightLimit;
    public int mLeftLimit;
    /**
     * Set when the content child is a ViewPager2; spring-back then uses startScroll and a static
     * spring config.
     */
    public boolean isViewPager = false;
    public boolean mEnableOverDrag = true;
    /**
     * Friction and tension for the spring config that is built in pager mode.
     */
    public float mSpringFriction = 30.0f;
    public float mSpringTension = 250.0f;
    /**
     * Optional rest thresholds, applied only in a vertical pager spring-back and only when
     * positive; -1 leaves them unset.
     */
    public int mRestDisplacementThreshold = -1;
    public int mRestVelocityThreshold = -1;
    /**
     * When true, a touch down outside the first child is claimed by onTouchEvent, and later moves
     * drag the content directly.
     */
    public boolean mAllowedListenOutOfChild = false;
    /**
     * Per-gesture flag; onTouchEvent sets it and dispatchTouchEvent clears it on ACTION_UP or
     * ACTION_CANCEL.
     */
    public boolean mTouchOutsideChild = false;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads only the two boolean attributes present in the XML by walking the set indices, so an
     * absent attribute keeps its field default (intercept control off, touch on). The TypedArray
     * is recycled in finally, so it is released even if a setter throws.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.nestedHelper = new NestedScrollingParentHelper(this);
        this.setNestedScrollingEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyle, 0);

        try {
            int n = a.getIndexCount();

            for(int i = 0; i < n; ++i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    this.setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    this.setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            a.recycle();
        }

    }

    /**
     * Starts a fling from 0 on the layout axis with no bounds, so the scroller only follows the
     * child's fling; computeScroll watches its per-frame steps and takes over once the child
     * reaches an edge. Velocities are truncated to int.
     */
    public final void startFling(float velocityX, float velocityY) {
        if (this.getOrientation() == 1) {
            this.mLastScrollY = 0;
            this.mOverScroller.fling(0, (int)velocityY, 0, 0, -2147483648, 2147483647);
        } else {
            this.mLastScrollX = 0;
            this.mOverScroller.fling((int)velocityX, 0, -2147483648, 2147483647, 0, 0);
        }

        // Requests a redraw so that computeScroll starts polling the scroller.
        this.invalidate();
    }

    /**
     * Before the child scrolls, takes back an existing over-scroll offset when the scroll moves
     * toward rest, and adds the amount used to consumed. Example, vertical with mMoveDistance 30:
     * dy 10 consumes 10 and leaves 20; dy 50 consumes only 30 and resets to 0, so the child
     * receives the other 20. Scroll away from rest, or any scroll with no offset, is left to the
     * child. consumed is added to, never overwritten.
     */
    public final void consumePreScroll(int dx, int dy, int[] consumed) {
        if (this.getOrientation() == 1) {
            if (dy > 0 && this.mMoveDistance > 0.0f) {
                // The scroll is larger than the offset, so only the offset is consumed (truncated
                // to int) and the translation snaps to 0, which keeps the sign from flipping.
                if ((float)dy > this.mMoveDistance) {
                    consumed[1] = (int)((float)consumed[1] + this.mMoveDistance);
                    this.translateContent(0.0f);
                } else {
                    consumed[1] += dy;
                    this.translateContent((float)(-dy) + this.mMoveDistance);
                }
            } else if (dy < 0 && this.mMoveDistance < 0.0f) {
                if ((float)dy < this.mMoveDistance) {
                    consumed[1] = (int)((float)consumed[1] + this.mMoveDistance);
                    this.translateContent(0.0f);
                } else {
                    consumed[1] += dy;
                    this.translateContent((float)(-dy) + this.mMoveDistance);
                }
            }
        } else if (dx > 0 && this.mMoveDistance > 0.0f) {
            if ((float)dx > this.mMoveDistance) {
                consumed[0] = (int)((float)consumed[0] + this.mMoveDistance);
                this.translateContent(0.0f);
            } else {
                consumed[0] += dx;
                this.translateContent((float)(-dx) + this.mMoveDistance);
            }
        } else if (dx < 0 && this.mMoveDistance < 0.0f) {
            if ((float)dx < this.mMoveDistance) {
                consumed[0] = (int)((float)consumed[0] + this.mMoveDistance);
                this.translateContent(0.0f);
            } else {
                consumed[0] += dx;
                this.translateContent((float)(-dx) + this.mMoveDistance);
            }
        }

    }

    /**
     * Turns unconsumed child scroll into extra translation, damped by how far the content is
     * already pulled. Default coefficients, limit 1000, offset -200, drag 10: ratio 0.2,
     * pullFactor 1.2^1.2 ≈ 1.245, dampFactor 2.5 × 0.2 = 0.5, divisor ≈ 1.745, delta = (int)5.73 =
     * 5, new offset -200 + (-1 × 5) = -205. At rest the divisor is 1, so the first step passes
     * undamped; because of int truncation, a drag smaller than the divisor moves nothing.
     */
    public final void dragOverScroll(float overScrollDrag) {
        if (overScrollDrag == 0.0f) {
            return;
        }

        // Once over-scrolling starts, the direct parent and the extra ancestors are kept from
        // taking the gesture.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        this.requestParentDisallowIntercept(true);
        float orientationLimit;
        if (this.getOrientation() == 1) {
            // A positive drag means the child hit its bottom or right end, so the limit for that
            // side applies.
            orientationLimit = overScrollDrag > 0.0f ? (float)this.mBottomLimit : (float)this.mTopLimit;
        } else {
            orientationLimit = overScrollDrag > 0.0f ? (float)this.mRightLimit : (float)this.mLeftLimit;
        }

        // A zero limit means the side is disabled; returning here also avoids dividing by zero
        // below.
        if (orientationLimit == 0.0f) {
            return;
        }

        // The farther the content is already pulled, the stronger the drag is damped.
        float maxDisplacement = Math.abs(this.mMoveDistance) / orientationLimit;
        float pullFactor = (float)Math.pow((double)(1.0f + maxDisplacement), (double)this.mDampCoeffFactorPow);
        float dampFactor = this.mDampCoeffZoom * (float)Math.pow((double)maxDisplacement, (double)this.mDampCoeffPow);
        int delta = (int)(overScrollDrag / (this.mDampCoeffFix * pullFactor + dampFactor));
        // translateContent may still reject the value if it exceeds the axis limit or the side is
        // disabled.
        this.translateContent(this.mScrollFactor * (float)delta + this.mMoveDistance);
    }

    /**
     * Called during drawing. While the scroller runs, it follows a tracking fling, hands off to a
     * spring-back when that fling reaches an edge the child cannot scroll past, or applies
     * spring-back positions as the content translation. When the scroller finishes, mIsSpringBack
     * is cleared.
     */
    @Override
    public final void computeScroll() {
        // A missing scroller, a finished one, or one that no longer advances all count as done.
        boolean isFinish = this.mOverScroller == null || this.mOverScroller.isFinished() || !this.mOverScroller.computeScrollOffset();
        if (isFinish) {
            DebugLog.verbose("NestedScrollLayout", "isFinish=" + isFinish);
        }

        if (!isFinish) {
            int dV;
            if (this.getOrientation() == 1) {
                dV = this.mOverScroller.axisY.currentPosition;
                int dY = dV - this.mLastScrollY;
                this.mLastScrollY = dV;
                // A fling step toward the start (dY < 0) while the content is not pulled the other
                // way and the child is at its top hands off to spring-back kind 0 with the fling's
                // velocity; a ListView is tested with canScrollList.
                if (!this.mIsSpringBack && dY < 0 && this.mMoveDistance >= 0.0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(-1) : !this.mContentView.canScrollVertically(-1))) {
                    DebugLog.verbose("NestedScrollLayout", "ORIENTATION_DOWN overScroll");
                    this.startSpringBack(0, dY);
                } else if (!this.mIsSpringBack && dY > 0 && this.mMoveDistance <= 0.0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(1) : !this.mContentView.canScrollVertically(1))) {
                    DebugLog.verbose("NestedScrollLayout", "ORIENTATION_UP overScroll");
                    this.startSpringBack(1, dY);
                } else if (this.mIsSpringBack) {
                    DebugLog.verbose("NestedScrollLayout", "onSpringScroll:" + (float) dV);
                    this.translateContent(dV);
                }
            } else {
                dV = this.mOverScroller.axisX.currentPosition;
                int dX = dV - this.mLastScrollX;
                this.mLastScrollX = dV;
                // Same hand-off rules on the horizontal axis, using canScrollHorizontally and
                // kinds 2 and 3.
                if (!this.mIsSpringBack && dX < 0 && this.mMoveDistance >= 0.0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(-1) : !this.mContentView.canScrollHorizontally(-1))) {
                    DebugLog.verbose("NestedScrollLayout", "ORIENTATION_RIGHT overScroll");
                    this.startSpringBack(2, dX);
                } else if (!this.mIsSpringBack && dX > 0 && this.mMoveDistance <= 0.0f && (this.mContentView instanceof ListView ? !((ListView)this.mContentView).canScrollList(1) : !this.mContentView.canScrollHorizontally(1))) {
                    DebugLog.verbose("NestedScrollLayout", "ORIENTATION_LEFT overScroll");
                    this.startSpringBack(3, dX);
                } else if (this.mIsSpringBack) {
                    DebugLog.verbose("NestedScrollLayout", "onSpringScroll:" + (float) dV);
                    this.translateContent(dV);
                }
            }

            // Keeps requesting frames until the scroller finishes.
            this.invalidate();
        } else {
            this.mIsSpringBack = false;
            DebugLog.verbose("NestedScrollLayout", "OnFlingOverScrollEnd");
        }

    }

    /**
     * Switches the scroller from following the fling to a spring on the layout axis, seeded with
     * the negated axis velocity times mVelocityMultiplier (velocity -3000 with multiplier 1.0
     * becomes 3000). Pager mode sets state 1 and uses startScroll. The non-pager branches call
     * springBackY or springBackX the same way for both directions of the axis. mIsSpringBack is
     * set first, so computeScroll applies positions as the translation from the next frame.
     */
    public final void startSpringBack(int orientation, int delta) {
        DebugLog.verbose("NestedScrollLayout", "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + delta);
        this.mIsSpringBack = true;
        DebugLog.verbose("NestedScrollLayout", "doSpringBack orientation=" + orientation + " , offset = " + (float)delta);
        if (this.getOrientation() == 1) {
            // The velocity is cast to int before scaling and again after.
            int velocityY = (int)((float)((int)this.mOverScroller.axisY.currentVelocity) * this.mVelocityMultiplier);
            DebugLog.verbose("NestedScrollLayout", "doSpringBack velocityY=" + velocityY);
            if (isViewPager) {
                mOverScroller.state = 1;
                // frameInterval and cubicConfig are static fields, so these writes affect every
                // ReboundOverScroller in the process.
                ReboundOverScroller.frameInterval = this.mOverScroller.getFrameInterval();
                this.mOverScroller.axisY.startScroll(0, 0, -velocityY, 0);
                // Thresholds are applied only here, for a vertical pager spring-back, and only
                // when set positive; onStartNestedScroll resets them to -1.
                if(mRestDisplacementThreshold > 0) {
                    this.mOverScroller.axisX.restDisplacementThreshold = mRestDisplacementThreshold;
                    this.mOverScroller.axisY.restDisplacementThreshold = mRestDisplacementThreshold;
                    DebugLog.verbose("ReboundOverScroller", "mRestDisplacementThreshold = " + mRestDisplacementThreshold);
                }

                if(mRestVelocityThreshold > 0) {
                    this.mOverScroller.axisX.restVelocityThreshold = mRestVelocityThreshold;
                    this.mOverScroller.axisY.restVelocityThreshold = mRestVelocityThreshold;
                    DebugLog.verbose("ReboundOverScroller", "mRestVelocityThreshold = " + mRestVelocityThreshold);
                }
            } else {
                if (orientation == 0) {
                    this.mOverScroller.springBackY(0, -velocityY);
                } else if (orientation == 1) {
                    this.mOverScroller.springBackY(0, -velocityY);
                }
            }
        } else if (this.getOrientation() == 0) {
            int velocityX = (int)((float)((int)this.mOverScroller.axisX.currentVelocity) * this.mVelocityMultiplier);
            DebugLog.verbose("NestedScrollLayout", "doSpringBack velocityX=" + velocityX);
            if (isViewPager) {
                mOverScroller.state = 1;
                ReboundOverScroller.frameInterval = this.mOverScroller.getFrameInterval();
                this.mOverScroller.axisX.startScroll(0, 0, -velocityX, 0);
            } else {
                if (orientation == 2) {
                    this.mOverScroller.springBackX(0, -velocityX);
                } else if (orientation == 3) {
                    this.mOverScroller.springBackX(0, -velocityX);
                }
            }
        }

        // Schedules the next frame so that computeScroll runs the spring.
        this.postInvalidateOnAnimation();
    }

    /**
     * Runs before children see each event. It tracks the gesture, stops running animations on the
     * first move, drags the content for touches outside the child, and decides whether ancestors
     * may intercept. Unless it returns early, the event then goes through the normal dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled, every event is reported as handled and children receive nothing.
        if (!this.mTouchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.verbose(TAG, "MotionEvent.ACTION_DOWN");
                mNeedAbort = true;
                mMoveCount = 0;
                mConsumeMoveEvent = false;
                this.mTouchDownX = ev.getRawX();
                this.mTouchDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = ev.getRawX() - this.mTouchDownX;
                float dY = ev.getRawY() - this.mTouchDownY;
                // While springing back, moves mostly across the layout axis are swallowed and
                // never reach the children; equal dX and dY also count as cross-axis.
                if(mIsSpringBack) {
                    if (this.getOrientation() == 1) {
                        if (Math.abs(dX) >= Math.abs(dY)) {
                            DebugLog.verbose(TAG, "VERTICAL consume");
                            return true;
                        }
                    } else if (this.getOrientation() == 0 && Math.abs(dX) <= Math.abs(dY)) {
                        DebugLog.verbose(TAG, "HORIZONTAL consume");
                        return true;
                    }
                }

                // Only the first move stops the scroller; a tap with no moves leaves an animation
                // running.
                if (mNeedAbort) {
                    if (this.mOverScroller != null && !this.mOverScroller.isFinished()) {
                        DebugLog.verbose(TAG, "abortAnimation");
                        this.mOverScroller.stop();
                    }
                    mNeedAbort = false;
                }

                // The total finger displacement becomes the translation directly, without damping;
                // translateContent still enforces the limits and disabled sides.
                if (mTouchOutsideChild) {
                    translateContent(this.getOrientation() == 1 ? dY : dX);
                }

                // Decided again on each of the first three moves, then fixed. Moves along the
                // layout axis block ancestors and cross-axis moves free them; a tie counts as
                // horizontal in both orientations.
                if (!mConsumeMoveEvent && mDisallowIntercept) {
                    ViewParent parent = getParent();
                    if (this.getOrientation() == 0) {
                        if (Math.abs(dX) >= Math.abs(dY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            this.requestParentDisallowIntercept(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                            this.requestParentDisallowIntercept(false);
                        }
                    } else {
                        if (Math.abs(dX) >= Math.abs(dY)) {
                            DebugLog.verbose(TAG, "request X");
                            parent.requestDisallowInterceptTouchEvent(false);
                            this.requestParentDisallowIntercept(false);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(true);
                            this.requestParentDisallowIntercept(true);
                        }
                    }
                }

                ++mMoveCount;
                if (!mConsumeMoveEvent && mMoveCount > 2) {
                    mConsumeMoveEvent = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                DebugLog.verbose(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");
                // Releases any intercept block at the end of the gesture.
                if (mDisallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    requestParentDisallowIntercept(false);
                }
                // Content moved directly by an outside touch is sprung back through the same path
                // that ends a nested scroll.
                if (mTouchOutsideChild) {
                    onStopNestedScroll(mContentView);
                }
                mTouchOutsideChild = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passes the decision to each extra ancestor in disalowParents, skipping null entries; it adds
     * to the call made on the direct parent.
     */
    public final void requestParentDisallowIntercept(boolean disallowIntercept) {
        for (Object item : this.disalowParents) {
            ViewParent p = (ViewParent)item;
            if (p != null) {
                p.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }

    }

    /**
     * Rebuilds the static spring config from tension and friction, but only in pager mode and once
     * the scroller exists; otherwise the new values wait for onFinishInflate.
     */
    public final void updateSpringConfig() {
        if (this.isViewPager && this.mOverScroller != null) {
            ReboundOverScroller.AxisScroller.cubicConfig = new SpringConfig((double)this.mSpringTension, (double)this.mSpringFriction);
        }
    }

    /**
     * Recomputes all four side limits. An enabled side uses the user distance when it is positive,
     * else the screen height (top, bottom) or width (left, right); a disabled side gets 0.
     * Pull-down 300 with top enabled gives mTopLimit 300, and pull-down 0 gives the screen height.
     * mPullLeftDistance feeds mRightLimit and mPullRightDistance feeds mLeftLimit.
     */
    public final void updateOverScrollLimits() {
        int screenHeight = AppContext.getScreenHeight(this.getContext());
        int screenWidth = AppContext.getScreenWidth(this.getContext());
        if (this.mPullDownDistance > 0) {
            this.mTopLimit = this.mTopOverScrollEnable ? this.mPullDownDistance : 0;
        } else {
            this.mTopLimit = this.mTopOverScrollEnable ? screenHeight : 0;
        }

        if (this.mPullUpDistance > 0) {
            this.mBottomLimit = this.mBottomOverScrollEnable ? this.mPullUpDistance : 0;
        } else {
            this.mBottomLimit = this.mBottomOverScrollEnable ? screenHeight : 0;
        }

        if (this.mPullLeftDistance > 0) {
            this.mRightLimit = this.mRightOverScrollEnable ? this.mPullLeftDistance : 0;
        } else {
            this.mRightLimit = this.mRightOverScrollEnable ? screenWidth : 0;
        }

        if (this.mPullRightDistance > 0) {
            this.mLeftLimit = this.mLeftOverScrollEnable ? this.mPullRightDistance : 0;
        } else {
            this.mLeftLimit = this.mLeftOverScrollEnable ? screenWidth : 0;
        }

    }

    public boolean getAllowedListenOutOfChild() {
        return this.mAllowedListenOutOfChild;
    }

    public ReboundOverScroller getOverScroller() {
        return this.mOverScroller;
    }

    public float getScrollFactor() {
        return this.mScrollFactor;
    }

    public float getSpringFriction() {
        return this.mSpringFriction;
    }

    public float getSpringTension() {
        return this.mSpringTension;
    }

    public int getUserMaxPullDownDistance() {
        return this.mPullDownDistance;
    }

    public int getUserMaxPullLeftDistance() {
        return this.mPullLeftDistance;
    }

    public int getUserMaxPullRightDistance() {
        return this.mPullRightDistance;
    }

    public int getUserMaxPullUpDistance() {
        return this.mPullUpDistance;
    }

    public float getVelocityMultiplier() {
        return this.mVelocityMultiplier;
    }

    /**
     * The only writer of mMoveDistance and the content translation. A positive value needs left
     * and top both enabled, a negative one needs right and bottom both enabled, and zero always
     * passes. A value whose size exceeds the larger of the axis's two limits is dropped, not
     * clamped, and the previous offset stays. Vertical with top limit 300 and bottom limit 2000:
     * 500 is accepted and -2500 is ignored.
     */
    public final void translateContent(float top) {
        DebugLog.verbose("NestedScrollLayout", "transContent : distance = " + top);
        if ((this.mLeftOverScrollEnable && this.mTopOverScrollEnable || !(top > 0.0f)) && (this.mRightOverScrollEnable && this.mBottomOverScrollEnable || !(top < 0.0f))) {
            if (this.getOrientation() == 1) {
                if (Math.abs(top) > Math.max((float)this.mTopLimit, (float)this.mBottomLimit)) {
                    return;
                }
            } else if (Math.abs(top) > Math.max((float)this.mRightLimit, (float)this.mLeftLimit)) {
                return;
            }

            this.mMoveDistance = top;
            // With no content view, only the stored offset changes.
            if (this.mContentView != null) {
                if (this.getOrientation() == 1) {
                    this.mContentView.setTranslationY(this.mMoveDistance);
                } else {
                    this.mContentView.setTranslationX(this.mMoveDistance);
                }
            }

        }
    }

    /**
     * Stops any unfinished fling or spring when the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mOverScroller != null && !this.mOverScroller.isFinished()) {
            DebugLog.verbose("NestedScrollLayout", "abortAnimation");
            this.mOverScroller.stop();
        }
    }

    /**
     * Chooses the content child, creates the scroller once and sets the limits; onViewAdded runs
     * it again for each added child. The scan takes the first RecyclerView, NestedScrollView or
     * ViewPager2. Any other child sets the index to 0 but the scan continues, so a later match
     * still wins. Since the scan is skipped once the index is no longer -1, a plain first child
     * that is added alone fixes the content at index 0 for all later additions.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.verbose("NestedScrollLayout", "onFinishInflate");
        if (this.mScrollChildIndex == -1) {
            for (int i = 0; i < this.getChildCount(); ++i) {
                View view = this.getChildAt(i);
                DebugLog.verbose("NestedScrollLayout", i + " = " + view.getClass());
                if (!(view instanceof RecyclerView) && !(view instanceof NestedScrollView)) {
                    try {
                        // ViewPager2 is looked up by name so the library is optional; when it is
                        // absent, the child counts as plain.
                        Class<?> clz = Class.forName("androidx.viewpager2.widget.ViewPager2");
                        if (!clz.isInstance(view)) {
                            this.mScrollChildIndex = 0;
                        } else {
                            this.isViewPager = true;
                            this.mScrollChildIndex = i;
                            break;
                        }
                    } catch (ClassNotFoundException e) {
                        this.mScrollChildIndex = 0;
                    }
                } else {
                    this.mScrollChildIndex = i;
                    break;
                }
            }
        }

        DebugLog.verbose("NestedScrollLayout", "Is ViewPager?= " + this.isViewPager);
        this.mContentView = this.getChildAt(this.mScrollChildIndex);
        if (this.mContentView == null) {
            // With no children the index stays -1 and getChildAt returns null, so inflation stops
            // here.
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }

        if (this.mOverScroller == null) {
            this.mOverScroller = new ReboundOverScroller(this.getContext(), null);
            this.mOverScroller.axisX.adjustFriction = false;
            this.mOverScroller.axisY.adjustFriction = false;
        }

        if (this.isViewPager) {
            ReboundOverScroller.AxisScroller.cubicConfig = new SpringConfig((double)this.mSpringTension, (double)this.mSpringFriction);
        }

        this.updateOverScrollLimits();
    }

    /**
     * Places only the content child, at the padding plus its margins and at its measured size;
     * other children are not laid out. The cast to MarginLayoutParams holds for LinearLayout's own
     * params.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.mContentView.getLayoutParams();
        this.mContentView.layout(this.getPaddingLeft() + params.leftMargin, this.getPaddingTop() + params.topMargin, this.getPaddingLeft() + params.leftMargin + this.mContentView.getMeasuredWidth(), this.getPaddingTop() + params.topMargin + this.mContentView.getMeasuredHeight());
    }

    /**
     * After the normal linear measure, each child is measured again with no space counted as used,
     * so every child is sized against the whole layout spec rather than the space its siblings
     * leave.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for(int i = 0; i < this.getChildCount(); ++i) {
            this.measureChildWithMargins(this.getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Decides whether a child's fling is taken over. At rest, a fling toward a disabled edge is
     * left to the child with no tracking. During a spring-back, or when the velocity's sign
     * matches the offset's sign, the fling is consumed (true) and the child does not fling.
     * Otherwise a tracking fling starts and false lets the child fling as well.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        DebugLog.verbose("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + this.mMoveDistance);
        if (this.mMoveDistance == 0.0f) {
            if (this.getOrientation() == 1) {
                if (!this.mTopOverScrollEnable && velocityY < 0.0f) {
                    return false;
                }

                if (!this.mBottomOverScrollEnable && velocityY > 0.0f) {
                    return false;
                }
            } else {
                if (!this.mRightOverScrollEnable && velocityX < 0.0f) {
                    return false;
                }

                if (!this.mLeftOverScrollEnable && velocityX > 0.0f) {
                    return false;
                }
            }
        }

        if (this.mIsSpringBack) {
            DebugLog.verbose("NestedScrollLayout", "PreFling forbidden, Is over scrolling!");
            return true;
        }

        if (this.getOrientation() == 1) {
            if (velocityY > 0.0f && this.mMoveDistance > 0.0f || velocityY < 0.0f && this.mMoveDistance < 0.0f) {
                DebugLog.verbose("NestedScrollLayout", "PreFling forbidden!");
                return true;
            }
        } else if (velocityX > 0.0f && this.mMoveDistance > 0.0f || velocityX < 0.0f && this.mMoveDistance < 0.0f) {
            DebugLog.verbose("NestedScrollLayout", "PreFling forbidden!");
            return true;
        }

        this.startFling(velocityX, velocityY);
        return false;
    }

    /**
     * Lets an existing pull be taken back before the child scrolls.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        this.consumePreScroll(dx, dy, consumed);
    }

    /**
     * Only the part the child could not use feeds the over-scroll, and nothing happens while
     * over-drag is disabled.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (this.mEnableOverDrag) {
            DebugLog.verbose("NestedScrollLayout", "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed + " , target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + mConsumeMoveEvent);
            if (this.getOrientation() == 1) {
                this.dragOverScroll((float)dyUnconsumed);
            } else {
                this.dragOverScroll((float)dxUnconsumed);
            }
        }

    }

    /**
     * Records the accepted axes in both the framework base class and the helper.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        DebugLog.verbose("NestedScrollLayout", "onNestedScrollAccepted");
        this.nestedHelper.onNestedScrollAccepted(child, target, axes, 0);
    }

    /**
     * Needs the scroller from onFinishInflate. Clears the rest thresholds on both axes for each
     * new gesture and accepts only scrolls on its own axis: bit 2 is vertical and bit 1 is
     * horizontal, as in View's SCROLL_AXIS constants.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        DebugLog.verbose("NestedScrollLayout", "onStartNestedScroll and reset Displacement+Velocity threshold");
        this.mOverScroller.axisX.restDisplacementThreshold = -1;
        this.mOverScroller.axisY.restDisplacementThreshold = -1;
        DebugLog.verbose("ReboundOverScroller", "mRestDisplacementThreshold = -1");

        this.mOverScroller.axisX.restVelocityThreshold = -1;
        this.mOverScroller.axisY.restVelocityThreshold = -1;
        DebugLog.verbose("ReboundOverScroller", "mRestVelocityThreshold = -1");

        if (this.getOrientation() == 1) {
            return (nestedScrollAxes & 2) != 0;
        } else {
            return (nestedScrollAxes & 1) != 0;
        }
    }

    /**
     * At the end of a nested drag, frees the ancestors. If the content is pulled, it sets
     * mIsSpringBack and starts the scroller with the offset truncated to int (120.7 gives 120), so
     * computeScroll writes the scroller's positions back as the translation.
     */
    @Override
    public void onStopNestedScroll(View target) {
        DebugLog.verbose("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + this.mMoveDistance);
        this.nestedHelper.onStopNestedScroll(target, 0);
        this.getParent().requestDisallowInterceptTouchEvent(false);
        this.requestParentDisallowIntercept(false);
        if (this.mMoveDistance != 0.0f) {
            this.mIsSpringBack = true;
            if (this.getOrientation() == 1) {
                this.mOverScroller.scrollY((int)this.mMoveDistance, 0, 0);
            } else {
                this.mOverScroller.scrollX((int)this.mMoveDistance, 0);
            }

            this.postInvalidateOnAnimation();
        }

    }

    /**
     * On ACTION_DOWN (action 0) with listening enabled, marks the gesture as outside the child
     * when the point misses the first child's bounds (vertical bounds shifted by this view's
     * scrollY) or when there is no child. Returning true in that case keeps later events coming
     * here, and dispatchTouchEvent then drags the content.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (this.mAllowedListenOutOfChild && ev.getAction() == 0) {
            int eventY = (int)ev.getY();
            int eventX = (int)ev.getX();
            if(getChildCount() > 0) {
                int scrollY = this.getScrollY();
                View child = this.getChildAt(0);
                if (eventY < child.getTop() - scrollY || eventY >= child.getBottom() - scrollY || eventX < child.getLeft() || eventX >= child.getRight()) {
                    this.mTouchOutsideChild = true;
                }

            } else {
                this.mTouchOutsideChild = true;
            }
        }

        return super.onTouchEvent(ev) || this.mTouchOutsideChild;
    }

    /**
     * Each added child runs content selection again, so views added in code are handled like
     * inflated ones; see onFinishInflate for when the scan is skipped.
     */
    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        DebugLog.verbose("NestedScrollLayout", "onViewAdded");
        this.onFinishInflate();
    }

    public void setAllowedListenOutOfChild(boolean allowed) {
        this.mAllowedListenOutOfChild = allowed;
    }

    /**
     * Recomputes only the bottom limit, and only on an actual change, using the same rule as
     * updateOverScrollLimits.
     */
    public void setBottomOverScrollEnable(boolean enable) {
        if (enable != this.mBottomOverScrollEnable) {
            if (this.mPullUpDistance > 0) {
                this.mBottomLimit = enable ? this.mPullUpDistance : 0;
            } else {
                this.mBottomLimit = enable ? AppContext.getScreenHeight(this.getContext()) : 0;
            }

            this.mBottomOverScrollEnable = enable;
        }

    }

    /**
     * The damping setters are read on each dragOverScroll call, so changes apply from the next
     * drag step.
     */
    public void setDampCoeffFactorPow(float pow) {
        this.mDampCoeffFactorPow = pow;
    }

    public void setDampCoeffFix(float fix) {
        this.mDampCoeffFix = fix;
    }

    public void setDampCoeffPow(float pow) {
        this.mDampCoeffPow = pow;
    }

    public void setDampCoeffZoom(float zoom) {
        this.mDampCoeffZoom = zoom;
    }

    /**
     * Same effect as setDisallowInterceptEnable; dispatchTouchEvent reads it on the next moves.
     */
    public void setDisallowIntercept(boolean disallowIntercept) {
        DebugLog.verbose("NestedScrollLayout", "setDisallowIntercept, disallow = " + disallowIntercept);
        this.mDisallowIntercept = disallowIntercept;
    }

    public void setDisallowInterceptEnable(boolean disallowInterceptEnable) {
        DebugLog.verbose("NestedScrollLayout", "setDisalowInterceptEnable, enable = " + disallowInterceptEnable);
        this.mDisallowIntercept = disallowInterceptEnable;
    }

    /**
     * Only stored; applied at the next vertical pager spring-back if positive.
     */
    public void setDisplacementThreshold(int thresholdValue) {
        this.mRestDisplacementThreshold = thresholdValue;
    }

    public void setEnableOverDrag(boolean enable) {
        this.mEnableOverDrag = enable;
    }

    public void setFlingSnapHelper(FlingSnapHelper helper) {
    }

    /**
     * onFinishInflate can set this to true but never clears it.
     */
    public void setIsViewPager(boolean isPager) {
        this.isViewPager = isPager;
    }

    /**
     * Same change-only rule, with mPullRightDistance supplying the left limit.
     */
    public void setLeftOverScrollEnable(boolean enable) {
        if (enable != this.mLeftOverScrollEnable) {
            if (this.mPullRightDistance > 0) {
                this.mLeftLimit = enable ? this.mPullRightDistance : 0;
            } else {
                this.mLeftLimit = enable ? AppContext.getScreenWidth(this.getContext()) : 0;
            }

            this.mLeftOverScrollEnable = enable;
        }

    }

    public void setNestedListener(NestedListener l) {
    }

    /**
     * Same change-only rule, with mPullLeftDistance supplying the right limit.
     */
    public void setRightOverScrollEnable(boolean enable) {
        if (enable != this.mRightOverScrollEnable) {
            if (this.mPullLeftDistance > 0) {
                this.mRightLimit = enable ? this.mPullLeftDistance : 0;
            } else {
                this.mRightLimit = enable ? AppContext.getScreenWidth(this.getContext()) : 0;
            }

            this.mRightOverScrollEnable = enable;
        }

    }

    /**
     * Scale and sign applied to damped drag steps; see dragOverScroll.
     */
    public void setScrollFactor(float scrollFactor) {
        this.mScrollFactor = scrollFactor;
    }

    /**
     * Derives friction from the current tension as 2 × ratio × √tension, so tension 250 with ratio
     * 1 gives about 31.6. Set the stiffness first, because a later stiffness change does not
     * recompute friction.
     */
    public void setSpringDampingRatio(float dampingRatio) {
        this.mSpringFriction = (float)((double)(2.0F * dampingRatio) * Math.sqrt((double)this.mSpringTension));
        this.updateSpringConfig();
    }

    public void setSpringFriction(float friction) {
        this.mSpringFriction = friction;
        this.updateSpringConfig();
    }

    /**
     * Equivalent to setSpringTension.
     */
    public void setSpringStiffness(float stiffness) {
        this.mSpringTension = (float)((double)stiffness);
        this.updateSpringConfig();
    }

    public void setSpringTension(float tension) {
        this.mSpringTension = tension;
        this.updateSpringConfig();
    }

    public void setTopOverScrollEnable(boolean enable) {
        if (enable != this.mTopOverScrollEnable) {
            if (this.mPullDownDistance > 0) {
                this.mTopLimit = enable ? this.mPullDownDistance : 0;
            } else {
                this.mTopLimit = enable ? AppContext.getScreenHeight(this.getContext()) : 0;
            }

            this.mTopOverScrollEnable = enable;
        }

    }

    public void setTouchEnable(boolean touchEnable) {
        this.mTouchEnable = touchEnable;
    }

    /**
     * Each user-distance setter recomputes all four limits, not just its own side.
     */
    public void setUserMaxPullDownDistance(int pullDownDistance) {
        this.mPullDownDistance = pullDownDistance;
        this.updateOverScrollLimits();
    }

    public void setUserMaxPullLeftDistance(int pullLeftDistance) {
        this.mPullLeftDistance = pullLeftDistance;
        this.updateOverScrollLimits();
    }

    public void setUserMaxPullRightDistance(int pullRightDistance) {
        this.mPullRightDistance = pullRightDistance;
        this.updateOverScrollLimits();
    }

    public void setUserMaxPullUpDistance(int pullUpDistance) {
        this.mPullUpDistance = pullUpDistance;
        this.updateOverScrollLimits();
    }

    /**
     * Scales the fling velocity that startSpringBack hands to the spring.
     */
    public void setVelocityMultiplier(float velocityMultiplier) {
        this.mVelocityMultiplier = velocityMultiplier;
    }

    /**
     * Only stored; applied at the next vertical pager spring-back if positive.
     */
    public void setVelocityThreshold(int thresholdValue) {
        this.mRestVelocityThreshold = thresholdValue;
    }

    public void setVivoHelper(VivoHelper helper) {
    }

    public void setVivoPagerSnapHelper(PagerSnapHelper helper) {
    }

    private NestedScrollLayout getSelf() {
        return this;
    }

}
