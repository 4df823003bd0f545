/*
 * A LinearLayout that wraps one scrolling child and acts as its nested-scrolling parent, pulling
 * the child past its edge with growing resistance and springing it back. Unconsumed nested scroll
 * goes through applyDrag into translateContent, which stores the offset in moveDistance and
 * applies it as the child's translation, while onNestedPreScroll spends scroll on bringing that
 * offset back to 0 before the child scrolls. When the nested scroll stops or a fling arrives, a
 * ReboundOverScroller is started, and computeScroll reads it every frame, switching to a
 * spring-back once the child can no longer scroll in the fling direction. Per-side pull limits
 * come from AppContext and drop to 0 when a side is disabled. onFinishInflate must run first,
 * since it picks the child, creates the scroller and sets the limits.
 */
package com.vivo.springkit.nestedScroll;

import core.AppContext;

import androidx.core.view.NestedScrollingParentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import overscroll.ReboundOverScroller;

import app.logging.DebugLog;

/**
 * Orientation 1 (VERTICAL) works on Y, translationY and the top/bottom limits; any other
 * orientation works on X, translationX and the left/right limits, and every per-axis branch below
 * follows getOrientation().
 */
@Deprecated
public class NestedDragLayout extends LinearLayout {
    private static final String TAG = "NestedDragLayout";
    /**
     * Resistance curve constants read by applyDrag: resistance =
     * dragScale*(1+r)^resistanceExponent + dragCoefficient*r^dragExponent, where r is the current
     * pull divided by the limit of the side being pulled.
     */
    public final float dragScale = 1.0f;
    public final float dragExponent = 1.0f;
    public final float dragCoefficient = 2.5f;
    public final float resistanceExponent = 1.2f;
    /**
     * Child 0, set in onFinishInflate; it is the only child positioned by onLayout and the only
     * view translated by translateContent.
     */
    public View contentView;
    /**
     * When true, dispatchTouchEvent asks the parent not to intercept gestures that run along this
     * layout's axis; read from the disallowintercept_enable attribute.
     */
    public boolean disallowInterceptEnable = false;
    /**
     * Per-side pull limits in pixels taken from AppContext; a side's limit is 0 while its
     * overscroll is disabled, and applyDrag ignores any delta whose side limit is 0.
     */
    public int leftDistance;
    public boolean leftOverScrollEnable = true;
    /**
     * Larger of the two limits on the current axis, refreshed by updateMaxDistance whenever a
     * limit changes.
     */
    public int maxDistance;
    /**
     * Current offset of the child along the axis as last accepted by translateContent; 0 means at
     * rest, and the sign tells which edge is pulled.
     */
    public float moveDistance;
    /**
     * Written by both setMultiplier and setVelocityMultiplier.
     */
    public float multiplier = 1.0f;
    public final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    /**
     * Set on ACTION_DOWN and cleared on the first ACTION_MOVE, which is the point where a running
     * scroller animation is stopped.
     */
    public boolean pendingAbort = false;
    /**
     * Created once in onFinishInflate; runs both the flings started in onNestedPreFling and the
     * spring-backs started by overScroll or onStopNestedScroll.
     */
    public ReboundOverScroller scroller;
    /**
     * Multiplies each resisted drag step in applyDrag; at -1 the content moves against the sign of
     * the unconsumed delta, so a dyUnconsumed of 30 from rest gives an offset of -30.
     */
    public float scrollFactor = -1.0f;
    /**
     * Refresh/load-more state code, labelled in setStatus; reset to 0 when an animation ends or
     * when a touch starts with the content at rest.
     */
    public int status = 0;
    public int topDistance;
    public boolean topOverScrollEnable = true;
    public int rightDistance;
    public boolean rightOverScrollEnable = true;
    public int bottomDistance;
    public boolean bottomOverScrollEnable = true;
    /**
     * Last scroller positions read by computeScroll to get the per-frame step; reset to 0 before
     * each fling because the fling starts at position 0.
     */
    public int lastScrollX;
    public int lastScrollY;
    /**
     * True while the scroller's position is applied directly as the content offset; set by
     * overScroll and onStopNestedScroll, cleared when computeScroll sees the animation end.
     */
    public boolean overScrolling = false;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; each move is measured from here to decide
     * which axis the gesture runs along.
     */
    public float downX = 0f;
    public float downY = 0f;
    /**
     * Becomes true after the third ACTION_MOVE of a gesture (moveEventCount above 2); from then on
     * the parent-intercept decision is no longer updated.
     */
    public boolean hasMoved = false;
    public int moveEventCount = 0;
    /**
     * When false, dispatchTouchEvent swallows every event, so neither this layout nor its child
     * sees touches.
     */
    public boolean touchEnable = true;

