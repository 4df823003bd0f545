package com.vivo.springkit.nestedScroll;

import scrolling.NestedScrollParentApi;
import scrolling.NestedScrollTypedParent;
import scrolling.NestedScrollHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.logging.DebugLog;

public class NestedScrollLayout3 extends NestedScrollLayout implements NestedScrollParentApi, NestedScrollTypedParent {
    public NestedScrollLayout3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NestedScrollLayout3(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.ViewParent
    public int getNestedScrollAxes() {
        NestedScrollHelper nestedScrollHelper = this.nestedHelper;
        return nestedScrollHelper.secondaryAxes | nestedScrollHelper.primaryAxes;
    }

    @Override // android.view.ViewParent
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScrollWithType(target, dx, dy, consumed, 0);
    }

    @Override // android.view.ViewParent
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScrollWithType(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override // android.view.ViewParent
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAcceptedWithType(child, target, axes, 0);
    }

    @Override // android.view.ViewParent
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScrollWithType(child, target, axes, 0);
    }

    @Override // android.view.ViewParent
    public final void onStopNestedScroll(View target) {
        onStopNestedScrollWithType(0, target);
    }

    @Override
    public final void onNestedScrollAcceptedWithType(View child, View target, int axes, int type) {
        super.onNestedScrollAccepted(child, target, axes);
        DebugLog.verbose("NestedScrollLayout", "onNestedScrollAccepted");
        this.nestedHelper.onNestedScrollAccepted(axes, type);
    }

    @Override
    public final void onNestedPreScrollWithType(View target, int dx, int dy, int[] consumed, int type) {
        consumePreScroll(dx, dy, consumed);
    }

    @Override
    public final void onStopNestedScrollWithType(int type, View target) {
        DebugLog.verbose("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + this.moveDistance);
        this.nestedHelper.onStopNestedScroll(type);
        float distance = this.moveDistance;
        if (distance != 0.0f) {
            this.isSpringBack = true;
            if (getOrientation() == 1) {
                this.overScroller.scrollY((int) distance, 0, 0);
            } else {
                this.overScroller.scrollX((int) this.moveDistance, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onNestedScrollDispatch(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (type == 0) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public final void onNestedScrollWithType(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScrollDispatch(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0, this.scrollConsumed);
    }

    @Override
    public final boolean onStartNestedScrollWithType(View child, View target, int axes, int type) {
        DebugLog.verbose("NestedScrollLayout", "onStartNestedScroll2");
        // Only accept scrolls along this layout's orientation (2 = vertical, 1 = horizontal)
        if (getOrientation() == 1) {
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
        DebugLog.verbose("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + this.moveDistance);
        if (this.moveDistance != 0.0f || this.isSpringBack) {
            return true;
        }
        if (getOrientation() == 1) {
            if (!this.topOverScrollEnabled && velocityY < 0.0f) {
                return false;
            }
            if (!this.bottomOverScrollEnabled && velocityY > 0.0f) {
                return false;
            }
        } else {
            if (!this.rightOverScrollEnabled && velocityX < 0.0f) {
                return false;
            }
            if (!this.leftOverScrollEnabled && velocityX > 0.0f) {
                return false;
            }
        }
        startFling(velocityX, velocityY);
        return false;
    }
}
