/*
 * Positions a sheet view inside its CoordinatorLayout and moves it by touch and animation. Each
 * layout recomputes the expanded, half expanded and collapsed tops from the parent and sheet
 * heights. A sheet still pending its first show is placed below the parent and animated up. A drag
 * starts once a vertical move that began on the sheet passes the touch slop; the sheet then
 * follows each finger delta within limits, and on release a target state is picked from position
 * and fling speed. settleTo animates every move to a state, and setStateInternal reports only
 * stable states to the callbacks; setState can animate only after onLayoutChild has stored the
 * view.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.LogUtils2;

import responsive.ResponsiveState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The drag behaviour of VBottomSheet's sheet (the layout's app:layout_behavior): places the sheet at the bottom of
 * its CoordinatorLayout, follows the finger, settles to a state and tells the callbacks.
 * States: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half expanded.
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private static final String TAG = "vsheet_5.0.0.14";
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    // fraction of the sheet's height it must be dragged down before it hides on release
    private static final float HIDE_THRESHOLD = 0.5f;
    // downward fling speed (dp/s) that hides it whatever the distance
    private static final float HIDE_FLING_DP = 1500.0f;
    /**
     * Length in milliseconds of every settle animation, as passed to ValueAnimator.setDuration.
     */
    private static final int SETTLE_DURATION = 300;

    /**
     * What VBottomSheet (and the newcomer guide) is told about the sheet.
     */
    public abstract static class BottomSheetCallback {
        /**
         * Called from setStateInternal for stable states only; dragging (1) and settling (2) are
         * never reported.
         */
        public abstract void onStateChanged(int newState);

        public abstract void onDragStart();

        /**
         * Receives the sheet's new top in parent pixels on every drag move and animation frame.
         */
        public abstract void onSlide(int offset);

        /**
         * Called from onLayoutChild only when draggable differs from the last reported value;
         * since that starts as true, the first call comes from a non-draggable sheet.
         */
        public abstract void onHandleBarVisibilityChanged(boolean visible);

        public abstract void onDividerVisibilityChanged(boolean visible);
    }

    public int state = STATE_EXPANDED;
    public boolean dragging = false;
    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    /**
     * A value of zero or below means no cap; onMeasureChild then leaves measuring to the parent.
     */
    public int maxHeight = -1;
    public ResponsiveState responsiveState;
    public int offsetMode = 0;
    public int dragMode = 0;
    public boolean draggable = true;
    public boolean followSystemRadius = true;
    /**
     * While true, release never picks the half expanded state.
     */
    public boolean skipHalfExpanded = true;
    /**
     * The offsets are sheet tops in parent coordinates, overwritten on every layout.
     */
    public int collapsedOffset;
    public int halfExpandedOffset;
    public int parentHeight;
    public boolean hideable = true;
    public boolean cancelable = true;
    /**
     * A positive value caps how far below the expanded top the sheet can be dragged, and it also
     * stops release from hiding or collapsing the sheet.
     */
    public int maxDragRange = -1;

    private int expandedOffset;
    private int childHeight;
    /**
     * True until the first layout after construction or reset, which then slides the sheet up from
     * below.
     */
    private boolean pendingShow = true;
    private boolean handleBarVisible = true;
    /**
     * A weak reference, so the behaviour does not keep a removed view alive; it stays null until
     * the first layout.
     */
    private WeakReference<V> viewRef;
    private ValueAnimator settleAnimator;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean touchInChild;
    /**
     * -1 means not read yet; the no-argument constructor leaves it so, and onLayoutChild fills it
     * in.
     */
    private int touchSlop = -1;
    private final PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.36f, 1.0f);

    public VBottomSheetBehavior() {
    }

    /**
     * This is the constructor CoordinatorLayout uses when it builds the behaviour from layout
     * attributes.
     */
    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getExpandedOffset() {
        return expandedOffset;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setMaxDragRange(int range) {
        this.maxDragRange = range;
    }

    /**
     * Back to the state of a new sheet: the next layout slides it up again.
     */
    public void reset() {
        // Cancelling sets the settle listener's flag, so a running animation can neither move the
        // sheet nor report a state after the reset.
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        dragging = false;
        pendingShow = true;
        state = STATE_EXPANDED;
    }

    /**
     * With a cap, the sheet is measured AT_MOST min(maxHeight, parent height): maxHeight 1200 in a
     * 2000 px parent gives AT_MOST 1200.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (maxHeight <= 0) {
            return false;
        }
        int height = Math.min(maxHeight, View.MeasureSpec.getSize(parentHeightMeasureSpec));
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST), heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Read before the parent lays the child out again, so a sheet that is mid-drag or
        // mid-settle can be put back where it was.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        viewRef = new WeakReference<>(child);
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();
        // Example: parent 2000 and sheet 1200 give expanded 800, collapsed max(800, 1000) = 1000
        // and half expanded 900; a sheet 600 tall gives expanded and collapsed both 1400.
        expandedOffset = Math.max(0, parentHeight - childHeight);
        collapsedOffset = Math.max(expandedOffset, parentHeight / 2);
        halfExpandedOffset = (expandedOffset + collapsedOffset) / 2;
        if (handleBarVisible != draggable) {
            handleBarVisible = draggable;
            // Callbacks are iterated over a copy, so one can add or remove callbacks during
            // dispatch.
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onHandleBarVisibilityChanged(draggable);
            }
        }
        if (pendingShow) {
            // a sheet being shown starts below the screen and slides up to its state
            pendingShow = false;
            // Puts the sheet's top at the parent's bottom. The state is recorded as hidden without
            // a report, so settleTo animates from there and reports the target at the end; a
            // requested hidden state becomes expanded so a new sheet appears.
            ViewCompat.offsetTopAndBottom(child, parentHeight - child.getTop());
            int target = state == STATE_HIDDEN ? STATE_EXPANDED : state;
            state = STATE_HIDDEN;
            settleTo(child, target);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        } else {
            // A sheet at rest snaps to the top of its state, which follows new offsets after size
            // changes.
            ViewCompat.offsetTopAndBottom(child, offsetForState(state) - child.getTop());
        }
        return true;
    }

    /**
     * Before the first layout, or while a show is pending, the state is only recorded and
     * reported, and the next layout animates to it.
     */
    public final void setState(int newState) {
        if (newState == state) {
            return;
        }
        V child = viewRef != null ? viewRef.get() : null;
        if (child == null || pendingShow) {
            setStateInternal(newState);
            return;
        }
        settleTo(child, newState);
    }

    public int offsetForState(int targetState) {
        switch (targetState) {
            case STATE_COLLAPSED:
                return collapsedOffset;
            case STATE_HALF_EXPANDED:
                return halfExpandedOffset;
            case STATE_HIDDEN:
                // At the parent's height the sheet's top sits at the parent's bottom, so the sheet
                // is fully off-screen.
                return parentHeight;
            default:
                return expandedOffset;
        }
    }

    public final void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged(TAG, "setStateInternal state = " + newState);
        }
        // Transient states are stored, so layout keeps the current top, but they are not reported.
        if (newState == STATE_DRAGGING || newState == STATE_SETTLING) {
            return;
        }
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(newState);
        }
    }

    private void settleTo(final V child, final int targetState) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        int from = child.getTop();
        int to = offsetForState(targetState);
        if (from == to) {
            setStateInternal(targetState);
            return;
        }
        // Makes the state transient, so a layout during the animation keeps the sheet where the
        // animator put it.
        setStateInternal(STATE_SETTLING);
        settleAnimator = ValueAnimator.ofInt(from, to);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.setInterpolator(interpolator);
        settleAnimator.addUpdateListener(animation -> moveTo(child, (Integer) animation.getAnimatedValue()));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator.cancel also calls onAnimationEnd, so this flag keeps a cancelled settle
            // from snapping to its target.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    // The offset is read again at the end, so the sheet lands on the current value
                    // even if a layout changed it mid-animation.
                    moveTo(child, offsetForState(targetState));
                    setStateInternal(targetState);
                }
            }
        });
        settleAnimator.start();
    }

    private void moveTo(V child, int top) {
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(top);
        }
    }

    /**
     * Gives the lowest top a drag may reach. Example: expanded 800, range 300 and parent 2000 give
     * 1100. With no range, a hideable and cancelable sheet can go to the parent's bottom, and any
     * other sheet only to the collapsed top.
     */
    private int maxDragTop() {
        if (maxDragRange > 0) {
            return Math.min(parentHeight, expandedOffset + maxDragRange);
        }
        if (hideable && cancelable) {
            return parentHeight;
        }
        return collapsedOffset;
    }

    /**
     * Returns true only once a drag has started, which takes the touch stream away from the
     * sheet's children.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!draggable || !child.isShown()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchInChild = parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
                downY = event.getY();
                lastY = downY;
                resetVelocity();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                // Moves in either direction count, but only when the down event landed on the
                // sheet.
                if (touchInChild && !dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInChild = false;
                // During a drag the tracker is kept for onTouchEvent to use on release.
                if (!dragging) {
                    resetVelocity();
                }
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!draggable || !child.isShown()) {
            return false;
        }
        // Obtained here when no intercepted down event created one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchInChild = parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
                downY = event.getY();
                lastY = downY;
                // Claims the stream only for a press on the sheet.
                return touchInChild;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!touchInChild || Math.abs(event.getY() - downY) <= touchSlop) {
                        return touchInChild;
                    }
                    startDrag(event.getY());
                }
                // The move is the delta from the previous event. Example: top 800, lastY 500 and y
                // 540 give a top of 840.
                int top = child.getTop() + (int) (event.getY() - lastY);
                lastY = event.getY();
                // The top is clamped between the expanded top, so the sheet cannot be pulled above
                // fully shown, and maxDragTop.
                top = Math.max(expandedOffset, Math.min(maxDragTop(), top));
                moveTo(child, top);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The velocity is in pixels per second, and a positive value means downward.
                    velocityTracker.computeCurrentVelocity(1000);
                    release(child, velocityTracker.getYVelocity());
                }
                touchInChild = false;
                resetVelocity();
                return true;
            default:
                return dragging;
        }
    }

    private void startDrag(float y) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        dragging = true;
        // Starting from the crossing point means the slop distance is not applied as a jump.
        lastY = y;
        setStateInternal(STATE_DRAGGING);
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onDragStart();
        }
    }

    private void release(V child, float yVelocity) {
        dragging = false;
        int top = child.getTop();
        float density = child.getResources().getDisplayMetrics().density;
        // Hiding needs hideable and cancelable to be true and no drag range to be set.
        boolean canHide = hideable && cancelable && maxDragRange <= 0;
        int target;
        // Example: sheet 1200 with expanded top 800, released at 1450, is 650 below its expanded
        // top, more than 600, so it hides. At density 3, a downward fling above 4500 px/s also
        // hides it.
        if (canHide && (top - expandedOffset > childHeight * HIDE_THRESHOLD || yVelocity > HIDE_FLING_DP * density)) {
            target = STATE_HIDDEN;
        } else {
            target = STATE_EXPANDED;
            int best = Math.abs(top - expandedOffset);
            // Strict comparisons make ties go to the earlier candidate: expanded, then half
            // expanded, then collapsed.
            if (!skipHalfExpanded && Math.abs(top - halfExpandedOffset) < best) {
                best = Math.abs(top - halfExpandedOffset);
                target = STATE_HALF_EXPANDED;
            }
            if (maxDragRange <= 0 && collapsedOffset > expandedOffset && Math.abs(top - collapsedOffset) < best) {
                target = STATE_COLLAPSED;
            }
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged(TAG, "release top = " + top + ", yVelocity = " + yVelocity + ", target = " + target);
        }
        // Ensures a transient state before settling, so a target reached without animation still
        // passes setStateInternal's change check and gets reported.
        state = STATE_DRAGGING;
        settleTo(child, target);
    }

    /**
     * The tracker is recycled back to its pool and set to null, so the next gesture obtains a
     * fresh one and no recycled tracker is used again.
     */
    private void resetVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
