/*
 * Adapts NestedScrollLayout to the AndroidX NestedScrollingParent2/3 contracts. Each legacy
 * ViewParent nested-scroll callback forwards to its typed overload with type 0 (touch), and the
 * typed overloads pass the work to the base class through consumePreScroll, super.onNestedScroll,
 * startFling and the shared mOverScroller. Scrolls are accepted only along the layout's
 * orientation, and nestedHelper records the accepted axes. When a nested scroll stops with a
 * nonzero mMoveDistance, that offset is handed to mOverScroller and mIsSpringBack is set, which
 * makes onNestedPreFling consume flings while it stays set.
 */
package com.vivo.springkit.nestedScroll;

import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.logging.DebugLog;

public class NestedScrollLayout3 extends NestedScrollLayout implements NestedScrollingParent3, NestedScrollingParent2 {
    public NestedScrollLayout3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NestedScrollLayout3(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.ViewParent
    public int getNestedScrollAxes() {
        // Returns the axes nestedHelper stored in onNestedScrollAccepted, so it reflects the
        // scroll this parent has currently accepted.
        NestedScrollingParentHelper nestedScrollHelper = this.nestedHelper;
        return nestedScrollHelper.getNestedScrollAxes();
    }

    @Override // android.view.ViewParent
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override // android.view.ViewParent
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override // android.view.ViewParent
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override // android.view.ViewParent
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, 0);
    }

    @Override // android.view.ViewParent
    public final void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // The base class's three-argument accept runs first, then nestedHelper records the axes
        // that getNestedScrollAxes reports.
        super.onNestedScrollAccepted(child, target, axes);
        DebugLog.verbose("NestedScrollLayout", "onNestedScrollAccepted");
        this.nestedHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Touch and non-touch pre-scrolls both go to consumePreScroll with the caller's consumed
        // array; target and type are not used.
        consumePreScroll(dx, dy, consumed);
    }

    @Override
    public final void onStopNestedScroll(View target, int type) {
        DebugLog.verbose("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + this.mMoveDistance);
        // The helper clears the axes first, so getNestedScrollAxes reports none once the stop has
        // been processed.
        this.nestedHelper.onStopNestedScroll(target, type);
        float distance = this.mMoveDistance;
        // A zero offset starts no animation; otherwise the offset goes to mOverScroller along the
        // layout's axis, truncated to int, so 37.8 becomes 37.
        if (distance != 0.0f) {
            this.mIsSpringBack = true;
            if (getOrientation() == 1) {
                this.mOverScroller.scrollY((int) distance, 0, 0);
            } else {
                this.mOverScroller.scrollX((int) this.mMoveDistance, 0);
            }
            // Schedules a redraw on the next animation frame so the scroller's progress gets
            // drawn.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Only touch scrolls (type 0) reach the base class; non-touch scrolls from a child's fling
        // are dropped, and the consumed array is left untouched.
        if (type == 0) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Forwards with type 0 and mOffsetInWindow as the consumed array, so every call passes the
        // touch-only check in the seven-argument overload.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0, this.mOffsetInWindow);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes, int type) {
        DebugLog.verbose("NestedScrollLayout", "onStartNestedScroll2");
        // Only accept scrolls along this layout's orientation (2 = vertical, 1 = horizontal)
        if (getOrientation() == 1) {
            // Example: axes 3 (both bits set) is accepted by either orientation, while axes 1 is
            // refused by a vertical layout.
            if ((axes & 2) == 0) {
                return false;
            }
        } else if ((axes & 1) == 0) {
            return false;
        }
        return true;
    }

    @Override // android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.ViewParent
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override // android.view.ViewParent
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        DebugLog.verbose("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + this.mMoveDistance);
        // While the layout is displaced or marked as springing back, returning true consumes the
        // fling so the child does not fling.
        if (this.mMoveDistance != 0.0f || this.mIsSpringBack) {
            return true;
        }
        // A fling toward an edge whose overscroll is disabled is left to the child. Vertically, a
        // negative velocityY checks the top flag; horizontally, a negative velocityX checks
        // mRightOverScrollEnable.
        if (getOrientation() == 1) {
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
        // The layout starts its own fling but still returns false, so the child also receives the
        // fling.
        startFling(velocityX, velocityY);
        return false;
    }
}
