/*
 * A LinearLayout that wraps a single VPageIndicatorImp and passes its getters, setters and touch
 * events through to it. Nearly all state lives in the inner view. The wrapper's own padding
 * enlarges the touch area: with long click enabled it uses the inner view's hot paddings,
 * otherwise it has none. The constructor makes this choice first and setLongClickable makes it
 * again.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.TorviRiaDebugUtils;

/**
 * 分页指示器。
 */
public class VPageIndicator extends LinearLayout {
    /**
     * The only child. It is created before addView, and every forwarded call goes through it.
     */
    public final VPageIndicatorImp indicatorImp;

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorImp = new VPageIndicatorImp(context, attrs);
        // Uses the long-click flag as the inner view set it during its own construction.
        if (!indicatorImp.longClickRunnableWrapper.mEnable) {
            this.setPadding(0, 0, 0, 0);
        } else {
            // setPadding takes left, top, right and bottom, so start and end hot paddings of 8 and
            // a top and bottom of 4 give 8, 4, 8, 4.
            this.setPadding(indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom(), indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom());
        }
        addView(indicatorImp);
        TorviRiaDebugUtils.showDebugBadge(this, "5.1.1.1");
    }

    /**
     * These getters return the inner view's values directly; the wrapper keeps no copy.
     */
    public long getAnimationDuration() {
        return indicatorImp.getAnimationDuration();
    }

    public int getAnimationType() {
        return indicatorImp.getAnimationType();
    }

    public int getColorType() {
        return indicatorImp.getColorType();
    }

    public int getCount() {
        return indicatorImp.getCount();
    }

    public float getFlingDistance() {
        return indicatorImp.getFlingDistance();
    }

    public int getIndicatorSpacing() {
        return indicatorImp.getIndicatorSpacing();
    }

    public int getRadius() {
        return indicatorImp.getRadius();
    }

    public float getScaleFactor() {
        return indicatorImp.getScaleFactor();
    }

    public int getSelectedColor() {
        return indicatorImp.getSelectedColor();
    }

    public int getSelectedPosition() {
        return indicatorImp.getSelectedPosition();
    }

    public int getStrokeWidth() {
        return indicatorImp.getStrokeWidth();
    }

    public int getUnselectedColor() {
        return indicatorImp.getUnselectedColor();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the inner view, and its result decides whether the event is
        // consumed; LinearLayout's own touch handling never runs.
        return indicatorImp.handleTouch(event);
    }

    public void setAnimationDuration(int duration) {
        indicatorImp.setAnimationDuration(duration);
    }

    public void setAnimationType(int animationType) {
        indicatorImp.setAnimationType(animationType);
    }

    public void setColorType(int colorType) {
        indicatorImp.setColorType(colorType);
    }

    public void setCount(int count) {
        indicatorImp.setCount(count);
    }

    public void setCustomLongClickBgColorId(int customLongClickBgColorId) {
        indicatorImp.setCustomLongClickBgColorId(customLongClickBgColorId);
    }

    public void setFlingDistance(float scroll) {
        indicatorImp.setFlingDistance(scroll);
    }

    public void setFollowSystemColor(boolean doFollowSystemColor) {
        indicatorImp.setFollowSystemColor(doFollowSystemColor);
    }

    public void setIndicatorSpacing(int indicatorSpacing) {
        indicatorImp.setIndicatorSpacing(indicatorSpacing);
    }

    public void setInterpolator(Interpolator interpolator) {
        indicatorImp.setInterpolator(interpolator);
    }

    @Override
    public void setLongClickable(boolean enabled) {
        super.setLongClickable(enabled);
        // Sets the flag before the child's setLongClickable, then recomputes padding so the touch
        // area grows or shrinks to match.
        indicatorImp.longClickRunnableWrapper.mEnable = enabled;
        indicatorImp.setLongClickable(enabled);
        if (!indicatorImp.longClickRunnableWrapper.mEnable) {
            this.setPadding(0, 0, 0, 0);
        } else {
            this.setPadding(indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom(), indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom());
        }
    }

    public void setOnPageLongPressListener(OnPageLongPressListener onPageLongPressListener) {
        indicatorImp.setOnPageLongPressListener(onPageLongPressListener);
    }

    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's constructor can call setOrientation when the layout sets an orientation,
        // which happens before indicatorImp is assigned. The layout's own orientation is never
        // changed here; the value only goes to the inner view.
        if (indicatorImp == null) {
            return;
        }
        indicatorImp.setOrientation(orientation);
    }

    public void setRadius(int radius) {
        indicatorImp.setRadius(radius);
    }

    public void setScaleFactor(float scaleFactor) {
        indicatorImp.setScaleFactor(scaleFactor);
    }

    @Deprecated
    public void setSelectedColor(int colorId) {
        indicatorImp.setSelectedColor(colorId);
    }

    public void setSelection(int position) {
        indicatorImp.setSelection(position);
    }

    public void setStrokeWidth(int strokeWidth) {
        indicatorImp.setStrokeWidth(strokeWidth);
    }

    @Deprecated
    public void setUnselectedColor(int colorId) {
        indicatorImp.setUnselectedColor(colorId);
    }

    /**
     * Declares no methods, so here it serves only as the type accepted by
     * setOnPageLongPressListener.
     */
    public interface OnPageLongPressListener {
    }
}
