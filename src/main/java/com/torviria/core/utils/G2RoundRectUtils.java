/*
 * Draws rounded rectangles and outlines with smoothed ("G2") corners. Each draw or outline helper
 * looks up a non-public platform overload by reflection once and caches the Method in a static
 * field. The overload is used only when canUseG2Corner finds the shape large enough for its
 * radius; otherwise the helper falls back to the standard round-rect call or, for per-corner
 * radii, to a path from getG2RoundCornerPath. That builder shapes each corner itself: plain arcs
 * in tight boxes, otherwise cubic curves blended into a 40° arc. Exceptions from these calls are
 * caught and ignored, so a failed draw simply draws nothing.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.lang.reflect.Method;

public final class G2RoundRectUtils {

    // 25度（弧度）
    public static final double cosAngle = Math.cos(0.4363323129985824);
    /**
     * cos and sin of 25° locate where each corner's curves meet its arc. For radius 10, alpha = 10
     * − 9.063 ≈ 0.94 and beta = 10 − 4.226 ≈ 5.77.
     */
    public static final double sinAngle = Math.sin(0.4363323129985824);
    /**
     * Read once at class load. A value of 1 makes every built path get setG2Style(true).
     */
    public static final boolean g2StyleEnabled = RomVersionUtils.getSystemPropertyInt(0,  "com.torviria.debug.g2path.style") == 1;

    /**
     * Each field stays null until its lookup succeeds. A failed lookup is retried on the next
     * call, because the null check runs every time.
     */
    public static Method outlineSetRoundRectMethod = null;
    public static Method canvasDrawG2RoundRectMethod = null;
    public static Method canvasDrawG2RoundRectRadiiMethod = null;
    public static Method canvasDrawG2RoundRectFMethod = null;

    /**
     * Draws from (0,0) to (right, bottom). The Method is looked up against the first canvas's
     * class and reused for later canvases.
     */
    public static void drawG2RoundRect(Canvas canvas, float right, float bottom, float rx, float ry, Paint paint) {
        if (canvasDrawG2RoundRectMethod == null) {
            canvasDrawG2RoundRectMethod = ReflectionUtils.getDeclaredMethodInHierarchy(canvas.getClass(), "drawG2RoundRect", new Class<?>[]{float.class, float.class, float.class, float.class, float.class, float.class, Paint.class});
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugWithCaller( "canvasDrawG2RoundRect canvas:" + canvas + ",sMethodCanvasDrawG2RoundRect:" + canvasDrawG2RoundRectMethod);
            }
        }
        try {
            // The radii are truncated before the size check. For example, rx 12.7 and ry 8 give
            // 12, so the shape needs a smaller side above 33.6.
            float mRadius = Math.max((int) rx, (int) ry);
            float bounds = 0.0f;
            final boolean useG2Corner = canUseG2Corner(mRadius, (int) (right - bounds), (int) (bottom -bounds));
            if (canvasDrawG2RoundRectMethod != null && useG2Corner) {
                canvasDrawG2RoundRectMethod.invoke(canvas, bounds, bounds, right, bottom, rx, ry, paint);
            } else {
                // The fallback truncates the radii to whole pixels, while the reflective call
                // receives them unchanged.
                canvas.drawRoundRect(0, 0, right, bottom, (int) rx, (int) ry, paint);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Same flow as drawG2RoundRect, but for a RectF, with its width and height taken from the
     * rect. A null canvas draws nothing.
     */
    public static void drawG2RoundRectF(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        if (canvas == null) {
            return;
        }
        if (canvasDrawG2RoundRectFMethod == null) {
            canvasDrawG2RoundRectFMethod = ReflectionUtils.getDeclaredMethodInHierarchy(canvas.getClass(), "drawG2RoundRect",new Class<?>[]{RectF.class,float.class,float.class,Paint.class});
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugWithCaller( "canvasDrawG2RoundRectF canvas:" + canvas + ",sMethodCanvasDrawG2RoundRectF:" + canvasDrawG2RoundRectFMethod);
            }
        }
        try {
            float mRadius = Math.max((int) rx, (int) ry);
            final boolean useG2Corner = canUseG2Corner(mRadius, (int) (rect.right - rect.left), (int) (rect.bottom - rect.top));
            if (canvasDrawG2RoundRectFMethod != null && useG2Corner) {
                canvasDrawG2RoundRectFMethod.invoke(canvas, rect,rx,ry, paint);
            } else {
                canvas.drawRoundRect(rect, (int) rx, (int) ry, paint);
            }
        } catch (Exception ignored) {}
    }

    /**
     * radii holds x/y pairs clockwise from top-left, and only the x values at 0, 2, 4 and 6 are
     * read. An array shorter than 7 throws inside the try, so nothing is drawn.
     */
    public static void drawG2RoundRectRadii(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        if (canvas == null) {
            return;
        }
        if (canvasDrawG2RoundRectRadiiMethod == null) {
            canvasDrawG2RoundRectRadiiMethod = ReflectionUtils.getDeclaredMethodInHierarchy(canvas.getClass(),"drawG2RoundRect", new Class<?>[]{float.class, float.class, float.class, float.class, float[].class, Paint.class});
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugWithCaller("canvasDrawG2RoundRectRadii canvas:" + canvas + ",sMethodCanvasDrawG2RoundRectRadii:" + canvasDrawG2RoundRectRadiiMethod);
            }
        }
        try {
            float mRadius = Math.max(radii[0], Math.max(radii[2], Math.max(radii[4], radii[6])));
            final boolean useG2Corner = canUseG2Corner(mRadius, (int) (right - left), (int) (bottom -top));
            if (canvasDrawG2RoundRectRadiiMethod != null && useG2Corner) {
                canvasDrawG2RoundRectRadiiMethod.invoke(canvas, left, top, right, bottom, radii, paint);
            } else {
                // The fallback uses one radius, the largest, on each corner whose x radius is
                // above 0. For example, {8,8,0,0,16,16,0,0} rounds top-left and bottom-right, both
                // with radius 16.
                canvas.drawPath(getG2RoundCornerPath(null, left, top, right, bottom, (int) (mRadius), radii[0] > 0, radii[2] > 0, radii[4] > 0, radii[6] > 0), paint);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Reuses the given path after a reset, or creates one. Negative width or height returns the
     * empty path. If either side is at most 2.2 × radius, the result has plain circular corners;
     * otherwise it has smoothed ones.
     */
    public static Path getG2RoundCornerPath(Path path,float left, float top, float right, float bottom, float radius,
                                            boolean mLeftTopCorner, boolean mRightTopCorner, boolean mRightBottomCorner, boolean mLeftBottomCorner) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        final float width = right - left;
        final float height = bottom - top;
        if ((width < 0) || (height < 0)) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.infoWithCaller("getG2RoundConerPath is  null");
            }
            return path;
        }
        // For radius 20 and width 40, 44 > 40 picks plain corners. 40 is not above 40, so the
        // radius stays 20. For width 30 the radius is cut to 15.
        if ((radius * 2.2f) > width || (radius * 2.2f) > height) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.infoWithCaller("Return to normal rounded corners, g2 corner path radius max is " + radius);
            }
            path.reset();
            final int mWidth = (int) width;
            final int mHeight = (int) height;
            if (mWidth < 0 || mHeight < 0) {
                path = null;
                if (LogUtils2.debugEnabled) {
                    LogUtils2.infoWithCaller("getNormalCornerPath is  null");
                }
                return path;
            }
            if ((radius * 2.0f) > mWidth || (radius * 2.0f) > mHeight) {
                radius = Math.min(mWidth, mHeight) / 2.0f;
                if (LogUtils2.debugEnabled) {
                    LogUtils2.infoWithCaller("normal corner path radius max is " + radius);
                }
            }
            // Traced clockwise from the left edge. A corner that is turned off becomes two lines
            // through the corner point, so each edge still begins and ends one radius in.
            path.moveTo(left, top + radius);
            if (mLeftTopCorner) {
                path.arcTo(new RectF(left, top, left + (radius * 2f), top + (radius * 2f)), 180f, 90f);
            } else {
                path.lineTo(left, top);
                path.lineTo(left + radius, top);
            }
            //上横线
            path.lineTo(right - radius, top);
            if (mRightTopCorner) {
                path.arcTo(new RectF(right - (radius * 2f), top, right, top + (radius * 2f)), 270f, 90f);
            } else {
                path.lineTo(right, top);
                path.lineTo(right, top + radius);
            }
            //右竖线
            path.lineTo(right, bottom - radius);
            if (mRightBottomCorner) {
                path.arcTo(new RectF(right - (radius * 2f), bottom - (radius * 2f), right, bottom), 0f, 90f);
            } else {
                path.lineTo(right, bottom);
                path.lineTo(right - radius, bottom);
            }
            //下横线
            path.lineTo(left + radius, bottom);
            if (mLeftBottomCorner) {
                path.arcTo(new RectF(left, bottom - (radius * 2f), left + (radius * 2f), bottom), 90f, 90f);
            } else {
                path.lineTo(left, bottom);
                path.lineTo(left, bottom - radius);
            }
            //左竖线
            path.lineTo(left, top + radius);
            path.close();
            // Both branches mark the finished path the same way when the debug style property is
            // on.
            if (g2StyleEnabled) {
                ReflectionUtils.invokeMethod(path,"setG2Style", new Class<?>[]{ boolean.class }, new Object[]{ true });
            }
            return path;
        }

        // (left + alpha, top + beta) is the point at 205° on the top-left corner circle, where the
        // first curve hands over to the arc.
        final float alpha = (float) (radius - radius * cosAngle);
        final float beta = (float) (radius - radius * sinAngle);
        // paramE is how far from a corner the straight edge stops, paramB is the length of the
        // control handle along the edge, and paramA nudges the inner control point. Example with
        // radius 10: if the smaller side is 30 > 26, then E = 13, B = 6.1 and A = −0.13; otherwise
        // E = 11, B = 4 and A = −0.08.
        float paramA = -0.008f * radius;
        float paramB = 0.4f * radius;
        float paramE = 1.1f * radius;
        if (Math.min(width, height) > 2.6f * radius) {
            paramA = -0.013f * radius;
            paramB = 0.61f * radius;
            paramE = 1.3f * radius;
        }
        path.moveTo(left, top + paramE);
        if (mLeftTopCorner) {
            // A curve runs from the edge to 205°, an arc sweeps 40° to 245°, and a curve runs out
            // to (left + E, top). This keeps the arc centred on the corner's 225° diagonal. The
            // other corners mirror this with arcs over 295–335°, 25–65° and 115–155°.
            path.cubicTo(left, top + paramE - paramB, left + alpha - paramA, top + beta, left + alpha, top + beta);
            path.arcTo(new RectF(left, top, left + (radius * 2f), top + (radius * 2f)), 180 + 25f, 40f);
            path.cubicTo(left + beta, top + alpha - paramA, left + paramE - paramB, top, left + paramE, top);
        } else {
            // Without this corner the path goes square through (left, top) and resumes E along the
            // top edge.
            path.lineTo(left, top);
            path.lineTo(left + paramE, top);
        }
        //上横线
        path.lineTo(right - paramE, top);
        if (mRightTopCorner) {
            path.cubicTo(right - paramE + paramB, top, right - beta, top + alpha - paramA, right - beta, top + alpha);
            path.arcTo(new RectF(right - (radius * 2f), top, right, top + (radius * 2f)), 270f + 25f, 40f);
            path.cubicTo(right - alpha + paramA, top + beta, right, top + paramE - paramB, right, top + paramE);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + paramE);
        }
        //右竖线
        path.lineTo(right, bottom - paramE);
        if (mRightBottomCorner) {
            path.cubicTo(right, bottom - paramE + paramB, right - alpha + paramA, bottom - beta, right - alpha, bottom - beta);
            path.arcTo(new RectF(right - (radius * 2f), bottom - (radius * 2f), right, bottom), 25f, 40f);
            path.cubicTo(right - beta, bottom - alpha + paramA, right - paramE + paramB, bottom, right - paramE, bottom);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - paramE, bottom);
        }
        //下横线
        path.lineTo(left + paramE, bottom);
        if (mLeftBottomCorner) {
            path.cubicTo(left + paramE - paramB, bottom, left + beta, bottom - alpha + paramA, left + beta, bottom - alpha);
            path.arcTo(new RectF(left, bottom - (radius * 2f), left + (radius * 2f), bottom), 115f, 40f);
            path.cubicTo(left + alpha - paramA, bottom - beta, left, bottom - paramE + paramB, left, bottom - paramE);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - paramE);
        }
        //左竖线
        path.lineTo(left, top + paramE);

        // The path closes back at (left, top + E).
        path.close();
        if (g2StyleEnabled) {
            ReflectionUtils.invokeMethod(path,"setG2Style", new Class<?>[]{ boolean.class }, new Object[]{ true });
        }
        return path;
    }

    /**
     * Example: radius 12 with only the top corners gives {12,12,12,12,0,0,0,0}, one x/y pair per
     * corner clockwise from top-left.
     */
    public static float[] getRadiiArray(float radius,boolean isLeftTop, boolean isRightTop, boolean isRightBottom, boolean isLeftBottom) {
        float[] radiiArray = new float[8];
        radiiArray[0] = radiiArray[1] = isLeftTop ? radius : 0;
        radiiArray[2] = radiiArray[3] = isRightTop ? radius : 0;
        radiiArray[4] = radiiArray[5] = isRightBottom ? radius : 0;
        radiiArray[6] = radiiArray[7] = isLeftBottom ? radius : 0;
        return radiiArray;
    }

    /**
     * width,height需都大于半径的2.8倍才能支持g2圆角
     */
    public static boolean canUseG2Corner(float radius, int width, int height) {
        // The threshold is radius × 2 × 1.4 = 2.8r, and it must be strictly exceeded. For radius
        // 10 a smaller side of 29 passes and 28 fails.
        final int g2Multiple = 2;
        final float g2CornerFactor = 1.4f;
        final int min = Math.min(width, height);
        return min > (radius * g2Multiple) * g2CornerFactor;
    }

    /**
     * Uses the six-argument setRoundRect found by reflection, with a trailing true, when the size
     * allows. Otherwise it uses the public setRoundRect with the radius truncated. A null outline
     * is ignored.
     */
    public static void setOutlineG2RoundRect(Outline outline, int left, int top, int right, int bottom, float radius) {
        if (outline == null) {
            return;
        }
        if (outlineSetRoundRectMethod == null) {
            outlineSetRoundRectMethod = ReflectionUtils.getDeclaredMethodInHierarchy(outline.getClass(), "setRoundRect", new Class<?>[]{int.class,int.class,int.class,int.class,float.class,boolean.class});
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugWithCaller( "setOutLineG2RoundRect outline:" + outline + ",sMethodOutlineSetRoundRect:" + outlineSetRoundRectMethod);
            }
        }
        try {
            final boolean useG2Corner = canUseG2Corner(radius, right-left, bottom - top);
            if (outlineSetRoundRectMethod != null && useG2Corner) {
                outlineSetRoundRectMethod.invoke(outline, left, top, right, bottom, radius, true);
            } else {
                outline.setRoundRect(left, top, right, bottom, (int) radius);
            }
        } catch (Exception ignored) {}
    }
}
