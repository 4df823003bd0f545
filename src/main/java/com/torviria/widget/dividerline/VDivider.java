/*
 * A View that draws a divider by painting its background. It is measured to the full available
 * length along its orientation and to dividerHeight across it. The constructor picks ROM 13 or ROM
 * 15 defaults, applies layout attributes over them, and may choose a global-theme drawable.
 * updateBackground then chooses the background in this order: theme drawable, explicit
 * dividerColor, system palette when color equals a default, otherwise color. Configuration and
 * visibility changes trigger a repaint.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * 分割线
 */
public class VDivider extends View {
    public final Context context;
    /**
     * Passed to applySystemColor when color is a default color; setFollowColor repaints at once.
     */
    public boolean followColor = true;//是否跟随系统颜色
    /**
     * Set only by setDividerColor. When nonzero, updateBackground uses it ahead of color and the
     * palette, but not ahead of a theme drawable. Zero means unset.
     */
    public int dividerColor;
    public int orientation;//分割线方向：0为水平，否则为竖直。默认为水平
    /**
     * Thickness in pixels: the measured height when horizontal, the measured width otherwise.
     */
    public int dividerHeight;//分割线的高度
    /**
     * Starts as the ROM default and is replaced by the layout attribute if one is given. If it
     * equals either default color, updateBackground defers to the system palette.
     */
    public int color;//分割线颜色
    /**
     * For example, a merged version of 13.0 gives true and selects the rom13_0 resources; 15.0
     * gives false.
     */
    public boolean useRom13Defaults;
    /**
     * When nonzero, a theme drawable replaces all color logic in updateBackground.
     */
    public int backgroundResId = 0;
    /**
     * True when the layout supplied dividerColor, so a ui mode change does not overwrite it with
     * the theme value.
     */
    private boolean hasLayoutColor;
    /**
     * Nonzero only when the layout color was a resource reference, since getResourceId returns the
     * default 0 for a literal color. This lets the color be resolved again for a new ui mode.
     */
    private int layoutColorResId;

    /**
     * Compared in onConfigurationChanged so the color is re-read only when the ui mode actually
     * changes.
     */
    public int lastUiMode;

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils2.debugTagged("vdividerline_5.0.2.2", "new instance");
        ReflectionUtils.setViewNightMode(this, View.SYSTEM_UI_FLAG_VISIBLE);
        lastUiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        useRom13Defaults = RomVersionUtils.getMergedRomVersion(context) < 15.0F;

        color = context.getResources().getColor(useRom13Defaults ? R.color.torviria_divider_default_rom13_0 : R.color.torviria_divider_default_rom15_0);
        dividerHeight = context.getResources().getDimensionPixelSize(useRom13Defaults ? R.dimen.torviria_divider_default_height_rom13_0 : R.dimen.torviria_divider_default_height_rom15_0);
        orientation = 0;