    /**
     * Stores the code and logs a label for it: negative codes are refresh states, positive ones
     * load-more states, and any code outside -4..4 logs status_illegal!. Being private, it is
     * called only from this class, and every call here passes 0.
     */
    private void setStatus(int i) {
        DebugLog.verbose(TAG, "setStatus from:" + this.status + " to:" + i);
        this.status = i;
        String str = "status_illegal!";
        switch (i) {
            case 0:
                str = "status_default";
                break;
            case -4:
                str = "status_refresh_returning";
                break;
            case -3:
                str = "status_refreshing";
                break;
            case -2:
                str = "status_release_to_refresh";
                break;
            case -1:
                str = "status_swiping_to_refresh";
                break;
            case 1:
                str = "status_swiping_to_load_more";
                break;
            case 2:
                str = "status_release_to_load_more";
                break;
            case 3:
                str = "status_loading_more";
                break;
            case 4:
                str = "status_load_more_returning";
                break;
        }
        DebugLog.info("STATUS", "printStatus:" + str);
    }

    /**
     * Turns an unconsumed scroll delta into a new offset. The limit of the side being pulled
     * (bottom or right for a positive delta, top or left otherwise) gives r = |moveDistance| /
     * limit, and the delta is divided by the resulting resistance and truncated to an int before
     * scrollFactor is applied. A zero delta or a zero limit leaves the content alone.
     */
    public final void applyDrag(float f) {
        float f2;
        if (f != 0.0f) {
            if (getOrientation() == 1) {
                if (f > 0.0f) {
                    f2 = (float) this.bottomDistance;
                } else {
                    f2 = (float) this.topDistance;
                }
            } else if (f > 0.0f) {
                f2 = (float) this.rightDistance;
            } else {
                f2 = (float) this.leftDistance;
            }
            if (f2 != 0.0f) {
                // The further the content is already pulled, the stronger the resistance
                float abs = Math.abs(this.moveDistance) / f2;
                // Example: at rest r = 0 and resistance = 1, so a delta of 30 sets the offset to
                // -30; at -100 with a limit of 200, r = 0.5 and resistance = 1.5^1.2 + 1.25 ≈
                // 2.88, so the same 30 becomes 10 and the offset -110.
                float resistance = this.dragScale * ((float) Math.pow((double) (1.0f + abs), (double) this.resistanceExponent))
                        + this.dragCoefficient * ((float) Math.pow((double) abs, (double) this.dragExponent));
                // The int cast drops fractions, so a delta smaller than the resistance (say 2
                // against 2.88) moves nothing; translateContent may still refuse the result.
                translateContent(((float) ((int) (f / resistance))) * this.scrollFactor + this.moveDistance);
            }
        }
    }

    /**
     * Starts a spring-back on the active axis by calling springBack with 0 and the negated current
     * velocity of that axis, so the fling's motion carries into the spring. Codes 0/1 act only in
     * vertical layouts and 2/3 only in horizontal ones; a code that does not match leaves the
     * scroller alone, though a frame is still posted. The offset argument is only logged.
     */
    private void doSpringBack(int i, int i2) {
        int i3;
        DebugLog.verbose(TAG, "doSpringBack orientation=" + i + " , offset = " + ((float) i2));
        if (getOrientation() == 1) {
            ReboundOverScroller reboundOverScroller = this.scroller;
            i3 = (int) reboundOverScroller.axisY.currentVelocity;
            if (i == 0) {
                reboundOverScroller.springBackY(0, -i3);
            } else if (i == 1) {
                reboundOverScroller.springBackY(0, -i3);
            }
        } else if (getOrientation() == 0) {
            ReboundOverScroller reboundOverScroller2 = this.scroller;
            i3 = (int) reboundOverScroller2.axisX.currentVelocity;
            if (i == 2) {
                reboundOverScroller2.springBackX(0, -i3);
            } else if (i == 3) {
                reboundOverScroller2.springBackX(0, -i3);
            }
        }
        postInvalidateOnAnimation();
    }

