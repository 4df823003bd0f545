/*
 * Lazily created singleton that tracks the system night-mode setting and offers vibrancy-effect
 * helpers for card views. init must supply a Context first, because isSupportVibrancyEffect and
 * setVibrancyEffect need it. updateNightModeState stores the raw setting and derives a combined
 * state using the theme icon color mode. isNightMode and isRealNightMode refresh that state first,
 * while isRealNightModeTemp and changeVibrancyColor read the last stored value. Span colors map to
 * style names, which changeVibrancyColor turns into effect indices.
 */
package com.vivo.card.engine.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.ReflectUtils;
import com.vivo.card.engine.core.Util.SystemPropertyUtil;
import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提供对状态变更进行监听支持的监听者
 *
 */
public final class StateChangedObserver {

  private static final String TAG = "StateChangedObserver";

  /**
   * 白天和夜间模式
   */
  private static final int NIGHT_MODE_ON = 0;
  private static final int NIGHT_MODE_OFF = 1;
  private static final int NIGHT_MODE_UNKNOWN = -1;

  private static final int NIGHT_MODE = 1;

  public static final String WIDGET_BLUR_VALUES = "widgetBlurValues";
  public static final String WIDGET_G2_VALUES = "launcher_blur_use_g2";
  public static final String COS_WIDGET_CORNER_VALUES = "cos_widget_corner";

  private Context mContext = null;
  /**
   * NIGHT_MODE_ON only when the raw setting is 1 and the icon color mode is 0 or -1;
   * NIGHT_MODE_UNKNOWN until the first update.
   */
  private int mCurrentNightModeState = NIGHT_MODE_UNKNOWN;
  /**
   * Raw setting value as last read, -2 when the setting is absent; it is not normalized to the
   * constants above.
   */
  private int mRealNightModeState = NIGHT_MODE_UNKNOWN;

  private StateChangedObserver() {
    //Nothing
  }

  private volatile static StateChangedObserver sInstance = null;

  /**
   * True only when the raw value equals 1 and the icon color mode is 0 or -1; checkColorMode is
   * the exact complement of the icon part.
   */
  private boolean checkNightMode(int nightmodeStatus) {
    if (nightmodeStatus == NIGHT_MODE) {
      return ThemeIconManager.getInstance().getIconColorMode() == 0 ||
              ThemeIconManager.getInstance().getIconColorMode() == -1;
    }
    return false;
  }

  public static StateChangedObserver getInstance() {
    if (sInstance == null) {
      synchronized (StateChangedObserver.class) {
        if (sInstance == null) {
          sInstance = new StateChangedObserver();
        }
      }
    }
    return sInstance;
  }

  /**
   * Reflectively calls setVibrancyEffect on a throwaway TextView; support means the call returned
   * a Boolean, and any exception is logged and gives false.
   */
  private static boolean isSupportNewV1(Context context){
    boolean result = false;
    try {
      result = ReflectUtils.invokeMethodAll(new TextView(context),"setVibrancyEffect",
              101, 0,1) instanceof Boolean;
    }catch (Exception e){
      VivoLog.e(TAG, "isSupportNewV1 error:" + e.getMessage());
    }
    return result;
  }

  /**
   * A null or empty type, "V1" and any unrecognized string all select the V1 index pair. The night
   * variant comes from the stored raw value without rereading the setting.
   */
  public int changeVibrancyColor(String type){
    if (TextUtils.isEmpty(type)){
      return isRealNightModeTemp() ? VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V1
              : VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V1;
    }
    switch (type) {
      case "V2":
        return isRealNightModeTemp() ? VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V2
                : VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V2;
      case "V3":
          return isRealNightModeTemp() ? VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V3
                  : VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V3;
      case "V1_5":
        return isRealNightModeTemp() ? VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V1_5
                : VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V1_5;
      case "V1":
      default:
        return isRealNightModeTemp() ? VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V1
                : VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V1;
    }
  }

  public boolean checkColorMode() {
    return ThemeIconManager.getInstance().getIconColorMode() != 0
            && ThemeIconManager.getInstance().getIconColorMode() != -1;
  }

