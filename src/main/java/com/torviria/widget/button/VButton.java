/*
 * Draws a rounded button background itself and centres a single-line title, keeping all state in a
 * VBaseButton core that is either passed in or created by the shorter constructors. The
 * constructor binds the core to this view and its title, so core methods can invalidate and
 * animate it. Each setter writes into the core, recomputes the title colour with updateTextColor
 * and redraws; onDraw reads the same core fields to pick download, filled or outline rendering.
 * Touches reach the core before normal click handling, and performClick toggles selection for
 * selection-type buttons.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.FontWeightUtils;

/**
 * 按钮控件：圆角填充或描边背景上的居中标题，按压缩放，下载样式绘制进度，选择类型可切换选中。
 */
public class VButton extends FrameLayout {
    public final VBaseButton core;
    public final TextView titleView;
    /**
     * Reused for every draw; onDraw resets its colour and style each time.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    /**
     * Both come from dp in the constructor; e.g. at density 3 the corner radius is 36 px and the
     * stroke 6 px.
     */
    public float cornerRadius;
    public float strokeWidth;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, new VBaseButton());
    }

    /**
     * A caller may pass a VBaseButton subclass here, e.g. one overriding onPressAnimationUpdate.
     */
    public VButton(Context context, AttributeSet attrs, int defStyleAttr, VBaseButton core) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the background would never be painted.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        this.cornerRadius = 12 * density;
        this.strokeWidth = 2 * density;
        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        FontWeightUtils.applyTextWeight(titleView, 70);
        int padding = (int) (16 * density);
        // Vertical padding is half the horizontal: at density 2 that is 32 px left and right, 16
        // px top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        // Clickable so the view receives the whole touch sequence and performClick runs on a tap.
        setClickable(true);
        this.core = core;
        // Bound after the title exists; no subtitle view is used.
        core.init(this, titleView, null);
        // The core starts in the fill style, so the title starts white.
        updateTextColor();
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    public void setStyle(int style) {
        core.style = style;
        updateTextColor();
        invalidate();
    }

    public void setFillColor(int color) {
        core.fillColor = color;
        updateTextColor();
        invalidate();
    }

    public void setProgress(float progress) {
        core.setProgress(progress);
        // core.setProgress already invalidates; this only refreshes the text colour, which for the
        // download style is the fill colour.
        updateTextColor();
    }

    public void setButtonSelected(boolean selected) {
        core.setSelected(selected);
        updateTextColor();
        invalidate();
    }

    // 填充样式与选中的选择按钮用白字，其它用填充色文字
    public void updateTextColor() {
        // Must match the filled test in onDraw, otherwise white text would sit on an unfilled
        // background.
        boolean filled = core.style == VBaseButton.STYLE_FILL || (core.type == VBaseButton.TYPE_SELECTION && core.isSelected());
        titleView.setTextColor(filled ? 0xFFFFFFFF : core.fillColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The core sees the event first for the press animation; the return value and click
        // detection come from FrameLayout.
        core.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (core.type == VBaseButton.TYPE_SELECTION) {
            // Toggled before super.performClick so click listeners already see the new state.
            setButtonSelected(!core.isSelected());
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so an outline centred on the rect edge stays inside the view;
        // e.g. a 6 px stroke gives a rect from 3 to width minus 3.
        float half = strokeWidth / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        boolean filled = core.style == VBaseButton.STYLE_FILL || (core.type == VBaseButton.TYPE_SELECTION && core.isSelected());
        paint.setColor(core.fillColor);
        // Download: a full outline, then the same rounded rect filled but clipped to the progress
        // share of the width; e.g. progress 0.4 on a 300 px view fills the left 120 px.
        if (core.style == VBaseButton.STYLE_DOWNLOAD) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * core.progress, getHeight());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            canvas.restore();
        } else if (filled) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else if (core.style == VBaseButton.STYLE_STROKE || core.type == VBaseButton.TYPE_SELECTION) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        // Called last, so the title, drawn afterwards as a child, appears above the background.
        super.onDraw(canvas);
    }
}
