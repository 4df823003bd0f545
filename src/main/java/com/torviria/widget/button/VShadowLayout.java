/*
 * Draws a rounded rectangle with a paint shadow behind its children and scales itself down while
 * touched, back up on release. Padding reserves room for the blur and offset, onDraw paints the
 * shadow before the children, and dispatchTouchEvent drives animateScale, whose animator hands
 * each frame to a ShadowScaleListener.
 */
package com.torviria.widget.button;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import app.button.effect.ShadowScaleListener;

/**
 * 带阴影的按钮容器：在子视图下方绘制圆角阴影，按下时连同阴影一起缩小，抬起时恢复。
 */
public class VShadowLayout extends FrameLayout {
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF shadowRect = new RectF();
    public int shadowColor = Color.parseColor("#33000000");
    public float shadowRadius;
    public float shadowOffsetY;
    public float cornerRadius;
    public float pressScale = 0.95f;
    public int animType = 0;
    public ValueAnimator scaleAnimator;
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    public VShadowLayout(Context context) {
        this(context, null);
    }

    public VShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the shadow is never painted.
        setWillNotDraw(false);
        // Software layer so that the shadow layer set on the paint is rendered for the rounded
        // rectangle.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float density = context.getResources().getDisplayMetrics().density;
        shadowRadius = 8 * density;
        shadowOffsetY = 3 * density;
        cornerRadius = 12 * density;
        // Padding covers the blur plus the vertical offset; at density 2 this is 16 + 6 = 22 px on
        // each side.
        int inset = (int) (shadowRadius + shadowOffsetY);
        setPadding(inset, inset, inset, inset);
        setClipToPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadowPaint.setColor(shadowColor);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
        // The rectangle covers the padded content area, so the shadow spreads outward into the
        // padding.
        shadowRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            animateScale(pressScale, 200L);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            animateScale(1.0f, 250L);
        }
        // The event still reaches the children; scaling is only a side effect of the touch.
        return super.dispatchTouchEvent(event);
    }

    public void animateScale(float to, long duration) {
        // Starts from the current scale, so a release during the press animation reverses from
        // wherever it stopped.
        float from = getScaleX();
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = new ValueAnimator();
        // The animator has no target object, so these scaleX and scaleY values reach the view only
        // through the update listener.
        scaleAnimator.setValues(PropertyValuesHolder.ofFloat("scaleX", from, to), PropertyValuesHolder.ofFloat("scaleY", from, to));
        scaleAnimator.setDuration(duration);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addUpdateListener(new ShadowScaleListener(this, animType));
        scaleAnimator.start();
    }
}
