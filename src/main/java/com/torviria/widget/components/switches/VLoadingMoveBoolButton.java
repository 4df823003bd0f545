/*
 * Draws a pill-shaped switch track and a circular thumb with a ring, taking each color from an
 * optional ColorStateList with a built-in fallback. setChecked and toggle report real changes to
 * the single compat listener, performClick toggles only when enabled and not waiting, and
 * onMeasure defaults to 44 by 24 dp.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * The design library's switch: a rounded track with a thumb that moves to the end when it is on. A tap toggles
 * it unless it is waiting (setNotWait(false), the card's debounce); the change is reported to the compat
 * listener. setCheckedDirectly moves it without reporting.
 */
public class VLoadingMoveBoolButton extends View implements Checkable {

    public interface OnCompatCheckedChangedListener {
        void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked);
    }

    private boolean mChecked;
    private boolean mNotWait = true;
    private boolean mFollowSystemColor = true;
    private int mCallbackType;
    private OnCompatCheckedChangedListener mListener;

    private ColorStateList mBgCheckedColor;
    private ColorStateList mBgUncheckedColor;
    private ColorStateList mRingCheckedColor;
    private ColorStateList mRingUncheckedColor;
    private ColorStateList mThumbCheckedColor;
    private ColorStateList mThumbUncheckedColor;
    private ColorStateList mRingCheckedInnerColor;
    private ColorStateList mRingUncheckedInnerColor;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    // whether it is on
    public boolean b() {
        return mChecked;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state does nothing: no redraw and no callback.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so a tap notifies the listener.
        setChecked(!mChecked);
    }

    // moves the switch without telling the listener
    public void setCheckedDirectly(boolean checked) {
        // No equality check: it always redraws, even when the state is unchanged.
        mChecked = checked;
        invalidate();
    }

    // false: taps are ignored until it is set back to true
    public void setNotWait(boolean notWait) {
        mNotWait = notWait;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        mFollowSystemColor = followSystemColor;
        invalidate();
    }

    public void setCallbackType(int callbackType) {
        mCallbackType = callbackType;
    }

    public void setCompatCheckedChangedListener(OnCompatCheckedChangedListener listener) {
        mListener = listener;
    }

    public void setSwitchColors(ColorStateList bgChecked, ColorStateList bgUnchecked, ColorStateList ringChecked,
                                ColorStateList ringUnchecked, ColorStateList thumbChecked, ColorStateList thumbUnchecked,
                                ColorStateList ringCheckedInner, ColorStateList ringUncheckedInner) {
        mBgCheckedColor = bgChecked;
        mBgUncheckedColor = bgUnchecked;
        mRingCheckedColor = ringChecked;
        mRingUncheckedColor = ringUnchecked;
        mThumbCheckedColor = thumbChecked;
        mThumbUncheckedColor = thumbUnchecked;
        mRingCheckedInnerColor = ringCheckedInner;
        mRingUncheckedInnerColor = ringUncheckedInner;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Returning early skips super.performClick, so no click listener, click sound or
        // accessibility click event fires for an ignored tap.
        if (!mNotWait || !isEnabled()) {
            return false;
        }
        // Toggling first means an OnClickListener called from super already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size, caps the default at an AT_MOST limit and otherwise uses
        // 44 x 24 dp, e.g. 132 x 72 px at density 3.
        int width = resolveSize((int) (44 * density), widthMeasureSpec);
        int height = resolveSize((int) (24 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int colorOf(ColorStateList list, int fallback) {
        // Uses the current drawable state, so pressed or disabled variants apply; a null list
        // falls back to the built-in color.
        return list != null ? list.getColorForState(getDrawableState(), list.getDefaultColor()) : fallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The track's corner radius is half the height, giving round ends; at 72 px high the
        // radius is 36.
        float radius = h / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? colorOf(mBgCheckedColor, 0xFF456FFF) : colorOf(mBgUncheckedColor, 0x33000000));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Thumb radius is three quarters of the track radius, 27 px in that example, centered one
        // radius in from the left end when off or from the right end when on, so at 132 px wide
        // the on center is x = 96.
        float thumbRadius = radius * 0.75f;
        float cx = mChecked ? w - radius : radius;
        mPaint.setColor(mChecked ? colorOf(mThumbCheckedColor, 0xFFFFFFFF) : colorOf(mThumbUncheckedColor, 0xFFFFFFFF));
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring is a stroke one tenth of the track radius wide, 3.6 px here, drawn over the
        // thumb's edge; its fallback color is fully transparent.
        mPaint.setStrokeWidth(radius * 0.1f);
        mPaint.setColor(mChecked ? colorOf(mRingCheckedColor, 0x00000000) : colorOf(mRingUncheckedColor, 0x00000000));
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
    }
}
