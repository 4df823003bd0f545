/*
 * Shows a pressed state for a relative layout by setting a clicked rectangle background on touch
 * down and the normal one on up or cancel; RelativeLayout still receives every event afterward.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;

public class ClickableRelativeLayout extends RelativeLayout {
    /**
     * Source of the two background drawables, looked up again on every touch event.
     */
    private Context mContext;

    public ClickableRelativeLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public ClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each press loads and installs a new drawable instance.
                setBackground(mContext.getDrawable(DynamicCardResources.drawable.news_schedule_item_bg_rect_clicked));
                break;

            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP so an interrupted gesture does not leave the clicked
            // background in place.
            case MotionEvent.ACTION_CANCEL:
                setBackground(mContext.getDrawable(DynamicCardResources.drawable.news_schedule_item_bg_rect_normal));
                break;
        }
        // Returning the superclass result keeps normal click behavior.
        return super.onTouchEvent(event);

    }
}
