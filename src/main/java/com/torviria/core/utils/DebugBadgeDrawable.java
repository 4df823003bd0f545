/*
 * Makes a GradientDrawable that also paints a text label at (10, 20) with textPaint, drawn before
 * the shape, so the shape's fill and stroke paint over it.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public final class DebugBadgeDrawable extends GradientDrawable {
    public String text;
    public int textColor;
    public Paint textPaint;

    @Override
    public final void draw(Canvas canvas) {
        //绘制文本
        if (!TextUtils.isEmpty(text)) {
            if (textPaint != null) {
                // Text needs both a non-empty string and a paint. Without them only the gradient
                // shape is drawn.
                canvas.drawText(text, 10, 20, textPaint);
            }
        }
        super.draw(canvas);
    }
}
