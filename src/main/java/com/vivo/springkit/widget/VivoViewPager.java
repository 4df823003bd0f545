/*
 * Extends ViewPager with rubber-band overscroll. When a drag pulls past the first or last page, or
 * in either direction with a single page, the whole view is moved with layout() by a resisted
 * distance. On release the view is laid back at its saved bounds while a ReboundOverScroller,
 * polled each frame, drives translationX. contentRect holds the bounds saved when a displacement
 * begins and is empty otherwise, and isSettled tells whether the view sits at those bounds.
 * onInterceptTouchEvent records the down position and page that move handling relies on, and a
 * page-change listener feeds overscrollOffset, which decides whether a move is swallowed or passed
 * on to ViewPager.
 */
package com.vivo.springkit.widget;

import core.AppContext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Objects;

import app.logging.DebugLog;
import androidx.viewpager.widget.PagerAdapter;
import overscroll.ReboundOverScroller;

@Deprecated
public class VivoViewPager extends ViewPager {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Id of the pointer whose x drives lastTouchX; it is set to -1 when the gesture ends.
     */
    public int activePointerId;
    public boolean isDragging;
    public int lastTouchX;
    /**
     * X at ACTION_DOWN; move handling uses lastTouchX - downTouchX to tell which way the whole
     * gesture has gone.
     */
    public int downTouchX;
    /**
     * Created anew on each release that finds the view displaced, then polled by
     * springUpdateListener.
     */
    public ReboundOverScroller springBackHelper;
    /**
     * Page index captured at ACTION_DOWN, so edge checks use the page the drag began on rather
     * than one ViewPager may have moved to.
     */
    public int currentPage = 0;
    /**
     * Bounds of the view before displacement; empty means not displaced, and applyOverscroll fills
     * it on the first displacing move.
     */
    public final Rect contentRect = new Rect();
    public boolean isSpringAnimating = false;
    public boolean isDragStarted = false;
    /**
     * False while a drag has shifted the view away from contentRect.
     */
    public boolean isSettled = true;
    public int edgeThreshold;
    public final float resistanceFactor;
    public final float resistanceExponent;
    public final float resistanceScale;
    public final float decayExponent;
    /**
     * Last positionOffset from onPageScrolled, and -1 until the first callback; a move is consumed
     * only while this is exactly 0.
     */
    public float overscrollOffset = -1.0f;
    /**
     * Runs from 0 to 1 only as a frame clock: its animated value is never read, and the listener
     * polls springBackHelper instead.
     */
    public final ValueAnimator springAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    /**
     * Caps for the resistance curve: a positive deltaX uses the left cap and a negative one the
     * right, and both hold the same AppContext value.
     */
    public final int leftMaxDistance;
    public final int rightMaxDistance;

