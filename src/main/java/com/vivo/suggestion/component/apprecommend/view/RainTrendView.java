/*
 * Draws an area chart with four parts: a smoothed curve of values with a gradient stroke, a
 * gradient fill under it, four horizontal grid lines and an optional column of icons along the
 * start edge. setValues and setChartData store data, icons and colors, then call updatePaths.
 * updatePaths turns the values into pixel points and caches both paths and both gradients, and
 * onSizeChanged rebuilds that cache for a new height. onDraw only paints what is cached, so
 * nothing appears until updatePaths succeeds with a laid-out size and at least two values.
 */
package com.vivo.suggestion.component.apprecommend.view;

import kotlin.collections.CollectionsKt;

import logging.LogHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import androidx.core.view.ViewCompat;

import delegates.ColorStore;

import kotlin.reflect.KProperty;

import app.log.ReflectGsonUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.suggestion.component.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import util.CollectionUtil;
import kotlin.collections.EmptyList;

import androidx.core.content.ContextCompat;

public final class RainTrendView extends View {
    /**
     * Property references for lineTopColor, lineBottomColor, fillTopColor and fillBottomColor at
     * indices 0 to 3. Each color getter and setter passes the matching entry to its ColorStore, so
     * this order must stay in step with those indices.
     */
    public static final KProperty<Object>[] colorProperties;
    public final String tag;
    public final Paint linePaint;
    public final Paint fillPaint;
    /**
     * Icon width and height in pixels. Together with padding it sets where the curve starts, 40 +
     * 10 = 50 px in from the start edge, leaving room for the icon column.
     */
    public final int iconSize;
    public final float padding;
    public List<Float> values;
    /**
     * Divisor that scales values to the chart height; it is kept at 1 or more, so it is never
     * zero.
     */
    public float maxValue;
    public final Path fillPath;
    public final Path linePath;
    public final ColorStore lineTopColorStore;
    public final ColorStore lineBottomColorStore;
    public final ColorStore fillTopColorStore;
    public final ColorStore fillBottomColorStore;
    /**
     * Built by updatePaths and null until a call succeeds; it spans from the curve's highest point
     * down to the bottom edge.
     */
    public LinearGradient fillShader;
    public final Paint gridPaint;
    public List<? extends Drawable> icons;

