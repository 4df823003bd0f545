/*
 * Draws a row or column of page dots for a ViewPager or ViewPager2, keeps the highlighted dot in
 * step with that pager, and lets taps, drags and accessibility scroll actions change the page. On
 * attach it walks up the parent chain to find the configured pager ids, registers listeners and
 * copies the pager's current item and count. Pager selections come back through onPageSelected,
 * which records the previous dot and starts the effect chosen by animationType. onDraw reads the
 * shared position fields, fade colors, scaled radii and worm bounds to choose each dot's color and
 * size, or draws theme bitmaps instead. Colors are resolved by updateColors through static fields
 * shared by all instances, and a long press fades in a rounded background and may trigger a haptic
 * pulse.
 */
package com.torviria.widget.pageindicator;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;

import format.BuilderUtils;
import androidx.core.graphics.ColorUtils;
import logging.LogHelper;
import pageindicator.listener.FadeInUpdateListener;
import pageindicator.listener.FadeOutUpdateListener;
import pageindicator.listener.Pager2PageChangeCallback;
import pageindicator.listener.PagerAdapterChangeListener;
import pageindicator.listener.PagerPageChangeListener;
import pageindicator.listener.ScaleUpdateListener;
import pageindicator.listener.WormUpdateListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class VPageIndicatorImp extends View {
    public static final boolean DEBUG = LogUtils2.debugEnabled;
    private static final String TAG = "vpageindicator_5.1.1.1";
    /**
     * updateColors writes these and then copies them into the instance fields; because they are
     * static, an instance whose colorType matches neither branch and has no custom colors picks up
     * whatever the last updateColors call by any instance left here.
     */
    public static int selectedColorStatic;
    public static int unselectedColorStatic;
    /**
     * Static, so setFlingDistance on one indicator changes the value that every instance returns
     * from getFlingDistance.
     */
    public static float flingDistance;
    /**
     * Easing shared by the 150 ms long-press background fade-in and fade-out animators.
     */
    public static final PathInterpolator longPressInterpolator;
    /**
     * Radii that onDraw uses for the newly and previously selected dot when animationType is 2;
     * initAttrs and updateFadeColors reset both to radius.
     */
    public int selectedScaleRadius;
    public int lastSelectedScaleRadius;
    public int longClickCornerRadius;
    /**
     * Target color of the long-press background: its alpha is the end value of the fade-in
     * animator; it comes from resources, from customLongClickBgColorId, or from the dynamic-color
     * callbacks in updateColors.
     */
    public int backgroundColor;
    /**
     * True from the moment LongClickRunnable accepts a press until LongClickExitChecker runs after
     * release; while set, onDraw paints the rounded background for type 1 and the fade branches
     * draw the affected dots in selectedColor.
     */
    public boolean isLongPressing;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    /**
     * Background color as currently drawn; handleTouch starts the fade-out from its alpha.
     */
    public int longClickBgColor;
    /**
     * Picks which pair of fade colors the type-1 draw path uses for the selected and previous dot;
     * setSelection clears it.
     */
    public boolean isFadeMode;
    public Vibrator vibrator;
    /**
     * Dot images drawn instead of circles when isApplyGlobalTheme is set; if either is null,
     * onDraw draws no dots at all.
     */
    public Bitmap mDefaultSelectedBitmap;
    public Bitmap mDefaultUnselectedBitmap;
    /**
     * Only exposed through getters here; the defaults come from resource sizes when isOverSeas is
     * true and are 0 otherwise.
     */
    public int hotPaddingStartEnd;
    public int hotPaddingTopBottom;
    public int paddingStartEnd;
    public int paddingTopBottom;
    public int radius;
    public int indicatorSpacing;
    /**
     * Counts page selections reported through onPageSelected while the view is measured;
     * accessibilityAction announces only while this is at most 1.
     */
    public int selectedTime;
    /**
     * 0 lays the dots along x and anything else along y; setOrientation accepts only 0 and 1.
     */
    public int orientation = 0;
    /**
     * -1 means no pager of that kind is configured; bindToViewPager replaces the value with the
     * bound pager's own id.
     */
    public int viewPagerId = -1;
    public int viewPager2Id = -1;
    /**
     * These defaults equal those of selectedColor and unselectedColor; updateColors treats a pair
     * still holding these exact values as not set.
     */
    public int customSelectedColor = -1728053248;
    public int customUnselectedColor = 1275068416;
    public int customSelectedColorId = -1;
    public int customUnselectedColorId = -1;
    public int customLongClickBgColorId = -1;
    public int themeSelectedIconId = -1;
    public int themeUnselectedIconId = -1;
    public ViewPager viewPager = null;
    public ViewPager2 viewPager2 = null;
    public int selectedPosition = 0;
    /**
     * The dot selected before the latest change; onDraw and the select animations treat it as the
     * dot that fades or shrinks out.
     */
    public int mPositionBeforeTouch = 0;
    public int count = 0;
    /**
     * The paint is in FILL style, so this value adds spacing in getPositionOffset and onMeasure
     * rather than outlining the dots.
     */
    public int strokeWidth = 1;
    public float scaleFactor = 0.7f;
    public int selectedColor = -1728053248;
    public int unselectedColor = 1275068416;
    /**
     * Read only by the worm animation (type 3); the scale animator uses its own 350 ms duration.
     */
    public int animationDuration = 350;
    /**
     * 0 redraws plainly, 1 fades colors drawn directly in onDraw, 2 scales with a color
     * cross-fade, 3 slides a worm; setAnimationType accepts only 0 to 3.
     */
    public int animationType = 1;
    public final Paint mPaint = new Paint();
    /**
     * Color pairs for the selected and previous dot during transitions; updateColors and
     * updateFadeColors set all four back to the resting selected and unselected colors.
     */
    public int mFadeColor = -1728053248;
    public int mFadeReverseColor = 1275068416;
    /**
     * Reusable type-2 animator, created on first use in startSelectAnimation and ended by
     * updateState.
     */
    public ValueAnimator mOrchoAnimator = null;
    /**
     * Worm animator set, rebuilt on every type-3 selection and ended by updateState.
     */
    public AnimatorSet themeAnimator = null;
    /**
     * Main-axis bounds of the worm pill in view pixels, and whether it travels towards larger
     * coordinates.
     */
    public int mWormStart = 0;
    public int mWormEnd = 0;
    public boolean mWormForward = false;
    public final RectF mWormRect = new RectF();
    /**
     * Display size captured once in initAttrs; setFlingDistance uses the width as its upper bound.
     */
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    /**
     * Last touch coordinate along the dot axis: x when horizontal, y when vertical.
     */
    public float mTouchX = 0.0f;
    /**
     * Selected alpha minus unselected alpha, recomputed by updateFadeColors.
     */
    public float alphaDelta = 0.0f;
    /**
     * Field initialisers run in declaration order, so this copies selectedPosition while it is
     * still 0; initAttrs later changes selectedPosition but not this field, and followFingerMove
     * sets it to the dot the user is moving to.
     */
    public int mIntentPosition = selectedPosition;
    public int mFadeSelectedColor = -1728053248;
    public int mFadeUnselectedColor = 1275068416;
    /**
     * When set, onDraw cross-fades between selectedPosition and mIntentPosition and skips the
     * previous-dot branches.
     */
    public boolean isMoving = false;
    /**
     * Whether the latest selection actually moved; createFadeHolder uses it to choose the fade
     * targets.
     */
    public boolean isPositionChanged = false;
    /**
     * Set when a pager reports the page that is already selected; onDraw then draws the selected
     * and intent dots in their final fade colors.
     */
    public boolean mNeedsRenderAnim = false;
    /**
     * Starts true only where isOverSeas reports true; updateColors applies the dynamic colors only
     * when both are true.
     */
    public boolean followSystemColor = ReflectionUtils.isOverSeas();
    public boolean followRtl = false;
    /**
     * Dot order is mirrored only when both isRtl and followRtl are true.
     */
    public boolean isRtl = false;
    /**
     * Recomputed on every accepted long press; vibrate returns at once while it is false.
     */
    public boolean canVibrate = false;
    public int colorType = 0;
    /**
     * True only when the global theme is adapted and the merged ROM version is at least 14; it
     * switches onDraw to bitmaps and makes startSelectAnimation just redraw.
     */
    public boolean isApplyGlobalTheme = false;
    /**
     * Gates setCanvasNightMode; initAttrs sets it before calling setNightMode by reflection.
     */
    public boolean supportNightMode = false;
    /**
     * Posted on touch-down and run after half the long-press timeout; its mEnable flag also
     * decides whether handleTouch does anything beyond the default handling.
     */
    public final LongClickRunnable longClickRunnableWrapper = new LongClickRunnable();
    public final LongClickExitChecker longClickExitChecker = new LongClickExitChecker();
    public PagerPageChangeListener mOnPageChangeListener = null;
    public PagerAdapterChangeListener mOnAdapterChangeListener = null;
    public Pager2PageChangeCallback mOnPageChangeListener2 = null;
    public final OnPageScrollHandler mOnPageScrollHandler = new OnPageScrollHandler(this);

    static {
        new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        // Starting values of the shared static colors before any updateColors call replaces them.
        selectedColorStatic = -1728053248;
        unselectedColorStatic = 1275068416;
        flingDistance = 50.0f;
        longPressInterpolator = new PathInterpolator(0.33f, 0.0f, 0.36f, 1.0f);
    }

    /**
     * Called for each pager selection. A real change records the old dot, marks the change and
     * starts the effect; a repeat of the current page only sets mNeedsRenderAnim so the next draw
     * shows the settled fade colors.
     */
    private void setPositionForViewPager(int i) {
        int i2 = this.selectedPosition;
        if (i2 != i) {
            this.mPositionBeforeTouch = i2;
            this.selectedPosition = i;
            this.isPositionChanged = true;
            this.mNeedsRenderAnim = false;
            startSelectAnimation();
        } else {
            this.mNeedsRenderAnim = true;
            this.isPositionChanged = false;
        }
    }

    /**
     * Both constructors read everything through initAttrs; with a null AttributeSet each attribute
     * takes its default.
     */
    public VPageIndicatorImp(Context context) {
        super(context);
        initAttrs(context, (AttributeSet) null);
    }

    public VPageIndicatorImp(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }

    /**
     * Static entry for page-selection callbacks. Selections that arrive while both measured sizes
     * are 0 are dropped, so selectedTime and selectedPosition stay untouched until the first
     * measure.
     */
    public static void onPageSelected(VPageIndicatorImp vPageIndicatorImp, int i) {
        if (vPageIndicatorImp.getMeasuredHeight() != 0 || vPageIndicatorImp.getMeasuredWidth() != 0) {
            vPageIndicatorImp.selectedTime++;
            LogHelper.appendAndLog(LogHelper.newBuilder("onPageSelect, position = ", i, " , selectedTime : "),
                    vPageIndicatorImp.selectedTime, TAG);
            vPageIndicatorImp.setPositionForViewPager(i);
        }
    }

    /**
     * Clamps alpha into 0..255 before replacing the color's alpha byte: 300 becomes 255 and -20
     * becomes 0, each with a log line.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0) {
            LogUtils2.debugWithCaller("setAlphaComponent alpha < 0 , : " + alpha);
            alpha = 0;
        }
        if (alpha > 255) {
            LogUtils2.debugWithCaller("setAlphaComponent alpha > 255 , : " + alpha);
            alpha = 255;
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Applies the night-mode setting to a canvas only when supportNightMode was set during init;
     * drawableToBitmap and onDraw both route through here.
     */
    private void setCanvasNightMode(Canvas canvas) {
        if (this.supportNightMode) {
            ReflectionUtils.setCanvasNightMode(canvas);
        }
    }

    /**
     * Reads XML attributes, applies padding, resolves colors and bitmaps, captures the screen size
     * and layout direction, and fetches the vibrator. The order matters: isApplyGlobalTheme and
     * the icon ids must be set before updateColors, which decides from them whether to load
     * bitmaps.
     */
    public final void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray v = context.obtainStyledAttributes(attributeSet, R.styleable.VPageIndicator);
        this.orientation = v.getInt(R.styleable.VPageIndicator_indicatorOrientation, 0);
        this.viewPagerId = v.getResourceId(R.styleable.VPageIndicator_indicatorViewPager, -1);
        this.viewPager2Id = v.getResourceId(R.styleable.VPageIndicator_indicatorViewPager2, -1);
        this.selectedPosition = v.getInt(R.styleable.VPageIndicator_indicatorSelect, 0);
        this.count = v.getInt(R.styleable.VPageIndicator_indicatorCount, 0);
        // Dimensions fall back to resource sizes; getDimension returns float pixels that are
        // truncated to int here.
        this.radius = (int) v.getDimension(R.styleable.VPageIndicator_indicatorRadius, (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_radius_rom13_0));
        this.indicatorSpacing = (int) v.getDimension(R.styleable.VPageIndicator_indicatorSpacing, (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_spacing_rom13_0));
        this.followRtl = v.getBoolean(R.styleable.VPageIndicator_followRtl, false);
        this.strokeWidth = (int) v.getDimension(R.styleable.VPageIndicator_indicatorStrokeWidth, (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_stroke_width_rom13_0));
        this.scaleFactor = v.getFloat(R.styleable.VPageIndicator_indicatorScaleFactor, 0.7f);
        this.paddingStartEnd = (int) v.getDimension(R.styleable.VPageIndicator_indicatorPaddingStartEnd, (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_start_end_rom14_0));
        this.paddingTopBottom = (int) v.getDimension(R.styleable.VPageIndicator_indicatorPaddingTopBottom, (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_top_bottom_rom14_0));
        // The hot padding default is a resource size only when isOverSeas is true, otherwise 0.
        this.hotPaddingStartEnd = (int) v.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingStartEnd, ReflectionUtils.isOverSeas() ? (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_start_end) : 0.0f);
        this.hotPaddingTopBottom = (int) v.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingTopBottom, ReflectionUtils.isOverSeas() ? (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_top_bottom) : 0.0f);
        // Padding is applied here, so onMeasure and getXPos/getYPos include it from the first
        // layout.
        setPadding(this.paddingStartEnd, this.paddingTopBottom, this.paddingStartEnd, this.paddingTopBottom);
        // Computed before updateColors below, because that method loads the theme bitmaps only
        // when this flag is set.
        this.isApplyGlobalTheme = GlobalThemeUtils.isAdaptedGlobalTheme(context) && RomVersionUtils.getMergedRomVersion(context) >= 14.0f;
        this.longClickCornerRadius = (int) v.getDimension(R.styleable.VPageIndicator_indicatorLongClickCorner, (float) context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_corner_rom14_0));
        // Both scale radii start at full size so a type-2 draw before any animation shows normal
        // dots.
        this.lastSelectedScaleRadius = this.selectedScaleRadius = this.radius;
        this.colorType = v.getInt(R.styleable.VPageIndicator_indicatorSelectedColorType, 0);
        this.customSelectedColorId = v.getResourceId(R.styleable.VPageIndicator_customSelectedColor, -1);
        this.customUnselectedColorId = v.getResourceId(R.styleable.VPageIndicator_customUnselectedColor, -1);
        this.customLongClickBgColorId = v.getResourceId(R.styleable.VPageIndicator_customLongClickBgColor, -1);
        this.themeSelectedIconId = v.getResourceId(R.styleable.VPageIndicator_themeSelectedIcon, -1);
        this.themeUnselectedIconId = v.getResourceId(R.styleable.VPageIndicator_themeUnselectedIcon, -1);
        // Runs after the color-type and custom-id fields above are read, since it resolves colors
        // from them.
        updateColors();
        ReflectionUtils.setViewNightMode(this, 0);
        this.backgroundColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        this.animationDuration = v.getInt(R.styleable.VPageIndicator_indicatorAnimationDuration, 350);
        this.animationType = v.getInt(R.styleable.VPageIndicator_indicatorAnimationType, 1);
        // Recycled only after the last attribute read; the TypedArray must not be touched
        // afterwards.
        v.recycle();
        // Copies the resolved colors into the fade fields and resets the scale radii.
        updateFadeColors();
        this.mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        this.mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        try {
            this.supportNightMode = true;
            // Calls setNightMode(0) on View by reflection; any exception is logged and
            // construction continues.
            View.class.getMethod("setNightMode", int.class).invoke(this, 0);
            invalidate();
        } catch (Exception e) {
            LogUtils2.errorTagged(TAG, "VPageIndicator supportExampleNightMode Exception: msg = " + e.getMessage());
        }
        // Clickable makes the default onTouchEvent return true on touch-down, so this view keeps
        // receiving the MOVE and UP events that handleTouch needs.
        setClickable(true);
        // Layout direction 1 is right-to-left; onConfigurationChanged rechecks it.
        this.isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        StringBuilder builder = new StringBuilder("initAttributeSet, mOrientation = ");
        builder.append(this.orientation);
        builder.append(", mViewPagerId = ");
        builder.append(this.viewPagerId);
        builder.append(", mViewPagerId2 = ");
        builder.append(this.viewPager2Id);
        builder.append(", mSelectedPosition = ");
        builder.append(this.selectedPosition);
        builder.append(", mCount = ");
        builder.append(this.count);
        builder.append(", isFollowRtl = ");
        builder.append(this.isRtl && this.followRtl);
        builder.append(", mRadius = ");
        builder.append(this.radius);
        builder.append(", mIndicatorSpacing = ");
        builder.append(this.indicatorSpacing);
        builder.append(", mStrokeWidth = ");
        builder.append(this.strokeWidth);
        builder.append(", mScaleFactor = ");
        builder.append(this.scaleFactor);
        builder.append(", mSelectedColor = ");
        LogHelper.appendHex(this.selectedColor, builder, ", mUnselectedColor = ");
        LogHelper.appendHex(this.unselectedColor, builder, ", mAnimationDuration = ");
        LogUtils2.debugTagged(TAG, builder.append(this.animationDuration).append(", mAnimationType = ").append(this.animationType).append(", mScreenWidth = ").append(this.mScreenWidth)
                .append(", mScreenHeight = ").append(this.mScreenHeight).append(", mIndicatorLongClickCorner = ").append(this.longClickCornerRadius)
                .append(", indicatorPaddingStartEnd = ").append(this.paddingStartEnd).append(", indicatorPaddingTopBottom = ")
                .append(this.paddingTopBottom).append(", isApplyGlobalTheme = ").append(this.isApplyGlobalTheme).append(", defaultSelectedBitmap = ")
                .append(this.mDefaultSelectedBitmap).append(", defaultUnselectedBitmap = ").append(this.mDefaultUnselectedBitmap).append(", mThemeSelectedIcon = ")
                .append(this.themeSelectedIconId).append(", mThemeUnselectedIcon = ").append(this.themeUnselectedIconId).toString());
        // Fetched last; a null vibrator keeps canVibrate false in LongClickRunnable.
        this.vibrator = (Vibrator) getContext().getSystemService(Vibrator.class);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }

    /**
     * Resets all four fade colors to the current selectedColor/unselectedColor, recomputes
     * alphaDelta and returns both scale radii to radius, so the next draw starts from the resting
     * look.
     */
    public final void updateFadeColors() {
        int i = this.selectedColor;
        this.mFadeColor = i;
        int i2 = this.mFadeReverseColor = this.unselectedColor;
        this.mFadeSelectedColor = i;
        this.mFadeUnselectedColor = i2;
        this.alphaDelta = (float) (Color.alpha(i) - Color.alpha(this.unselectedColor));
        this.lastSelectedScaleRadius = this.selectedScaleRadius = this.radius;
    }

    /**
     * Clears the resource ids so updateColors falls through to these explicit colors; they only
     * take effect if both differ from the default pair held in the field initialisers.
     */
    public final void setCustomColors(int selected, int unselected) {
        this.customSelectedColor = selected;
        this.customUnselectedColor = unselected;
        this.customSelectedColorId = -1;
        this.customUnselectedColorId = -1;
        updateColors();
        updateFadeColors();
        invalidate();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Changes only this instance's field; a later updateColors call, for example after a
     * configuration change, replaces it with the resolved static color whenever the two differ.
     */
    @Deprecated
    public void setSelectedColor(int i) {
        this.selectedColor = i;
        updateFadeColors();
        invalidate();
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    @Deprecated
    public void setUnselectedColor(int i) {
        this.unselectedColor = i;
        updateFadeColors();
        invalidate();
    }

    public int getUnselectedColor() {
        return this.unselectedColor;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Widths of 0 or less are ignored.
     */
    public void setStrokeWidth(int i) {
        if (i > 0) {
            this.strokeWidth = i;
            invalidate();
        }
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Clamped into 0.3..1.0: 1.5 becomes 1.0 and 0.1 becomes 0.3. No redraw is requested.
     */
    public void setScaleFactor(float f) {
        if (f > 1.0f) {
            f = 1.0f;
        } else if (f < 0.3f) {
            f = 0.3f;
        }
        this.scaleFactor = f;
    }

    public void setInterpolator(Interpolator interpolator) {
    }

    public void setAnimationDuration(int i) {
        this.animationDuration = i;
    }

    /**
     * Values outside 0..3 are ignored, but a redraw is requested either way.
     */
    public void setAnimationType(int i) {
        if (i >= 0 && i <= 3) {
            this.animationType = i;
        }
        invalidate();
    }

    public void setOnPageLongPressListener(VPageIndicator.OnPageLongPressListener onPageLongPressListener) {
    }

    /**
     * Only 0 and 1 are accepted; a relayout is needed because onMeasure swaps width and height.
     */
    public void setOrientation(int i) {
        if (i == 0 || i == 1) {
            this.orientation = i;
            requestLayout();
        }
    }

    public void setRadius(int i) {
        if (i > 0) {
            this.radius = i;
            invalidate();
        }
    }

    /**
     * Clamps the target into 0..count-1 (with count 5, 9 becomes 4), then records the old dot,
     * leaves fade mode and starts the selection effect; the same position does nothing.
     */
    public void setSelection(int i) {
        if (i < 0) {
            i = 0;
        } else if (i > this.count - 1) {
            i = this.count - 1;
        }
        int i2 = this.selectedPosition;
        if (i != i2) {
            this.isFadeMode = false;
            this.mPositionBeforeTouch = i2;
            this.selectedPosition = i;
            this.isPositionChanged = true;
            this.mNeedsRenderAnim = false;
            startSelectAnimation();
        }
    }

    /**
     * Looks up vibratorPro on the vibrator's runtime class by reflection and calls it with fixed
     * arguments; any failure, including a missing method, is logged and swallowed.
     */
    public final void vibrate() {
        if (!this.canVibrate) {
            return;
        }
        Class<?> cls = this.vibrator.getClass();
        try {
            Method declaredMethod = cls.getDeclaredMethod("vibratorPro", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE});
            if (declaredMethod != null) {
                declaredMethod.invoke(this.vibrator, new Object[]{108, -1, -1});
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(e.getMessage());
        }
    }

    /**
     * Syncs position and count from the bound pager of the given kind; with no pager or adapter,
     * position resets to 0 and count is kept. Any running type-2 or type-3 animation is ended so
     * it jumps to its final state, and a relayout follows because count drives the measured size.
     */
    public final void updateState(boolean z) {
        int i = 0;
        if (z) {
            if (!(this.viewPager2 == null || this.viewPager2.getAdapter() == null)) {
                i = this.viewPager2.getCurrentItem();
                this.count = this.viewPager2.getAdapter().getItemCount();
            }
        } else if (!(this.viewPager == null || this.viewPager.getAdapter() == null)) {
            i = this.viewPager.getCurrentItem();
            this.count = this.viewPager.getAdapter().getCount();
        }
        this.selectedPosition = i;
        this.mPositionBeforeTouch = i;
        int i2 = this.animationType;
        if (i2 == 2) {
            ValueAnimator valueAnimator = this.mOrchoAnimator;
            if (valueAnimator != null) {
                valueAnimator.end();
            }
        } else if (i2 == 3) {
            AnimatorSet animatorSet = this.themeAnimator;
            if (animatorSet != null) {
                animatorSet.end();
            }
        }
        LogUtils2.debugTagged(TAG, LogHelper.newBuilder("updateState, selectedPos = ", i, ", mCount = ").append(this.count).toString());
        requestLayout();
    }

    /**
     * Binding waits for attach because the pagers are found through the parent chain, which exists
     * only once the view is in a hierarchy.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        findAndBindPager(getParent());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Searches each ancestor's subtree for the configured ids, climbing one level per call until
     * both configured pagers are found or the chain leaves ViewGroups. A pager found at a lower
     * level is found again higher up and rebound; bindToViewPager first removes the old listeners,
     * so they are not registered twice.
     */
    public final void findAndBindPager(ViewParent viewParent) {
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            if (viewGroup.getChildCount() > 0) {
                View findViewPagerById = findViewPagerById(viewGroup, this.viewPagerId, false);
                View findViewPagerById2 = findViewPagerById(viewGroup, this.viewPager2Id, true);
                if (findViewPagerById != null) {
                    bindToViewPager((ViewGroup) findViewPagerById, false);
                }
                if (findViewPagerById2 != null) {
                    bindToViewPager((ViewGroup) findViewPagerById2, true);
                }
                // Keep searching up the hierarchy while a configured pager is still not found.
                if ((-1 != this.viewPagerId && findViewPagerById == null) || (-1 != this.viewPager2Id && findViewPagerById2 == null)) {
                    findAndBindPager(viewParent.getParent());
                }
            }
        }
    }

    /**
     * Returns the view with that id only if its type matches the flag: ViewPager2 when true,
     * ViewPager when false; id -1 or a wrong type gives null.
     */
    public static View findViewPagerById(ViewGroup viewGroup, int i, boolean z) {
        if (-1 == i) {
            return null;
        }
        if (viewGroup.getChildCount() > 0) {
            View findViewById = viewGroup.findViewById(i);
            if (findViewById != null) {
                if (z && (findViewById instanceof ViewPager2)) {
                    return findViewById;
                }
                if (!z && (findViewById instanceof ViewPager)) {
                    return findViewById;
                }
            }
        }
        return null;
    }

    /**
     * Detaches this view's listeners from any previously bound pager of the same kind before
     * attaching to the new one. Listener objects are created once and reused. The stored id is
     * replaced with the pager's real id, and the state is then synced from the new pager.
     */
    public final void bindToViewPager(ViewGroup viewGroup, boolean z) {
        if (z) {
            ViewPager2 viewPager22 = this.viewPager2;
            if (viewPager22 != null) {
                Pager2PageChangeCallback pager2PageChangeCallback = this.mOnPageChangeListener2;
                if (pager2PageChangeCallback != null) {
                    viewPager22.unregisterOnPageChangeCallback(pager2PageChangeCallback);
                }
                this.viewPager2 = null;
            }
        } else {
            ViewPager viewPager1 = this.viewPager;
            if (viewPager1 != null) {
                PagerPageChangeListener pagerPageChangeListener = this.mOnPageChangeListener;
                if (!(pagerPageChangeListener == null)) {
                    this.viewPager.removeOnPageChangeListener(pagerPageChangeListener);
                }
                PagerAdapterChangeListener pagerAdapterChangeListener = this.mOnAdapterChangeListener;
                if (!(pagerAdapterChangeListener == null)) {
                    this.viewPager.removeOnAdapterChangeListener(pagerAdapterChangeListener);
                }
                this.viewPager = null;
            }
        }
        if (z) {
            ViewPager2 viewPager23 = (ViewPager2) viewGroup;
            this.viewPager2 = viewPager23;
            if (this.mOnPageChangeListener2 == null) {
                this.mOnPageChangeListener2 = new Pager2PageChangeCallback(this);
            }
            viewPager23.registerOnPageChangeCallback(this.mOnPageChangeListener2);
            this.viewPager2Id = this.viewPager2.getId();
        } else {
            ViewPager viewPager12 = (ViewPager) viewGroup;
            this.viewPager = viewPager12;
            if (this.mOnPageChangeListener == null) {
                this.mOnPageChangeListener = new PagerPageChangeListener(this);
            }
            viewPager12.addOnPageChangeListener(this.mOnPageChangeListener);
            if (this.mOnAdapterChangeListener == null) {
                this.mOnAdapterChangeListener = new PagerAdapterChangeListener(this);
            }
            viewPager12.addOnAdapterChangeListener(this.mOnAdapterChangeListener);
            this.viewPagerId = this.viewPager.getId();
        }
        // Long click is enabled on the view only where LongClickRunnable's ROM check allows it.
        setLongClickable(this.longClickRunnableWrapper.mEnable);
        updateState(z);
    }

    /**
     * Changes and recolors only on a real change of the flag; updateColors applies dynamic colors
     * only when isOverSeas is also true.
     */
    public void setFollowSystemColor(boolean followSystemColor2) {
        if (this.followSystemColor != followSystemColor2) {
            LogUtils2.debugWithCaller("setFollowSystemColor followSystemColor: " + this.followSystemColor + " , to : " + followSystemColor2);
            this.followSystemColor = followSystemColor2;
            updateColors();
            invalidate();
        }
    }

    /**
     * Decides whether a press counts as a long press and, if so, fades in the background and
     * pulses the vibrator. mPointF holds the raw screen coordinates of the touch-down set by
     * handleTouch.
     */
    public final class LongClickRunnable implements Runnable {
        public PointF mPointF;
        public boolean mEnable;

        /**
         * Enabled when isOverSeas is true and the merged ROM version is at least 5, or otherwise
         * when it is at least 14.
         */
        public LongClickRunnable() {
            boolean overSeas = ReflectionUtils.isOverSeas();
            float romVersion = RomVersionUtils.getMergedRomVersion(VPageIndicatorImp.this.getContext());
            this.mEnable = overSeas ? romVersion >= 5.0f : romVersion >= 14.0f;
        }

        /**
         * Runs only if the finger is still inside the view's visible rectangle; a press that slid
         * off gets no background and no vibration.
         */
        @Override
        public final void run() {
            PointF pointF = this.mPointF;
            VPageIndicatorImp vPageIndicator = VPageIndicatorImp.this;
            View view;
            // When wrapped by a VPageIndicator parent, the parent's bounds are tested so the
            // wrapper's padding counts as part of the target.
            if (vPageIndicator.getParent() instanceof VPageIndicator) {
                view = (VPageIndicator) vPageIndicator.getParent();
            } else {
                view = vPageIndicator;
            }
            int[] iArr = new int[2];
            view.getLocationInWindow(iArr);
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            LogUtils2.infoTagged(VPageIndicatorImp.TAG, "touchInView loc:" + Arrays.toString(iArr) + " rect:" + rect + "  contain:"
                    + rect.contains((int) pointF.x, (int) pointF.y) + " clickX:" + (int) pointF.x + " clickY:" + pointF.y);
            // The raw coordinates and the global visible rect are compared as screen-space values;
            // an outside point makes the run do nothing.
            if (rect.contains((int) pointF.x, (int) pointF.y)) {
                ValueAnimator fadeOut = vPageIndicator.fadeOutAnimator;
                if (fadeOut != null) {
                    fadeOut.cancel();
                }
                // Removing a pending exit check keeps it from clearing isLongPressing right after
                // a new long press begins.
                vPageIndicator.removeCallbacks(vPageIndicator.longClickExitChecker);
                vPageIndicator.isLongPressing = true;
                if (vPageIndicator.fadeInAnimator == null) {
                    vPageIndicator.fadeInAnimator = new ValueAnimator();
                    vPageIndicator.fadeInAnimator.setDuration(150L);
                    vPageIndicator.fadeInAnimator.setInterpolator(VPageIndicatorImp.longPressInterpolator);
                    vPageIndicator.fadeInAnimator.addUpdateListener(new FadeInUpdateListener(vPageIndicator));
                }
                // The end value is re-read each time because backgroundColor can change between
                // presses through updateColors.
                vPageIndicator.fadeInAnimator.setIntValues(0, Color.alpha(vPageIndicator.backgroundColor));
                ValueAnimator fadeIn = vPageIndicator.fadeInAnimator;
                if (fadeIn != null) {
                    if (fadeIn.isRunning()) {
                        vPageIndicator.fadeInAnimator.cancel();
                    }
                    vPageIndicator.fadeInAnimator.start();
                }
                // Vibration is allowed only when a system property reports support, a vibrator
                // exists and haptic feedback is on in settings; a missing setting counts as on.
                boolean supportLra = "1".equals(RomVersionUtils.getSystemPropertyString("persist.vivo.support.lra", "0"));
                if (vPageIndicator.vibrator != null && supportLra) {
                    if (Settings.System.getInt(vPageIndicator.getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
                        vPageIndicator.canVibrate = true;
                    } else {
                        vPageIndicator.canVibrate = false;
                    }
                } else {
                    vPageIndicator.canVibrate = false;
                }
                vPageIndicator.vibrate();
            }
        }
    }

    public long getAnimationDuration() {
        return this.animationDuration;
    }

    public int getAnimationType() {
        return this.animationType;
    }

    public int getColorType() {
        return this.colorType;
    }

    public int getCount() {
        return this.count;
    }

    public float getFlingDistance() {
        return flingDistance;
    }

    public int getIndicatorHotPaddingStartEnd() {
        return this.hotPaddingStartEnd;
    }

    public int getIndicatorHotPaddingTopBottom() {
        return this.hotPaddingTopBottom;
    }

    public int getIndicatorSpacing() {
        return this.indicatorSpacing;
    }

    public int getRadius() {
        return this.radius;
    }

    /**
     * updateColors uses this id to override backgroundColor, and makes updateColors report a
     * change on every later call while it is set.
     */
    public void setCustomLongClickBgColorId(int i) {
        this.customLongClickBgColorId = i;
        updateColors();
        updateFadeColors();
        invalidate();
    }

    /**
     * Accepted only when strictly between 0 and the screen width captured at init; the value is
     * static and shared.
     */
    public void setFlingDistance(float f) {
        if (f > 0.0f && f < ((float) this.mScreenWidth)) {
            flingDistance = f;
        }
    }

    public void setIndicatorSpacing(int i) {
        if (i > 0) {
            this.indicatorSpacing = i;
            invalidate();
        }
    }

    /**
     * Counts of 0 or less are ignored; a relayout follows since the measured length grows with
     * count.
     */
    public void setCount(int i) {
        if (i > 0) {
            this.count = i;
            requestLayout();
        }
    }

    /**
     * Only 0 and 1 are valid; recoloring runs only when the type actually changes.
     */
    public void setColorType(int i) {
        if (i != 0 && i != 1) {
            return;
        }
        if (this.colorType != i) {
            this.colorType = i;
            updateColors();
            updateFadeColors();
            invalidate();
        }
    }

    /**
     * Cross-axis center measured from the padding edge: one radius, so the dots sit flush with the
     * top (or left) padding.
     */
    private int getVerticalPos() {
        return this.radius;
    }

    /**
     * Announces the 1-based position and count, interrupting current speech first; skipped once
     * more than one page selection has been reported. Failures are logged and ignored.
     */
    public final void accessibilityAction(int position) {
        if (this.selectedTime > 1) {
            return;
        }
        try {
            ((AccessibilityManager) getContext().getSystemService("accessibility")).interrupt();
            announceForAccessibility(ResourceUtils.getStringFormatSafe(getContext(), R.string.torviria_page_indicator_accessibility_click, position + 1, getCount()));
        } catch (Exception e) {
            LogUtils2.errorTagged(TAG, "accessibilityAction exception = " + e.getMessage());
        }
    }

    /**
     * Builds an ARGB-interpolated color holder. FADE runs from mFadeSelectedColor to selectedColor
     * when the position changed, else to unselectedColor; FADE_REVERSE runs from
     * mFadeUnselectedColor to unselectedColor when it changed, else to selectedColor.
     */
    public final PropertyValuesHolder createFadeHolder(boolean reverse) {
        String name;
        int from;
        int to;
        if (reverse) {
            name = "FADE_REVERSE";
            from = this.mFadeUnselectedColor;
            to = this.isPositionChanged ? this.unselectedColor : this.selectedColor;
        } else {
            name = "FADE";
            from = this.mFadeSelectedColor;
            to = this.isPositionChanged ? this.selectedColor : this.unselectedColor;
        }
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(name, from, to);
        holder.setEvaluator(new ArgbEvaluator());
        return holder;
    }

    /**
     * Builds a radius holder: SCALE grows from radius*scaleFactor to radius and SCALE_REVERSE
     * shrinks the other way. With radius 6 and factor 0.7 the small radius is (int)4.2 = 4.
     */
    public final PropertyValuesHolder createScaleHolder(boolean reverse) {
        int from;
        int to;
        String name;
        if (reverse) {
            from = this.radius;
            to = (int) (from * this.scaleFactor);
            name = "SCALE_REVERSE";
        } else {
            to = this.radius;
            from = (int) (to * this.scaleFactor);
            name = "SCALE";
        }
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(name, from, to);
        holder.setEvaluator(new IntEvaluator());
        return holder;
    }

    /**
     * Draws one dot at full radius in the given color, with no scaling.
     */
    public final void drawTypeFadeFinish(Canvas canvas, int i, int color) {
        Paint paint = this.mPaint;
        paint.setColor(color);
        canvas.drawCircle(getXPos(i), getYPos(i), this.radius, paint);
        if (DEBUG) {
            LogUtils2.debugTagged(TAG, LogHelper.newBuilder("drawTypeFadeFinish, pos = ", i, ", x = ").append(getXPos(i)).append(", y = ").append(getYPos(i))
                    .append(", mRadius = ").append(this.radius).append(", color = ").append(Integer.toHexString(paint.getColor()))
                    .append(", mSelectedPosition = ").append(this.selectedPosition).append(", mLastSelectedPosition = ").append(this.mPositionBeforeTouch)
                    .append(new RuntimeException(" test : ").getStackTrace().toString()).toString());
        }
    }

    /**
     * Draws a resting dot in the selected or unselected color. In scale mode (type 2), dots other
     * than the selected and previous one are drawn shrunk: radius 6 with factor 0.7 gives 4.
     */
    public final void drawTypeNone(Canvas canvas, int i) {
        int radius = this.radius;
        if (this.animationType == 2 && i != this.selectedPosition && i != this.mPositionBeforeTouch) {
            radius = (int) (radius * this.scaleFactor);
        }
        int color = i == this.selectedPosition ? this.selectedColor : this.unselectedColor;
        Paint paint = this.mPaint;
        paint.setColor(color);
        canvas.drawCircle(getXPos(i), getYPos(i), radius, paint);
        if (DEBUG) {
            LogHelper.appendAndLog(LogHelper.newBuilder("drawTypeNone, pos = ", i, ", x = ").append(getXPos(i)).append(", y = ").append(getYPos(i))
                    .append(", radius = ").append(radius).append(", color = ").append(Integer.toHexString(paint.getColor()))
                    .append(", mStrokeWidth = ").append(this.strokeWidth).append(", mSelectedPosition = "), this.selectedPosition, TAG);
        }
    }

    /**
     * Returns a dot's center along the main axis, measured from the padding edge. Each step adds a
     * diameter, the spacing and the stroke: with radius 6, stroke 2 and spacing 10, dots 0, 1 and
     * 2 sit at 7, 31 and 55. In RTL with count 5, index 1 is drawn at slot 3.
     */
    public final int getPositionOffset(int i) {
        // In RTL with follow enabled, positions are mirrored.
        if (this.isRtl && this.followRtl) {
            int last = this.count - 1;
            if (i <= last) {
                i = last - i;
            }
        }
        int offset = 0;
        for (int index = 0; index < this.count; index++) {
            int radius = this.radius;
            int halfStroke = this.strokeWidth / 2;
            int center = halfStroke + radius + offset;
            if (i == index) {
                return center;
            }
            offset = radius + this.indicatorSpacing + halfStroke + center;
        }
        // An index that matches no slot, such as a negative one or one past the end, falls through
        // and gets the offset just past the last dot.
        return offset;
    }

    /**
     * Main axis comes from getPositionOffset and cross axis from getVerticalPos, according to
     * orientation; getYPos mirrors this. Both add the leading padding.
     */
    public final int getXPos(int i) {
        int pos = this.orientation == 0 ? getPositionOffset(i) : getVerticalPos();
        return getPaddingLeft() + pos;
    }

    public final int getYPos(int i) {
        int pos = this.orientation == 0 ? getVerticalPos() : getPositionOffset(i);
        return getPaddingTop() + pos;
    }

    /**
     * Colors and layout direction are rechecked in a posted task, which runs after the current
     * configuration dispatch returns; each causes a redraw only if it changed.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        final VPageIndicatorImp vPageIndicator = this;
        post(new Runnable() {
            @Override
            public final void run() {
                if (vPageIndicator.updateColors()) {
                    StringBuilder builder = new StringBuilder("onConfigurationChanged : ");
                    LogHelper.appendHex(VPageIndicatorImp.selectedColorStatic, builder, " , ");
                    LogUtils2.debugWithCaller(builder.append(Integer.toHexString(VPageIndicatorImp.unselectedColorStatic)).toString());
                    vPageIndicator.invalidate();
                }
                boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
                if (vPageIndicator.isRtl != rtl) {
                    LogUtils2.debugWithCaller("onConfigurationChanged isRtl : " + vPageIndicator.isRtl + " to " + rtl);
                    vPageIndicator.isRtl = rtl;
                    vPageIndicator.invalidate();
                }
            }
        });
    }

    /**
     * Paints the long-press background, then either theme bitmaps or a circle per dot. Dots not
     * involved in a transition get drawTypeNone; the selected and previous (or intent) dots take
     * colors, radii or the worm shape from the transition fields according to animationType,
     * isMoving and mNeedsRenderAnim.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        boolean debug = DEBUG;
        if (debug) {
            StringBuilder builder = new StringBuilder("onDraw, mCount = ");
            builder.append(this.count);
            builder.append(" mSelectedColor: ");
            LogHelper.appendHex(this.selectedColor, builder, " mUnselectedColor: ");
            LogHelper.appendHex(this.unselectedColor, builder, " mSelectedPosition: ");
            builder.append(this.selectedPosition);
            builder.append(" mLastSelectedPosition: ");
            builder.append(this.mPositionBeforeTouch);
            builder.append(" mIntentPosition: ");
            builder.append(this.mIntentPosition);
            builder.append(" isMoving: ");
            builder.append(this.isMoving);
            builder.append(" renderAnim: ");
            builder.append(this.mNeedsRenderAnim);
            builder.append(" mFadeColor: ");
            LogHelper.appendHex(this.mFadeColor, builder, " mFadeReverseColor: ");
            LogUtils2.debugTagged(TAG, builder.append(Integer.toHexString(this.mFadeReverseColor)).toString());
        }
        // Applied before any drawing so both background and dots are affected.
        setCanvasNightMode(canvas);
        Paint paint = this.mPaint;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(this.strokeWidth);
        // The rounded background covers the whole view, padding included, and is drawn only for
        // animation type 1.
        if (this.isLongPressing && this.animationType == 1) {
            paint.setColor(this.longClickBgColor);
            float corner = this.longClickCornerRadius;
            canvas.drawRoundRect(0.0f, 0.0f, getWidth(), getHeight(), corner, corner, this.mPaint);
        }
        // Theme mode draws bitmaps and returns, skipping every color and animation branch below.
        if (this.isApplyGlobalTheme) {
            for (int i = 0; i < this.count; i++) {
                if (this.mDefaultSelectedBitmap != null && this.mDefaultUnselectedBitmap != null) {
                    int x = getXPos(i);
                    int y = getYPos(i);
                    int radius = this.radius;
                    // Each bitmap is scaled into a square of side 2*radius around the dot center:
                    // radius 6 at (20, 14) gives (14, 8) to (26, 20).
                    Rect rect = new Rect(x - radius, y - radius, x + radius, y + radius);
                    if (i == this.selectedPosition) {
                        canvas.drawBitmap(this.mDefaultSelectedBitmap, null, rect, null);
                    } else {
                        canvas.drawBitmap(this.mDefaultUnselectedBitmap, null, rect, null);
                    }
                }
            }
            return;
        }
        // Each dot takes exactly one branch: resting, settled fade, transition by type, or the
        // moving cross-fade.
        for (int i = 0; i < this.count; i++) {
            if (!this.isMoving) {
                int selected = this.selectedPosition;
                // Enters here for dots outside the transition, or for every dot when
                // mNeedsRenderAnim is set; the else branch below handles the selected and previous
                // dot while a transition is live.
                if ((i != selected && i != this.mPositionBeforeTouch) || this.mNeedsRenderAnim) {
                    // Resting draw unless mNeedsRenderAnim is set and this is the selected or
                    // intent dot.
                    if ((i != selected && i != this.mIntentPosition) || !this.mNeedsRenderAnim) {
                        drawTypeNone(canvas, i);
                    } else if (this.animationType != 1) {
                        drawTypeNone(canvas, i);
                    } else {
                        // Settled fade: the selected dot is drawn in selectedColor, and an intent
                        // dot that is not selected in unselectedColor.
                        int color = this.selectedColor;
                        if (i != selected && i == this.mIntentPosition) {
                            color = this.unselectedColor;
                        }
                        drawTypeFadeFinish(canvas, i, color);
                    }
                } else {
                    // The selected or previous dot during a transition; which fields drive it
                    // depends on the animation type.
                    int type = this.animationType;
                    if (type == 0) {
                        drawTypeNone(canvas, i);
                    } else if (type == 1) {
                        // Fade mode uses the selected/unselected fade pair; while long pressing
                        // both dots are forced to selectedColor.
                        if (this.isFadeMode) {
                            int color = this.selectedColor;
                            if (!this.isLongPressing) {
                                if (i == selected) {
                                    color = this.mFadeSelectedColor;
                                } else if (i == this.mPositionBeforeTouch) {
                                    color = this.mFadeUnselectedColor;
                                }
                            }
                            drawTypeFadeFinish(canvas, i, color);
                        } else {
                            // Outside fade mode the FADE/FADE_REVERSE colors apply; the selected
                            // test comes first, so a dot that is both selected and previous uses
                            // mFadeColor.
                            int color = this.selectedColor;
                            if (i == selected) {
                                color = this.mFadeColor;
                            } else if (i == this.mPositionBeforeTouch) {
                                color = this.mFadeReverseColor;
                            }
                            drawTypeFadeFinish(canvas, i, color);
                        }
                    } else if (type == 2) {
                        // Scale: the selected dot uses selectedScaleRadius with mFadeColor, the
                        // previous dot lastSelectedScaleRadius with mFadeReverseColor.
                        int radius = this.radius;
                        int color = this.selectedColor;
                        if (i == selected) {
                            radius = this.selectedScaleRadius;
                            color = this.mFadeColor;
                        } else if (i == this.mPositionBeforeTouch) {
                            radius = this.lastSelectedScaleRadius;
                            color = this.mFadeReverseColor;
                        }
                        paint.setColor(color);
                        canvas.drawCircle(getXPos(i), getYPos(i), radius, paint);
                        if (debug) {
                            LogHelper.appendAndLog(LogHelper.newBuilder("drawTypeScale, pos = ", i, ", x = ").append(getXPos(i)).append(", y = ")
                                    .append(getYPos(i)).append(", radius = ").append(radius).append(", color = ")
                                    .append(Integer.toHexString(paint.getColor()))
                                    .append(", mSelectedPosition = ").append(this.selectedPosition)
                                    .append(", mLastSelectedPosition = "), this.mPositionBeforeTouch, TAG);
                        }
                    } else if (type == 3) {
                        // Worm: the dot is first drawn as unselected, then a pill in selectedColor
                        // spans mWormStart..mWormEnd on the main axis and one diameter across. The
                        // corner radius equals radius, so the ends are round.
                        int x = getXPos(i);
                        int y = getYPos(i);
                        RectF rect = this.mWormRect;
                        if (this.orientation == 0) {
                            rect.left = this.mWormStart;
                            rect.right = this.mWormEnd;
                            int radius = this.radius;
                            rect.top = y - radius;
                            rect.bottom = radius + y;
                        } else {
                            int radius = this.radius;
                            rect.left = x - radius;
                            rect.right = radius + x;
                            rect.top = this.mWormStart;
                            rect.bottom = this.mWormEnd;
                        }
                        // Drawing the plain dot before the pill keeps the pill on top where they
                        // overlap.
                        paint.setColor(this.unselectedColor);
                        canvas.drawCircle(x, y, this.radius, paint);
                        paint.setColor(this.selectedColor);
                        float corner = this.radius;
                        canvas.drawRoundRect(rect, corner, corner, paint);
                        if (debug) {
                            LogUtils2.debugTagged(TAG, BuilderUtils.newBuilder("drawTypeWorm, pos = ", i, ", xPos = ", x, ", yPos = ")
                                    .append(y).append(", mRadius = ").append(this.radius)
                                    .append(", mWormRect = ").append(rect).toString());
                        }
                    }
                }
            } else {
                // While moving, only the selected and intent dots get special colors, and only in
                // type 1.
                int selected = this.selectedPosition;
                if (i != selected && i != this.mIntentPosition) {
                    drawTypeNone(canvas, i);
                } else if (this.animationType != 1) {
                    drawTypeNone(canvas, i);
                } else {
                    int color = this.selectedColor;
                    // The selected dot fades out and the intent dot fades in; during a long press
                    // both are drawn in selectedColor.
                    if (!this.isLongPressing) {
                        if (i == selected) {
                            color = this.mFadeUnselectedColor;
                        } else if (i == this.mIntentPosition) {
                            color = this.mFadeSelectedColor;
                        }
                    }
                    drawTypeFadeFinish(canvas, i, color);
                }
            }
        }
    }

    /**
     * Describes the view as an adjustable control: the content description gives the 1-based
     * position and count, the class name is reported as SeekBar, and long-click plus both scroll
     * actions are offered.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setContentDescription(ResourceUtils.getStringFormatSafe(getContext(), R.string.torviria_page_indicator_accessibility_click,
                getSelectedPosition() + 1, getCount()));
        String roleDescription = getResources().getString(R.string.torviria_page_indicator_accessibility_name);
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
    }

    /**
     * Scroll backward (8192) and forward (4096) move one dot towards the previous or next page,
     * announce it and drive the pager with vibration.
     */
    @Override
    public final boolean performAccessibilityAction(int action, Bundle bundle) {
        if (action == 8192) {
            int position = this.selectedPosition - 1;
            LogUtils2.debugTagged(TAG, "ACTION_SCROLL_BACKWARD mCount : " + this.count + " , new position : " + position);
            if (position <= this.count - 1 && position >= 0) {
                accessibilityAction(position);
                followFingerMove(position, true);
            }
            // Returns true even when the target is out of range, so the action counts as handled
            // at the first and last dot.
            return true;
        }
        if (action == 4096) {
            int position = this.selectedPosition + 1;
            LogUtils2.debugTagged(TAG, "ACTION_SCROLL_FORWARD mCount : " + this.count + " , new position : " + position);
            if (position <= this.count - 1 && position >= 0) {
                accessibilityAction(position);
                followFingerMove(position, true);
            }
            return true;
        }
        return super.performAccessibilityAction(action, bundle);
    }

    /**
     * Starts the visual effect for a selection change already recorded in selectedPosition and
     * mPositionBeforeTouch. Types 0 and 1 need only a redraw because their colors are chosen in
     * onDraw; types 2 and 3 run animators.
     */
    public final void startSelectAnimation() {
        if (this.isApplyGlobalTheme) {
            invalidate();
            return;
        }
        int type = this.animationType;
        if (type == 0 || type == 1) {
            invalidate();
        } else if (type == 2) {
            // The scale animator is built once; its holder ranges are computed from the state at
            // that first call, and later selections restart the same animator.
            if (this.mOrchoAnimator == null) {
                this.mOrchoAnimator = new ValueAnimator();
                this.mOrchoAnimator.setDuration(350L);
                this.mOrchoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // Four holders run together: the two color fades and the two radius changes for
                // the incoming and outgoing dots.
                PropertyValuesHolder[] holders = {createFadeHolder(false), createFadeHolder(true), createScaleHolder(false), createScaleHolder(true)};
                this.mOrchoAnimator.setValues(holders);
                this.mOrchoAnimator.addUpdateListener(new ScaleUpdateListener(this));
            }
            ValueAnimator animator = this.mOrchoAnimator;
            if (animator != null) {
                animator.start();
            }
        } else if (type == 3) {
            // Worm: two sequential animations of one half-duration each, so 350 ms gives 175 +
            // 175; an odd duration loses 1 ms to the shift.
            int radius = this.radius;
            int halfDuration = this.animationDuration >> 1;
            int last = this.mPositionBeforeTouch;
            int from;
            if (this.orientation == 0) {
                from = getXPos(last);
            } else {
                from = getYPos(last);
            }
            int selected = this.selectedPosition;
            int to;
            if (this.orientation == 0) {
                to = getXPos(selected);
            } else {
                to = getYPos(selected);
            }
            boolean forward = to > from;
            this.mWormForward = forward;
            // Worked case, horizontal, radius 6, moving from center 31 to 55: the pill starts as
            // 25..37; moving forward, the first animator runs 37 to 61 and the second 25 to 49.
            // Moving back from 55 to 31, they run 49 to 25 and then 61 to 37.
            int firstStart = from - radius;
            this.mWormStart = firstStart;
            int secondStart = from + radius;
            this.mWormEnd = secondStart;
            int firstEnd;
            int secondEnd;
            // The leading edge moves first, then the trailing edge follows.
            if (forward) {
                firstEnd = to + radius;
                secondEnd = to - radius;
                int swap = firstStart;
                firstStart = secondStart;
                secondStart = swap;
            } else {
                firstEnd = to - radius;
                secondEnd = to + radius;
            }
            long duration = halfDuration;
            ValueAnimator animator = ValueAnimator.ofInt(firstStart, firstEnd);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(duration);
            // The listener's flag is false for the first animation and true for the second.
            animator.addUpdateListener(new WormUpdateListener(this, false));
            ValueAnimator animator2 = ValueAnimator.ofInt(secondStart, secondEnd);
            animator2.setInterpolator(new AccelerateDecelerateInterpolator());
            animator2.setDuration(duration);
            animator2.addUpdateListener(new WormUpdateListener(this, true));
            // A new set is created each time, so a set still running from an earlier selection is
            // not reused.
            this.themeAnimator = new AnimatorSet();
            this.themeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet set = this.themeAnimator;
            if (set != null) {
                set.playSequentially(animator, animator2);
            }
            AnimatorSet set1 = this.themeAnimator;
            if (set1 != null) {
                set1.start();
            }
        }
    }

    /**
     * Resolves the two dot colors and the long-press background, then copies the colors into the
     * instance and fade fields. Priority runs from the colorType resource set, to both custom
     * resource ids, to both explicit custom colors, to the dynamic system colors. Returns false
     * only when nothing changed and no custom background id is set, which tells
     * onConfigurationChanged whether to redraw.
     */
    public final boolean updateColors() {
        int type = this.colorType;
        if (type == 1) {
            selectedColorStatic = getResources().getColor(R.color.torviria_indicatorSelectedColor_black_rom13_0);
            unselectedColorStatic = getResources().getColor(R.color.torviria_indicatorUnselectedColor_black_rom13_0);
            // Theme bitmaps are loaded only in global-theme mode; custom icon ids are used only
            // when both are set, otherwise the built-in drawables for this color type.
            if (this.isApplyGlobalTheme) {
                if (this.themeSelectedIconId != -1 && this.themeUnselectedIconId != -1) {
                    this.mDefaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(this.themeSelectedIconId));
                    this.mDefaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(this.themeUnselectedIconId));
                } else {
                    this.mDefaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_selected));
                    this.mDefaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_unselected));
                }
            }
            this.backgroundColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        } else if (type == 0) {
            selectedColorStatic = getResources().getColor(R.color.torviria_indicatorSelectedColor_white_rom13_0);
            unselectedColorStatic = getResources().getColor(R.color.torviria_indicatorUnselectedColor_white_rom13_0);
            if (this.isApplyGlobalTheme) {
                if (this.themeSelectedIconId != -1 && this.themeUnselectedIconId != -1) {
                    this.mDefaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(this.themeSelectedIconId));
                    this.mDefaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(this.themeUnselectedIconId));
                } else {
                    this.mDefaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_selected));
                    this.mDefaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_unselected));
                }
            }
            this.backgroundColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        }
        // Both resource ids must be set; with only one set, the explicit custom colors are checked
        // instead.
        if (this.customSelectedColorId != -1 && this.customUnselectedColorId != -1) {
            LogUtils2.errorTagged(TAG, "updateTyleColor mCustomSelectedColorId update ");
            selectedColorStatic = getResources().getColor(this.customSelectedColorId);
            unselectedColorStatic = getResources().getColor(this.customUnselectedColorId);
        } else if (this.customSelectedColor != -1728053248 && this.customUnselectedColor != 1275068416) {
            LogUtils2.errorTagged(TAG, "updateTyleColor mCustomSelectedColor update ");
            selectedColorStatic = this.customSelectedColor;
            unselectedColorStatic = this.customUnselectedColor;
        }
        if (this.customLongClickBgColorId != -1) {
            this.backgroundColor = getResources().getColor(this.customLongClickBgColorId);
        }
        // VThemeIconUtils reports through these callbacks, which overwrite the static colors and
        // this instance's background.
        if (ReflectionUtils.isOverSeas() && this.followSystemColor) {
            VThemeIconUtils.setSystemColorRom14(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public final void setMyDynamicColor() {
                    LogUtils2.errorTagged(VPageIndicatorImp.TAG, "updateTyleColor setMyDynamicColor ");
                    VPageIndicatorImp vPageIndicator = VPageIndicatorImp.this;
                    vPageIndicator.getContext();
                    boolean debug = VThemeIconUtils.DEBUG;
                    boolean debugCopy = VThemeIconUtils.DEBUG;
                    // Color.alpha(Color.BLACK) is 255, so this yields black at alpha 153
                    // (0.6*255), and the next lines give alpha 76 and 12 after truncation.
                    VPageIndicatorImp.selectedColorStatic = ((int) (((float) Color.alpha(Color.BLACK)) * 0.6f)) << 24;
                    VPageIndicatorImp.unselectedColorStatic = ((int) (((float) Color.alpha(Color.BLACK)) * 0.3f)) << 24;
                    vPageIndicator.backgroundColor = ((int) (((float) Color.alpha(Color.BLACK)) * 0.05f)) << 24;
                }

                @Override
                public final void setMyDynamicColorNightMode() {
                    LogUtils2.errorTagged(VPageIndicatorImp.TAG, "updateTyleColor setMyDynamicColorNightMode ");
                    VPageIndicatorImp vPageIndicator = VPageIndicatorImp.this;
                    vPageIndicator.getContext();
                    boolean debug = VThemeIconUtils.DEBUG;
                    boolean debugCopy = VThemeIconUtils.DEBUG;
                    VPageIndicatorImp.selectedColorStatic = 0;
                    VPageIndicatorImp.unselectedColorStatic = ((int) (((float) Color.alpha(0)) * 0.45f)) << 24;
                    vPageIndicator.backgroundColor = ((int) (((float) Color.alpha(0)) * 0.2f)) << 24;
                }

                @Override
                public final void setViewDefaultColor() {
                }
            }, 0);
        }
        // Early exit only when all six fields already match the resolved pair and no custom
        // background id is set.
        int selected = selectedColorStatic;
        if (this.selectedColor == selected) {
            int unselected = unselectedColorStatic;
            if (this.unselectedColor == unselected && this.mFadeColor == selected && this.mFadeReverseColor == unselected && this.mFadeSelectedColor == selected && this.mFadeUnselectedColor == unselected && this.customLongClickBgColorId == -1) {
                return false;
            }
        }
        this.selectedColor = selected;
        int unselected = unselectedColorStatic;
        this.unselectedColor = unselected;
        this.mFadeColor = selected;
        this.mFadeReverseColor = unselected;
        this.mFadeSelectedColor = selected;
        this.mFadeUnselectedColor = unselected;
        return true;
    }

    /**
     * Posted 150 ms after a long-press release, matching the fade-out length; it clears
     * isLongPressing so the background stops being drawn.
     */
    public final class LongClickExitChecker implements Runnable {
        @Override
        public final void run() {
            VPageIndicatorImp vPageIndicator = VPageIndicatorImp.this;
            LogUtils2.infoTagged(VPageIndicatorImp.TAG, "CheckLongClickExit : " + vPageIndicator.isLongPressing);
            if (vPageIndicator.isLongPressing) {
                vPageIndicator.isLongPressing = false;
                vPageIndicator.invalidate();
            }
        }
    }

    /**
     * Rasterizes a drawable at its intrinsic size, using RGB_565 only when the drawable reports
     * itself opaque (-1) and ARGB_8888 otherwise. Returns null for a null drawable.
     * Bitmap.createBitmap rejects sizes of 0 or less, so the drawable needs a positive intrinsic
     * size.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
        Canvas canvas = new Canvas(createBitmap);
        setCanvasNightMode(canvas);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Desired main-axis length is count diameters, plus twice the stroke per dot, plus spacing
     * between dots; the cross axis is one diameter. With count 3, radius 6, stroke 2 and spacing
     * 10 that is 36 + 12 + 20 = 68 by 12, plus padding. EXACTLY keeps the given size, AT_MOST
     * takes the smaller value, UNSPECIFIED takes the desired size.
     */
    @Override
    public final void onMeasure(int i, int i2) {
        int mode = View.MeasureSpec.getMode(i);
        int size = View.MeasureSpec.getSize(i);
        int mode2 = View.MeasureSpec.getMode(i2);
        int size2 = View.MeasureSpec.getSize(i2);
        int diameter = this.radius * 2;
        int count = this.count;
        int width;
        int height;
        // With no dots the content size is 0, leaving only the padding.
        if (count > 0) {
            int length = (count - 1) * this.indicatorSpacing + (this.strokeWidth * 2 * count + diameter * count);
            if (this.orientation == 0) {
                width = length;
                height = diameter;
            } else {
                width = diameter;
                height = length;
            }
        } else {
            width = 0;
            height = 0;
        }
        int paddingLeft = width + getPaddingLeft() + getPaddingRight();
        int paddingTop = height + getPaddingTop() + getPaddingBottom();
        if (mode != 1073741824) {
            if (mode == Integer.MIN_VALUE) {
                size = Math.min(paddingLeft, size);
            } else {
                size = paddingLeft;
            }
        }
        if (mode2 != 1073741824) {
            if (mode2 == Integer.MIN_VALUE) {
                size2 = Math.min(paddingTop, size2);
            } else {
                size2 = paddingTop;
            }
        }
        // Sizes are floored at 0 before they are reported.
        setMeasuredDimension(Math.max(size, 0), Math.max(size2, 0));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return handleTouch(motionEvent);
    }

    /**
     * Does work only when long press is enabled. Down schedules the long-press check and jumps to
     * the touched dot without vibration; move follows the finger with vibration; up or cancel
     * drops the pending check and, after a long press, fades the background out. The default
     * handling runs last in all cases, so clicks still work.
     */
    public final boolean handleTouch(MotionEvent motionEvent) {
        LongClickRunnable longClickRunnable = this.longClickRunnableWrapper;
        if (longClickRunnable.mEnable) {
            int action = motionEvent.getAction();
            // The coordinate along the dot axis is used, so the vertical layout reads y.
            float x = this.mTouchX = this.orientation == 0 ? motionEvent.getX() : motionEvent.getY();
            if (action == 0) {
                removeCallbacks(longClickRunnable);
                longClickRunnable.mPointF = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                // Half the system long-press timeout is used, so the background appears sooner
                // than a normal long click would fire.
                postDelayed(longClickRunnable, (long) (ViewConfiguration.getLongPressTimeout() / 2));
                followFingerMove(getPoxByX(this.mTouchX), false);
            } else if (action == 2) {
                followFingerMove(getPoxByX(x), true);
            } else if (action == 1 || action == 3) {
                LogUtils2.debugTagged(TAG, " ACTION_UP or ACTION_CANCEL :  , event : " + motionEvent + " , mCurrentLongClickBgColor : " + Integer.toHexString(this.longClickBgColor));
                removeCallbacks(longClickRunnable);
                if (this.isLongPressing) {
                    ValueAnimator fadeIn = this.fadeInAnimator;
                    if (fadeIn != null) {
                        fadeIn.cancel();
                    }
                    if (this.fadeOutAnimator == null) {
                        this.fadeOutAnimator = new ValueAnimator();
                        this.fadeOutAnimator.setDuration(150L);
                        this.fadeOutAnimator.setInterpolator(longPressInterpolator);
                        this.fadeOutAnimator.addUpdateListener(new FadeOutUpdateListener(this));
                    }
                    // The fade-out starts from the background alpha currently drawn, so a fade-in
                    // cut short leads to a shorter drop.
                    this.fadeOutAnimator.setIntValues(Color.alpha(this.longClickBgColor), 0);
                    ValueAnimator fadeOut = this.fadeOutAnimator;
                    if (fadeOut != null) {
                        fadeOut.cancel();
                        this.fadeOutAnimator.start();
                    }
                    // Clears isLongPressing once the 150 ms fade-out has run; LongClickRunnable
                    // removes this check if a new long press starts before then.
                    postDelayed(this.longClickExitChecker, 150L);
                }
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Maps a touch coordinate to a dot index by spreading the count evenly over the content length
     * between paddings, then clamping to 0..count-1. With width 100, padding 10 on each side and
     * count 4, x = 55 gives (45*4)/80 = 2.25, hence 2; x = 5 gives -0.25, which truncates to 0.
     */
    public final int getPoxByX(float f) {
        int measuredWidth = this.orientation == 0 ? getMeasuredWidth() : getMeasuredHeight();
        int paddingLeft = this.orientation == 0 ? getPaddingLeft() : getPaddingTop();
        int paddingRight = this.orientation == 0 ? getPaddingRight() : getPaddingBottom();
        int i = this.count;
        int i2 = (int) (((f - ((float) paddingLeft)) * ((float) i)) / ((float) ((measuredWidth - paddingLeft) - paddingRight)));
        if (i2 > i - 1) {
            i2 = i - 1;
        } else if (i2 < 0) {
            i2 = 0;
        }
        StringBuilder builder = new StringBuilder("getPoxByX pos = ");
        builder.append(i2);
        builder.append(" currentX=");
        builder.append(f);
        builder.append(" wm:");
        builder.append(measuredWidth);
        builder.append(" mStrokeWidth=");
        builder.append(this.strokeWidth);
        builder.append(" mRadius=");
        LogHelper.append(builder, this.radius, " lPadding=", paddingLeft, " rPadding=");
        LogUtils2.infoTagged(TAG, builder.append(paddingRight).append(" mIndicatorSpacing=").append(this.indicatorSpacing).toString());
        return i2;
    }

    /**
     * Moves the pager to the given dot without smooth scrolling and redraws; the same position
     * does nothing. selectedPosition is not changed here, so with no pager bound only
     * mIntentPosition moves.
     */
    public final void followFingerMove(int i, boolean z) {
        if (i != this.selectedPosition) {
            LogUtils2.debugTagged(TAG, "doFollowFingerMove mDiffX:0.0  mIndicatorSpacing:" + this.indicatorSpacing + "   mSelectedPosition:" + this.selectedPosition + " mCount:" + this.count + " newPosition:" + i);
            if (z) {
                vibrate();
            }
            this.mIntentPosition = i;
            ViewPager viewPager1 = this.viewPager;
            if (viewPager1 != null) {
                viewPager1.setCurrentItem(i, false);
            }
            ViewPager2 viewPager22 = this.viewPager2;
            if (viewPager22 != null) {
                // ViewPager2 rejects setCurrentItem during a fake drag; this check raises the same
                // exception first.
                if (viewPager22.isFakeDragging()) {
                    throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                }
                viewPager22.setCurrentItem(i, false);
            }
            invalidate();
        }
    }
}
