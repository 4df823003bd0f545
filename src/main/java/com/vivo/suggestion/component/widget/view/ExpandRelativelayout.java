/*
 * A RelativeLayout that logs window-focus changes and otherwise keeps the platform's touch and
 * focus handling. Its two listener interfaces declare no methods, and both setters have empty
 * bodies, so a listener passed to them is not kept.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import logging.LogHelper;

public class ExpandRelativelayout extends RelativeLayout {
    public ExpandRelativelayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
    }
    public ExpandRelativelayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
    }
    public interface OnCusTouchEventListener {
    }
    public interface OnWindowFocusChangedListener {
    }
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Logged after super, so the default focus handling has already run.
        LogHelper.logBoolean("onWindowFocusChanged ", hasWindowFocus, "ExpandRelativelayout");
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        motionEvent.getAction();
        return super.dispatchTouchEvent(motionEvent);
    }
    public void setOnCusTouchEventListener(OnCusTouchEventListener onCusTouchEventListener) {

    }
    public void setOnWindowFocusChangedListener(OnWindowFocusChangedListener onWindowFocusChangedListener) {
    }
}
