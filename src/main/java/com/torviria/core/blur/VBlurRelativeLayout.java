/*
 * Makes a RelativeLayout ask MaterialBlurUtils for a blurred material background on itself, then
 * adjusts its children to fit the outcome. Blur is requested on attach, on a uiMode change and on
 * each setBlurEnabled call. The callback records blurResult, applies blurAlpha, sets the share
 * group by reflection when one is configured, clears the layout's own background and passes the
 * children through applyChildBlur. Children added later are handled in addView with the last
 * recorded result. A child opts out of tinting through the nested LayoutParams, which
 * generateLayoutParams creates for XML children.
 */
package com.torviria.core.blur;

import blur.BlurCallback;
import callback.ViewClickListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;

import com.torviria.core.R;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.MaterialBlurUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.TouchAnimUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VBlurRelativeLayout extends RelativeLayout {

    /**
     * Passed to applyBlurEffect on every blurBackground call. setBlurEnabled stores it and re-runs
     * the blur at once.
     */
    public boolean blurEnabled;

    /**
     * Material id passed to applyBlurEffect, 2 by default. setMaterial only stores it, so a change
     * takes effect at the next blurBackground.
     */
    public int material;

    public int materialNightMode;

    /**
     * Applied through setMaterialAlpha only after a successful blur, and copied onto each child as
     * a view tag. It stays 0f until setBlurAlpha is called.
     */
    public float blurAlpha;

    /**
     * Filled with each direct child's background in onAttachedToWindow and emptied in
     * onDetachedFromWindow.
     */
    public final HashMap<View, Drawable> childBackgrounds;

    /**触发更新材质的配置mask*/
    public int uiMode;

    /**
     * When true, applyChildBlur recurses into nested ViewGroups. When false (the default) only one
     * level of children is touched.
     */
    public boolean needClearAllChildBackground;

    /**是否成功应用了模糊*/
    public boolean blurResult;

    //blur share group id. This property is used to control the blur sharing effect.
    public final int blurShareGroupId;

    public final Context context;

    /**
     * Notified on every setBlurAlpha and cleared on detach. CopyOnWriteArrayList lets a listener
     * add or remove listeners while the list is being iterated.
     */
    public final CopyOnWriteArrayList<OnBlurAlphaChangedListener> blurAlphaListeners;

    /**
     * Carries no value, so a listener reads the new alpha through getBlurAlpha.
     */
    public interface OnBlurAlphaChangedListener {
        void onBlurAlphaChanged();
    }

    /**
     * Delegates with defStyleAttr 0, so only the theme and the XML attributes feed
     * blurShareGroupId.
     */
    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        MaterialBlurUtils.isGlobalBlurEnabled(getContext());
        blurEnabled = false;
        material = 2;
        materialNightMode = 0;

        childBackgrounds = new HashMap<>();
        uiMode = -1;
        needClearAllChildBackground = false;
        blurAlphaListeners = new CopyOnWriteArrayList<>();
        this.context = context;
        //同步UI模式
        uiMode = context.getResources().getConfiguration().uiMode;

        // Setting a click listener also marks the layout clickable.
        final ViewClickListener viewClickListener = new ViewClickListener();
        final PathInterpolator pathInterpolator = TouchAnimUtils.pathInterpolator;
        setOnClickListener(viewClickListener);
        // Reads blurShareGroupId, where -1 means "not set". The TypedArray is recycled right after
        // the single read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout, defStyleAttr, 0);
        blurShareGroupId = a.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, -1);
        a.recycle();
    }

    /**
     * Every child inflated from XML gets VBlurRelativeLayout.LayoutParams, which is the type
     * applyChildBlur checks before reading blurEffect.
     */
    @Override
    public final RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new VBlurRelativeLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Requests the blur for this layout. All follow-up work happens in the callback, which sees
     * the blurEnabled, material and materialNightMode in force at request time.
     */
    public final void blurBackground() {
        LogUtils2.debugTagged("VBlurRelativeLayoutBase", "BlurRelativeLayout-blurBackground-blurEnabled:"+blurEnabled+",global blur enabled:"+MaterialBlurUtils.isGlobalBlurEnabled(getContext())+",view blur enabled:"+false);
        MaterialBlurUtils.applyBlurEffect(this, material, null, false, blurEnabled, GlobalThemeUtils.isAdaptedGlobalTheme(context), materialNightMode, new BlurCallback() {
            @Override
            public void onBlurResult(boolean success) {
                blurResult = success;
                LogUtils2.debugTagged("VBlurRelativeLayoutBase", "blurBackground-result:"+success);
                if (success) {
                    MaterialBlurUtils.setMaterialAlpha(VBlurRelativeLayout.this, blurAlpha);

                    // 只有毛玻璃效果应用成功，才能设置分组ID
                    if(blurShareGroupId != -1){
                        // Runs only after a successful blur with a group configured. The
                        // force-update flag is turned off before the group id is set, and both are
                        // invoked by name on this view.
                        ReflectionUtils.invokeMethod(VBlurRelativeLayout.this, "setMaterialForceUpdateBg", new Class<?>[]{boolean.class}, new Object[]{false});
                        ReflectionUtils.invokeMethod(VBlurRelativeLayout.this, "setMaterialGroupID", new Class<?>[]{int.class}, new Object[]{blurShareGroupId});
                    }
                }

                if (success) {
                    // On success the old background is replaced with a transparent one. On failure
                    // the existing background is left as it was.
                    final Drawable backgroundTmp = new ColorDrawable(Color.TRANSPARENT);
                    VBlurRelativeLayout.this.setBackground(backgroundTmp);
                }
                // Runs for both outcomes: success makes child backgrounds transparent, and failure
                // puts their tint back to null.
                applyChildBlur(VBlurRelativeLayout.this, success);
            }
        });
    }

    /**
     * The child is processed before it is attached, using the last blurResult, which is false
     * until the first callback. A child that is not a ViewGroup gets no changes here, because
     * applyChildBlur only walks a group's children.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        applyChildBlur(child, blurResult);
        super.addView(child, index, params);
    }

    /**
     *
     * @param blurSuccess 父容器是否成功给应用了模糊
     */
    public final void applyChildBlur(View child, boolean blurSuccess) {
        // For a ViewGroup argument, each of its children is visited. Called with this layout, that
        // means the direct children.
        if (child instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View childTmp = group.getChildAt(i);
                // Material is stripped from a child only when the parent's blur succeeded, and the
                // child is tagged so that the clearing can be told apart later.
                if (blurSuccess) {
                    TouchAnimUtils.setViewTag(childTmp, R.id.tag_child_view_clear_material, true);
                    MaterialBlurUtils.clearMaterial(childTmp);
                }

                final ViewGroup.LayoutParams layoutParams = childTmp.getLayoutParams();

                // 子View是否要忽略模糊
                final boolean ignoreBlurTmp = layoutParams instanceof VBlurRelativeLayout.LayoutParams && ((VBlurRelativeLayout.LayoutParams) layoutParams).blurEffect == 1;
                if (ignoreBlurTmp) {
                    LogUtils2.debugTagged("VBlurRelativeLayoutBase", "child: "+childTmp+" ignore blur");
                } else {
                    // A transparent tint with SRC_IN makes the child's background draw fully
                    // transparent. A null tint removes any tint.
                    final ColorStateList colorStateListTmp = blurSuccess ? ColorStateList.valueOf(Color.TRANSPARENT) : null;// 关键点
                    final PathInterpolator pathInterpolator = TouchAnimUtils.pathInterpolator;
                    // The comparison is by reference. With a null target the setters are skipped
                    // when the tint is already null.
                    if (childTmp.getBackgroundTintList() != colorStateListTmp) {
                        childTmp.setBackgroundTintList(colorStateListTmp);
                        childTmp.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                    }
                }

                // Every child is tagged, including children that opted out of tinting.
                TouchAnimUtils.setViewTag(childTmp, R.id.tag_child_view_material_blur_alpha, blurAlpha);

                /* 是否要遍历整个view树 */
                if (needClearAllChildBackground) {
                    if (childTmp instanceof ViewGroup) {
                        // This is the same view as childTmp. Recursion follows the same success
                        // flag down the tree.
                        applyChildBlur(group.getChildAt(i), blurSuccess);
                    }
                }
            }
        }
    }

    public float getBlurAlpha(){return blurAlpha;}

    /**
     * False until the first blur callback reports success.
     */
    public boolean getBlurResult(){return blurResult;}

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final HashMap<View, Drawable> childBackgroundsTmp = childBackgrounds;
        childBackgroundsTmp.clear();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = this.getChildAt(i);
            childBackgroundsTmp.put(child, child.getBackground());
        }
        blurBackground();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.debugTagged("VBlurRelativeLayoutBase", "onConfigurationChanged");
        if (newConfig.uiMode != uiMode) {
            uiMode = newConfig.uiMode;
            MaterialBlurUtils.clearMaterial(this);
            blurBackground();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childBackgrounds.clear();
        blurAlphaListeners.clear();
    }

    /**
     * Listeners run before the child tags update, and only direct children are re-tagged. The
     * material alpha itself is reapplied only at the next successful blurBackground.
     */
    public void setBlurAlpha(float blurAlpha) {
        this.blurAlpha = blurAlpha;
        for (OnBlurAlphaChangedListener listener : blurAlphaListeners) {
            if (listener != null) {
                listener.onBlurAlphaChanged();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            TouchAnimUtils.setViewTag(child, R.id.tag_child_view_material_blur_alpha, this.blurAlpha);
        }
    }

    public void setBlurEnabled(boolean blurEnabled) {
        LogUtils2.debugTagged("VBlurRelativeLayoutBase", "setBlurEnabled:"+blurEnabled);
        this.blurEnabled = blurEnabled;
        blurBackground();
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public void setMaterialNightMode(int materialNightMode) {
        this.materialNightMode = materialNightMode;
    }

    /**
     * Read at the next applyChildBlur call. Children that were already processed are not
     * revisited.
     */
    public void setNeedClearAllChildBackground(boolean needClearAllChildBackground) {
        this.needClearAllChildBackground = needClearAllChildBackground;
    }

    /**
     * blurEffect comes from layout_os50_blur_effect and defaults to 0. Only the value 1 is treated
     * as "ignore blur".
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public final int blurEffect;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout_Layout);
            blurEffect = a.getInt(R.styleable.VBlurRelativeLayout_Layout_layout_os50_blur_effect, 0);
            a.recycle();
        }
    }
}
