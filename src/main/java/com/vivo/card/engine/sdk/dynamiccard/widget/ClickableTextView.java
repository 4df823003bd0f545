/*
 * Makes touching the text press its outermost ViewGroup ancestor: that top layout is set pressed
 * on touch down and released on up or cancel. The ancestor is found lazily and cached in a field,
 * and TextView's own touch handling still runs afterward.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ClickableTextView extends TextView {
    /**
     * Starts as the direct parent; after the first touch it holds the topmost ViewGroup in the
     * chain, so later walks stop at once.
     */
    private ViewGroup parent = null;

    public ClickableTextView(Context context) {
        this(context, null);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // May still be null here if the view has no parent yet; onTouchEvent repeats the lookup.
        parent = (ViewGroup) getParent();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Fills the cache only when it is empty, so later touches go straight to the walk.
        if (parent == null && getParent() instanceof ViewGroup) {
            parent = (ViewGroup) getParent();
        }
        // Walk up to the outermost ViewGroup ancestor
        while (parent != null && parent.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) parent.getParent();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Covers a view with no ViewGroup ancestor, where pressed state is simply not
                // forwarded.
                if (parent != null) {
                    parent.setPressed(true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.setPressed(false);
                }
                break;
        }
        return super.onTouchEvent(event);

    }
}
