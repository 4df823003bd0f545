/*
 * Drives press feedback for a ViewGroup: handleTouchEvent builds a press-down AnimatorSet on
 * ACTION_DOWN and a release set on up, cancel or outside, each made of scale, alpha,
 * background-tint and stroke-width animators chosen by the animType bit flags. The Press listeners
 * write running values back into this object's fields, so the release starts from wherever the
 * press stopped and runs for as long as the press played. drawStroke paints a rectangular border
 * at currentStrokeWidth onto the canvas it is given, and cancelAnimations stops whichever set is
 * still running.
 */
package app.button.effect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.widget.button.R;

import core.AppContext;

/**
 * 按压动效：缩放、透明度、阴影颜色及描边宽度动画
 */
@Deprecated
public final class TouchAnimHelper {
    /**
     * Interpolators for the press-down and release sets, loaded in the constructor from attributes
     * or default animation resources.
     */
    public final PathInterpolator interpolatorDown;
    public final PathInterpolator interpolatorUp;
    /**
     * The most recently started sets, kept so cancelAnimations can stop them and so the release
     * can read how long the press played.
     */
    public AnimatorSet pressDownAnimatorSet;
    public AnimatorSet pressUpAnimatorSet;
    public final ViewGroup view;
    /**
     * Last color written by either tint listener; the release color animation starts from it, and
     * it stays 0 until a tint animation runs.
     */
    public int currentShadowColor;
    public final int shadowColorEnd;
    /**
     * Play time of the press-down set when the release began, used as the release duration.
     */
    public long savedPlayTime;

    /**
     * Tint that the press-down color animation starts from and the release returns to.
     */
    public final static int DEFAULT_SHADOW_COLOR = Color.parseColor("#B2B2B2");
    public boolean enableAnim;
    public float pressScaleX = 0.95f;
    public float pressScaleY = 0.95f;
    public float pressAlphaEnd = 0.3f;

    public final int durationDown;
    public final int durationUp;
    /**
     * Last scale and alpha reported by the press-down listeners; they stay 0 until a press-down
     * animation has updated them.
     */
    public float startScaleX, startScaleY, startAlpha;

    /**
     * Bit flags selecting effects: 1 scale, 2 shadow tint, 4 alpha, 8 stroke width; for example 5
     * plays scale and alpha.
     */
    public int animType = 0;

    public boolean strokeEnabled = false;
    public boolean strokeAnimEnabled = false;
    /**
     * Width drawStroke paints with; starts at strokeWidth and follows the stroke animators.
     */
    public float currentStrokeWidth;

    public int strokeColor = Color.parseColor("#579cf8");
    /**
     * Resting and pressed stroke widths in pixels; a press animates from strokeWidth to
     * strokeEndWidth.
     */
    public final int strokeWidth;
    public final int strokeEndWidth;

    /**
     * Created lazily on the first drawStroke with stroking enabled and reused afterwards.
     */
    public Paint strokePaint;

