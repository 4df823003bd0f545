/*
 * Indeterminate circular progress bar whose animated vector drawable is recolored with two values,
 * one for the circle and one for the point. The constructor picks ROM-dependent defaults, lets
 * styled attributes override them and then recolors; updateColors runs the system-color step and
 * writes the current colors into the drawable. Animation starts on attach and stops on detach, and
 * the drawable being animated is remembered so that the same one is stopped.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

import java.util.HashMap;

import app.animation.ProgressBarAnimationCallback;
import app.animation.ProgressBarColorListener;

/**
 * 圆形加载进度条：不确定进度的动画矢量图循环播放，圆环色与圆点色可跟随系统色。
 */
public class VProgressBar extends ProgressBar {
    public static final String TAG = "vcomponents_5.0.2.3_VProgressBar";

    // 正在播放的不确定进度动画
    public Drawable a;
    // 当前圆环色 j 与默认圆环色 k，当前圆点色 l 与默认圆点色 m
    public int j;
    public int k;
    public int l;
    public int m;
    public boolean followSystemColor = true;
    public final ProgressBarAnimationCallback animationCallback;

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A merged ROM version of 15.0 or higher selects the rom15_0 defaults; anything lower,
        // such as 14.5, selects rom14_0.
        boolean rom15 = RomVersionUtils.getMergedRomVersion(context) >= 15.0f;
        int defaultCircle = ResourceUtils.getColorSafe(context, rom15 ? R.color.torviria_progressbar_circle_color_rom15_0 : R.color.torviria_progressbar_circle_color_rom14_0);
        int defaultPoint = ResourceUtils.getColorSafe(context, rom15 ? R.color.torviria_progressbar_point_color_rom15_0 : R.color.torviria_progressbar_point_color_rom14_0);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VProgressBar_SvgColor, defStyleAttr, 0);
        this.k = array.getColor(R.styleable.VProgressBar_SvgColor_VProgressBar_Circle, defaultCircle);
        this.m = array.getColor(R.styleable.VProgressBar_SvgColor_VProgressBar_Point, defaultPoint);
        array.recycle();
        // The current colors start equal to the defaults resolved above.
        this.j = this.k;
        this.l = this.m;
        this.animationCallback = new ProgressBarAnimationCallback(this);
        LogUtils2.debugTagged(TAG, "new instance");
        updateColors();
    }

    public void setFollowSystemColor(boolean follow) {
        // Recoloring runs only when the flag actually changes.
        if (this.followSystemColor != follow) {
            this.followSystemColor = follow;
            updateColors();
        }
    }

    /** 按系统色（或默认色）更新圆环色与圆点色，并填入动画矢量图。 */
    public void updateColors() {
        VThemeIconUtils.setSystemColor(getContext(), followSystemColor, new ProgressBarColorListener(this), 0);
        Drawable drawable = getIndeterminateDrawable();
        if (drawable != null) {
            HashMap<String, Integer> colors = new HashMap<>();
            // Read after the setSystemColor call, so colors that call updates synchronously are
            // the ones filled in.
            colors.put("circle", this.j);
            colors.put("point", this.l);
            SvgColorUtils.fillAnimatedVectorColors(drawable, colors);
            // invalidateSelf makes the drawable redraw with its new fills.
            drawable.invalidateSelf();
        }
    }

    public int getCircleColor() {
        return this.j;
    }

    public int getPointColor() {
        return this.l;
    }

    /** 开始循环播放不确定进度动画：每次播放结束时由 ProgressBarAnimationCallback 重新开始。 */
    public void startLoading() {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable instanceof AnimatedVectorDrawable) {
            this.a = drawable;
            AnimatedVectorDrawable animated = (AnimatedVectorDrawable) drawable;
            // Unregistering first keeps repeated calls, such as a re-attach, from registering the
            // callback twice.
            animated.unregisterAnimationCallback(animationCallback);
            animated.registerAnimationCallback(animationCallback);
            animated.start();
        }
    }

    public void stopLoading() {
        // Stops the drawable saved by startLoading even if the indeterminate drawable has since
        // been replaced; a drawable that is not animated leaves nothing to stop.
        if (this.a instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animated = (AnimatedVectorDrawable) this.a;
            animated.unregisterAnimationCallback(animationCallback);
            animated.stop();
        }
        this.a = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach, which also removes the callback so the animation is no longer
        // restarted while the view is off the window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as a night mode switch recomputes the colors.
        updateColors();
    }
}
