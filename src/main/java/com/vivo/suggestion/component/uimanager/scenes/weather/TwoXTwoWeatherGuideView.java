/*
 * Shows a weather guide card with an icon, a title, a tips line and a small status image, and
 * opens a weather screen when tapped. onFinishInflate binds the four child views and sets the
 * click listener. fillContent stores the icon package, the item data and the page flag, then
 * refreshUIContent copies state, jump URL, title and tips from the JSON, and updateUIStyle colors
 * and themes everything. stateChange restyles on some host states, and the click handler chooses
 * its target from the stored state and URL. fillContent must run before updateUIStyle or
 * stateChange, because getMIconPackage throws while the package is unset.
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

import com.vivo.card.engine.sdk.dynamiccard.action.DispatchClickListener;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import annotation.Keep;

import org.json.JSONObject;

@Keep
@SuppressLint("ViewConstructor")
public final class TwoXTwoWeatherGuideView extends LinearLayout implements CardContentView {
    /**
     * Instance tag passed to every log call in this view, including those in the static click
     * handler.
     */
    private final String TAG = "TwoXTwoWeatherGuideView";
    private ImageView mIconView;
    private TextView mTitleView;
    private ImageView mAuthImgView;
    private TextView mAuthTipsView;
    /**
     * Copied from the JSON "state" key; stays 0 until the first refresh, and 0 leads a click to
     * jumpWeather.
     */
    private int mWeatherState;
    /**
     * Public but meant to be read through getMWeatherJumpUrl, which throws instead of returning
     * null while it is unset.
     */
    public String mWeatherJumpUrl;
    public String mTipscontent;
    public String mIconPackage;
    /**
     * Forwarded to handleServiceClick when the weather screen opens.
     */
    private boolean misAllCardPage;

    /**
     * Null until fillContent; while null, jumpWeather opens the screen but reports no click.
     */
    private ZaldaRenBean mZaldaRenBean;

    public TwoXTwoWeatherGuideView(Context context) {
        this(context, null);
    }

    public TwoXTwoWeatherGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoWeatherGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here with null attributes and zero styles; child views are
     * not available until onFinishInflate.
     */
    public TwoXTwoWeatherGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onFinishInflate() {
        // Child lookups can run only after inflation has added the children, which is why they are
        // here and not in a constructor.
        super.onFinishInflate();
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate " + this);
        // Each lookup throws if the ID is missing from the inflated layout, and each cast assumes
        // the layout's view type.
        View iconView = findViewById(R.id.id_weather_icon);
        Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(...)");
        this.mIconView = (ImageView) iconView;
        View titleView = findViewById(R.id.id_weather_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.mTitleView = (TextView) titleView;
        View authImgView = findViewById(R.id.id_weather_auth_img);
        Intrinsics.checkNotNullExpressionValue(authImgView, "findViewById(...)");
        this.mAuthImgView = (ImageView) authImgView;
        View authTipsView = findViewById(R.id.id_weather_auth_tips);
        Intrinsics.checkNotNullExpressionValue(authTipsView, "findViewById(...)");
        this.mAuthTipsView = (TextView) authTipsView;
        // Title and tips both get the medium sans typeface; updateUIStyle later applies FontUtils
        // on top of this on every style pass.
        TypefaceHelper typefaceHelper = TypefaceHelper.INSTANCE;
        TextView textView = this.mTitleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        typefaceHelper.applyTypeface("sans-serif-medium", textView);
        TextView tipsView = this.mAuthTipsView;
        if (tipsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
            throw null;
        }
        typefaceHelper.applyTypeface("sans-serif-medium", tipsView);
        // One listener covers the whole card; the target is chosen at click time from the current
        // fields, so later refreshes change the behavior without setting a new listener.
        setOnClickListener(new DispatchClickListener(8, this));
    }

    /**
     * Public static bridge that passes the card to the private handler.
     */
    public static void onFinishInflateClick(TwoXTwoWeatherGuideView guideView, View view) {
        handleFinishInflateClick(guideView, view);
    }

    /**
     * Order matters: the icon package is stored before updateUIStyle reads it, and text is
     * refreshed before styling so new text gets the current colors and fonts.
     */
    @Override
    public void fillContent(String iconPackage, ZaldaRenBean zaldaRenBean, JSONObject weatherData, boolean misAllCardPage) {
        Intrinsics.checkNotNullParameter(iconPackage, "iconPackage");
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        ReflectGsonUtils.logDebug(TAG, "fillContent iconPackage=" + iconPackage + ", weatherData=" + weatherData);
        setMIconPackage(iconPackage);
        this.mZaldaRenBean = zaldaRenBean;
        this.misAllCardPage = misAllCardPage;
        refreshUIContent(weatherData);
        updateUIStyle();
    }

    /**
     * Refreshes text, state and URL only; the item data is null-checked but not stored, and colors
     * and fonts are not reapplied.
     */
    public void updateContent(ZaldaRenBean zaldaRenBean, JSONObject weatherData) {
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        ReflectGsonUtils.logDebug(TAG, "updateContent");
        refreshUIContent(weatherData);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only host states 1, 2 and 5 restyle the card; all other states and the bundle are
        // ignored.
        if (state == 1 || state == 2 || state == 5) {
            updateUIStyle();
        }
    }

    /**
     * States 3 and 4 open the JSON jump URL when it is non-empty, and every other case opens the
     * fixed weather screen. For example, state 3 with jumpUrl "" falls through to jumpWeather,
     * while state 4 with a URL tries that URL first. The URL path does not call
     * handleServiceClick.
     */
    private static final void handleFinishInflateClick(TwoXTwoWeatherGuideView guideView, View view) {
        Intrinsics.checkNotNullParameter(guideView, "this$0");
        int weatherState = guideView.mWeatherState;
        if (weatherState != 2) {
            if (weatherState != 3 && weatherState != 4) {
                guideView.jumpWeather();
            } else if (!TextUtils.isEmpty(guideView.getMWeatherJumpUrl())) {
                Uri urlPath = Uri.parse(guideView.getMWeatherJumpUrl());
                Intent intent = new Intent("android.intent.action.VIEW", urlPath);
                // Locks the intent to a single package; if that package cannot handle it,
                // startActivity throws, and the catch falls back to the weather screen.
                intent.setPackage("com.vivo.assistant");
                intent.addFlags(268435456);
                try {
                    guideView.mContext.startActivity(intent);
                } catch (Exception e) {
                    String tag = guideView.TAG;
                    LogHelper.logMessage("jumpWeather exception:", e.getMessage(), tag);
                    guideView.jumpWeather();
                }
            } else {
                guideView.jumpWeather();
            }
        } else {
            guideView.jumpWeather();
        }
    }

    /**
     * Opens the weather app's main screen through a fixed URI, limited to one package. The click
     * is reported only after startActivity succeeds and only when item data is present; a failure
     * is logged and nothing else happens.
     */
    private final void jumpWeather() {
        Uri urlPath = Uri.parse("weather://vivoweather.WeatherMain");
        Intent intent = new Intent("android.intent.action.VIEW", urlPath);
        intent.setPackage("com.vivo.weather");
        intent.addFlags(268435456);
        try {
            this.mContext.startActivity(intent);
            ZaldaRenBean data = this.mZaldaRenBean;
            if (data != null) {
                SuggestionWidgetUtils.handleServiceClick(data, null, this.misAllCardPage);
            }
        } catch (Exception e) {
            String tag = this.TAG;
            LogHelper.logMessage("jumpWeather excep:", e.getMessage(), tag);
        }
    }

    private final void refreshUIContent(JSONObject json) {
        // optInt yields 0 when "state" is missing or not a number, which selects the default jump.
        this.mWeatherState = json.optInt("state");
        // optString yields an empty string for a missing key, so the non-null setter check passes
        // and the click handler sees an empty URL.
        String jumpUrl = json.optString("jumpUrl");
        Intrinsics.checkNotNullExpressionValue(jumpUrl, "optString(...)");
        setMWeatherJumpUrl(jumpUrl);
        String tipsContent = json.optString("tipscontent");
        Intrinsics.checkNotNullExpressionValue(tipsContent, "optString(...)");
        setMTipscontent(tipsContent);
        TextView titleView = this.mTitleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        // A missing "title" key shows the fixed default title instead of an empty one.
        titleView.setText(json.optString("title", "天气"));
        TextView authTipsView = this.mAuthTipsView;
        if (authTipsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
            throw null;
        }
        // Tips text comes back through the getter, which was set on the line just above, so it
        // cannot throw here.
        authTipsView.setText(getMTipscontent());
    }

    /**
     * Color mode takes priority over night mode, and day mode applies only when neither is on.
     * Only the day branch sets the tips alpha (0.4); the other branches leave the tips view's
     * alpha as it was before.
     */
    public final void updateUIStyle() {
        boolean isNightModeUsed = NightModeUtils.isNightModeUsed(this.mContext);
        boolean isColorModeUsed = ColorUtils.isColorMode();
        ReflectGsonUtils.logDebug(this.TAG, "updateUIStyle isNightMode=" + isNightModeUsed + ", colorMode=" + isColorModeUsed);
        ImageView iconView = this.mIconView;
        if (iconView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIconView");
            throw null;
        }
        // The icon is reloaded from the stored package on every style pass, so a theme change also
        // refreshes it.
        IconLoader.loadIcon(iconView, getMIconPackage());
        ImageView authImgView = this.mAuthImgView;
        if (authImgView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthImgView");
            throw null;
        }
        // The status image is retinted in every mode; its colors depend only on color mode.
        onIconColorChange(isColorModeUsed, isNightModeUsed, authImgView);
        if (isColorModeUsed) {
            TextView titleView = this.mTitleView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            // Color mode sets both texts to opaque black through LogHelper.setTextColor with alpha
            // 1.0.
            LogHelper.setTextColor("#ff000000", 1.0f, titleView);
            TextView authTipsView = this.mAuthTipsView;
            if (authTipsView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            LogHelper.setTextColor("#ff000000", 1.0f, authTipsView);
        } else if (isNightModeUsed) {
            TextView titleView = this.mTitleView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            titleView.setTextColor(Color.parseColor("#ffFFFFFF"));
            TextView authTipsView = this.mAuthTipsView;
            if (authTipsView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            // Night mode gives an opaque white title and white tips at alpha a6, which is lighter
            // than the title.
            authTipsView.setTextColor(Color.parseColor("#a6FFFFFF"));
        } else {
            TextView titleView = this.mTitleView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            titleView.setTextColor(Color.parseColor("#ff000000"));
            TextView authTipsView = this.mAuthTipsView;
            if (authTipsView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            authTipsView.setTextColor(Color.parseColor("#ff000000"));
            TextView fadedTipsView = this.mAuthTipsView;
            if (fadedTipsView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
                throw null;
            }
            fadedTipsView.setAlpha(0.4f);
        }
        TextView titleView = this.mTitleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        // Fonts are applied after coloring in all three branches.
        FontUtils.applyFont(this.mContext, titleView);
        TextView authTipsView = this.mAuthTipsView;
        if (authTipsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuthTipsView");
            throw null;
        }
        FontUtils.applyFont(this.mContext, authTipsView);
    }

    /**
     * Builds a tinter for the weather_unlocated drawable on the given image and sets four named
     * color targets. In color mode each target takes the theme icon foreground color; otherwise
     * each takes #007CFF at full alpha. The night flag only appears in the log line, so day and
     * night look the same.
     */
    public final void onIconColorChange(boolean isColorModeUsed, boolean isNightModeUsed, ImageView authImgView) {
        Intrinsics.checkNotNullParameter(authImgView, "authImgView");
        ReflectGsonUtils.logDebug(this.TAG, "onIconColorChange isNightMode " + isNightModeUsed + " colorMode " + isColorModeUsed);
        IconColorTinter tintTarget = new IconColorTinter(this.mContext, R.drawable.weather_unlocated, authImgView);
        IconTintTarget.ColorTarget colorTarget1 = tintTarget.getColorTarget("maincolorOne");
        IconTintTarget.ColorTarget colorTarget2 = tintTarget.getColorTarget("maincolorTwo");
        IconTintTarget.ColorTarget colorTarget3 = tintTarget.getColorTarget("maincolorThree");
        IconTintTarget.ColorTarget colorTarget4 = tintTarget.getColorTarget("maincolorFour");
        if (isColorModeUsed) {
            colorTarget1.setColor(ThemeIconManager.getInstance().getIconForeColor());
            colorTarget2.setColor(ThemeIconManager.getInstance().getIconForeColor());
            colorTarget3.setColor(ThemeIconManager.getInstance().getIconForeColor());
            colorTarget4.setColor(ThemeIconManager.getInstance().getIconForeColor());
            return;
        }
        colorTarget1.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
        colorTarget2.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
        colorTarget3.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
        colorTarget4.setColor(ColorUtils.withAlpha(Color.parseColor("#007CFF"), 1.0f));
    }

    /**
     * Throws UninitializedPropertyAccessException, not null, until fillContent has stored a
     * package.
     */
    public final String getMIconPackage() {
        String value = this.mIconPackage;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mIconPackage");
        throw null;
    }

    /**
     * Rejects null; an empty string is accepted and passed to IconLoader as it is.
     */
    public final void setMIconPackage(String mIconPackage) {
        Intrinsics.checkNotNullParameter(mIconPackage, "<set-?>");
        this.mIconPackage = mIconPackage;
    }

    /**
     * Throws until refreshUIContent has run once.
     */
    public final String getMTipscontent() {
        String value = this.mTipscontent;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mTipscontent");
        throw null;
    }

    public final void setMTipscontent(String mTipscontent) {
        Intrinsics.checkNotNullParameter(mTipscontent, "<set-?>");
        this.mTipscontent = mTipscontent;
    }

    /**
     * Throws until refreshUIContent has run once; after that it may hold an empty string.
     */
    public final String getMWeatherJumpUrl() {
        String value = this.mWeatherJumpUrl;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mWeatherJumpUrl");
        throw null;
    }

    public final void setMWeatherJumpUrl(String mWeatherJumpUrl) {
        Intrinsics.checkNotNullParameter(mWeatherJumpUrl, "<set-?>");
        this.mWeatherJumpUrl = mWeatherJumpUrl;
    }

    public final int getMWeatherState() {
        return this.mWeatherState;
    }

    /**
     * Only stores the value; it does not restyle the card or refresh the text.
     */
    public final void setMWeatherState(int mWeatherState) {
        this.mWeatherState = mWeatherState;
    }

    public final String getTAG() {
        return this.TAG;
    }
}
