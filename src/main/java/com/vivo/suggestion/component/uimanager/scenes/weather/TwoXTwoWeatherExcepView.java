/*
 * Renders a weather card as a RelativeLayout with eight child views: an icon, a title, low, high
 * and current temperatures, a unit, a state and an area. Layout inflation must finish first,
 * because onFinishInflate binds the children, sets their typefaces and installs the click
 * listener. After that, fillContent stores the icon package, the bean and the page flag, writes
 * the title from the JSON, and calls updateContent to load the icon and set colors and font sizes.
 * stateChange runs updateContent again for some state codes. Any field read while still null
 * throws an uninitialized-property exception, so updateContent must not run before fillContent.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import core.AppContext;

import logging.LogHelper;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import style.ColorUtils;
import style.FontUtils;
import icon.IconLoader;

import card.CardContentView;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.card.engine.sdk.dynamiccard.action.DispatchClickListener;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import annotation.Keep;

import org.json.JSONObject;

/**
 * The host reaches this view through CardContentView: fillContent supplies the data and
 * stateChange triggers restyling, while clicks route to launchWeatherApp.
 */
@SuppressLint("ViewConstructor")
@Keep
public final class TwoXTwoWeatherExcepView extends RelativeLayout implements CardContentView {
    /**
     * Assigned only in the four-argument constructor, which every other constructor reaches, so it
     * is never null once construction ends.
     */
    private final String TAG;
    /**
     * The eight view fields below stay null until onFinishInflate binds them. Every later read
     * checks for null and throws an uninitialized-property exception rather than a
     * NullPointerException.
     */
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mLowtempView;
    private TextView mHightempView;
    private TextView mCurrenttempView;
    private TextView mTempunitView;
    private TextView mStateView;
    private TextView mAreaView;
    /**
     * Set by fillContent. launchWeatherApp reports a click only when this is non-null, so a click
     * before the first fill opens the app without a report.
     */
    private ZaldaRenBean mZaldaRenBean;
    /**
     * Stored by fillContent and handed unchanged to the click report.
     */
    private boolean misAllCardPage;
    /**
     * Null until setMIconPackage runs. getMIconPackage throws while it is null, which makes
     * updateContent fail if it runs before fillContent.
     */
    public String mIconPackage;

    /**
     * Each set bit in mask drops one argument for its default: bit 2 replaces attrs with null. For
     * example, mask 2 gives this(context, null), and mask 0 keeps attrs.
     */
    public TwoXTwoWeatherExcepView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    /**
     * Chains through the two-argument and three-argument forms down to the four-argument
     * constructor, with defaults of null, 0 and 0.
     */
    public TwoXTwoWeatherExcepView(Context context) {
        this(context, null);
    }

    public TwoXTwoWeatherExcepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bit 2 nulls attrs and bit 4 zeroes defStyleAttr. For example, mask 6 with defStyleAttr 5
     * calls this(context, null, 0), while mask 4 keeps attrs.
     */
    public TwoXTwoWeatherExcepView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TwoXTwoWeatherExcepView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Adds bit 8 for defStyleRes. For example, mask 14 drops all three and ends as super(context,
     * null, 0, 0).
     */
    public TwoXTwoWeatherExcepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Every constructor ends here. Children from the layout are not yet bound at this point, so no
     * view field may be read until onFinishInflate has run.
     */
    public TwoXTwoWeatherExcepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.TAG = "TwoXTwoWeatherExcepView";
    }

    /**
     * The three object arguments are checked first, so a null one throws before any state changes.
     * It needs mTitleView, which onFinishInflate binds. Apart from the title, nothing from
     * weatherData is written to a view here.
     */
    @Override
    public void fillContent(String iconPackage, ZaldaRenBean zaldaRenBean, JSONObject weatherData, boolean misAllCardPage) {
        Intrinsics.checkNotNullParameter(iconPackage, "iconPackage");
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        String tag = TAG;
        ReflectGsonUtils.logDebug(tag, "fillContent iconPackage=" + iconPackage + ", weatherData=" + weatherData);
        // Must come before updateContent, which reads the package through the throwing getter.
        setMIconPackage(iconPackage);
        mZaldaRenBean = zaldaRenBean;
        this.misAllCardPage = misAllCardPage;
        TextView textView = mTitleView;
        if (textView != null) {
            // optString returns the fixed default title when the key is absent.
            textView.setText(weatherData.optString("title", "天气"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        updateContent();
    }

    public void updateContent(ZaldaRenBean zaldaRenBean, JSONObject weatherData) {
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
    }

    // Applies the icon and the text colors for the current color mode or night mode, then the font sizes.
    public final void updateContent() {
        // Both flags are read fresh on each call, so stateChange can restyle after a mode switch
        // without new data.
        boolean isNightMode = NightModeUtils.isNightModeUsed(mContext);
        boolean isColorMode = ColorUtils.isColorMode();
        ReflectGsonUtils.logDebug(TAG, "fillData isNightMode=" + isNightMode + ", colorMode=" + isColorMode);
        ImageView imageView = mIconView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIconView");
            throw null;
        }
        IconLoader.loadIcon(imageView, getMIconPackage());
        // Color mode takes priority: when both flags are true, only this branch runs and night
        // colors are skipped.
        if (isColorMode) {
            TextView titleView = mTitleView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            // Uses the same color strings as the default branch, but through
            // LogHelper.applyTextColor with an extra factor. Only the area view gets 0.5F here,
            // where the default branch dims it with view alpha 0.5.
            LogHelper.applyTextColor("#ff000000", 1.0F, titleView);
            TextView lowtempView = mLowtempView;
            if (lowtempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLowtempView");
                throw null;
            }
            LogHelper.applyTextColor("#66000000", 1.0F, lowtempView);
            TextView hightempView = mHightempView;
            if (hightempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHightempView");
                throw null;
            }
            LogHelper.applyTextColor("#66000000", 1.0F, hightempView);
            TextView currenttempView = mCurrenttempView;
            if (currenttempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                throw null;
            }
            LogHelper.applyTextColor("#ff000000", 1.0F, currenttempView);
            TextView tempunitView = mTempunitView;
            if (tempunitView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTempunitView");
                throw null;
            }
            LogHelper.applyTextColor("#ff333333", 1.0F, tempunitView);
            TextView stateView = mStateView;
            if (stateView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                throw null;
            }
            LogHelper.applyTextColor("#ff000000", 1.0F, stateView);
            TextView areaView = mAreaView;
            if (areaView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                throw null;
            }
            LogHelper.applyTextColor("#ff000000", 0.5F, areaView);
        } else if (isNightMode) {
            TextView titleView = mTitleView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            titleView.setTextColor(Color.parseColor("#ffFFFFFF"));
            TextView lowtempView = mLowtempView;
            if (lowtempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLowtempView");
                throw null;
            }
            lowtempView.setTextColor(Color.parseColor("#a6FFFFFF"));
            TextView hightempView = mHightempView;
            if (hightempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHightempView");
                throw null;
            }
            hightempView.setTextColor(Color.parseColor("#a6FFFFFF"));
            TextView currenttempView = mCurrenttempView;
            if (currenttempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                throw null;
            }
            currenttempView.setTextColor(Color.parseColor("#ffFFFFFF"));
            TextView tempunitView = mTempunitView;
            if (tempunitView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTempunitView");
                throw null;
            }
            tempunitView.setTextColor(Color.parseColor("#ffFFFFFF"));
            TextView stateView = mStateView;
            if (stateView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                throw null;
            }
            stateView.setTextColor(Color.parseColor("#ffFFFFFF"));
            TextView areaView = mAreaView;
            if (areaView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                throw null;
            }
            areaView.setTextColor(Color.parseColor("#ffFFFFFF"));
            View areaAlphaView = mAreaView;
            if (areaAlphaView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                throw null;
            }
            // Alpha persists on the view, so this reset is needed. Without it, an area view dimmed
            // to 0.5 by the default branch would stay half transparent after switching to night
            // mode.
            areaAlphaView.setAlpha(1.0F);
        } else {
            TextView titleView = mTitleView;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                throw null;
            }
            // In the default light branch, the title, current temperature, state and area are
            // opaque black. The low and high temperatures use alpha 0x66, which is 102/255, about
            // 40% black.
            titleView.setTextColor(Color.parseColor("#ff000000"));
            TextView lowtempView = mLowtempView;
            if (lowtempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLowtempView");
                throw null;
            }
            lowtempView.setTextColor(Color.parseColor("#66000000"));
            TextView hightempView = mHightempView;
            if (hightempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHightempView");
                throw null;
            }
            hightempView.setTextColor(Color.parseColor("#66000000"));
            TextView currenttempView = mCurrenttempView;
            if (currenttempView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                throw null;
            }
            currenttempView.setTextColor(Color.parseColor("#ff000000"));
            TextView tempunitView = mTempunitView;
            if (tempunitView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTempunitView");
                throw null;
            }
            // The unit gets opaque dark grey, a lighter shade than the black used for the other
            // main text.
            tempunitView.setTextColor(Color.parseColor("#ff333333"));
            TextView stateView = mStateView;
            if (stateView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                throw null;
            }
            stateView.setTextColor(Color.parseColor("#ff000000"));
            TextView areaView = mAreaView;
            if (areaView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                throw null;
            }
            areaView.setTextColor(Color.parseColor("#ff000000"));
            View areaAlphaView = mAreaView;
            if (areaAlphaView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                throw null;
            }
            // The area is dimmed through view alpha rather than color alpha. This is why the night
            // branch has to set alpha back to 1.0.
            areaAlphaView.setAlpha(0.5F);
        }
        // Font sizes are applied after the colors on every path, to all seven text views. The icon
        // view gets no font size.
        TextView titleView = mTitleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, titleView);
        TextView lowtempView = mLowtempView;
        if (lowtempView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLowtempView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, lowtempView);
        TextView hightempView = mHightempView;
        if (hightempView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHightempView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, hightempView);
        TextView currenttempView = mCurrenttempView;
        if (currenttempView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, currenttempView);
        TextView tempunitView = mTempunitView;
        if (tempunitView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTempunitView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, tempunitView);
        TextView stateView = mStateView;
        if (stateView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStateView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, stateView);
        TextView areaView = mAreaView;
        if (areaView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
            throw null;
        }
        FontUtils.applyFontSize(mContext, areaView);
    }

    // Opens the weather app and reports the click.
    private final void launchWeatherApp() {
        Intent intent = new Intent("android.intent.action.MAIN");
        // The combined flags, the explicit component and the package pin this intent to a single
        // activity in the weather app.
        intent.setFlags(0x14008000);
        intent.setComponent(new ComponentName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity"));
        intent.putExtra("launcher_from", 5);
        intent.setPackage("com.vivo.weather");
        try {
            AppContext.context.startActivity(intent);
            // This runs only when startActivity returns without throwing. If the launch fails, the
            // catch logs the message under TAG and no click is reported.
            ZaldaRenBean zaldaRenBean = mZaldaRenBean;
            if (zaldaRenBean != null) {
                SuggestionWidgetUtils.handleServiceClick(zaldaRenBean, null, misAllCardPage);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            LogHelper.logError("handleWeatherQcCardExcep exception=", msg, TAG);
        }
    }

    /**
     * Returns the stored package or throws an uninitialized-property exception while it is null,
     * so callers need not check for null.
     */
    public final String getMIconPackage() {
        String str = mIconPackage;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mIconPackage");
        throw null;
    }

    public final String getTAG() {
        return TAG;
    }

    /**
     * Looks up each child by id. checkNotNullExpressionValue throws at once if the layout lacks
     * one of the eight ids, so every field is non-null afterward. The nested null checks below
     * therefore pass on every path, and the method reaches only the return inside the innermost
     * branch.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ReflectGsonUtils.logDebug(TAG, "onFinishInflate " + this);
        View findViewById = findViewById(R.id.id_weather_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        mIconView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.id_weather_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        mTitleView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.id_weather_lowtemp);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        mLowtempView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.id_weather_hightemp);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        mHightempView = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.id_weather_currenttemp);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        mCurrenttempView = (TextView) findViewById5;
        View findViewById6 = findViewById(R.id.id_weather_tempunit);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        mTempunitView = (TextView) findViewById6;
        View findViewById7 = findViewById(R.id.id_weather_state);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        mStateView = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.id_weather_area);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        mAreaView = (TextView) findViewById8;
        // The title, state and area get the medium face, the low and high temperatures the regular
        // face, and the current temperature and unit the semibold face.
        TypefaceHelper typefaceHelper = TypefaceHelper.INSTANCE;
        TextView textView = mTitleView;
        if (textView != null) {
            typefaceHelper.applyTypeface("sans-serif-medium", textView);
            TextView textView2 = mLowtempView;
            if (textView2 != null) {
                typefaceHelper.applyTypeface("sans-serif", textView2);
                TextView textView3 = mHightempView;
                if (textView3 != null) {
                    typefaceHelper.applyTypeface("sans-serif", textView3);
                    TextView textView4 = mCurrenttempView;
                    if (textView4 != null) {
                        typefaceHelper.applyTypeface("sans-serif-semibold", textView4);
                        TextView textView5 = mTempunitView;
                        if (textView5 != null) {
                            typefaceHelper.applyTypeface("sans-serif-semibold", textView5);
                            TextView textView6 = mStateView;
                            if (textView6 != null) {
                                typefaceHelper.applyTypeface("sans-serif-medium", textView6);
                                TextView textView7 = mAreaView;
                                if (textView7 != null) {
                                    typefaceHelper.applyTypeface("sans-serif-medium", textView7);
                                    // The click listener is installed last, only after every child
                                    // is bound and styled. A click can therefore not arrive while
                                    // a view field is still null.
                                    setOnClickListener(new DispatchClickListener(7, this));
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mTempunitView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mHightempView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mLowtempView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
        throw null;
    }

    /**
     * A static entry that takes the view explicitly. It rejects a null view, then delegates to
     * launchWeatherApp, which does the launch and the reporting.
     */
    public static void onWeatherClick(TwoXTwoWeatherExcepView $this, View it) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        $this.launchWeatherApp();
    }

    /**
     * Rejects null, so after the first call the getter's uninitialized check can no longer fire.
     */
    public final void setMIconPackage(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        mIconPackage = str;
    }

    /**
     * Restyles only for state codes 1, 2 and 5; every other code does nothing, and the bundle is
     * never read. These codes throw from updateContent if they arrive before onFinishInflate or
     * fillContent has run.
     */
    @Override
    public void stateChange(int state, Bundle bundle) {
        if (state == 1 || state == 2 || state == 5) {
            updateContent();
        }
    }
}
