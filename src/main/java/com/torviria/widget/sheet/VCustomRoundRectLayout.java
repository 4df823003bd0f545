/*
 * Provides the sheet's background panel: a LinearLayout with a 150dp minimum height whose corner
 * radius and blur effect follow system settings. The constructor and each configuration change
 * call updateSystemRadius. That method resolves a radius from dimension resources and, when it
 * differs from systemRadius, pushes new blur clip corners through applyBlurAutoClipToOutline. The
 * setBlur* setters only store fields; setBlurEnable later turns those fields into a BlurConfig via
 * getBlurParams and passes it to MaterialBlurUtils.applyBlurEffect, so the setters must be called
 * before it. The ISystemColorRom14 callbacks set the background either to the default layout color
 * or to transparent.
 */
package com.torviria.widget.sheet;

import core.AppContext;

import blur.BlurConfig;
import blur.RectRadii;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.MaterialBlurUtils;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import display.DisplayUtils;

import callback.NightModeCallback;
import callback.PowerMonitor;

public class VCustomRoundRectLayout
        extends LinearLayout
        implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Does nothing when followSystemColor is false; otherwise it hands this view to
     * VThemeIconUtils together with the flag and 0.
     */
    public final void applySystemColor() {
        if (followSystemColor) {
            VThemeIconUtils.setSystemColorForVCustomRoundRectLayout(
                    getContext(),
                    followSystemColor,
                    this,
                    0
            );
        }
    }

    /**
     * Builds the blur settings from the stored fields with a fixed priority. The clip radii come
     * from blurAutoClipToOutline, are replaced by all-zero corners when blurWindow is false, and
     * are replaced by blurRadius on every corner when blurRadius is not -1. Example with
     * systemRadius 48: auto clip off and blurWindow true gives 48, 48, 0, 0; adding
     * setBlurRadius(20) gives 20 on all four corners. hasWindowBlurAutoClip is set to true on both
     * paths.
     */
    private BlurConfig getBlurParams() {
        BlurConfig params = new BlurConfig();

        /**
         * 1. 背景模糊 模糊裁剪默认使用系统推荐的圆角值
         * */
        RectRadii clipRadii;
        // Auto clip rounds all four corners with the system radius; without it, only the top two
        // corners are rounded and the bottom two stay at 0.
        if (blurAutoClipToOutline) {
            params.hasWindowBlurAutoClip = true;
            params.windowBlurAutoClip = true;
            clipRadii = new RectRadii(systemRadius);
        } else {
            params.hasWindowBlurAutoClip = true;
            params.windowBlurAutoClip = false;
            clipRadii = new RectRadii();
            clipRadii.topLeft = systemRadius;
            clipRadii.topRight = systemRadius;
            clipRadii.bottomRight = 0.0F;
            clipRadii.bottomLeft = 0.0F;
        }
        // 自动裁剪
        RectRadii autoBlurClipRadii =
                blurWindow
                        ? clipRadii
                        : new RectRadii(0.0F);
        // 用户设置的模糊裁剪，优先级大于自动裁剪
        RectRadii blurClipRadii =
                blurRadius != -1
                        ? new RectRadii(blurRadius)
                        : autoBlurClipRadii;
        params.radii = blurClipRadii;
        // 模糊algorithm 类型
        if (blurType != 0) {
            params.type = blurType;
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugTagged("VBlurUtils", "setBlurType");
            }
        }
        // contentType is copied only after setBlurContentType has been called, so an explicit 0 is
        // told apart from a value that was never set.
        if (blurContentTypeSet) {
            params.contentType = blurContentType;
            if (LogUtils2.debugEnabled) {
                LogUtils2.errorTagged("VBlurUtils", "setContentType：" + blurContentType);
            }
        }

        return params;
    }

    public int getSystemRadius() {
        return systemRadius;
    }

    /**
     * Applies the clip mode straight to the view through MaterialBlurUtils, but only when the
     * value changes; an equal value returns without touching the view. The calls follow the same
     * priority as getBlurParams, because each later setCornerRadius overwrites the earlier one:
     * clip mode first, then zero corners without background blur, then the user's blurRadius last.
     */
    public final void applyBlurAutoClipToOutline(boolean isAutoClip) {
        if (blurAutoClipToOutline != isAutoClip) {
            blurAutoClipToOutline = isAutoClip;
            if (blurAutoClipToOutline) {
                MaterialBlurUtils.setWindowBlurAutoClip(this, true);
                MaterialBlurUtils.setCornerRadius(this, systemRadius);
            } else {
                MaterialBlurUtils.setWindowBlurAutoClip(this, false);
                MaterialBlurUtils.setCornerRadiusRect(this, systemRadius, systemRadius, 0.0F, 0.0F);
            }

            if (!blurWindow) {
                MaterialBlurUtils.setCornerRadius(this, 0.0F);
            }
            //用户设置优先级最高
            if (blurRadius != -1) {
                MaterialBlurUtils.setCornerRadius(this, blurRadius);
            }
        }
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Sets the blur fields before updateSystemRadius runs, because that method reaches
     * applyBlurAutoClipToOutline, which reads blurWindow and blurRadius. followSystemRadius is
     * still true here, so a later setFollowSystemRadius(false) takes effect only on the next
     * updateSystemRadius, for example on a configuration change.
     */
    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        /** 最小高度 */
        int mMinHeight = AppContext.dpToPx(150);

        blurEnable = true; //模糊默认开启
        blurWindow = false; //背景模糊
        blurAutoClipToOutline = false; //模糊裁剪
        blurNightModeSet = false;
        blurNightMode = false;

        blurContentTypeSet = false;
        blurContentType = 0;
        blurType = 0;
        blurRadius = -1;
        isDarkMode = false;
        // Display metrics are refreshed before the radius is resolved, in the same order that
        // onConfigurationChanged uses.
        DisplayUtils.refresh(context);
        // isDarkMode is read only once, here, from the global theme and later passed to
        // applyBlurEffect; onConfigurationChanged does not refresh it.
        isDarkMode = GlobalThemeUtils.isAdaptedGlobalTheme(context);
        updateSystemRadius();
        setMinimumHeight(mMinHeight);
        // Night mode handling is turned off through reflection and force dark is disallowed, so
        // the system does not recolor this panel by itself.
        ReflectionUtils.setViewNightMode(this, 0);
        setForceDarkAllowed(false);
        TorviRiaDebugUtils.showDebugBadge(this, "5.0.0.14");
    }

    /** 系统推荐圆角 */
    public int systemRadius = 0;
    /** 跟随系统颜色，默认是true */
    public boolean followSystemColor = true;
    public boolean isDarkMode = false;
    /** 模糊 */
    public boolean blurEnable = true;
    /** 背景模糊，默认是false */
    public boolean blurWindow = false;
    /** 模糊裁剪，默认是false */
    public boolean blurAutoClipToOutline = false;
    /**
     * blurNightModeSet records whether setBlurNightMode was ever called. Only then does
     * setBlurEnable pass blurNightMode on, as 1 for true and 2 for false, instead of 0.
     */
    public boolean blurNightModeSet = false;
    public boolean blurNightMode = false;
    /**
     * Same set-flag pattern as the night mode pair: blurContentType reaches BlurConfig only once
     * blurContentTypeSet is true.
     */
    public boolean blurContentTypeSet = false;
    public int blurContentType = 0;
    /**
     * 0 keeps the BlurConfig's default type.
     */
    public int blurType = 0;
    /**
     * -1 means no user radius; any other value overrides every automatic clip corner.
     */
    public int blurRadius = -1;
    /**
     * When false, updateSystemRadius ignores the system radius level and uses the level-1 default.
     */
    public boolean followSystemRadius = true;

    /**
     * These three color callbacks ignore their arguments and fall back to the default layout
     * color, so none of them applies the colors it is given.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colorList) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorList) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float corner) {
        setViewDefaultColor();
    }

    @Override
    public final void setViewDefaultColor() {
        setBackgroundColor(getContext().getResources().getColor(R.color.torviria_sheet_layout_color_rom14_0));
    }

    /**
     * Both dynamic-color callbacks clear the background to transparent instead.
     */
    @Override
    public final void setMyDynamicColor() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Refreshes display metrics and resolves the radius again; the blur fields are left as they
     * are.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查配置变化，刷新
        DisplayUtils.refresh(getContext());
        //初始化系统推荐圆角~
        updateSystemRadius();
    }

    /**
     * Chooses the radius in pixels. With followSystemRadius set and a merged ROM version of at
     * least 14, the level from VThemeIconUtils selects a dimension: level 2 picks the level-2
     * resource, while level 1 or an unknown level such as 5 picks the level-1 resource. In every
     * other case the level-1 default is used.
     */
    public final void updateSystemRadius() {
        int fixRadius = 0;
        // 系统统一默认值
        int defaultRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
        if (followSystemRadius) {
            if (RomVersionUtils.getMergedRomVersion(getContext()) >= 14.0F) {
                // rom14 配置
                VThemeIconUtils.updateSystemRadiusLevel();
                switch (VThemeIconUtils.systemRadiusLevel) {
                    case 0:
                        fixRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0_rom13_5);
                        break;
                    case 2:
                        fixRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2_rom13_5);
                        break;
                    case 3:
                        fixRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3_rom13_5);
                        break;
                    default:
                        // 不管1或其他，都使用系统默认值
                        fixRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
                        break;
                }
            } else {
                fixRadius = defaultRadius;
            }
        } else {
            fixRadius = defaultRadius;
        }
        // Changes are pushed only when the radius differs. Because systemRadius starts at 0, the
        // first call applies unless the resolved radius is also 0.
        if (systemRadius != fixRadius) {
            systemRadius = fixRadius;
            // applyBlurAutoClipToOutline acts only on a changed value, so the field is flipped
            // first and the original value is passed back; the field ends unchanged but the new
            // radius gets applied. Example: auto clip false and radius going from 0 to 48; the
            // field becomes true, the call receives false, restores the field and sets corners 48,
            // 48, 0, 0.
            boolean isAutoClip = blurAutoClipToOutline;
            blurAutoClipToOutline = !isAutoClip;
            applyBlurAutoClipToOutline(isAutoClip);
        }
    }

    /**
     * The setters from here on only store values; none of them touches the view until a later call
     * such as setBlurEnable, applySystemColor or updateSystemRadius reads them.
     */
    public void setBlurWindow(boolean isBlurWindow) {
        this.blurWindow = isBlurWindow;
    }

    /**
     * Unlike applyBlurAutoClipToOutline, this stores the flag without applying it. A later
     * applyBlurAutoClipToOutline with the same value then returns without any effect.
     */
    public void setBlurAutoClipToOutline(boolean isAutoClip) {
        this.blurAutoClipToOutline = isAutoClip;
    }

    public void setBlurNightMode(boolean isNightMode) {
        blurNightModeSet = true;
        blurNightMode = isNightMode;
    }

    public void setBlurContentType(int contentType) {
        blurContentTypeSet = true;
        blurContentType = contentType;
    }

    public void setBlurType(int type) {
        blurType = type;
    }

    /**
     * Passing -1 makes getBlurParams fall back to the automatic corners.
     */
    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
    }

    /**
     * 设置模糊
     *
     * @param enable 是否开启模糊
     */
    public void setBlurEnable(boolean enable) {
        // The panel's own background is cleared whenever blurWindow is false, before the effect is
        // applied.
        this.blurEnable = enable;
        if (!blurWindow) {
            // 不需要模糊，背景颜色透明
            this.setBackgroundColor(Color.TRANSPARENT);
        }
        // 获取blurParams参数
        BlurConfig blurParams = getBlurParams();

        // A night mode requested through setBlurNightMode is encoded as 1 or 2 and paired with a
        // NightModeCallback; otherwise 0 is passed with a PowerMonitor. Both callbacks are built
        // around this view.
        if (blurNightModeSet) {
            MaterialBlurUtils.applyBlurEffect(this, 4, blurParams, blurWindow, blurEnable, isDarkMode, blurNightMode ? 1 : 2, new NightModeCallback(this));
        } else {
            MaterialBlurUtils.applyBlurEffect(this, 4, blurParams, blurWindow, blurEnable, isDarkMode, 0, new PowerMonitor(this));
        }
    }

}
