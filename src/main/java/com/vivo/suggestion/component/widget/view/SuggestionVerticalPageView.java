/*
 * A ViewPager that pages on vertical swipes by swapping each touch point's axes, scaled between
 * width and height, before the pager sees the event.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import androidx.viewpager.widget.ViewPager;

@RemoteViews.RemoteView
public class SuggestionVerticalPageView extends ViewPager {
    public SuggestionVerticalPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // androidx.viewpager.widget.ViewPager
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean intercepted = false;
        swapLocationAxes(motionEvent);
        if (super.onInterceptTouchEvent(motionEvent)) {
            intercepted = true;
        }
        // Swapping twice restores the original coordinates, so the event is unchanged when it goes
        // on to the children.
        swapLocationAxes(motionEvent);
        return intercepted;
    }

    @Override // androidx.viewpager.widget.ViewPager
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        swapLocationAxes(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    // Maps the touch point onto swapped axes so the horizontal pager reacts to vertical swipes.
    public final void swapLocationAxes(MotionEvent motionEvent) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        // In a 200 by 400 view, a touch at (20, 300) becomes (150, 40).
        motionEvent.setLocation((motionEvent.getY() / height) * width, (motionEvent.getX() / width) * height);
    }
}
