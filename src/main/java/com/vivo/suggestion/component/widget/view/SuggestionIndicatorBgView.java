/*
 * Rounded background for the page indicator, filled with the indicator_bg colour. The constructor
 * sets a GradientDrawable background with the default radius 70, and onDraw also paints a rounded
 * rectangle of the same colour over the full view. The class is marked as usable inside
 * RemoteViews.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.vivo.suggestion.component.R;

@RemoteViews.RemoteView
public class SuggestionIndicatorBgView extends FrameLayout {
    public final Paint paint;
    public final RectF bounds;
    public int radius;

    public SuggestionIndicatorBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionIndicatorBgView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.bounds = new RectF();
        this.radius = 70;
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(getContext().getColor(R.color.indicator_bg));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        int backgroundColor = getContext().getColor(R.color.indicator_bg);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(backgroundColor);
        setBackground(background);
    }

    public int getRadius() {
        return this.radius;
    }

    /**
     * Only stores the value: the rectangle drawn in onDraw uses it on the next draw, but the
     * GradientDrawable background keeps the radius it was built with.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Bounds are rebuilt from the current size on every draw.
        this.bounds.left = 0.0f;
        this.bounds.right = getWidth();
        this.bounds.top = 0.0f;
        this.bounds.bottom = getHeight();
        com.torviria.core.utils.G2RoundRectUtils.drawG2RoundRectF(canvas, this.bounds, radius , radius, this.paint);
        super.onDraw(canvas);
    }
}
