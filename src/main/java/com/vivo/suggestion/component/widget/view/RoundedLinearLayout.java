/*
 * A LinearLayout that clips its whole drawing, children included, to a rounded rectangle and can
 * draw a stroke outline on top. Radius, stroke width and stroke colour live in a
 * RoundedClipHelper; the setters update it and invalidate, and onSizeChanged gives it the size
 * that draw needs. draw renders into an offscreen layer and shrinks the content when a stroke is
 * set. It then masks the layer with a DST_IN rounded-rectangle bitmap and finally draws the stroke
 * at full size.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import support.RoundedClipHelper;

public class RoundedLinearLayout extends LinearLayout {
    public final RoundedClipHelper helper;

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two eight-element arrays are the corner radii later passed to drawG2RoundRectRadii for
     * the mask and the stroke. setWillNotDraw(false) makes the parent call this layout's draw
     * override instead of skipping straight to dispatchDraw.
     */
    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundedClipHelper clipHelper = new RoundedClipHelper();
        clipHelper.radii = new float[8];
        clipHelper.strokeRadii = new float[8];
        clipHelper.radius = 10.0f;
        this.helper = clipHelper;
        this.helper.view = this;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.helper.paint = new Paint(1);
        this.helper.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.helper.updateRadii();
        setWillNotDraw(false);
    }

    public void setRadius(float radius) {
        RoundedClipHelper clipHelper = this.helper;
        clipHelper.radius = radius;
        // updateRadii runs because the corner arrays depend on the radius; setStrokeWidth calls it
        // too.
        clipHelper.updateRadii();
        View view = clipHelper.view;
        if (view != null) {
            view.invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        RoundedClipHelper clipHelper = this.helper;
        clipHelper.strokeWidth = strokeWidth;
        clipHelper.updateRadii();
        View view = clipHelper.view;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Colour does not feed the corner arrays, so only a redraw is requested.
     */
    public void setStrokeColor(int strokeColor) {
        RoundedClipHelper clipHelper = this.helper;
        clipHelper.strokeColor = strokeColor;
        View view = clipHelper.view;
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        RoundedClipHelper roundedClipHelper = this.helper;
        roundedClipHelper.width = i;
        roundedClipHelper.height = i2;
    }

    @Override
    public final void draw(Canvas canvas) {
        RoundedClipHelper clipHelper = this.helper;
        clipHelper.getClass();
        if (clipHelper.width <= 0 || clipHelper.height <= 0) {
            super.draw(canvas);
            return;
        }
        // The offscreen layer makes the DST_IN mask act only on this view's pixels, not on what
        // the canvas already holds beneath it.
        canvas.saveLayer(new RectF(0.0f, 0.0f, (float) clipHelper.width, (float) clipHelper.height), null, Canvas.ALL_SAVE_FLAG);
        if (clipHelper.strokeWidth > 0.0f) {
            // Shrinks the content around its centre by strokeWidth pixels per axis. For example,
            // width 200 and stroke 4 give scale 0.98, so the content is 196 px wide with 2 px free
            // on each side for the stroke.
            canvas.scale(1.0f - (clipHelper.strokeWidth / ((float) clipHelper.width)), 1.0f - (clipHelper.strokeWidth / ((float) clipHelper.height)), ((float) clipHelper.width) / 2.0f, ((float) clipHelper.height) / 2.0f);
        }
        super.draw(canvas);
        clipHelper.paint.reset();
        clipHelper.paint.setAntiAlias(true);
        // DST_IN keeps the layer's pixels only where the mask bitmap is drawn, scaled by the
        // mask's alpha.
        clipHelper.paint.setXfermode(clipHelper.xfermode);
        Bitmap createBitmap = Bitmap.createBitmap(clipHelper.width, clipHelper.height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap);
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        com.torviria.core.utils.G2RoundRectUtils.drawG2RoundRectRadii(canvas2, 0.0f, 0.0f, (float) clipHelper.width, (float) clipHelper.height, clipHelper.radii, paint);
        canvas.drawBitmap(createBitmap, 0.0f, 0.0f, clipHelper.paint);
        clipHelper.paint.setXfermode(null);
        // Restoring composites the masked layer back and also drops the scale, so the stroke below
        // is drawn over the full size.
        canvas.restore();
        canvas.save();
        if (clipHelper.strokeWidth > 0.0f) {
            Bitmap createBitmap2 = Bitmap.createBitmap(clipHelper.width, clipHelper.height, Bitmap.Config.ARGB_8888);
            Canvas canvas3 = new Canvas(createBitmap2);
            Paint paint2 = new Paint(1);
            paint2.setAntiAlias(true);
            if (clipHelper.strokeColor > 0 || clipHelper.strokeWidth > 0.0f) {
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setColor(clipHelper.strokeColor);
                paint2.setStrokeWidth(clipHelper.strokeWidth);
            }
            com.torviria.core.utils.G2RoundRectUtils.drawG2RoundRectRadii(canvas3, 0.0f, 0.0f, (float) clipHelper.width, (float) clipHelper.height, clipHelper.strokeRadii, paint2);
            // helper.paint has had its xfermode cleared, so the stroke bitmap is drawn normally
            // over the clipped content.
            canvas.drawBitmap(createBitmap2, 0.0f, 0.0f, clipHelper.paint);
        }
        canvas.restore();
    }
}
