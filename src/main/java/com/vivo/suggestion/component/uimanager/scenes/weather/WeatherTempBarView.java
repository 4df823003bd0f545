/*
 * Draws a horizontal temperature bar. The constructor reads the bar size from styled attributes
 * and draws the current-temperature drawable into a bitmap. updateTempValue parses the current,
 * low and high values, stores the gradient colors and invalidates the view. onDraw paints a
 * vertically centered rounded bar with that gradient and places the icon in proportion to where
 * the current value falls between low and high. Nothing is drawn until colors are set.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import logging.LogHelper;

import app.log.ReflectGsonUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.suggestion.component.R;

/**
 * 天气温度进度条
 *
 */

public class WeatherTempBarView extends View {

    /**
     * The three values start at 0 and keep their previous values when parsing fails.
     */
    public int lowTempValue;
    public int highTempValue;
    public int tempValue;
    public final Paint barPaint;
    public final Paint iconPaint;
    /**
     * The radius and height are in pixels; each is 4 px when the layout omits the attribute.
     */
    public final int tempBarRadius;
    public final int tempBarHeight;
    // 天气当前温度icon资源bitmap文件
    public final Bitmap currentTempIcon;
    /**
     * Gradient colors for the bar; while this is null, onDraw draws nothing. LinearGradient needs
     * at least two entries.
     */
    public int[] colors;

    public WeatherTempBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTempBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTempBarLayout);
        tempBarRadius = typedArray.getDimensionPixelSize(R.styleable.CustomTempBarLayout_temp_bar_radius, 4);
        tempBarHeight = typedArray.getDimensionPixelSize(R.styleable.CustomTempBarLayout_temp_bar_height, 4);
        int mTempBarIconHeight = typedArray.getDimensionPixelSize(R.styleable.CustomTempBarLayout_temp_bar_icon_height, 10);
        int mTempBarIconWidth = typedArray.getDimensionPixelSize(R.styleable.CustomTempBarLayout_temp_bar_icon_width, 10);
        ReflectGsonUtils.logDebug("WeatherTempBarView", "init mTempBarRadius=" + tempBarRadius + ", mTempBarHeight=" + tempBarHeight + ", mTempBarIconHeight=" + mTempBarIconHeight + ",mTempBarIconWidth=" + mTempBarIconWidth);
        iconPaint = new Paint();
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setAntiAlias(true);
        iconPaint.setDither(true);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        // The drawable is drawn at its intrinsic size into an ARGB bitmap. Bitmap.createBitmap
        // throws if either intrinsic dimension is not positive.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.weather_currenttemp_icon, null);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
        drawable.draw(mCanvas);
        ReflectGsonUtils.logDebug("WeatherTempBarView", "initView 1=" + drawable.getIntrinsicWidth() + ", 2=" + drawable.getIntrinsicHeight() + ",3=" + mCanvas.getWidth() + ", 4=" + mCanvas.getHeight());
        currentTempIcon = bitmap;
        ReflectGsonUtils.logDebug("WeatherTempBarView", "initView mContext=" + mContext + ", pkg=" + mContext.getPackageName() + ", " + currentTempIcon);
    }


    /**
     * If any value is empty or "--", the call returns before touching state or redrawing. Parsing
     * stops at the first bad value: for "20", "x", "30", tempValue becomes 20, lowTempValue and
     * highTempValue keep their old values, and the colors are still stored and the view redrawn.
     */
    public final void updateTempValue(String tempValueStr, String lowTempValueStr, String highTempValueStr, int[] tempColor) {
        if (TextUtils.isEmpty(tempValueStr) || TextUtils.isEmpty(lowTempValueStr) || TextUtils.isEmpty(highTempValueStr)) {
            ReflectGsonUtils.logError("WeatherTempBarView", "updateTempValue empty value. tempValue=" + tempValueStr + ", lowTempValue=" + lowTempValueStr + ", highTempValue=" + highTempValueStr);
            return;
        }
        if (TextUtils.equals(tempValueStr, "--") || TextUtils.equals(lowTempValueStr, "--") || TextUtils.equals(highTempValueStr, "--")) {
            ReflectGsonUtils.logError("WeatherTempBarView", "updateTempValue invalid value. tempValue=" + tempValueStr + ", lowTempValue=" + lowTempValueStr + ", highTempValue=" + highTempValueStr);
            return;
        }
        try {
            tempValue = Integer.parseInt(tempValueStr);
            lowTempValue = Integer.parseInt(lowTempValueStr);
            highTempValue = Integer.parseInt(highTempValueStr);
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("updateTempValue exception="), "WeatherTempBarView");
        }
        colors = tempColor;
        ReflectGsonUtils.logError("WeatherTempBarView", "updateTempValue tempValue=" + tempValue + ", lowTempValue=" + lowTempValue + ", highTempValue=" + highTempValue + ", colors=" + colors);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ReflectGsonUtils.logError("WeatherTempBarView", "onDraw getWidth=" + getWidth() + ", getHeight=" + getHeight() + ",mCurrentTempIcon=" + currentTempIcon);
        if (colors == null) {
            return;
        }
        // The gradient runs diagonally from the top-left corner to the bottom-right corner of the
        // view, with end colors clamped.
        LinearGradient mGradient = new LinearGradient(0.0f, 0.0f, getWidth(), getHeight(), colors, null, Shader.TileMode.CLAMP);
        barPaint.setShader(mGradient);
        // The bar is centered by integer division: a height of 20 and a bar height of 4 give top 8
        // and bottom 12.
        canvas.drawRoundRect(0.0f, (getHeight() - tempBarHeight) / 2, getWidth(), (getHeight() + tempBarHeight) / 2, tempBarRadius, tempBarRadius, barPaint);
        // The range must be positive, otherwise the position below would divide by zero.
        if (highTempValue - lowTempValue > 0 && currentTempIcon != null) {
            // icon x position, clamped so the icon stays inside the bar
            int iconX = (((tempValue - lowTempValue) * getWidth()) / (highTempValue - lowTempValue));
            if (iconX > getWidth() - currentTempIcon.getWidth()) {
                iconX = getWidth() - currentTempIcon.getWidth();
            }
            // The icon is centered vertically with integer division, so an odd height difference
            // rounds toward zero.
            canvas.drawBitmap(currentTempIcon, iconX, (getHeight() - currentTempIcon.getHeight()) / 2, iconPaint);
        }
    }

}