    /**
     * Setting overScrolling before the spring starts makes computeScroll apply the scroller's
     * position as the offset from the next frame on, instead of testing the child's edges again.
     */
    public final void overScroll(int i, int i2) {
        DebugLog.verbose(TAG, "overScroll, orientation = " + i + ", offset = " + i2);
        this.overScrolling = true;
        doSpringBack(i, i2);
    }

    /**
     * Called from each enable setter and at the end of onFinishInflate, so maxDistance follows the
     * current limits.
     */
    public final void updateMaxDistance() {
        if (getOrientation() == VERTICAL) {
            this.maxDistance = Math.max(this.topDistance, this.bottomDistance);
        } else {
            this.maxDistance = Math.max(this.rightDistance, this.leftDistance);
        }
        DebugLog.verbose(TAG, "mMaxDistance=" + this.maxDistance);
    }

    public void setDragCallMode(int i) {
    }

    public void setDragCallDistance(float f) {
    }

    public NestedDragLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Turns on nested scrolling for this view and reads two attributes from the NestedScrollLayout
     * styleable: disallowintercept_enable (default false) and touch_enable (default true). The
     * typed array is recycled in finally even if a setter throws.
     */
    public NestedDragLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setNestedScrollingEnabled(true);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.NestedScrollLayout, i, 0);
        try {
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int i2 = 0; i2 < indexCount; i2++) {
                int index = obtainStyledAttributes.getIndex(i2);
                if (index == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowInterceptEnable(obtainStyledAttributes.getBoolean(index, false));
                } else if (index == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(obtainStyledAttributes.getBoolean(index, true));
                }
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public void setDisallowInterceptEnable(boolean z) {
        DebugLog.verbose(TAG, "setDisalowInterceptEnable, enable = " + z);
        this.disallowInterceptEnable = z;
    }

    public void setTouchEnable(boolean z) {
        this.touchEnable = z;
    }

    /**
     * Sets the content offset, or does nothing when the value is refused. Positive values are
     * refused when either left or top overscroll is disabled, negative values unless both right
     * and bottom are enabled, and a value whose magnitude exceeds the larger limit of the axis is
     * dropped, not clamped: with limits 200/200, 150 is applied but 250 leaves the offset
     * unchanged. Zero always passes these checks.
     */
    public final void translateContent(float f) {
        DebugLog.verbose("test>>>", "transContent : distance = " + f);
        if ((!this.leftOverScrollEnable || !this.topOverScrollEnable) && f > 0.0f) {
            return;
        }
        if ((this.rightOverScrollEnable && this.bottomOverScrollEnable) || !(f < 0.0f)) {
            if (getOrientation() == 1) {
                if (Math.abs(f) > ((float) Math.max(this.topDistance, this.bottomDistance))) {
                    return;
                }
            } else if (Math.abs(f) > ((float) Math.max(this.rightDistance, this.leftDistance))) {
                return;
            }
            this.moveDistance = f;
            // Before onFinishInflate there is no content view, yet the offset is still stored.
            if (this.contentView != null) {
                if (getOrientation() == 1) {
                    this.contentView.setTranslationY(this.moveDistance);
                } else {
                    this.contentView.setTranslationX(this.moveDistance);
                }
            }
        }
    }

    /**
     * Runs each frame while the scroller is active. Each frame takes the step since the last
     * position; when nothing is overscrolling yet, the step heads towards an edge the content is
     * not pulled away from, and the child cannot scroll further that way, a spring-back starts
     * with the current velocity. While overScrolling, the scroller position itself becomes the
     * offset.
     */
    @Override
    public final void computeScroll() {
        ReboundOverScroller reboundOverScroller = this.scroller;
        if (reboundOverScroller != null && !reboundOverScroller.isFinished() && this.scroller.computeScrollOffset()) {
            if (getOrientation() == 1) {
                int i3 = this.scroller.axisY.currentPosition;
                int i2 = i3 - this.lastScrollY;
                this.lastScrollY = i3;
                View view = this.contentView;
                // Example: positions 100 then 80 give a step of -20; with the offset at 0 and a
                // child that cannot scroll up, overScroll(0, -20) starts. ListView is tested with
                // canScrollList, other views with canScrollVertically.
                if (!this.overScrolling && i2 < 0 && this.moveDistance >= 0.0f
                        && (view instanceof ListView ? !((ListView) view).canScrollList(-1) : !view.canScrollVertically(-1))) {
                    DebugLog.verbose(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(0, i2);
                } else if (!this.overScrolling && i2 > 0 && this.moveDistance <= 0.0f
                        && (view instanceof ListView ? !((ListView) view).canScrollList(1) : !view.canScrollVertically(1))) {
                    DebugLog.verbose(TAG, "ORIENTATION_UP overScroll");
                    overScroll(1, i2);
                } else if (this.overScrolling) {
                    DebugLog.verbose("test>>>", "currY=" + i3);
                    translateContent((float) i3);
                }
            } else {
                // Same decision on the X axis, using codes 2 and 3 and canScrollHorizontally.
                int i4 = this.scroller.axisX.currentPosition;
                int i2 = i4 - this.lastScrollX;
                this.lastScrollX = i4;
                View view2 = this.contentView;
                if (!this.overScrolling && i2 < 0 && this.moveDistance >= 0.0f
                        && (view2 instanceof ListView ? !((ListView) view2).canScrollList(-1) : !view2.canScrollHorizontally(-1))) {
                    DebugLog.verbose(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(2, i2);
                } else if (!this.overScrolling && i2 > 0 && this.moveDistance <= 0.0f
                        && (view2 instanceof ListView ? !((ListView) view2).canScrollList(1) : !view2.canScrollHorizontally(1))) {
                    DebugLog.verbose(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(3, i2);
                } else if (this.overScrolling) {
                    DebugLog.verbose("test>>>", "currX=" + i4);
                    translateContent((float) i4);
                }
            }
            // invalidate keeps computeScroll being called until computeScrollOffset reports the
            // end.
            invalidate();
            return;
        }
        // Scroller missing, finished or done: the status goes back to 0 and overScrolling is
        // cleared, so the next fling tests the child's edges again.
        if (this.status != 0) {
            setStatus(0);
        }
        DebugLog.verbose(TAG, "computeScroll finish!");
        this.overScrolling = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReboundOverScroller reboundOverScroller = this.scroller;
        if (reboundOverScroller != null && !reboundOverScroller.isFinished()) {
            this.scroller.stop();
        }
    }

    /**
     * Tracks each gesture before handing it to LinearLayout. DOWN records the start and arms
     * pendingAbort, and the first MOVE then stops any running animation, so a tap with no movement
     * leaves a spring-back running. UP and CANCEL lift the parent's intercept block when
     * disallowInterceptEnable is set; other actions pass straight through.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!this.touchEnable) {
            return true;
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked != 3) {
                        return super.dispatchTouchEvent(motionEvent);
                    }
                } else {
                    if (this.pendingAbort) {
                        ReboundOverScroller reboundOverScroller = this.scroller;
                        if (reboundOverScroller != null && !reboundOverScroller.isFinished()) {
                            this.scroller.stop();
                        }
                        this.pendingAbort = false;
                    }
                    float rawX = motionEvent.getRawX() - this.downX;
                    float rawY = motionEvent.getRawY() - this.downY;
                    // For the first three moves only, the parent is told not to intercept when the
                    // gesture runs along this layout's axis and allowed to when it runs across it;
                    // a tie (|dx| == |dy|) counts as horizontal in both orientations.
                    if (!this.hasMoved && this.disallowInterceptEnable) {
                        ViewParent parent = getParent();
                        if (getOrientation() == 0) {
                            if (Math.abs(rawX) >= Math.abs(rawY)) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (Math.abs(rawX) < Math.abs(rawY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    this.moveEventCount++;
                    if (this.moveEventCount > 2) {
                        this.hasMoved = true;
                    }
                    return super.dispatchTouchEvent(motionEvent);
                }
            }
            if (this.disallowInterceptEnable) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            this.pendingAbort = true;
            this.moveEventCount = 0;
            this.hasMoved = false;
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            // A new touch with the content at rest clears any leftover status.
            if (this.moveDistance == 0.0f && this.status != 0) {
                setStatus(0);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public float getMultiplier() {
        return multiplier;
    }

    public float getScrollFactor() {
        return scrollFactor;
    }

    /**
     * Each enable setter takes the side's limit from AppContext when enabled and 0 when disabled,
     * then refreshes maxDistance. onFinishInflate recomputes all four limits from the flags, so
     * flags set before inflation still take effect.
     */
    public void setBottomOverScrollEnable(boolean bl) {
        bottomDistance = bl ? AppContext.getVerticalOverScrollDistance(getContext()) : 0;
        this.bottomOverScrollEnable = bl;
        updateMaxDistance();
    }

    public void setLeftOverScrollEnable(boolean bl) {
        leftDistance = bl ? AppContext.getHorizontalOverScrollDistance(getContext()) : 0;
        this.leftOverScrollEnable = bl;
        updateMaxDistance();
    }

    public void setMultiplier(float f) {
        multiplier = f;
    }

    public void setRightOverScrollEnable(boolean bl) {
        rightDistance = bl ? AppContext.getHorizontalOverScrollDistance(getContext()) : 0;
        this.rightOverScrollEnable = bl;
        updateMaxDistance();
    }

    /**
     * Unboxes the Float, so a null argument throws NullPointerException. A positive factor makes
     * the content follow the sign of the unconsumed delta instead of opposing it.
     */
    public void setScrollFactor(Float f) {
        scrollFactor = f.floatValue();
    }

    public void setTopOverScrollEnable(boolean bl) {
        topDistance = bl ? AppContext.getVerticalOverScrollDistance(getContext()) : 0;
        this.topOverScrollEnable = bl;
        updateMaxDistance();
    }

    /**
     * Writes the same field as setMultiplier.
     */
    public void setVelocityMultiplier(float f) {
        multiplier = f;
    }

    /**
     * Takes child 0 as the content and throws if there is none. For a RecyclerView or
     * NestedScrollView child it first tries AppContext's fling hook on the child's internal
     * OverScroller through reflection and, if that reports failure, the spring hooks instead. It
     * then creates the scroller if needed and sets the four limits from the enable flags.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = getChildAt(0);
        View view = this.contentView;
        if (view != null) {
            if ((view instanceof RecyclerView) || (view instanceof NestedScrollView)) {
                // Try to hook the fling effect into the child's internal OverScroller via reflection;
                // fall back to the spring effect if that fails
                Context context = getContext();
                View content = this.contentView;
                boolean w1 = false;
                if (content instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) content;
                    if (recyclerView != null) {
                        // w1 starts as the result of initOverScrollerMethod and is replaced by
                        // hookOverScroller's result only when the field holds an OverScroller.
                        w1 = AppContext.initOverScrollerMethod();
                        Log.d("FlingEffectHelper", "initOverScrollerMethod: success=" + w1);
                        try {
                            // getDeclaredField looks only at the exact runtime class, so for a
                            // RecyclerView subclass this throws NoSuchFieldException, the catch
                            // sets w1 to false, and the spring fallback below runs.
                            Field declaredField = recyclerView.getClass().getDeclaredField("mViewFlinger");
                            declaredField.setAccessible(true);
                            Object obj = declaredField.get(recyclerView);
                            Class<?> cls = obj.getClass();
                            Field declaredField2 = null;
                            try {
                                // The flinger's scroller field is tried under two names, mScroller
                                // first and then mOverScroller; if both are missing the exception
                                // reaches the outer catch.
                                declaredField2 = cls.getDeclaredField("mScroller");
                            } catch (NoSuchFieldException e) {
                                declaredField2 = cls.getDeclaredField("mOverScroller");
                            }
                            declaredField2.setAccessible(true);
                            Object obj2 = declaredField2.get(obj);
                            if (obj2 instanceof OverScroller) {
                                w1 = AppContext.hookOverScroller(context, (OverScroller) obj2);
                            }
                        } catch (Exception e2) {
                            Log.e("FlingEffectHelper", "flinger exception : " + e2);
                            w1 = false;
                        }
                        Log.d("FlingEffectHelper", "hookOverScroller: success=" + w1);
                    }
                } else if (content instanceof NestedScrollView) {
                    NestedScrollView nestedScrollView = (NestedScrollView) content;
                    if (nestedScrollView != null) {
                        w1 = AppContext.initOverScrollerMethod();
                        try {
                            Field declaredField3 = null;
                            try {
                                // Same two-name lookup, here straight on the NestedScrollView.
                                declaredField3 = nestedScrollView.getClass().getDeclaredField("mScroller");
                            } catch (NoSuchFieldException e3) {
                                declaredField3 = nestedScrollView.getClass().getDeclaredField("mOverScroller");
                            }
                            declaredField3.setAccessible(true);
                            Object obj3 = declaredField3.get(nestedScrollView);
                            if (obj3 instanceof OverScroller) {
                                w1 = AppContext.hookOverScroller(context, (OverScroller) obj3);
                            }
                        } catch (Exception e4) {
                            DebugLog.error("FlingEffectHelper", "nestedScrollView exception : " + e4.getMessage());
                            w1 = false;
                        }
                    }
                }
                // Fallback when the fling hook reported failure; every error on this path is
                // logged and otherwise ignored.
                if (!w1) {
                    Context context2 = getContext();
                    View view2 = this.contentView;
                    if ((view2 instanceof AbsListView) || (view2 instanceof ScrollView) || (view2 instanceof HorizontalScrollView)) {
                        try {
                            // Looks up setSpringEffect(boolean) on the matching framework class,
                            // stores it in AppContext.springEffectMethod and invokes it with true;
                            // if the lookup throws, whatever method was stored before is invoked
                            // if it is not null.
                            if (view2 instanceof AbsListView) {
                                AppContext.springEffectMethod = Class.forName("android.widget.AbsListView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
                            } else if (view2 instanceof ScrollView) {
                                AppContext.springEffectMethod = Class.forName("android.widget.ScrollView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
                            } else if (view2 instanceof HorizontalScrollView) {
                                AppContext.springEffectMethod = Class.forName("android.widget.HorizontalScrollView").getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
                            }
                        } catch (Exception e5) {
                            DebugLog.error("SpringEffectHelper", "initMethod fail e: " + e5.getMessage());
                        }
                        Method method = AppContext.springEffectMethod;
                        if (method != null) {
                            try {
                                method.invoke(view2, new Object[]{true});
                            } catch (Exception e6) {
                                DebugLog.error("SpringEffectHelper", "setSpringEffect e: " + e6.getMessage());
                            }
                        }
                    } else if (view2 instanceof RecyclerView) {
                        RecyclerView recyclerView2 = (RecyclerView) view2;
                        if (recyclerView2 != null) {
                            // Same reflective path to the flinger's OverScroller as above, passed
                            // to hookSpringOverScroller; its result is not checked.
                            AppContext.initSpringOverScrollerMethod();
                            try {
                                Field declaredField4 = recyclerView2.getClass().getDeclaredField("mViewFlinger");
                                declaredField4.setAccessible(true);
                                Object obj4 = declaredField4.get(recyclerView2);
                                Class<?> cls2 = obj4.getClass();
                                Field declaredField5 = null;
                                try {
                                    declaredField5 = cls2.getDeclaredField("mScroller");
                                } catch (NoSuchFieldException e7) {
                                    declaredField5 = cls2.getDeclaredField("mOverScroller");
                                }
                                declaredField5.setAccessible(true);
                                Object obj5 = declaredField5.get(obj4);
                                if (obj5 instanceof OverScroller) {
                                    AppContext.hookSpringOverScroller(context2, (OverScroller) obj5);
                                }
                            } catch (Exception e8) {
                                DebugLog.error("SpringEffectHelper", "flinger exception : " + e8.getMessage());
                            }
                        }
                    } else if (view2 instanceof NestedScrollView) {
                        NestedScrollView nestedScrollView2 = (NestedScrollView) view2;
                        if (nestedScrollView2 != null) {
                            // Same spring hook for a NestedScrollView child, read from its own
                            // scroller field.
                            AppContext.initSpringOverScrollerMethod();
                            try {
                                Field declaredField6 = null;
                                try {
                                    declaredField6 = nestedScrollView2.getClass().getDeclaredField("mScroller");
                                } catch (NoSuchFieldException e9) {
                                    declaredField6 = nestedScrollView2.getClass().getDeclaredField("mOverScroller");
                                }
                                declaredField6.setAccessible(true);
                                Object obj6 = declaredField6.get(nestedScrollView2);
                                if (obj6 instanceof OverScroller) {
                                    AppContext.hookSpringOverScroller(context2, (OverScroller) obj6);
                                }
                            } catch (Exception e10) {
                                DebugLog.error("SpringEffectHelper", "nestedScrollView exception : " + e10.getMessage());
                            }
                        }
                    }
                }
            }
        } else {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        // The scroller is created only once, so a repeated inflate keeps the existing instance and
        // its state; friction adjustment is turned off on both axes.
        if (this.scroller == null) {
            overscroll.ReboundOverScroller reboundOverScroller = new overscroll.ReboundOverScroller(getContext(), null);
            this.scroller = reboundOverScroller;
            reboundOverScroller.axisX.adjustFriction = false;
            reboundOverScroller.axisY.adjustFriction = false;
        }
        // Limits are recomputed from the current enable flags, so a side disabled before inflation
        // keeps a limit of 0.
        int l1 = AppContext.getVerticalOverScrollDistance(getContext());
        int m1 = AppContext.getHorizontalOverScrollDistance(getContext());
        this.topDistance = this.topOverScrollEnable ? (int) l1 : 0;
        this.bottomDistance = this.bottomOverScrollEnable ? l1 : 0;
        this.rightDistance = this.rightOverScrollEnable ? m1 : 0;
        this.leftDistance = this.leftOverScrollEnable ? m1 : 0;
        updateMaxDistance();
    }

    /**
     * Lays out only the content child, at the top-left padding plus its margins with its measured
     * size; other children are not positioned and no LinearLayout stacking applies. The drag
     * offset lives in the child's translation, so layout always places it at rest.
     */
    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.contentView.getLayoutParams();
        View view = this.contentView;
        view.layout(getPaddingLeft() + marginLayoutParams.leftMargin, getPaddingTop() + marginLayoutParams.topMargin, marginLayoutParams.leftMargin + getPaddingLeft() + this.contentView.getMeasuredWidth(), marginLayoutParams.topMargin + getPaddingTop() + this.contentView.getMeasuredHeight());
    }

    /**
     * LinearLayout measures first and sets this view's own size; then every child is measured
     * again with margins against the full parent specs and no space used, so each child may fill
     * the whole area regardless of its siblings.
     */
    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        for (int i3 = 0; i3 < getChildCount(); i3++) {
            measureChildWithMargins(getChildAt(i3), i, 0, i2, 0);
        }
    }

    @Override
    public final boolean onNestedFling(View view, float f, float f2, boolean z) {
        return super.onNestedFling(view, f, f2, z);
    }

    /**
     * Starts this layout's own fling on the active axis from position 0, passing that axis's
     * velocity with the other velocity 0, along with Integer.MIN_VALUE (the value of
     * RecyclerView.UNDEFINED_DURATION), Integer.MAX_VALUE and zeros, so computeScroll can follow
     * it. The fling is reported as consumed only when the content is already pulled and the
     * velocity has the offset's sign: offset 40 with velocityY 800 returns true, offset 0 returns
     * false.
     */
    @Override
    public final boolean onNestedPreFling(View view, float f, float f2) {
        int i;
        DebugLog.verbose(TAG, "onNestedPreFling, velocityX = " + f + ", velocityY = " + f2 + ", moveDistance = " + moveDistance);
        // At rest, a fling towards a disabled edge is refused before any scroller fling starts:
        // vertically a negative velocity maps to top and a positive one to bottom; horizontally
        // negative maps to right and positive to left.
        if (this.moveDistance == 0.0f) {
            if (getOrientation() == 1) {
                if (!this.topOverScrollEnable && f2 < 0.0f) {
                    return false;
                }
                if (!this.bottomOverScrollEnable && f2 > 0.0f) {
                    return false;
                }
            } else {
                if (!this.rightOverScrollEnable && f < 0.0f) {
                    return false;
                }
                if (!this.leftOverScrollEnable && f > 0.0f) {
                    return false;
                }
            }
        }
        if (getOrientation() == 1) {
            // Reset because the fling starts at 0, so the first frame's step is measured from that
            // start.
            this.lastScrollY = 0;
            this.scroller.fling(0, (int) f2, (int) 0, (int) 0, (int) RecyclerView.UNDEFINED_DURATION, (int) Integer.MAX_VALUE);
        } else {
            this.lastScrollX = 0;
            this.scroller.fling((int) f, (int) 0, (int) RecyclerView.UNDEFINED_DURATION, (int) Integer.MAX_VALUE, (int) 0, (int) 0);
        }
        invalidate();
        if (getOrientation() == 1) {
            if ((f2 > 0.0f && this.moveDistance > 0.0f) || (f2 < 0.0f && this.moveDistance < 0.0f)) {
                i = 1;
            } else {
                i = 0;
            }
        } else if ((f > 0.0f && this.moveDistance > 0.0f) || (f < 0.0f && this.moveDistance < 0.0f)) {
            i = 1;
        } else {
            i = 0;
        }
        if (i != 0) {
            return true;
        }
        return false;
    }

    /**
     * Before the child scrolls, a delta with the same sign as a nonzero offset is spent bringing
     * the content back to rest and added to consumed; the remainder goes on to the child. Example:
     * offset 30 and dy 50 consume 30 and set the content to 0, leaving 20 for the child; dy 10
     * consumes 10 and leaves the offset at 20. Any other delta consumes nothing here.
     */
    @Override
    public final void onNestedPreScroll(View view, int i, int i2, int[] iArr) {
        if (getOrientation() == 1) {
            if (i2 > 0) {
                float f = this.moveDistance;
                if (f > 0.0f) {
                    if (((float) i2) > f) {
                        // The int cast truncates a fractional offset, so consumed can fall short
                        // of the exact pull by under a pixel.
                        iArr[1] = (int) (((float) iArr[1]) + f);
                        translateContent(0.0f);
                    } else {
                        iArr[1] = iArr[1] + i2;
                        translateContent((this.moveDistance + ((float) (-i2))));
                    }
                }
            }
            if (i2 < 0) {
                float f2 = this.moveDistance;
                if (f2 < 0.0f) {
                    // Both values are negative here, so dy < offset means the scroll reaches past
                    // rest; offset -30 and dy -50 consume -30.
                    if (((float) i2) < f2) {
                        iArr[1] = (int) (((float) iArr[1]) + f2);
                        translateContent(0.0f);
                    } else {
                        iArr[1] = iArr[1] + i2;
                        translateContent((this.moveDistance + ((float) (-i2))));
                    }
                }
            }
        } else {
            if (i > 0) {
                float f3 = this.moveDistance;
                if (f3 > 0.0f) {
                    if (((float) i) > f3) {
                        iArr[0] = (int) (((float) iArr[0]) + f3);
                        translateContent(0.0f);
                    } else {
                        iArr[0] = iArr[0] + i;
                        translateContent((this.moveDistance + ((float) (-i))));
                    }
                }
            }
            if (i < 0) {
                float f4 = this.moveDistance;
                if (f4 < 0.0f) {
                    if (((float) i) < f4) {
                        iArr[0] = (int) (((float) iArr[0]) + f4);
                        translateContent(0.0f);
                    } else {
                        iArr[0] = iArr[0] + i;
                        translateContent((this.moveDistance + ((float) (-i))));
                    }
                }
            }
        }
    }

    /**
     * Only the unconsumed part on the active axis is used, fed to applyDrag; scroll the child used
     * itself does not move the content.
     */
    @Override
    public final void onNestedScroll(View view, int i, int i2, int i3, int i4) {
        DebugLog.verbose("test>>>", "onNestedScroll, dyConsumed = " + i2 + ", dyUnconsumed = " + i4);
        if (getOrientation() == 1) {
            applyDrag((float) i4);
        } else {
            applyDrag((float) i3);
        }
    }

    @Override
    public final void onNestedScrollAccepted(View view, View view2, int i) {
        // Records the accepted axes in the helper for touch type 0.
        this.parentHelper.onNestedScrollAccepted(view, view2, i, 0);
    }

    /**
     * Accepts a nested scroll only when its axes include this layout's axis: bit 2
     * (SCROLL_AXIS_VERTICAL) for vertical layouts, bit 1 (SCROLL_AXIS_HORIZONTAL) otherwise.
     */
    @Override
    public final boolean onStartNestedScroll(View view, View view2, int i) {
        if (getOrientation() == 1) {
            if ((i & 2) != 0) {
                return true;
            }
            return false;
        } else if ((i & 1) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the gesture ends with the content pulled, sets overScrolling and hands the offset,
     * truncated to an int, to the scroller's scrollY (scrollX horizontally), so computeScroll
     * applies the scroller's position as the offset each frame until it finishes. At rest nothing
     * starts.
     */
    @Override
    public final void onStopNestedScroll(View view) {
        DebugLog.verbose(TAG, "onStopNestedScroll, mMoveDistance = " + this.moveDistance);
        if (this.moveDistance != 0.0f) {
            this.overScrolling = true;
            if (getOrientation() == 1) {
                this.scroller.scrollY((int) this.moveDistance, 0, 0);
            } else {
                this.scroller.scrollX((int) this.moveDistance, 0);
            }
            postInvalidateOnAnimation();
        }
    }
}
