/*
 * Draws chosen character ranges of a TextView a second time, on top of the normal text, with a
 * paint whose vibrancy effect is switched on and whose color and size can be overridden. Callers
 * register ranges through setStart and setEnd, which append to two parallel lists that are paired
 * by index. onDraw lets TextView draw first. For each range it then finds the line and horizontal
 * position in the layout and redraws that substring at the same spot.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.ReflectUtils;
import com.vivo.card.engine.core.Util.VivoLog;
import dimen.DimenUtils;

import java.util.ArrayList;

public class WidgetCustomTextView extends TextView {
    private static final String TAG = "VibrancyEffectTextView";
    /**
     * Start offsets appended by setStart; entry i pairs with entry i of targetEndCharIndex, so
     * setStart and setEnd calls must come in matching order.
     */
    private ArrayList<Integer> targetCharIndex = new ArrayList<>();
    private ArrayList<Integer> targetEndCharIndex = new ArrayList<>();
    private Layout layout;
    private Paint paint;
    private int line;
    private float charLeft, charRight, charWidth, baseline;
    CharSequence text;
    /**
     * -1 means unset, which leaves the paint's own color or size in place; because color -1 is
     * also opaque white (0xFFFFFFFF), white cannot be set as an override.
     */
    private int color, textSize;

    public WidgetCustomTextView(Context context) {
        super(context);
        layout = null;
        paint = null;
        text = "";
        color = -1;
        textSize = -1;

    }

    public WidgetCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = null;
        paint = null;
        text = "";
        color = -1;
        textSize = -1;
    }

    public WidgetCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layout = null;
        paint = null;
        text = "";
        color = -1;
        textSize = -1;
    }

    public WidgetCustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layout = null;
        paint = null;
        text = "";
        color = -1;
        textSize = -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is overlaid until both lists hold at least one entry, and nothing is drawn
        // before a layout exists.
        if (targetEndCharIndex.isEmpty() || targetCharIndex.isEmpty()) {
            return;
        }
        layout = getLayout();
        if(layout == null){
            return;
        }
        // Paint 类保存了绘制所用的样式和颜色信息
        paint = getPaint();
        if (color != -1) {
            paint.setColor(color);
        }
        if (textSize != -1) {
            // The value from setVibrancySize is treated as dp and converted to pixels by
            // DimenUtils.dp2px.
            float textsize = DimenUtils.dp2px(getContext(), textSize);
            paint.setTextSize(textsize);
        }
        VivoLog.e(TAG, "paint " + paint.getFontFeatureSettings() + paint.getTextSize() + paint.getColorFilter() + paint.getColor());
        // The effect is switched on through ReflectUtils by method name before the ranges are
        // drawn, and switched off again after the loop.
        ReflectUtils.invokeMethodAll(paint, "setVibrancyEffect", true);
        text = getText();
        try {
            for (int i = 0; i < targetCharIndex.size(); i++) {
                line = layout.getLineForOffset(targetCharIndex.get(i));
                baseline = layout.getLineBaseline(line);
                charLeft = layout.getPrimaryHorizontal(targetCharIndex.get(i));
                charRight = layout.getPrimaryHorizontal(targetEndCharIndex.get(i));
                charWidth = charRight - charLeft;
                // A start at or past the text end stops this range and every later one; for
                // example, text "abc" with start 3 returns here.
                if (text == null || text.length() <= targetCharIndex.get(i)) {
                    return;
                }
                canvas.save();
                // Layout coordinates are relative to the text area, so the canvas is shifted by
                // the padding to match what super.onDraw drew; save and restore undo the shift on
                // each pass.
                canvas.translate(getPaddingLeft(), getPaddingTop());
                canvas.drawText(String.valueOf(text.subSequence(targetCharIndex.get(i), targetEndCharIndex.get(i))), charLeft, baseline, paint);
                canvas.restore();
            }
            ReflectUtils.invokeMethodAll(paint, "setVibrancyEffect", false);
        } catch (Exception e) {
            // Exceptions thrown while drawing, for example an end offset beyond the text passed to
            // subSequence, are only logged.
            VivoLog.e(TAG, "e " + e.getMessage());
        }
    }

    public void setEnd(int index) {
        targetEndCharIndex.add(index);
    }

    public void setStart(int index) {
        targetCharIndex.add(index);
    }

    public void setVibrancyColor(int color) {
        this.color = color;
    }

    public void setVibrancySize(int size) {
        textSize = size;
    }
}
