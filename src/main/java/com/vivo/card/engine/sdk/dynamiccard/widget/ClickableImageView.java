/*
 * Darkens an image view while it is pressed. On touch down it tints the current drawable and
 * lowers the image alpha, and on up or cancel it clears both; AppCompatImageView then handles the
 * event as usual. The tint filter is built once per view and reused on every press.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ClickableImageView extends AppCompatImageView {
    /**
     * Translucent black drawn with SRC_ATOP, which paints only over the image's existing pixels
     * and leaves transparent areas untouched.
     */
    private ColorFilter mColorFilter;

    public ClickableImageView(Context context) {
        this(context, null);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorFilter = new PorterDuffColorFilter(0x6F000000, PorterDuff.Mode.SRC_ATOP);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Read once per event; with no image set, only the alpha changes.
        final Drawable drawable = getDrawable();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (drawable != null) {
                    drawable.setColorFilter(mColorFilter);
                }
                // 150 of 255 leaves the image about 59% opaque while pressed.
                setImageAlpha(150);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawable != null) {
                    drawable.setColorFilter(null);
                }
                // 255 restores full opacity.
                setImageAlpha(255);
                break;
        }
        return super.onTouchEvent(event);
    }
}