    public TouchAnimHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup view) {
        // Defaults used when attributes are absent: 3 dp resting and 2 dp pressed stroke converted
        // to pixels, and 200 ms for both durations.
        int defaultStrokeWidth = AppContext.dpToPx(3.0f);
        int defaultStrokeEndWidth = AppContext.dpToPx(2.0f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = typedArray.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = typedArray.getInteger(R.styleable.AnimLayout_durationUp, 200);
        this.view = view;
        // The loaded interpolator must be a PathInterpolator or the cast throws
        // ClassCastException.
        interpolatorDown = (PathInterpolator) AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        interpolatorUp = (PathInterpolator) AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        pressScaleX = typedArray.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        pressScaleY = typedArray.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        enableAnim = typedArray.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        pressAlphaEnd = typedArray.getFloat(R.styleable.AnimLayout_alpahEnd, 0.3f);
        shadowColorEnd = typedArray.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        animType = typedArray.getInt(R.styleable.AnimLayout_animType, animType);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, defaultStrokeWidth);
        currentStrokeWidth = strokeWidth;
        strokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, defaultStrokeEndWidth);
        strokeEnabled = typedArray.getBoolean(R.styleable.AnimLayout_strokeEnable, false);
        strokeAnimEnabled = typedArray.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, false);
        typedArray.getBoolean(R.styleable.AnimLayout_filletEnable, false);
        typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, 0);
        strokeColor = typedArray.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);
        // Recycling must follow the last attribute read, as the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();
    }

    // 处理触摸事件，播放按下与抬起动画
    public void handleTouchEvent(MotionEvent event) {

        // The mask is 15, the four effect bits; with animType 0, a disabled view or enableAnim
        // false, touches are ignored and no animation starts or stops.
        if (!view.isEnabled() || !this.enableAnim || (this.animType & ((1 << 0) | (1 << 1) | (1 << 2) | (1 << 3))) == 0) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running press or release set first so two sets never drive the same
                // properties at once.
                cancelAnimations();

                AnimatorSet pressDownAnimatorSet = new AnimatorSet();
                // All five animators are built on every press, but only those whose bit is set
                // join the set; the rest never start.
                ValueAnimator shadowColorVa = ValueAnimator.ofArgb(DEFAULT_SHADOW_COLOR, shadowColorEnd);
                ValueAnimator strokeWidthVa = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);
                ValueAnimator scaleXVa = ObjectAnimator.ofFloat(view, "scaleX", 1f, pressScaleX);
                ValueAnimator scaleYVa = ObjectAnimator.ofFloat(view, "scaleY", 1f, pressScaleY);
                ValueAnimator alphaVa = ObjectAnimator.ofFloat(view, "alpha", 1f, pressAlphaEnd);

                //scale
                if ((this.animType & (1 << 0)) != 0) {
                    // Each playTogether call adds its animators with no ordering, so separate
                    // calls still run them in parallel.
                    pressDownAnimatorSet.playTogether(scaleXVa);
                    pressDownAnimatorSet.playTogether(scaleYVa);
                }
                //alpha
                if ((this.animType & (1 << 2)) != 0) {
                    pressDownAnimatorSet.playTogether(alphaVa);
                }
                //colorStart ~ colorEnd
                if ((this.animType & (1 << 1)) != 0) {
                    pressDownAnimatorSet.playTogether(shadowColorVa);
                }

                //strokeStartWidth ~ strokeEndWidth
                if ((this.animType & (1 << 3)) != 0 && strokeEnabled && strokeAnimEnabled) {
                    // Stroke width only animates when bit 8 and both stroke attributes are on;
                    // otherwise it stays at its current width.
                    pressDownAnimatorSet.playTogether(strokeWidthVa);
                }

                // The set's duration and interpolator override those of every child animator.
                pressDownAnimatorSet.setDuration(durationDown);
                pressDownAnimatorSet.setInterpolator(interpolatorDown);

                // The listeners record values and apply the tint or invalidate; the
                // ObjectAnimators themselves write scale and alpha to the view.
                shadowColorVa.addUpdateListener(new PressDownTintListener(this));
                strokeWidthVa.addUpdateListener(new PressDownStrokeListener(this));
                scaleXVa.addUpdateListener(new PressDownScaleXListener(this));
                scaleYVa.addUpdateListener(new PressDownScaleYListener(this));
                alphaVa.addUpdateListener(new PressDownAlphaListener(this));

                this.pressDownAnimatorSet = pressDownAnimatorSet;
                pressDownAnimatorSet.start();


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:

                if (this.pressDownAnimatorSet != null) {
                    // Read before cancelAnimations below: a release 80 ms into a 200 ms press gets
                    // an 80 ms release duration.
                    savedPlayTime = this.pressDownAnimatorSet.getCurrentPlayTime();
                } else {
                    savedPlayTime = 0;
                }

                cancelAnimations();

                AnimatorSet pressUpAnimatorSet = new AnimatorSet();
                // Each release animator starts from the value last recorded by the press-down
                // listeners, so an interrupted press eases back from where it stopped.
                ValueAnimator shadowColorVa2 = ValueAnimator.ofArgb(currentShadowColor, DEFAULT_SHADOW_COLOR);
                ValueAnimator strokeWidthVa2 = ValueAnimator.ofFloat(currentStrokeWidth, strokeWidth);

                ValueAnimator scaleXVa2 = ObjectAnimator.ofFloat(view, "scaleX", startScaleX, 1f);
                ValueAnimator scaleYVa2 = ObjectAnimator.ofFloat(view, "scaleY", startScaleY, 1f);
                ValueAnimator alphaVa2 = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f);

                //scale
                if ((this.animType & (1 << 0)) != 0) {
                    pressUpAnimatorSet.playTogether(scaleXVa2);
                    pressUpAnimatorSet.playTogether(scaleYVa2);
                }
                //alpha
                if ((this.animType & (1 << 2)) != 0) {
                    pressUpAnimatorSet.playTogether(alphaVa2);
                }
                //colorStart ~ colorEnd
                if ((this.animType & (1 << 1)) != 0) {
                    pressUpAnimatorSet.playTogether(shadowColorVa2);
                }

                //strokeStartWidth ~ strokeEndWidth
                if ((this.animType & (1 << 3)) != 0 && strokeEnabled && strokeAnimEnabled) {
                    pressUpAnimatorSet.playTogether(strokeWidthVa2);
                }

                // Without a recorded play time, such as a release with no earlier press set, the
                // release uses durationUp.
                if(savedPlayTime > 0) {
                    pressUpAnimatorSet.setDuration(savedPlayTime);
                }else {
                    pressUpAnimatorSet.setDuration(durationUp);
                }
                pressUpAnimatorSet.setInterpolator(interpolatorUp);
                // Only tint and stroke get listeners on release; the scale and alpha
                // ObjectAnimators set the view properties themselves, so startScaleX, startScaleY
                // and startAlpha are not updated by the release.
                shadowColorVa2.addUpdateListener(new PressUpTintListener(this));
                strokeWidthVa2.addUpdateListener(new PressUpStrokeListener(this));

                this.pressUpAnimatorSet = pressUpAnimatorSet;
                pressUpAnimatorSet.start();
                break;
            default:
                break;
        }
    }

    /**
     * Draws nothing unless strokeEnabled; otherwise strokes a square-cornered rectangle inset by
     * half the resting stroke width.
     */
    public void drawStroke(Canvas canvas) {
        if (this.strokeEnabled) {
            if (this.strokePaint == null) {
                this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            this.strokePaint.setStyle(Paint.Style.STROKE);
            // A disabled view keeps the stroke's RGB through mask 16777215 and scales its alpha by
            // 0.3, so alpha 255 becomes 76.
            int touchColorTemp = !view.isEnabled() ? ((int) (0.3f * Color.alpha(strokeColor)) << 24) | (strokeColor & 16777215) : strokeColor;
            this.strokePaint.setColor(touchColorTemp);
            this.strokePaint.setStrokeWidth(this.currentStrokeWidth);
            // strokeWidth / 2 is integer division, so a 3 px stroke insets by 1 px; the inset uses
            // the resting width even while currentStrokeWidth animates.
            float left = (strokeWidth / 2);
            float top = (strokeWidth / 2);
            float right = this.view.getWidth() - (strokeWidth / 2);
            float bottom = this.view.getHeight() - (strokeWidth / 2);

            canvas.drawRoundRect(left, top, right, bottom, 0, 0, strokePaint);
        }
    }

    /**
     * Only running sets are cancelled; a finished or never-started set is left alone.
     */
    public void cancelAnimations() {
        if (pressDownAnimatorSet != null && pressDownAnimatorSet.isRunning()) {
            pressDownAnimatorSet.cancel();
        }
        if (pressUpAnimatorSet != null && pressUpAnimatorSet.isRunning()) {
            pressUpAnimatorSet.cancel();
        }
    }

}
