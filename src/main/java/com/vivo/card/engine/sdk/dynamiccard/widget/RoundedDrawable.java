/*
 * Fills a rectangle the size of its bounds with one paint, rounding any chosen subset of its four
 * corners by one shared radius. The path is rebuilt from the current bounds, radius and corner
 * flags on every draw, so setters only store values and invalidate. Color, alpha and color filter
 * all go straight to the shared Paint.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {
    /**
     * Anti-aliasing keeps the curved corners smooth.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reassigned on every draw; the instance made in the constructor is never drawn.
     */
    private Path path;
    /**
     * Always overwritten by the constructor's int radius.
     */
    private float radius = 10;
    private boolean leftTopCorner = true;
    private boolean rightTopCorner = true;
    private boolean rightBottomCorner = true;
    private boolean leftBottomCorner = true;

    public RoundedDrawable(int radius, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        this.radius = radius;
    }

    private Path createPathWithRoundedCorners(float radius, float width, float height) {
        Path path = new Path();
        // addRoundRect reads the eight values as x,y radius pairs for top-left, top-right,
        // bottom-right and bottom-left; a false flag puts 0 in both, leaving that corner square.
        // Example: setCorner(true, true, false, false) with radius 10 gives {10,10,10,10,0,0,0,0},
        // rounding only the top edge.
        path.addRoundRect(
                new RectF(0, 0, width, height), new float[] {
                leftTopCorner ? radius : 0, leftTopCorner ? radius : 0,
                rightTopCorner ? radius : 0, rightTopCorner ? radius : 0,
                rightBottomCorner ? radius : 0, rightBottomCorner ? radius : 0,
                leftBottomCorner ? radius : 0, leftBottomCorner ? radius : 0}, Path.Direction.CW);
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the width and height of the bounds are used, with the shape placed at the origin.
        path = createPathWithRoundedCorners(radius, new RectF(getBounds()).width(),
                new RectF(getBounds()).height());
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        // Translucent because the cut corners leave pixels uncovered and the paint may carry
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Sets all four flags in clockwise order from top-left and requests a single redraw.
     */
    public void setCorner(boolean leftTop, boolean rightTop, boolean rightBottom,
            boolean leftBottom) {
        leftTopCorner = leftTop;
        rightTopCorner = rightTop;
        rightBottomCorner = rightBottom;
        leftBottomCorner = leftBottom;
        invalidateSelf();
    }

    public void setLeftBottomCorner(boolean leftBottom) {
        leftBottomCorner = leftBottom;
        invalidateSelf();
    }

    public void setLeftTopCorner(boolean leftTop) {
        leftTopCorner = leftTop;
        invalidateSelf();
    }

    /**
     * The new radius is read on the next draw when the path is rebuilt.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setRightBottomCorner(boolean rightBottom) {
        rightBottomCorner = rightBottom;
        invalidateSelf();
    }

    public void setRightTopCorner(boolean rightTop) {
        rightTopCorner = rightTop;
        invalidateSelf();
    }
}
