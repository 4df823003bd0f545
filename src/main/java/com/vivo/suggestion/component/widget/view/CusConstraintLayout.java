/*
 * Click area inside an app grid item: on each touch down it walks every AppItemView in the same
 * grid and calls clearDown on each other item's click view, then dispatches normally.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.ReflectGsonUtils;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;

public class CusConstraintLayout extends ConstraintLayout {

    private static final String TAG = "CusConstraintLayout";

    public CusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public CusConstraintLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        ReflectGsonUtils.logDebug(TAG, "dispatchTouchEvent " + ev.getAction() + " this " + this);
        // Only ACTION_DOWN starts the sweep; move, up and cancel go straight to the base dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppItemView currentClickItemView = null;
            // The parent must be a ViewGroup; when it is not an AppItemView, no sweep happens.
            ViewGroup itemGroup = (ViewGroup) getParent();
            if (itemGroup instanceof AppItemView) {
                currentClickItemView = (AppItemView) itemGroup;
            }
            if (currentClickItemView != null) {
                ViewGroup gridGroup = (ViewGroup) currentClickItemView.getParent();
                if (gridGroup != null) {
                    for (int i = 0; i < gridGroup.getChildCount(); i++) {
                        View view = gridGroup.getChildAt(i);
                        if (view instanceof AppItemView) {
                            AppItemView itemView = (AppItemView) view;
                            if (itemView.getClickView() != this) {
                                // Assumes every AppItemView's click view is a CusConstraintLayout;
                                // any other type throws ClassCastException here.
                                CusConstraintLayout layout = (CusConstraintLayout) itemView.getClickView();
                                layout.clearDown();
                            }
                        }
                    }
                }
            }
        }
        // The sweep never consumes the event; the return value comes from the base dispatch.
        return super.dispatchTouchEvent(ev);
    }

    private void clearDown() {
        ReflectGsonUtils.logDebug(TAG, "clearDown " + this);
    }
}
