/*
 * Page of service cards that dims every other visible CustomServiceFrameLayout and later animates
 * them back, using one drag interpolator for the reset animations. highlightIndex carries the
 * highlighted position from dimOtherServiceItems to resetServiceAlpha, so they must be called in
 * that order for the highlighted card's color to be reset. On touch down it also marks itself as
 * the active page among its CustomPageRelativeLayout siblings.
 */
package com.vivo.suggestion.component.widget.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;

import style.ColorUtils;
import androidx.core.content.ContextCompat;
import app.log.ReflectGsonUtils;
import com.vivo.suggestion.component.R;

public class CustomPageRelativeLayout extends RelativeLayout {

    private static final String TAG = "CustomPageRelativeLayout";
    /**
     * Curve built from control points (0.25, 0.45) and (0.3, 1.0), shared by both reset
     * animations.
     */
    public final PathInterpolator dragInterpolator;
    /**
     * resetServiceAlpha counts only visible CustomServiceFrameLayout children, so for [card A
     * visible, card B gone, text view, card C visible], A is 0 and C is 1; callers must pass
     * indexes counted the same way. -1 means none.
     */
    public int highlightIndex = -1;

    public boolean touchActive;

    public CustomPageRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CustomPageRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    public CustomPageRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        PointF pointF = new PointF(0.4f, 0.0f);
        PointF pointF1 = new PointF(0.2f, 1.0f);
        new PathInterpolator(ReflectGsonUtils.buildBezierPath(pointF, pointF1));
        PointF dragPointF1 = new PointF(0.25f, 0.45f);
        PointF dragPointF2 = new PointF(0.3f, 1.0f);
        dragInterpolator = new PathInterpolator(ReflectGsonUtils.buildBezierPath(dragPointF1, dragPointF2));
    }

    /**
     * Consuming every touch that reaches it keeps unhandled events from going on to the parent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    public final void resetServiceAlpha() {
        ReflectGsonUtils.logDebug(TAG, "reset service view alpha from drag");
        int itemIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                if (childView instanceof CustomServiceFrameLayout) {
                    itemIndex ++;
                    if (itemIndex == highlightIndex) {
                        // Reduces to firstService && !fullCard: only such a card's color animates
                        // to the transparent background over 250 ms; its alpha is left as is,
                        // since dimming skips it.
                        if (childView instanceof CustomServiceFrameLayout
                                    && ((CustomServiceFrameLayout) childView).firstService
                                    && (!(childView instanceof CustomServiceFrameLayout)
                                        || !((CustomServiceFrameLayout) childView).fullCard)) {
                            ReflectGsonUtils.logDebug(TAG, "itemIconAlphaAnim isLongClickItemAnim ");
                            CustomServiceFrameLayout target =
                                    (CustomServiceFrameLayout) childView;
                            ValueAnimator animator = ValueAnimator.ofArgb(target.getCardColor(),
                                        getResources().getColor(R.color.suggestion_bg_trans_color));
                            animator.setDuration(250L);
                            animator.setInterpolator(dragInterpolator);
                            animator.addUpdateListener(new CardColorUpdateListener(target));
                            animator.start();
                        }
                    } else {
                        // Every other visible card fades from its current alpha (0.2 after
                        // dimming) back to 1.0 over 250 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(childView, "alpha",
                                childView.getAlpha(), 1.0f);
                        animator.setDuration(250L);
                        animator.setInterpolator(dragInterpolator);
                        animator.start();
                    }
                }
            }
        }
        // Cleared at once; the started animators run on without it.
        highlightIndex = -1;
    }

    /**
     * Other visible cards drop to alpha 0.2 at once, without animation; itemView, if a
     * first-service, non-full card, is tinted with suggestion_bg_color_blur at 0.06 alpha.
     */
    public final void dimOtherServiceItems(int itemIndex, ViewGroup itemView) {
        highlightIndex = itemIndex;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                ReflectGsonUtils.logDebug(TAG, "serviceItemAlphaAnim " + i + " childView " + childView);
                if (childView != itemView
                            && childView instanceof CustomServiceFrameLayout) {
                    ReflectGsonUtils.logDebug(TAG, "childView.setAlpha");
                    childView.setAlpha(0.2f);
                } else {
                    // Reached for itemView itself and for any visible non-card child; each pass
                    // sets the same color on itemView, so repeats don't change the result.
                    if (itemView instanceof CustomServiceFrameLayout
                                    && ((CustomServiceFrameLayout) itemView).firstService
                                    && (!(itemView instanceof CustomServiceFrameLayout)
                                    || !((CustomServiceFrameLayout) itemView).fullCard)) {
                            ReflectGsonUtils.logDebug(TAG, "serviceItemAlphaAnim isLongClickItemAnim ");
                            ((CustomServiceFrameLayout) itemView).setCardColor(ColorUtils.withAlpha(
                                    ContextCompat.getColor(getContext(), R.color.suggestion_bg_color_blur),
                                    0.06f));
                    }
                }
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // After a down, this page is the only CustomPageRelativeLayout among its siblings with
        // touchActive set; the parent must be a ViewGroup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchActive = true;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    if (view instanceof CustomPageRelativeLayout && view != this) {
                        ((CustomPageRelativeLayout) view).touchActive = false;
                    }
                }
            }
        }
        // The flag update doesn't consume the event; dispatch continues normally.
        return super.dispatchTouchEvent(event);
    }
}