  /**
   * Only a SpannableString is inspected, and its first ForegroundColorSpan alone decides the
   * result; other text, or text without such spans, gives "V1".
   */
  public String getCommonVibrancyColor(CharSequence templateString ){
    if (templateString instanceof SpannableString){
      ForegroundColorSpan[] spans = ((SpannableString)templateString).getSpans(0, templateString.length(), ForegroundColorSpan.class);
      List<ForegroundColorSpan> lists = new ArrayList<>(Arrays.asList(spans));
      if (!lists.isEmpty()){
        ForegroundColorSpan colorSpan = lists.get(0);
        return transferCommonVibrancyColor(colorSpan.getForegroundColor());
      }
    }
    return "V1";
  }

  @SuppressLint("SecDev_Quality_DR_25")
  public void init(Context context) {
    mContext = context;
  }

  public boolean isNightMode() {
    updateNightModeState(false);
    return mCurrentNightModeState == NIGHT_MODE_ON;
  }

  /**
   * True when the freshly read raw value equals 1, ignoring the icon color mode that isNightMode
   * also checks.
   */
  public boolean isRealNightMode(){
    updateNightModeState(false);
    return mRealNightModeState == NIGHT_MODE_OFF;
  }

  public boolean isRealNightModeTemp(){
    return mRealNightModeState == NIGHT_MODE_OFF;
  }

  /**
   * All three must hold: the secure setting equals 1, SystemPropertyUtil.isV3SpaceFeature() is
   * true and the ROM version is at least 16.
   */
  public boolean isSupportVibrancyEffect(){
    int isSupport = Settings.Secure.getInt(mContext.getContentResolver(),
            "launcher_widget_support_blur", 0);
    return (isSupport == 1) && SystemPropertyUtil.isV3SpaceFeature() && FtBuild.getRomVersion() >= 16.0F;
  }

  public void release() {

  }

  /**
   * Acts only when contentType is 1. Without new-V1 support, a V1 light or night index is swapped
   * for a literal style chosen by the raw night flag before both reflective calls.
   */
  public void setVibrancyEffect(View view, int vibrancyStyle, int contentType) {
    VivoLog.d(TAG, "setVibrancyEffect: contentType = " + contentType);
    if (contentType == 1){
      if (!isSupportNewV1(mContext)){
        if (vibrancyStyle == VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_LIGHT_V1 ||
                vibrancyStyle == VibrancyEffectUtils.VIBRANCY_EFFECT_COLOR_INDEX_NIGHT_V1) {
          vibrancyStyle = isRealNightModeTemp() ? 151 : 101;
        }
      }
      ReflectUtils.invokeMethodAll(view, "setVibrancyEffect", vibrancyStyle, 0, contentType);
      ReflectUtils.invokeMethodAll(view, "setMaterialDrawOnHwUnderlay", true);
      VivoLog.d(TAG, "setVibrancyEffect: vibrancyStyle=" + vibrancyStyle);
    }
  }

  /**
   * Exactly five fixed ARGB values map to "V2"; every other color maps to "V1".
   */
  public String transferCommonVibrancyColor(int color){
    if (color == -1728053248 ||
            color == -1493172225 ||
            color == -855638017 ||
            color == 1711276032 ||
            color == 1912602624){
      return "V2";
    }
    return "V1";
  }

  /**
   * The argument only appears in the log. Without a Context, the derived state becomes off and the
   * raw value keeps its previous value.
   */
  public void updateNightModeState(boolean isNeedRefreshNow) {
    if (mContext == null) {
      VivoLog.d(TAG, "context is null");
      mCurrentNightModeState = NIGHT_MODE_OFF;
      return;
    }
    mRealNightModeState = Settings.System.getInt(mContext.getContentResolver(),
            "vivo_nightmode_used", -2);
    int lastNightMode = mCurrentNightModeState;
    if (checkNightMode(mRealNightModeState)) {
      mCurrentNightModeState = NIGHT_MODE_ON;
    } else {
      mCurrentNightModeState = NIGHT_MODE_OFF;
    }
    VivoLog.d(TAG, "updateNightModeState: currentNightmode = "
        + mCurrentNightModeState + ", mLastNightMode = " + lastNightMode
        + ", isNeedRefreshNow = " + isNeedRefreshNow + ", mRealNightModeState = " + mRealNightModeState);

  }
}
