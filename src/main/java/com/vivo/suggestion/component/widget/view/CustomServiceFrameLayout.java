/*
 * Draws a filled rounded card behind its children and tracks which card among its siblings was
 * last pressed. The constructor reads the corner radius and the first-position, full-card and
 * padding flags from XML attributes, then picks the fill colour. A first card uses the XML colour,
 * with a day or night resource as its default. Other cards use the night colour, or a day colour
 * passed through ColorUtils.withAlpha with factor 0.06. refreshColor and setCardColor rewrite the
 * shared paint and invalidate, and dispatchDraw paints the card with that paint before the
 * children. A touch-down marks this card active and clears the flag on sibling cards of the same
 * type.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import logging.LogHelper;
import core.AppContext;
import style.ColorUtils;
import newcomer.guide.DensityUtils;
import androidx.core.content.ContextCompat;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;

/**
 * Description: widget落点图卡背景
 */
public class CustomServiceFrameLayout extends FrameLayout {
    private static final String TAG = "CustomServiceFrameLayout";
    public final Paint paint;
    /**
     * Reused rectangle for the card outline, rewritten on every dispatchDraw so it follows the
     * view's current size.
     */
    public final RectF bounds = new RectF();
    public int cardColor;
    /**
     * Colour resource used only as the default for a first card's XML colour; switched to the
     * night resource in dark-icon mode.
     */
    public int cardColorRes;