    public final ValueAnimator.AnimatorUpdateListener springUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each frame advances the scroller and copies its x position into translationX. Once
            // the scroller reports done, the flag is cleared and the listener removed before
            // end(), so the final update that end() dispatches does not reach it.
            if (VivoViewPager.this.isSpringAnimating) {
                if (VivoViewPager.this.springBackHelper.computeScrollOffset()) {
                    VivoViewPager vivoViewPager = VivoViewPager.this;
                    vivoViewPager.setTranslationX(vivoViewPager.springBackHelper.axisX.currentPosition);
                } else if (VivoViewPager.this.isSpringAnimating) {
                    DebugLog.verbose("VivoViewPager", "endAnimator");
                    VivoViewPager.this.isSpringAnimating = false;
                    VivoViewPager.this.springAnimator.removeUpdateListener(VivoViewPager.this.springUpdateListener);
                    VivoViewPager.this.springAnimator.end();
                }
            }
        }
    };

    public VivoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Given in dp and scaled to pixels below: at density 3, (int)(2*3+0.5) = 6 px.
        this.edgeThreshold = 2;
        this.resistanceFactor = 2.5f;
        this.resistanceExponent = 1.0f;
        this.resistanceScale = 1.0f;
        this.decayExponent = 1.2f;
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
                DebugLog.verbose("VivoViewPager", "onPageScrollStateChanged state=" + state);
            }

            @Override
            public final void onPageSelected(int position) {
                DebugLog.verbose("VivoViewPager", "onPageSelected mPagePosition=" + position);
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                VivoViewPager.this.overscrollOffset = positionOffset;
                DebugLog.verbose("VivoViewPager", "onPageScrolled mScrollerPosition=" + VivoViewPager.this.overscrollOffset);
            }
        };
        // Convert the threshold from dp to pixels
        this.edgeThreshold = (int) (this.edgeThreshold * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        // AppContext is initialised with this view's context before the overscroll cap is read
        // from it.
        AppContext.init(getContext());
        this.leftMaxDistance = AppContext.getMaxOverScrollDistance(getContext());
        this.rightMaxDistance = this.leftMaxDistance;
        addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Applies drag resistance that grows with how far the view is already displaced: ratio =
     * |getLeft()| / cap, and the result is deltaX / (2.5 * ratio + (1 + ratio)^1.2), truncated to
     * int. At left 0 the divisor is 1, so the delta passes unchanged; at ratio 0.5 the divisor is
     * 1.25 + 1.627 ≈ 2.88, so a 10 px move becomes 3 px. A cap of 0 returns 0, so no displacement
     * happens.
     */
    public final float computeResistedDistance(float deltaX) {
        float maxDistance;
        if (deltaX > 0.0f) {
            maxDistance = this.leftMaxDistance;
        } else {
            maxDistance = this.rightMaxDistance;
        }
        float resisted = 0.0f;
        if (maxDistance != 0.0f) {
            float ratio = Math.abs(getLeft()) / maxDistance;
            float pow = (float) Math.pow(1.0f + ratio, this.decayExponent);
            float pow2 = (float) Math.pow(ratio, this.resistanceExponent);
            float factor = this.resistanceFactor;
            resisted = deltaX / ((pow2 * factor) + (this.resistanceScale * pow));
        }
        return (int) resisted;
    }

    public final void applyOverscroll(float deltaX) {
        Rect rect = this.contentRect;
        // Bounds are saved only when empty, so the pre-drag position is kept across the many moves
        // of one gesture.
        if (rect.isEmpty()) {
            rect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        this.isSettled = false;
        int computeResistedDistance = (int) computeResistedDistance(deltaX);
        // Left and right shift by the same resisted amount, so the width is kept; top and bottom
        // stay fixed.
        layout(getLeft() + computeResistedDistance, getTop(), getRight() + computeResistedDistance, getBottom());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        DebugLog.verbose("VivoViewPager", "onInterceptTouchEvent action=" + actionMasked);
        // Only ACTION_DOWN (0) resets drag state; other actions just defer to ViewPager.
        if (actionMasked != 0) {
            return super.onInterceptTouchEvent(ev) || this.isDragging;
        }
        DebugLog.verbose("VivoViewPager", "onInterceptTouchEvent ACTION_DOWN");
        // Pointer 0 becomes active, and lastTouchX and downTouchX both start at its x, so the
        // first move's delta is measured from the touch-down point.
        this.activePointerId = ev.getPointerId(0);
        this.lastTouchX = (int) ev.getX();
        ev.getY();
        this.downTouchX = this.lastTouchX;
        this.currentPage = getCurrentItem();
        this.isDragging = false;
        return super.onInterceptTouchEvent(ev) || this.isDragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        int newPointerIndex = 0;
        switch (ev.getActionMasked()) {
            // ACTION_UP (1) and ACTION_CANCEL (3) end the gesture.
            case 1:
            case 3:
                this.isDragStarted = false;
                this.activePointerId = -1;
                this.isDragging = false;
                Rect rect = this.contentRect;
                // A non-empty rect means the view is displaced. Any running spring is stopped, a
                // new scroller is seeded with the current left and 0, and the animator starts;
                // then the view is laid back at contentRect and the rect is cleared, so the next
                // drag saves fresh bounds.
                if (!rect.isEmpty()) {
                    DebugLog.verbose("VivoViewPager", "doSpringBack");
                    if (this.isSpringAnimating) {
                        DebugLog.verbose("VivoViewPager", "endAnimator");
                        this.isSpringAnimating = false;
                        this.springAnimator.removeUpdateListener(this.springUpdateListener);
                        this.springAnimator.end();
                    }
                    this.isSpringAnimating = true;
                    this.springBackHelper = new ReboundOverScroller(getContext(), null);
                    ValueAnimator valueAnimator = this.springAnimator;
                    valueAnimator.setDuration(1500L);
                    this.springBackHelper.scrollX(getLeft(), 0);
                    valueAnimator.addUpdateListener(this.springUpdateListener);
                    valueAnimator.start();
                    layout(rect.left, rect.top, rect.right, rect.bottom);
                    rect.setEmpty();
                    this.isSettled = true;
                }
                // ViewPager still receives the up or cancel event, so it can finish its own drag
                // and settle on a page.
                return super.onTouchEvent(ev);
            case 2:
                // If the active pointer is missing from this event, pointer 0 takes over.
                int findPointerIndex = ev.findPointerIndex(this.activePointerId);
                if (findPointerIndex == -1) {
                    this.activePointerId = ev.getPointerId(0);
                    findPointerIndex = 0;
                }
                int touchX = (int) ev.getX(findPointerIndex);
                // deltaX is the step since the last event; totalDeltaX below covers the whole
                // gesture since ACTION_DOWN.
                float deltaX = touchX - this.lastTouchX;
                this.lastTouchX = touchX;
                int computeResistedDistance = (int) computeResistedDistance(deltaX);
                int totalDeltaX = this.lastTouchX - this.downTouchX;
                PagerAdapter adapter = getAdapter();
                // A missing adapter throws here, because getCount is needed for the edge checks.
                Objects.requireNonNull(adapter);
                if (adapter.getCount() == 1) {
                    if (!this.isDragStarted) {
                        DebugLog.verbose("VivoViewPager", "Single Page");
                    }
                    int threshold = this.edgeThreshold;
                    // The threshold applies to this event's resisted step, not to the whole drag:
                    // with a 6 px threshold at left 0, a 5 px move does nothing and a 7 px move
                    // starts overscroll.
                    if (computeResistedDistance > threshold || computeResistedDistance < (-threshold)) {
                        applyOverscroll(deltaX);
                        this.isDragStarted = true;
                    } else if (!this.isSettled) {
                        this.isDragStarted = true;
                        if (getLeft() + deltaX != this.contentRect.left) {
                            layout(getLeft() + ((int) deltaX), getTop(), getRight() + ((int) deltaX), getBottom());
                        }
                    }
                } else {
                    int page = this.currentPage;
                    if (page == 0 || page == adapter.getCount() - 1) {
                        if (this.currentPage == 0) {
                            if (!this.isDragStarted) {
                                DebugLog.verbose("VivoViewPager", "First Page");
                            }
                            // On the first page, only rightward pulls displace the view: the step
                            // must be positive and the gesture must not be net leftward.
                            if (computeResistedDistance > this.edgeThreshold && totalDeltaX >= 0) {
                                applyOverscroll(deltaX);
                                this.isDragStarted = true;
                            } else if (!this.isSettled) {
                                this.isDragStarted = true;
                                float left = getLeft() + deltaX;
                                Rect rect2 = this.contentRect;
                                // Moving back stays unresisted but is clamped at the saved left;
                                // reaching it restores contentRect and marks the view settled.
                                if (left >= rect2.left) {
                                    layout(getLeft() + ((int) deltaX), getTop(), getRight() + ((int) deltaX), getBottom());
                                } else {
                                    layout(rect2.left, rect2.top, rect2.right, rect2.bottom);
                                    this.isSettled = true;
                                }
                            }
                        } else {
                            if (!this.isDragStarted) {
                                DebugLog.verbose("VivoViewPager", "Last Page");
                            }
                            // Mirrors the first page: only leftward pulls displace the view, and
                            // return moves clamp at the saved right edge.
                            if (computeResistedDistance < (-this.edgeThreshold) && totalDeltaX <= 0) {
                                applyOverscroll(deltaX);
                                this.isDragStarted = true;
                            } else if (!this.isSettled) {
                                this.isDragStarted = true;
                                float right = getRight() + deltaX;
                                Rect rect3 = this.contentRect;
                                if (right <= rect3.right) {
                                    layout(getLeft() + ((int) deltaX), getTop(), getRight() + ((int) deltaX), getBottom());
                                } else {
                                    layout(rect3.left, rect3.top, rect3.right, rect3.bottom);
                                    this.isSettled = true;
                                }
                            }
                        }
                    } else {
                        if (!this.isDragStarted) {
                            DebugLog.verbose("VivoViewPager", "Else Page");
                        }
                        // Middle pages never overscroll, so the view counts as settled and
                        // ViewPager handles the move.
                        this.isSettled = true;
                    }
                }
                // While the view is displaced, a drag has started and the pager rests exactly on a
                // page, the move is consumed so ViewPager does not also scroll the content.
                if (this.isDragStarted && this.overscrollOffset == 0.0f && !this.isSettled) {
                    return true;
                }
                return super.onTouchEvent(ev);
            case 4:
            default:
                return super.onTouchEvent(ev);
            // ACTION_POINTER_DOWN (5): the new pointer becomes active, and lastTouchX is reset to
            // its x so the next delta does not jump by the distance between fingers.
            case 5:
                DebugLog.verbose("VivoViewPager", "onInterceptTouchEvent ACTION_POINTER_DOWN");
                int actionIndex = ev.getActionIndex();
                int pointerId = ev.getPointerId(actionIndex);
                this.lastTouchX = (int) ev.getX(actionIndex);
                ev.getY(actionIndex);
                this.activePointerId = pointerId;
                return super.onTouchEvent(ev);
            case 6:
                // ACTION_POINTER_UP (6): the lifted pointer's index is read from bits 8 to 15 of
                // the action. If that pointer was the active one, pointer 1 takes over when index
                // 0 lifted, and pointer 0 otherwise.
                int pointerIndex = (ev.getAction() & 0xff00) >> 8;
                if (ev.getPointerId(pointerIndex) == this.activePointerId) {
                    if (pointerIndex == 0) {
                        newPointerIndex = 1;
                    }
                    this.lastTouchX = (int) ev.getX(newPointerIndex);
                    ev.getY(newPointerIndex);
                    this.activePointerId = ev.getPointerId(newPointerIndex);
                }
                return super.onTouchEvent(ev);
        }
    }
}
