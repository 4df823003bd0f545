package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The design library's check box. Its box can be given a custom drawable (i) and its style reset (h).
 */
public class VCheckBox extends CheckBox {

    private boolean mFollowSystemColor = true;
    private boolean mFollowNightMode = true;
    private boolean mHasCustomButtonDrawable;

    public VCheckBox(Context context) {
        super(context);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the box to the library's style: whether it follows the system colour and the night mode.
     */
    public void h(Context context, boolean followSystemColor, boolean followNightMode) {
        mFollowSystemColor = followSystemColor;
        mFollowNightMode = followNightMode;
        refreshDrawableState();
    }

    /**
     * Shows drawable as the box (it replaces the library's own, for both states).
     */
    public void i(Drawable drawable) {
        mHasCustomButtonDrawable = drawable != null;
        setButtonDrawable(drawable);
    }
}