    /**
     * Corner radius in pixels, used for both the x and the y radius when the card is drawn.
     */
    public int radius;
    public boolean firstService;
    /**
     * Set by this card's own touch-down and cleared by any sibling card's touch-down, so after a
     * press only the pressed card among its siblings has it set.
     */
    public boolean touchActive;
    public CustomServiceFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CustomServiceFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.cardColorRes = R.color.suggestion_bg_color;
        // These defaults stay in place when the guarded reads of full_card or need_padding below
        // throw.
        this.fullCard = false;
        this.needPadding = false;
        DensityUtils.setDefaultDisplay(context);
        // Dark-icon mode is read once here; later changes only reach the colour through
        // refreshColor.
        boolean isDarkIcon = NightModeUtils.isDarkIconMode(getContext());
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomServiceFrameLayout);
            // The fallback 16 is used as raw pixels, not dp.
            this.radius = typedArray.getDimensionPixelSize(R.styleable.CustomServiceFrameLayout_os_radius, 16);
            this.firstService = typedArray.getBoolean(R.styleable.CustomServiceFrameLayout_position_first, false);
            // Each of these two reads has its own catch, so a failure logs and keeps the false
            // default without skipping the colour choice below.
            try {
                this.fullCard = typedArray.getBoolean(R.styleable.CustomServiceFrameLayout_full_card, false);
            } catch (Exception e) {
                ReflectGsonUtils.logErrorWithThrowable(TAG, "error is ", e);
            }
            try {
                this.needPadding = typedArray.getBoolean(R.styleable.CustomServiceFrameLayout_need_padding, false);
            } catch (Exception e2) {
                ReflectGsonUtils.logErrorWithThrowable(TAG, "error is ", e2);
            }
            // Only a first card honours the XML os_card_color. Other cards always derive their
            // colour, for example a non-first card in day mode with blur type one gets
            // suggestion_bg_color_blur through withAlpha at 0.06.
            if (this.firstService) {
                if (isDarkIcon) {
                    this.cardColorRes = R.color.suggestion_bg_color_night;
                }
                this.cardColor = typedArray.getColor(R.styleable.CustomServiceFrameLayout_os_card_color, ContextCompat.getColor(getContext(), this.cardColorRes));
            } else if (isDarkIcon) {
                this.cardColor = ContextCompat.getColor(getContext(), R.color.suggestion_bg_color_night);
            } else {
                this.cardColor = ColorUtils.withAlpha(BlurReflectUtils.isBlurTypeOne() ? ContextCompat.getColor(getContext(), R.color.suggestion_bg_color_blur) : ContextCompat.getColor(getContext(), R.color.suggestion_bg_color), 0.06f);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even when one of the reads throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        Paint paint = new Paint();
        this.paint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.cardColor);
        this.paint.setAntiAlias(true);
        com.torviria.core.utils.MaterialBlurUtils.setMaterialG2Style(this, true);
    }
    public boolean fullCard;
    public boolean needPadding;
    /**
     * Re-derives the colour of a non-first card by the same rule as the constructor, for example
     * after a day/night switch. A first card returns early and keeps whatever colour it has,
     * including one set through setCardColor.
     */
    public final void refreshColor() {
        if (this.firstService) {
            return;
        }
        if (NightModeUtils.isDarkIconMode(getContext())) {
            this.cardColor = ContextCompat.getColor(getContext(), R.color.suggestion_bg_color_night);
        } else {
            this.cardColor = ColorUtils.withAlpha(BlurReflectUtils.isBlurTypeOne() ? ContextCompat.getColor(getContext(), R.color.suggestion_bg_color_blur) : ContextCompat.getColor(getContext(), R.color.suggestion_bg_color), 0.06f);
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.cardColor);
        this.paint.setAntiAlias(true);
        invalidate();
    }
    public int getCardColor() {
        return this.cardColor;
    }
    /**
     * The cast truncates toward zero (12.7 becomes 12), and no invalidate is issued, so the new
     * radius only shows on the next redraw triggered elsewhere.
     */
    public void setCardRadius(float radius) {
        this.radius = (int) radius;
        LogHelper.appendAndLog(new StringBuilder("customserviceframelayout after change:"), this.radius, TAG);
    }
    /**
     * Overrides the derived colour. On a non-first card, a later refreshColor replaces it again.
     */
    public void setCardColor(int cardColor) {
        LogHelper.logInt("setCardColor ", cardColor, TAG);
        this.cardColor = cardColor;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.cardColor);
        this.paint.setAntiAlias(true);
        invalidate();
    }
    /**
     * Only stores the flag: the colour is not recomputed, but the flag decides whether
     * refreshColor does anything.
     */
    public void setFirstService(boolean firstService) {
        this.firstService = firstService;
    }
    @Override
    public final void dispatchDraw(Canvas canvas) {

        // With padding, the card is inset by 8 dp on the left, top and bottom, but not on the
        // right. For example, at 3 px per dp a 300x200 view gets bounds (24,24)-(300,176).
        if (needPadding){
            int i = AppContext.toPx(8);
            bounds.left = i;
            bounds.right = getWidth();
            bounds.top = i;
            bounds.bottom = getHeight() - i;
        }else{
            bounds.left = 0.0f;
            bounds.right = (float) getWidth();
            bounds.top = 0.0f;
            bounds.bottom = (float) getHeight();
        }

        setCanvasNightMode(canvas);
        // Saving and restoring around the card keeps any canvas state changed while drawing it
        // from reaching the children drawn afterwards.
        canvas.save();
        com.torviria.core.utils.G2RoundRectUtils.drawG2RoundRectF(canvas, bounds, (float) radius, (float) radius, paint);
        canvas.restore();
        // Children are drawn after the card, so they appear on top of it.
        super.dispatchDraw(canvas);
    }
    // vivo ROM's Canvas.setNightMode(0): the card colour is not inverted in night mode (absent elsewhere)
    private static java.lang.reflect.Method canvasNightMode;
    /**
     * Makes the reflective lookup happen only once per process. A failed lookup leaves
     * canvasNightMode null, and every later call skips the invoke.
     */
    private static boolean canvasNightModeLooked;

    private static void setCanvasNightMode(Canvas canvas) {
        if (!canvasNightModeLooked) {
            canvasNightModeLooked = true;
            try {
                canvasNightMode = Canvas.class.getMethod("setNightMode", int.class);
            } catch (Exception e) {
                ReflectGsonUtils.logDebug(TAG, "setNightMode not supported");
            }
        }
        if (canvasNightMode != null) {
            try {
                // Called before each card draw; an invoke error is only logged and drawing
                // continues.
                canvasNightMode.invoke(canvas, 0);
            } catch (Exception e) {
                ReflectGsonUtils.logDebug(TAG, "setNightMode error:" + e.getMessage());
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every touch event, so presses never fall through to views behind the card even
        // when no child handles them.
        return true;
    }
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // 0 is MotionEvent.ACTION_DOWN. Only the down event updates the flags; moves and ups pass
        // through unchanged.
        if (motionEvent.getAction() == 0) {
            // Mark this card as touched and clear the flag on sibling cards
            this.touchActive = true;
            // Siblings that are not CustomServiceFrameLayout are skipped, and with no parent only
            // this card's flag is set.
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    if (childAt instanceof CustomServiceFrameLayout) {
                        CustomServiceFrameLayout customServiceFrameLayout = (CustomServiceFrameLayout) childAt;
                        if (customServiceFrameLayout != this) {
                            customServiceFrameLayout.touchActive = false;
                        }
                    }
                }
            }
        }
        // Normal dispatch still runs after the flag update, so children receive the event.
        return super.dispatchTouchEvent(motionEvent);
    }
}