    public RainTrendView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public RainTrendView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.tag = "RainTrendView";
        this.icons = (List<Drawable>)EmptyList.INSTANCE;
        final Paint linePaint = new Paint(1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5.0f);
        this.linePaint = linePaint;
        this.fillPaint = new Paint(1);
        this.iconSize = 40;
        this.padding = 10.0f;
        this.values = (List<Float>)EmptyList.INSTANCE;
        this.maxValue = 1.0f;
        this.fillPath = new Path();
        this.linePath = new Path();
        this.lineTopColorStore = new ColorStore();
        this.lineBottomColorStore = new ColorStore();
        this.fillTopColorStore = new ColorStore();
        this.fillBottomColorStore = new ColorStore();
        final Paint gridPaint = new Paint(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2.0f);
        gridPaint.setColor(-3355444);
        this.gridPaint = gridPaint;
        // Default colors; setChartData with a line color of 0 restores exactly these four.
        this.setFillTopColor(context.getColor(R.color.color_B042A4F7));
        this.setFillBottomColor(context.getColor(R.color.color_249CD1FF));
        this.setLineTopColor(context.getColor(R.color.color_2492F0));
        this.setLineBottomColor(context.getColor(R.color.color_A9E0FF));
    }

    /**
     * Converts dp to pixels and adds half a pixel; at density 3, 54 dp gives 162.5.
     */
    public static float dpToPx(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    private final int getFillBottomColor() {
        return ((Number)this.fillBottomColorStore.getValue(RainTrendView.colorProperties[3])).intValue();
    }

    private final int getFillTopColor() {
        return ((Number)this.fillTopColorStore.getValue(RainTrendView.colorProperties[2])).intValue();
    }

    private final int getLineBottomColor() {
        return ((Number)this.lineBottomColorStore.getValue(RainTrendView.colorProperties[1])).intValue();
    }

    private final int getLineTopColor() {
        return ((Number)this.lineTopColorStore.getValue(RainTrendView.colorProperties[0])).intValue();
    }

    private final void setFillBottomColor(final int color) {
        this.fillBottomColorStore.setValue(Integer.valueOf(color), RainTrendView.colorProperties[3]);
    }

    private final void setFillTopColor(final int color) {
        this.fillTopColorStore.setValue(Integer.valueOf(color), RainTrendView.colorProperties[2]);
    }

    private final void setLineBottomColor(final int color) {
        this.lineBottomColorStore.setValue(Integer.valueOf(color), RainTrendView.colorProperties[1]);
    }

    private final void setLineTopColor(final int color) {
        this.lineTopColorStore.setValue(Integer.valueOf(color), RainTrendView.colorProperties[0]);
    }

    /**
     * A nonzero lineColor paints the whole stroke in that color and both fill stops in the same
     * RGB at alpha (int)(0.2 * 255) = 51. The second argument only colors the grid lines. The icon
     * list replaces the current one as given, and the paths are rebuilt so the new gradients take
     * effect.
     */
    public final void setChartData(final int lineColor, final int color, final ArrayList icons) {
        if (lineColor != 0) {
            this.setLineTopColor(lineColor);
            this.setLineBottomColor(lineColor);
            this.setFillTopColor(Color.argb((int)(0.2f * 255.0f), Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
            this.setFillBottomColor(Color.argb((int)(0.2f * 255.0f), Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
        }else {
            this.setFillTopColor(this.getContext().getColor(R.color.color_B042A4F7));
            this.setFillBottomColor(this.getContext().getColor(R.color.color_249CD1FF));
            this.setLineTopColor(this.getContext().getColor(R.color.color_2492F0));
            this.setLineBottomColor(this.getContext().getColor(R.color.color_A9E0FF));
        }
        this.gridPaint.setColor(color);
        this.icons = (List<? extends Drawable>)icons;
        this.updatePaths(this.getHeight());
        this.invalidate();
    }

    public final void setValues(final ArrayList<Float> values, final List<Integer> list) {
        // Each resource id is turned into a drawable; ids that give null are skipped, so there can
        // be fewer icons than ids passed.
        final ArrayList<Drawable> arrayList = new ArrayList<Drawable>();
        for (final int intValue : list) {
            final Context context = this.getContext();
            final Drawable drawable = ContextCompat.getDrawable(context, intValue);
            if (drawable != null) {
                arrayList.add(drawable);
            }
        }
        this.icons = arrayList;
        // Five-point moving average; the two values at each end are kept as they are.
        List<Float> smoothed;
        // With 0 or 1 values the input list itself is kept.
        if (2 > values.size()) {
            smoothed = values;
        }
        else {
            smoothed = new ArrayList<Float>(CollectionUtil.sizeOrDefault(values));
            final Iterator<Float> iterator = values.iterator();
            int position = 0;
            while (iterator.hasNext()) {
                final int nextPosition = position + 1;
                float floatValue;
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                iterator.next();
                // For values [1, 2, 3, 4, 5, 6], positions 0, 1, 4 and 5 are copied. Position 2
                // becomes (1+2+3+4+5)/5 = 3 and position 3 becomes (2+3+4+5+6)/5 = 4. With 2 to 4
                // values no position has two neighbours on both sides, so the list is copied
                // unchanged.
                if (position < 2) {
                    floatValue = values.get(position);
                }
                else if (position < values.size() - 2) {
                    float sum = 0.0f;
                    for (int offset = position - 2; offset <= position + 2; ++offset) {
                        sum += values.get(offset);
                    }
                    floatValue = sum / 5;
                }
                else {
                    floatValue = values.get(position);
                }
                smoothed.add(floatValue);
                position = nextPosition;
            }
        }
        this.values = smoothed;
        // The maximum comes from the raw values, not the smoothed ones, and is floored at 1; an
        // empty list gives 1. If all values stay below 1, the curve reaches only that fraction of
        // the chart height.
        final Iterator<Float> iterator2 = values.iterator();
        float max = 1.0f;
        if (iterator2.hasNext()) {
            float max2 = iterator2.next();
            while (iterator2.hasNext()) {
                max2 = Math.max(max2, iterator2.next());
            }
            max = max2;
        }
        this.maxValue = Math.max(max, 1.0f);
        this.updatePaths(this.getHeight());
        this.invalidate();
    }

    public final void updatePaths(final int height) {
        final String tag = this.tag;
        // Each early return leaves the paths and fill shader from the last successful call in
        // place. Any exception is logged rather than thrown.
        try {
            if (height <= 0 || this.getWidth() <= 0) {
                ReflectGsonUtils.logWarn(tag, "updateColors: height or width is invalid");
                return;
            }
            if (this.values.size() < 2) {
                ReflectGsonUtils.logWarn(tag, "updateColors: data is invalid");
                return;
            }
            final int lineTopColor = this.getLineTopColor();
            final int lineBottomColor = this.getLineBottomColor();
            final Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            final float gradientX = 0.0f;
            final float gradientTop = 0.0f;
            final float bottom = (float)height;
            // Vertical stroke gradient over the full view height, from the top color at y 0 to the
            // bottom color at the bottom edge.
            this.linePaint.setShader((Shader)new LinearGradient(gradientX, gradientTop, gradientX, bottom, lineTopColor, lineBottomColor, tileMode));
            final float startOffset = this.iconSize + this.padding;
            if (this.getWidth() <= startOffset) {
                ReflectGsonUtils.logWarn(tag, "updateColors: width is too small");
                return;
            }
            // Spreads the points evenly from the start offset to the far edge. With width 350 and
            // 7 values, step is (350 - 50) / 6 = 50, giving x = 50, 100, ..., 350.
            final float step = (this.getWidth() - startOffset) / (this.values.size() - 1);
            final Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue((Object)context, "getContext(...)");
            // Values are scaled into a band 54 dp tall, measured up from the bottom edge: y =
            // bottom - value / maxValue * chartHeight. A value equal to maxValue therefore sits 54
            // dp above the bottom.
            final float chartHeight = dpToPx(context, 54.0f);
            final List<Float> list = this.values;
            final List<PointF> points = new ArrayList<PointF>(CollectionUtil.sizeOrDefault(list));
            final Iterator<Float> iterator = this.values.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                final int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                final float floatValue = ((Number)next).floatValue();
                final float offsetX = index * step + startOffset;
                float x;
                // Mirror the x positions for right-to-left layouts.
                if (ViewCompat.getLayoutDirection((View)this) == 1) {
                    x = this.getWidth() - offsetX;
                }
                else {
                    x = offsetX;
                }
                points.add(new PointF(x, bottom - floatValue / this.maxValue * chartHeight));
                index = nextIndex;
            }
            if (points.size() < 2) {
                ReflectGsonUtils.logWarn(tag, "updateColors: points size is less than 2");
                return;
            }
            this.fillPath.reset();
            // The fill starts on the bottom edge below the first point, follows the curve, and
            // then drops back to the bottom below the last point, enclosing the area under the
            // curve.
            this.fillPath.moveTo(points.get(0).x, bottom);
            this.fillPath.lineTo(points.get(0).x, points.get(0).y);
            // Both control points share the midpoint x and take the y of the start and end point
            // respectively. This keeps the curve flat at each data point and makes y change
            // monotonically between neighbours.
            for (int size = points.size(), i = 1; i < size; ++i) {
                final PointF pointF = points.get(i - 1);
                final PointF pointF2 = points.get(i);
                final float controlX = (pointF.x + pointF2.x) / 2;
                this.fillPath.cubicTo(controlX, pointF.y, controlX, pointF2.y, pointF2.x, pointF2.y);
            }
            this.fillPath.lineTo(((PointF)CollectionsKt.last(points)).x, bottom);
            // The stroke path follows the same curve without the vertical edges.
            this.linePath.reset();
            this.linePath.moveTo(points.get(0).x, points.get(0).y);
            for (int size2 = points.size(), j = 1; j < size2; ++j) {
                final PointF pointF3 = points.get(j - 1);
                final PointF pointF4 = points.get(j);
                final float controlX = (pointF3.x + pointF4.x) / 2;
                this.linePath.cubicTo(controlX, pointF3.y, controlX, pointF4.y, pointF4.x, pointF4.y);
            }
            // The fill gradient starts at the highest point (smallest y) of the curve.
            final Iterator<PointF> iterator2 = points.iterator();
            PointF topPoint;
            if (!iterator2.hasNext()) {
                topPoint = null;
            }
            else {
                PointF candidate = iterator2.next();
                if (!iterator2.hasNext()) {
                    topPoint = candidate;
                }
                else {
                    float y = candidate.y;
                    do {
                        final PointF nextPoint = iterator2.next();
                        final float y2 = nextPoint.y;
                        // Only a strictly smaller y replaces the candidate, so on ties the first
                        // point wins.
                        if (Float.compare(y, y2) <= 0) {
                            continue;
                        }
                        candidate = nextPoint;
                        y = y2;
                    } while (iterator2.hasNext());
                    topPoint = candidate;
                }
            }
            // At least two points exist here, so topPoint is not null; bottom is only a fallback.
            final float topY = (topPoint != null) ? topPoint.y : bottom;
            this.fillShader = new LinearGradient(0.0f, topY, 0.0f, bottom, this.getFillTopColor(), this.getFillBottomColor(), Shader.TileMode.CLAMP);
        }
        catch (Exception ex) {
            LogHelper.logMessage("updateColors: ", ex.getMessage(), tag);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter((Object)canvas, "canvas");
        super.onDraw(canvas);
        // Both paths stay empty until updatePaths has completed once, so this method draws nothing
        // before then.
        if (this.fillPath.isEmpty() || this.linePath.isEmpty()) {
            ReflectGsonUtils.logWarn(this.tag, "onDraw: path is empty");
            return;
        }
        final Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue((Object)context, "getContext(...)");
        final float dpToPx = dpToPx(context, 2.0f);
        // At least 16 dp of height is needed before anything is drawn.
        if (this.getHeight() < dpToPx || this.getHeight() < dpToPx(this.getContext(), 16.0f)) {
            ReflectGsonUtils.logWarn(this.tag, "onDraw: height too small");
            return;
        }
        // Four horizontal grid lines from the top inset down to the bottom edge.
        final float rowGap = (this.getHeight() - dpToPx) / 3;
        // At density 2 the inset is 2 * 2 + 0.5 = 4.5 px. For a 200 px view the gap is (200 - 4.5)
        // / 3 = 65.17, placing lines at 4.5, 69.7, 134.8 and 200.
        for (int i = 0; i <= 3; ++i) {
            final float lineY = i * rowGap + dpToPx;
            canvas.drawLine(0.0f, lineY, (float)this.getWidth(), lineY, this.gridPaint);
        }
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setShader((Shader)this.fillShader);
        // The fill is drawn before the stroke so the curve sits on top of the shaded area.
        canvas.drawPath(this.fillPath, this.fillPaint);
        canvas.drawPath(this.linePath, this.linePaint);
        if (!this.icons.isEmpty()) {
            final int height = this.getHeight();
            final Context context2 = this.getContext();
            Intrinsics.checkNotNullExpressionValue((Object)context2, "getContext(...)");
            final float available = height - dpToPx(context2, 16.0f);
            // Icons are spread evenly over the height minus 16 dp; a single icon gets no gap and
            // sits in the first slot.
            final float iconGap = (this.icons.size() > 1) ? (available / (this.icons.size() - 1)) : 0.0f;
            int index = 0;
            for (final Object next : this.icons) {
                final int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                final Drawable drawable = (Drawable)next;
                final boolean rtl = ViewCompat.getLayoutDirection((View)this) == 1;
                final int iconSize = this.iconSize;
                int left;
                // Icons sit flush with the start edge: at the left in left-to-right layouts and
                // against the right edge in right-to-left ones. This matches the mirrored curve,
                // which starts 50 px in from that side.
                if (rtl) {
                    left = this.getWidth() - iconSize;
                }
                else {
                    left = 0;
                }
                final Context context3 = this.getContext();
                Intrinsics.checkNotNullExpressionValue((Object)context3, "getContext(...)");
                // Centres icon i at 10 dp + i * iconGap and subtracts half the 40 px size (20) to
                // get its top. For example, at density 2 with gap 60, icon 1 has top (int)(60 +
                // 20.5 - 20) = 60.
                final int top = (int)(index * iconGap + dpToPx(context3, 10.0f) - iconSize / 2);
                drawable.setBounds(left, top, iconSize + left, iconSize + top);
                drawable.draw(canvas);
                index = nextIndex;
            }
        }
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Paths are cached in pixel coordinates, so they are rebuilt for the new height; the new
        // width is read through getWidth inside updatePaths.
        this.updatePaths(h);
    }

    static {
        // Built once per class; the names and getter signatures match the private getters. The
        // array order fixes which ColorStore entry each getter and setter uses.
        final PropertyReference1Impl propertyRef = new PropertyReference1Impl(RainTrendView.class, "lineTopColor", "getLineTopColor()I", 0);
        colorProperties = new KProperty[] { Reflection.property1(propertyRef), Reflection.property1(new PropertyReference1Impl(RainTrendView.class, "lineBottomColor", "getLineBottomColor()I", 0)), Reflection.property1(new PropertyReference1Impl(RainTrendView.class, "fillTopColor", "getFillTopColor()I", 0)), Reflection.property1(new PropertyReference1Impl(RainTrendView.class, "fillBottomColor", "getFillBottomColor()I", 0)) };
    }
}
