/*
 * Shows a weather guide card with an icon, a title and a tip line; tapping it opens a weather
 * screen. onFinishInflate binds the four child views and the click listener. fillContent then
 * stores the icon package, the bean and the page flag, writes the title and tips from the JSON,
 * and applies colors and fonts through updateUIStyle. The click handler picks a target from the
 * stored state and jump URL, and falls back to jumpWeather when no URL is set or its activity
 * cannot start. The string fields throw until they are set, so the view must be inflated and then
 * given fillContent before stateChange or updateUIStyle run.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import logging.LogHelper;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

import kotlin.jvm.internal.Intrinsics;

import style.ColorUtils;
import style.FontUtils;
import icon.IconLoader;

import card.CardContentView;

import icon.IconColorTinter;
import icon.IconTintTarget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import annotation.Keep;

import org.json.JSONObject;

@Keep
@SuppressLint({"ViewConstructor"})
public final class TwoXOneWeatherGuideView extends LinearLayout implements CardContentView {
    // Set once in the four-argument constructor and used as the tag for every log line here.
    private final String TAG;
    private ImageView mAuthImgView;
    private TextView mAuthTipsView;
    // Bean from the last fillContent call; jumpWeather reports a click with it only when it is
    // non-null.
    private ZaldaRenBean mZaldaRenBean;
    private ImageView mIconView;
    private TextView mTitleView;
    // Raw "state" value from the weather JSON, 0 when the key is absent; onWeatherClick reads it
    // to choose a target.
    private int mWeatherState;

    // Passed through unchanged to handleServiceClick when a click is reported.
    private boolean misAllCardPage;
    // These three public fields start null, and their getters throw until the matching setter or
    // fillContent has run.
    public String mIconPackage;
    public String mWeatherJumpUrl;
    public String mTipscontent;

    // Each shorter constructor fills in a default (null attrs, then a 0 style attribute, then a 0
    // style resource) and ends in the four-argument constructor.
    public TwoXOneWeatherGuideView(Context context) {
        this(checkContext(context), null);
    }

    public TwoXOneWeatherGuideView(Context context, AttributeSet attributeSet) {
        this(checkContext(context), attributeSet, 0);
    }

    public TwoXOneWeatherGuideView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(checkContext(context), attributeSet, defStyleAttr, 0);
    }

    // Throws when context is null, before the superclass constructor receives it.
    private static Context checkContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    public TwoXOneWeatherGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(checkContext(context), attrs, defStyleAttr, defStyleRes);
        TAG = "TwoXOneWeatherGuideView";
    }

    // Opens the weather main screen through a VIEW intent pinned to one package. The click is
    // reported to SuggestionWidgetUtils only after startActivity returns, so a failed launch is
    // logged and leaves no click record.
    private final void jumpWeather() {
        Uri uri = Uri.parse("weather://vivoweather.WeatherMain");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setPackage("com.vivo.weather");
        intent.addFlags(268435456);
        try {
            mContext.startActivity(intent);
            ZaldaRenBean zaldaRenBean = mZaldaRenBean;
            if (zaldaRenBean != null) {
                SuggestionWidgetUtils.handleServiceClick(zaldaRenBean, null, misAllCardPage);
            }
        } catch (Exception e) {
            String tag = TAG;
            LogHelper.logWithMessage("jumpWeather excep:", e.getMessage(), tag);
        }
    }

    // Chooses where a tap goes. State 2, any state other than 3 or 4, and state 3 or 4 with an
    // empty jump URL all end in jumpWeather. For example, state 4 with a URL set tries that URL
    // first; if the launch throws, the error is logged and jumpWeather runs as a fallback. A
    // successful URL launch does not report a click.
    private static final void onWeatherClick(TwoXOneWeatherGuideView guideView, View view) {
        Intrinsics.checkNotNullParameter(guideView, "this$0");
        if (guideView.mWeatherState != 2) {
            switch (guideView.mWeatherState) {
                case 3:
                case 4:
                    // These states open the jump url from the weather data in the assistant app
                    if (!TextUtils.isEmpty(guideView.getMWeatherJumpUrl())) {
                        Uri uri = Uri.parse(guideView.getMWeatherJumpUrl());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setPackage("com.vivo.assistant");
                        intent.addFlags(268435456);
                        try {
                            guideView.mContext.startActivity(intent);
                        } catch (Exception e) {
                            String str = guideView.TAG;
                            LogHelper.logWithMessage("jumpWeather exception:", e.getMessage(), str);
                            guideView.jumpWeather();
                        }
                    } else {
                        guideView.jumpWeather();
                    }
                    break;
                default:
                    guideView.jumpWeather();
                    break;
            }
        } else {
            guideView.jumpWeather();
        }
    }

    // Copies the state, jump URL and tip text from the JSON into fields, then writes the title and
    // tips into the bound views. optInt and optString never return null: a missing key gives 0 or
    // an empty string, so an absent jumpUrl later sends taps to jumpWeather. Throws if called
    // before onFinishInflate has bound the text views.
    private final void refreshUIContent(JSONObject json) {
        this.mWeatherState = json.optInt("state");
        String weatherUrl = json.optString("jumpUrl");
        Intrinsics.checkNotNullExpressionValue(weatherUrl, "optString(...)");
        setMWeatherJumpUrl(weatherUrl);
        String contentTips = json.optString("tipscontent");
        Intrinsics.checkNotNullExpressionValue(contentTips, "optString(...)");
        setMTipscontent(contentTips);
        TextView textView = mTitleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        // Falls back to the fixed default title when the JSON has no "title" key.
        textView.setText(json.optString("title", "天气"));
        TextView textView2 = mAuthTipsView;
        if (textView2 != null) {
            textView2.setText(getMTipscontent());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
            throw null;
        }
    }

    // Entry point for new data. It stores the icon package, the bean and the page flag, then
    // refreshes text and style. It must run before stateChange, because updateUIStyle reads
    // mIconPackage, whose getter throws while it is unset.
    @Override
    public void fillContent(String iconPackage, ZaldaRenBean zaldaRenBean, JSONObject weatherData, boolean misAllCardPage) {
        Intrinsics.checkNotNullParameter(iconPackage, "iconPackage");
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        ReflectGsonUtils.logDebug(TAG, "fillContent iconPackage=" + iconPackage + ", weatherData=" + weatherData);
        setMIconPackage(iconPackage);
        mZaldaRenBean = zaldaRenBean;
        this.misAllCardPage = misAllCardPage;
        refreshUIContent(weatherData);
        updateUIStyle();
    }

    // Throws UninitializedPropertyAccessException instead of returning null; the tips and jump URL
    // getters below follow the same rule.
    public final String getMIconPackage() {
        String it = mIconPackage;
        if (it != null) {
            return it;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mIconPackage");
        throw null;
    }

    public final String getMTipscontent() {
        String it = mTipscontent;
        if (it != null) {
            return it;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mTipscontent");
        throw null;
    }

    public final String getMWeatherJumpUrl() {
        String it = mWeatherJumpUrl;
        if (it != null) {
            return it;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mWeatherJumpUrl");
        throw null;
    }

    public final int getMWeatherState() {
        return mWeatherState;
    }

    public final String getTAG() {
        return TAG;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate " + this);
        View mIconView = findViewById(R.id.id_weather_icon);
        Intrinsics.checkNotNullExpressionValue(mIconView, "findViewById(...)");
        this.mIconView = (ImageView) mIconView;
        View mTitleView = findViewById(R.id.id_weather_title);
        Intrinsics.checkNotNullExpressionValue(mTitleView, "findViewById(...)");
        this.mTitleView = (TextView) mTitleView;
        View mAuthImgView = findViewById(R.id.id_weather_auth_img);
        Intrinsics.checkNotNullExpressionValue(mAuthImgView, "findViewById(...)");
        this.mAuthImgView = (ImageView) mAuthImgView;
        View mAuthTipsView = findViewById(R.id.id_weather_auth_tips);
        Intrinsics.checkNotNullExpressionValue(mAuthTipsView, "findViewById(...)");
        this.mAuthTipsView = (TextView) mAuthTipsView;
        TypefaceHelper.INSTANCE.applyTypeface("sans-serif-medium", this.mTitleView);
        TypefaceHelper.INSTANCE.applyTypeface("sans-serif-medium", this.mAuthTipsView);
        // The whole card is the tap target, not only the icon.
        setOnClickListener(view -> onWeatherClick(this, view));
    }

    // Recolors the unlocated drawable in authImgView by setting its four named color targets to
    // one shared color. In color mode that is the theme icon foreground color; otherwise it is the
    // fixed color at full alpha.
    public final void onIconColorChange(boolean colorMode, boolean isNightMode, ImageView authImgView) {
        Intrinsics.checkNotNullParameter(authImgView, "authImgView");
        ReflectGsonUtils.logDebug(TAG, "onIconColorChange isNightMode " + isNightMode + " colorMode " + colorMode);
        IconColorTinter tinter = new IconColorTinter(mContext, R.drawable.weather_unlocated, authImgView);
        IconTintTarget.ColorTarget colorRegistryOne = tinter.getColorTarget("maincolorOne");
        IconTintTarget.ColorTarget colorRegistryTwo = tinter.getColorTarget("maincolorTwo");
        IconTintTarget.ColorTarget colorRegistryThree = tinter.getColorTarget("maincolorThree");
        IconTintTarget.ColorTarget colorRegistryFour = tinter.getColorTarget("maincolorFour");
        if (colorMode) {
            colorRegistryOne.setColor(ThemeIconManager.getInstance().getIconForeColor());
            colorRegistryTwo.setColor(ThemeIconManager.getInstance().getIconForeColor());
            colorRegistryThree.setColor(ThemeIconManager.getInstance().getIconForeColor());
            colorRegistryFour.setColor(ThemeIconManager.getInstance().getIconForeColor());
        } else {
            colorRegistryOne.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
            colorRegistryTwo.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
            colorRegistryThree.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
            colorRegistryFour.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
        }
    }

    public final void setMIconPackage(String iconPackage) {
        Intrinsics.checkNotNullParameter(iconPackage, "<set-?>");
        this.mIconPackage = iconPackage;
    }

    public final void setMTipscontent(String tipsContent) {
        Intrinsics.checkNotNullParameter(tipsContent, "<set-?>");
        this.mTipscontent = tipsContent;
    }

    public final void setMWeatherJumpUrl(String jumpUrl) {
        Intrinsics.checkNotNullParameter(jumpUrl, "<set-?>");
        this.mWeatherJumpUrl = jumpUrl;
    }

    public final void setMWeatherState(int weatherState) {
        this.mWeatherState = weatherState;
    }

    // Restyles only for state 1, 2 or 5 and ignores the bundle; any other state leaves the view
    // unchanged. Throws if fillContent has not yet set the icon package.
    @Override
    public void stateChange(int state, Bundle bundle) {
        if (state == 1 || state == 2 || state == 5) {
            updateUIStyle();
        }
    }

    // Refreshes only the text and click data; the icon, colors and fonts stay as updateUIStyle
    // last set them. The bean is null-checked but not stored, so jumpWeather keeps reporting with
    // the bean from fillContent.
    public void updateContent(ZaldaRenBean zaldaRenBean, JSONObject weatherData) {
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        refreshUIContent(weatherData);
    }

    // Reloads the icon from the stored package, recolors the auth image, then sets the text colors
    // and fonts. Color mode takes precedence over night mode: when both are true, only the
    // color-mode branch runs.
    public final void updateUIStyle() {
        boolean nightMode = NightModeUtils.isNightModeUsed(mContext);
        boolean colorMode = ColorUtils.isColorMode();
        ReflectGsonUtils.logDebug(TAG, "updateUIStyle isNightMode=" + nightMode + ", colorMode=" + colorMode);
        ImageView imageView = mIconView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIconView");
            throw null;
        }
        IconLoader.loadIcon(imageView, getMIconPackage());
        ImageView imageView2 = mAuthImgView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthImgView");
            throw null;
        }
        onIconColorChange(colorMode, nightMode, imageView2);
        if (colorMode) {
            TextView textView = mTitleView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            LogHelper.setTextColorWithAlpha("#ff000000", 1.0f, textView);
            TextView textView2 = mAuthTipsView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            LogHelper.setTextColorWithAlpha("#ff000000", 1.0f, textView2);
        } else if (nightMode) {
            TextView textView3 = mTitleView;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            textView3.setTextColor(Color.parseColor("#ffFFFFFF"));
            TextView textView4 = mAuthTipsView;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            // In night mode the tips get their transparency from the alpha channel of the color
            // value, while the title stays opaque.
            textView4.setTextColor(Color.parseColor("#a6FFFFFF"));
        } else {
            TextView textView5 = mTitleView;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            textView5.setTextColor(Color.parseColor("#ff000000"));
            TextView textView6 = mAuthTipsView;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            // In the light branch the tips share the title's color and are dimmed through the
            // view's alpha instead.
            textView6.setTextColor(Color.parseColor("#ff000000"));
            TextView textView7 = mAuthTipsView;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            textView7.setAlpha(0.4f);
        }
        TextView textView8 = mTitleView;
        if (textView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        // Font style is applied last, after the text colors from whichever branch ran.
        FontUtils.applyTextStyle(mContext, textView8);
        TextView textView9 = mAuthTipsView;
        if (textView9 != null) {
            FontUtils.applyTextStyle(mContext, textView9);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
            throw null;
        }
    }
}
