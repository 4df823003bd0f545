package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.card.engine.sdk.dynamiccard.R;

/**
 * Keeps a view at a fixed width:height ratio (RatioLayout: ratio_w2h, ratio_offset). When one side is fixed
 * (exact size or match_parent) and the other wraps, the other side is worked out from the ratio; the offset
 * (px) is added to the computed height.
 */
public final class RatioHelper {
    private float ratio;
    private float offset;

    public RatioHelper(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RatioLayout);
            ratio = typedArray.getFloat(R.styleable.RatioLayout_ratio_w2h, 0f);
            offset = typedArray.getFloat(R.styleable.RatioLayout_ratio_offset, 0f);
            typedArray.recycle();
        }
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * The width and height measure specs to measure the view with, keeping the ratio.
     */
    public int[] measureSpec(int widthMeasureSpec, int heightMeasureSpec, ViewGroup.LayoutParams layoutParams) {
        int[] result = new int[]{widthMeasureSpec, heightMeasureSpec};
        if (ratio <= 0f) {
            return result;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        boolean widthFixed = widthMode == View.MeasureSpec.EXACTLY
                && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean heightFixed = heightMode == View.MeasureSpec.EXACTLY
                && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT;
        if (widthFixed && !heightFixed) {
            int newHeight = Math.round(width / ratio + offset);
            result[1] = View.MeasureSpec.makeMeasureSpec(Math.max(newHeight, 0), View.MeasureSpec.EXACTLY);
        } else if (heightFixed && !widthFixed) {
            int newWidth = Math.round((height - offset) * ratio);
            result[0] = View.MeasureSpec.makeMeasureSpec(Math.max(newWidth, 0), View.MeasureSpec.EXACTLY);
        }
        return result;
    }
}
