/*
 * Gives the layout a blurred background material through the platform blur helpers and draws a
 * single divider strip over its children, at the bottom or top edge. blurBackground is the one
 * place that applies the material. It runs on window attach, on a uiMode change and from
 * setBlurEnabled, so setMaterial, setMaterialNightMode and setNeedCustomMaterial only take effect
 * at the next of these calls. The blur alpha sets the divider's opacity and is copied as a view
 * tag onto each direct child. Divider color and height come from resources chosen by ROM version,
 * and a nonzero custom color replaces the resource color as the source of the divider's alpha.
 */
package com.torviria.core.blur;

import blur.BlurConfig;
import blurconfig.BlurStateListener;
import blur.RectRadii;
import callback.ViewClickListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.MaterialBlurUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TouchAnimUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class VBlurLinearLayout extends LinearLayout {
  public static final int DEFAULT_VALUE = 0;
  
  /**
   * Last value passed to setBlurAlpha or setBlurAlphaAndMaterialAlpha. Each child also receives it
   * as the tag_child_view_material_blur_alpha tag.
   */
  public float blurAlpha;
  
  /**
   * Maps each direct child to the background it had when the layout was attached. It is rebuilt on
   * attach and emptied on detach.
   */
  public final HashMap childBackgrounds;
  
  public final BlurConfig blurParams;
  
  /**
   * Zero means no custom color is set. In that case the divider alpha is computed from the
   * resource color dividerColor instead.
   */
  public int customDividerColor;
  
  public boolean blurEnabled;
  
  public float dividerAlpha;
  
  public int dividerColor;
  
  public int dividerColorRes;
  
  /**
   * When true the divider strip sits along the bottom edge; when false it sits along the top edge.
   */
  public boolean dividerBottom;
  
  public int dividerHeight;
  
  public int dividerHeightRes;
  
  /**
   * Created with the anti-alias flag and an alpha of 0, so the divider stays invisible until
   * setDividerAlpha raises it.
   */
  public final Paint dividerPaint;
  
  public final Context context;
  
  public int material;
  
  public int materialNightMode;
  
  public boolean needCustomMaterial;
  
  public boolean needClearAllChildBackground;
  
  /**
   * Holds the last seen configuration uiMode, so onConfigurationChanged can tell a real mode
   * change apart from other configuration changes.
   */
  public int uiMode;

  public interface BlurResultCallback {}
  
  public VBlurLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public VBlurLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    MaterialBlurUtils.isGlobalBlurEnabled(getContext());
    this.blurEnabled = false;
    this.material = 2;
    this.materialNightMode = 0;
    this.childBackgrounds = new HashMap();
    this.uiMode = -1;
    this.needClearAllChildBackground = false;
    this.dividerBottom = true;
    this.dividerAlpha = 0.0F;
    this.needCustomMaterial = false;
    this.context = paramContext;
    this.uiMode = paramContext.getResources().getConfiguration().uiMode;
    MaterialBlurUtils.getSystemBlurSwitchByConfig(paramContext);
    // Setting a click listener also makes the layout clickable, so touches on it are consumed and
    // do not reach views underneath.
    ViewClickListener onClickListener = new ViewClickListener();
    PathInterpolator interpolator = TouchAnimUtils.standardInterpolator;
    setOnClickListener(onClickListener);
    this.blurParams = new BlurConfig();
    this.dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
    this.dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
    // On a merged ROM version of 15 or higher, the rom15 color and dimension resources replace the
    // rom13 defaults chosen just above.
    if (RomVersionUtils.getMergedRomVersion(paramContext) >= 15.0F) {
      this.dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
      this.dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
    } 
    this.dividerColor = ResourceUtils.getColorSafe(paramContext, this.dividerColorRes);
    this.dividerHeight = ResourceUtils.getDimensionPixelSizeSafe(paramContext, this.dividerHeightRes);
    this.dividerPaint = new Paint(1);
    this.dividerPaint.setStrokeWidth(this.dividerHeight);
    this.dividerPaint.setStyle(Paint.Style.FILL);
    this.dividerPaint.setColor(this.dividerColor);
    // This matches the initial dividerAlpha of 0. Because of that, setDividerAlpha(0) returns
    // early and leaves the paint invisible.
    this.dividerPaint.setAlpha(0);
  }
  
  /**
   * When the flag is true, each child is tagged for clearing, its material is cleared, and its
   * background is tinted with a transparent color in SRC_IN mode, which draws it fully
   * transparent. When the flag is false, the tint is reset to null. The method descends into
   * nested groups only if needClearAllChildBackground is set.
   */
  public final void setChildrenMaterial(View paramView, boolean paramBoolean) {
    if (!(paramView instanceof ViewGroup))
      return; 
    ViewGroup viewGroup = (ViewGroup)paramView;
    for (int b = 0; b < viewGroup.getChildCount(); b++) {
      View view = viewGroup.getChildAt(b);
      if (paramBoolean) {
        TouchAnimUtils.setViewTag(view, R.id.tag_child_view_clear_material, Boolean.valueOf(true));
        MaterialBlurUtils.clearMaterial(view);
      } 
      ColorStateList colorStateList = null;
      if (paramBoolean)
        colorStateList = ColorStateList.valueOf(0); 
      PathInterpolator interpolator = TouchAnimUtils.standardInterpolator;
      if (view != null && view.getBackgroundTintList() != colorStateList) {
        view.setBackgroundTintList(colorStateList);
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
      } 
      TouchAnimUtils.setViewTag(view, R.id.tag_child_view_material_blur_alpha, Float.valueOf(this.blurAlpha));
      if (this.needClearAllChildBackground && view instanceof ViewGroup)
        setChildrenMaterial(viewGroup.getChildAt(b), paramBoolean); 
    } 
  }
  
  @Override
  public final void addView(View view, int index, ViewGroup.LayoutParams params) {
    // Tags the added view's own children, not the view itself, before super.addView attaches it,
    // so the tags are already in place at attach time. The other addView overloads in ViewGroup
    // route through this one.
    markChildrenClearMaterial(view);
    super.addView(view, index, params);
  }
  
  public final void markChildrenClearMaterial(View paramView) {
    if (!(paramView instanceof ViewGroup))
      return; 
    ViewGroup viewGroup = (ViewGroup)paramView;
    for (int b = 0; b < viewGroup.getChildCount(); b++) {
      View view = viewGroup.getChildAt(b);
      TouchAnimUtils.setViewTag(view, R.id.tag_child_view_clear_material, Boolean.valueOf(true));
      // Without needClearAllChildBackground, only one level below the given view is tagged.
      if (this.needClearAllChildBackground && view instanceof ViewGroup)
        markChildrenClearMaterial(viewGroup.getChildAt(b)); 
    } 
  }
  
  public final void blurBackground() {
    boolean debugEnabled = LogUtils2.debugEnabled;
    if (debugEnabled)
      LogUtils2.debugTagged("VBlurLinearLayout", "setBlurEffect-mNeedCustomMaterial:" + this.needCustomMaterial); 
    // The custom path applies the material itself, including reflection calls. The other branch
    // hands everything to MaterialBlurUtils.applyBlurEffect.
    if (this.needCustomMaterial) {
      BlurConfig blurConfig = getBlurParams();
      boolean enabled = this.blurEnabled;
      boolean adaptedGlobalTheme = GlobalThemeUtils.isAdaptedGlobalTheme(this.context);
      BlurStateListener blurStateListener = new BlurStateListener(this);
      HashMap materialCache = MaterialBlurUtils.materialLightMap;
      Integer zero = 0;
      // Every condition must hold: the config is non-null, global blur is on, this view's blur is
      // enabled, the global theme is not adapted, and the device-type check passes. If any fails,
      // the material is cleared and the listener reports false.
      if (blurConfig != null && MaterialBlurUtils.isGlobalBlurEnabled(getContext()) && enabled && !adaptedGlobalTheme
          && DeviceTypeUtils.isVivoDevice()) {
        int materialType = blurConfig.type;
        // A config type of -1 means unset and is mapped to material 1. For example, type -1 leads
        // to setMaterial(this, 1, 0), while type 3 is passed through unchanged.
        if (!MaterialBlurUtils.setMaterial(this, materialType == -1 ? 1 : materialType, 0)) {
          blurStateListener.onResult(false);
        } else {
          // The customized material setter is hidden, so it is looked up once by reflection and cached.
          if (MaterialBlurUtils.setMaterialCustomizedMethod == null) {
            Class<?> viewClass = getClass();
            Class[] parameterTypes = new Class[10];
            Class<Float> floatType = float.class;
            Class<Integer> intType = int.class;
            parameterTypes[0] = floatType;
            parameterTypes[1] = floatType;
            parameterTypes[2] = intType;
            parameterTypes[3] = floatType;
            parameterTypes[4] = intType;
            parameterTypes[5] = intType;
            parameterTypes[6] = floatType;
            parameterTypes[7] = intType;
            parameterTypes[8] = floatType;
            parameterTypes[9] = intType;
            MaterialBlurUtils.setMaterialCustomizedMethod = ReflectionUtils.getDeclaredMethodInHierarchy(viewClass, "setMaterialCustomized", parameterTypes);
            if (MaterialBlurUtils.setMaterialCustomizedMethod != null)
              MaterialBlurUtils.setMaterialCustomizedMethod.setAccessible(true);
          }
          Method method = MaterialBlurUtils.setMaterialCustomizedMethod;
          if (method == null) {
            LogUtils2.debugTagged("VBlurUtils", "Method setBlurEffectCustomized is null");
            blurStateListener.onResult(false);
          } else {
            try {
              // Reflection needs boxed arguments. The Integer zero fills the int slots and float
              // literals fill the float slots, in the same order as the parameter types above.
              method.invoke(this, -1.0F, -1.0F, zero, 0.0F, zero, zero, 0.0F, zero, 0.0F, zero);
              LogUtils2.debugTagged("VBlurUtils", "setBlurEffectCustomized success");
              ReflectionUtils.invokeMethod(this, "setMaterialForceUpdateBg", new Class[]{boolean.class},
                  new Object[]{Boolean.FALSE});
              blurStateListener.onResult(true);
            } catch (Exception exception) {
              LogUtils2.errorTagged("VBlurUtils", "invoke setMaterial error " + exception.getMessage());
              blurStateListener.onResult(false);
            }
            // This runs whether or not the invocation above threw. The radii are passed in the
            // order topLeft, topRight, bottomRight, bottomLeft.
            RectRadii radii = blurConfig.radii;
            if (radii != null) {
              float left = radii.topLeft;
              float right = radii.bottomRight;
              float bottom = radii.bottomLeft;
              MaterialBlurUtils.setCornerRadiusRect(this, left, radii.topRight, right, bottom);
            }
            if (blurConfig.hasCustomizedParam) {
              ReflectionUtils.invokeMethod(this, "setMaterialCustomizedParam", new Class[]{float[].class}, new Object[]{blurConfig.customizedParam});
            }
          }
        }
      } else {
        LogUtils2.debugTagged("VBlurUtils", "can not setBlurEffectCustomized");
        MaterialBlurUtils.clearMaterial(this);
        blurStateListener.onResult(false);
      }
    } else {
      if (debugEnabled)
        LogUtils2.debugTagged("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + this.blurEnabled + ",global blur enabled:" + 
            
            MaterialBlurUtils.isSystemBlurSupported() + ",view blur enabled:" + 
            
            false); 
      int i = this.material;
      boolean bool1 = this.blurEnabled;
      boolean bool = GlobalThemeUtils.isAdaptedGlobalTheme(this.context);
      int j = this.materialNightMode;
      BlurStateListener cardItemAnimator = new BlurStateListener(this);
      // The false argument and the listener are passed straight through. The material ID, params,
      // night mode and theme flag are read from fields at this moment, so earlier setter calls are
      // picked up here.
      MaterialBlurUtils.applyBlurEffect(this, i, this.blurParams, false, bool1, bool, j, cardItemAnimator);
    } 
  }
  
  @Override
  public final void dispatchDraw(Canvas paramCanvas) {
    // The divider is drawn after super.dispatchDraw, so it paints over the children. For example,
    // with a height of 100 and dividerHeight 2 at the bottom, it fills rows 98 to 100. At the top,
    // it fills rows 0 to 2.
    super.dispatchDraw(paramCanvas);
    int dividerTop = this.dividerBottom ? getHeight() - this.dividerHeight : 0;
    paramCanvas.drawRect(0, dividerTop, getWidth(), dividerTop + this.dividerHeight, this.dividerPaint);
    ReflectionUtils.setCanvasNightMode(paramCanvas);
  }
  
  public float getBlurAlpha() {
    return this.blurAlpha;
  }
  
  public BlurConfig getBlurParams() {
    if (LogUtils2.debugEnabled)
      LogUtils2.debugTagged("VBlurLinearLayout", "getBlurParams"); 
    return this.blurParams;
  }
  
  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Clearing first stops children removed since the last attach from staying in the map.
    this.childBackgrounds.clear();
    for (int b = 0; b < getChildCount(); b++) {
      View view = getChildAt(b);
      this.childBackgrounds.put(view, view.getBackground());
    } 
    blurBackground();
  }
  
  @Override
  public final void onConfigurationChanged(Configuration paramConfiguration) {
    super.onConfigurationChanged(paramConfiguration);
    if (LogUtils2.debugEnabled)
      LogUtils2.debugTagged("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + this.blurEnabled + ",global blur enabled:" + 
          
          MaterialBlurUtils.isGlobalBlurEnabled(getContext()) + ",view blur enabled:" + 
          
          false); 
    int newUiMode = paramConfiguration.uiMode;
    // Only a uiMode change, such as switching between day and night, re-resolves the divider color
    // from its resource and reapplies the blur. Other configuration changes do nothing here.
    if (newUiMode != this.uiMode) {
      this.uiMode = newUiMode;
      int color = this.dividerColor = ResourceUtils.getColorSafe(this.context, this.dividerColorRes);
      int custom = this.customDividerColor;
      // A nonzero custom color's alpha takes priority over the resource color's alpha, the same
      // way setDividerAlpha chooses.
      int alpha = Color.alpha(custom != 0 ? custom : color);
      this.dividerPaint.setAlpha((int)(this.dividerAlpha * alpha));
      // The old material is cleared before blurBackground, so the new mode's material is applied
      // from a clean state.
      MaterialBlurUtils.clearMaterial(this);
      blurBackground();
    } 
  }
  
  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.childBackgrounds.clear();
  }
  
  @Override
  public final void onMeasure(int paramInt1, int paramInt2) {
    super.onMeasure(paramInt1, paramInt2);
    paramInt2 = getMeasuredWidth();
    if (this.dividerBottom) {
      paramInt1 = getMeasuredHeight();
      paramInt1 = getMeasuredHeight();
    } 
  }
  
  public void setBlurAlpha(float paramFloat) {
    if (LogUtils2.debugEnabled)
      LogUtils2.debugTagged("VBlurLinearLayout", "setBlurAlpha:" + paramFloat); 
    this.blurAlpha = paramFloat;
    // The divider alpha follows the blur alpha, clamped to 0..1 inside setDividerAlpha.
    setDividerAlpha(this.blurAlpha);
    for (int b = 0; b < getChildCount(); b++)
      TouchAnimUtils.setViewTag(getChildAt(b), R.id.tag_child_view_material_blur_alpha, Float.valueOf(this.blurAlpha)); 
  }
  
  /**
   * Works like setBlurAlpha and also sets the material alpha on this layout through
   * MaterialBlurUtils.
   */
  public void setBlurAlphaAndMaterialAlpha(float paramFloat) {
    this.blurAlpha = paramFloat;
    setDividerAlpha(this.blurAlpha);
    MaterialBlurUtils.setMaterialAlpha(this, this.blurAlpha);
    for (int b = 0; b < getChildCount(); b++) {
      View view = getChildAt(b);
      TouchAnimUtils.setViewTag(view, R.id.tag_child_view_material_blur_alpha, Float.valueOf(this.blurAlpha));
    } 
  }
  
  public void setBlurEnabled(boolean paramBoolean) {
    if (LogUtils2.debugEnabled)
      LogUtils2.debugTagged("VBlurLinearLayout", "setBlurEnabled:" + paramBoolean); 
    this.blurEnabled = paramBoolean;
    blurBackground();
  }
  
  public void setBlurResultCallback(BlurResultCallback paramBlurResultCallback) {}
  
  /**
   * The paint alpha is the custom color's alpha scaled by dividerAlpha. For example, 0x80FFFFFF
   * with dividerAlpha 0.5 gives 128 × 0.5 = 64.
   */
  public void setCustomDividerColor(int paramInt) {
    this.customDividerColor = paramInt;
    this.dividerPaint.setColor(this.customDividerColor);
    this.dividerPaint.setAlpha((int)(Color.alpha(this.customDividerColor) * this.dividerAlpha));
    invalidate();
  }
  
  public void setDividerAlpha(float paramFloat) {
    // The input is clamped to 0..1 before comparing. For example, 1.5 becomes 1.0 and -0.2 becomes
    // 0.0. An unchanged value returns without touching the paint or invalidating.
    paramFloat = Math.min(1.0F, Math.max(paramFloat, 0.0F));
    if (LogUtils2.debugEnabled)
      LogUtils2.debugTagged("VBlurLinearLayout", "setDividerAlpha-alpha: " + paramFloat + ",mDividerAlpha:" + this.dividerAlpha); 
    if (paramFloat == this.dividerAlpha)
      return; 
    this.dividerAlpha = paramFloat;
    int i = Color.alpha(this.dividerColor);
    int j = this.customDividerColor;
    if (j != 0)
      i = Color.alpha(j); 
    // The chosen color alpha is scaled by dividerAlpha. For example, an opaque color (255) at 0.5
    // gives (int)127.5 = 127.
    this.dividerPaint.setAlpha((int)(this.dividerAlpha * i));
    invalidate();
  }
  
  public void setDividerBottom(boolean paramBoolean) {
    this.dividerBottom = paramBoolean;
    invalidate();
  }
  
  /**
   * dispatchDraw reads dividerHeight on every draw, so the new height shows on the next frame. The
   * paint's stroke width keeps the value set in the constructor.
   */
  public void setDividerHeight(int paramInt) {
    this.dividerHeight = paramInt;
    requestLayout();
    invalidate();
  }
  
  /**
   * Stored only. The new material is used at the next blurBackground call, such as attach, a
   * uiMode change or setBlurEnabled.
   */
  public void setMaterial(int paramInt) {
    this.material = paramInt;
  }
  
  public void setMaterialNightMode(int paramInt) {
    this.materialNightMode = paramInt;
  }
  
  /**
   * Controls whether markChildrenClearMaterial and setChildrenMaterial descend past the first
   * level of children.
   */
  public void setNeedClearAllChildBackground(boolean paramBoolean) {
    this.needClearAllChildBackground = paramBoolean;
  }
  
  /**
   * Selects the reflection-based custom path in blurBackground, starting from its next call.
   */
  public void setNeedCustomMaterial(boolean paramBoolean) {
    this.needCustomMaterial = paramBoolean;
  }
}