        // The default style resource is 0, so only the layout and the theme's defStyleAttr values
        // override the defaults above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDivider, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VDivider_dividerColor)) {
            color = a.getColor(R.styleable.VDivider_dividerColor, color);
            hasLayoutColor = true;
            layoutColorResId = a.getResourceId(R.styleable.VDivider_dividerColor, 0);
        }

        if (a.hasValue(R.styleable.VDivider_dividerHeight)) {
            dividerHeight = a.getDimensionPixelSize(R.styleable.VDivider_dividerHeight, dividerHeight);
        }

        // Read as an int; onMeasure treats 0 as horizontal and any other value as vertical.
        if (a.hasValue(R.styleable.VDivider_android_orientation)) {
            orientation = a.getInt(R.styleable.VDivider_android_orientation, orientation);
        }
        a.recycle();
        // backgroundResId is changed only when the global theme is adapted; a lookup that returns
        // 0 or less leaves no drawable.
        if (GlobalThemeUtils.isAdaptedGlobalTheme(context)) {
            int resId = GlobalThemeUtils.getResourceId(context, "vigour_linear_view_divider_light", "drawable", "vivo");
            if (resId > 0) {
                backgroundResId = resId;
            } else {
                backgroundResId = 0;
            }
        }
        // Runs last, after color, orientation and backgroundResId are all settled.
        updateBackground();
        TorviRiaDebugUtils.showDebugBadge(this, "5.0.2.2");
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For example, a switch into night mode changes uiMode and triggers this branch.
        if (lastUiMode != newConfig.uiMode) {
            lastUiMode = newConfig.uiMode;
            // There are three cases: a referenced layout color is resolved again, a literal layout
            // color is kept, and with no layout color the theme value is read, falling back to the
            // ROM default.
            if (layoutColorResId != 0) {
                color = context.getResources().getColor(layoutColorResId);
            } else if (!hasLayoutColor) {
                TypedArray a = context.obtainStyledAttributes(null, R.styleable.VDivider, 0, 0);
                color = a.getColor(R.styleable.VDivider_dividerColor, context.getResources().getColor(useRom13Defaults ? R.color.torviria_divider_default_rom13_0 : R.color.torviria_divider_default_rom15_0));
                a.recycle();
            }
        }
        // This runs on every configuration change, even when uiMode is unchanged.
        updateBackground();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MeasureSpec.getSize ignores the mode. For example, a horizontal divider with a width
        // spec of 1080 and dividerHeight 2 measures 1080 by 2.
        if (orientation == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, dividerHeight);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(dividerHeight, height);
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Repaints each time the view becomes visible, so the system palette is read again.
        if (visibility == View.VISIBLE) {
            updateBackground();
        }
    }

    public final void updateBackground() {
        if (backgroundResId != 0) {
            Drawable background = null;
            Context ctx = this.getContext();
            // If the id is invalid, or the lookup throws, background stays null and setBackground
            // removes any existing background.
            try {
                if (ctx != null) {
                    if (ResourceUtils.isValidResId(backgroundResId)) {
                        background = ctx.getDrawable(backgroundResId);
                    }
                }
            } catch (Exception e) {
            }
            this.setBackground(background);
        } else if (dividerColor != 0) {
            this.setBackgroundColor(dividerColor);
        } else if (color == context.getResources().getColor(R.color.torviria_divider_default_rom13_0) || color == context.getResources().getColor(R.color.torviria_divider_default_rom15_0)) {
            // On ROM 13 and below, and in the default path, the callbacks paint color. On ROM 14
            // they paint palette entry 6 at night and entry 12 by day.
            VThemeIconUtils.applySystemColor(
                    getContext(),
                    followColor,
                    new VThemeIconUtils.ISystemColorRom14() {
                        @Override
                        public void setSystemColorRom13AndLess(float version) {
                            setViewDefaultColor();
                        }

                        @Override
                        public void setSystemColorNightModeRom14(int[] systemColor) {
                            setBackgroundColor(systemColor[6]);
                        }

                        @Override
                        public void setSystemColorByDayModeRom14(int[] systemColor) {
                            setBackgroundColor(systemColor[12]);
                        }

                        @Override
                        public void setViewDefaultColor() {
                            setBackgroundColor(color);
                        }
                    },
                    0
            );
        } else {
            this.setBackgroundColor(color);
        }
    }


    /**
     * 设置分割线是否跟随系统颜色
     */
    public void setFollowColor(boolean value) {
        followColor = value;
        // Repaints at once so the new setting shows without waiting for a configuration change.
        updateBackground();
    }

    /**
     * 设置分割线颜色
     *
     * @param dividerColor 分割线颜色
     */
    public void setDividerColor(int dividerColor) {
        // An unchanged value returns early and skips the repaint.
        if (this.dividerColor == dividerColor) {
            return;
        }
        this.dividerColor = dividerColor;
        // Painted directly, so this shows even over a theme drawable until the next
        // updateBackground puts the drawable back.
        this.setBackgroundColor(dividerColor);
    }

    /**
     * 设置分割线高度
     *
     * @param dividerHeight 分割线高度
     */
    public void setDividerHeight(int dividerHeight) {
        if (this.dividerHeight == dividerHeight) {
            return;
        }
        this.dividerHeight = dividerHeight;
        // Thickness only affects measurement, so a relayout is requested instead of a repaint.
        requestLayout();
    }

    /**
     * 设置分割线的方向，默认为横向
     *
     * @param orientation 分割线方向
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        // Orientation swaps which measured dimension takes dividerHeight, so a relayout is needed.
        requestLayout();
    }
}
