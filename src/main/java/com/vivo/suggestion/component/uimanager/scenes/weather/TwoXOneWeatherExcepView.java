/*
 * Fills a weather card from a bean and JSON data: an icon, a title and four more text views whose
 * colors follow color mode or night mode, plus a click that opens a weather app's launcher
 * activity. fillContent stores the icon package, the bean and the all-cards flag, sets the title
 * and calls updateContent, which loads the icon and applies colors and fonts. stateChange runs
 * updateContent again for codes 1, 2 and 5. The view fields are assigned in onFinishInflate, so
 * any method that reads them must run after inflation. updateContent also needs fillContent to
 * have set the icon package first; otherwise Kotlin's UninitializedPropertyAccessException is
 * thrown.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import core.AppContext;

import logging.LogHelper;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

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

import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import annotation.Keep;

import org.json.JSONObject;

@Keep
@SuppressLint({"ViewConstructor"})
public final class TwoXOneWeatherExcepView extends RelativeLayout implements CardContentView {

    // Tag for every log message of this class; getTAG also returns it.
    private final String TAG = "TwoXOneWeatherExcepView";
    // Set by fillContent. While it is still null, a click opens the app but reports nothing.
    private ZaldaRenBean mZaldaRenBean;
    private TextView mAreaView;
    private TextView mCurrenttempView;
    // Package that IconLoader uses for the icon. It is public, but reads go through
    // getMIconPackage, which throws while the field is null.
    public String mIconPackage;
    private ImageView mIconView;
    private TextView mScopeView;
    private TextView mStateView;
    private TextView mTitleView;
    // Stored by fillContent and passed unchanged to handleServiceClick when the card is clicked.
    private boolean misAllCardPage;

    // Only checks that both arguments are non-null. Unlike the no-argument updateContent, it
    // changes no field and no view.
    public void updateContent(ZaldaRenBean zaldaRenBean, JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(jSONObject, "weatherData");
    }

    // Opens the weather app and reports the click
    private static final void handleCardClick(TwoXOneWeatherExcepView twoXOneWeatherExcepView, View view) {
        // An explicit intent: both the component and the package name the weather app's launcher
        // activity, and launcher_from is passed as 5.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(335577088);
        intent.setComponent(new ComponentName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity"));
        intent.putExtra("launcher_from", 5);
        intent.setPackage("com.vivo.weather");
        try {
            // Starts the activity from the application context, not from this view. The click is
            // reported only after startActivity returns, so a failed launch is logged but never
            // reported.
            AppContext.context.startActivity(intent);
            ZaldaRenBean zaldaRenBean = twoXOneWeatherExcepView.mZaldaRenBean;
            if (zaldaRenBean != null) {
                SuggestionWidgetUtils.handleServiceClick(zaldaRenBean, (Bundle) null, twoXOneWeatherExcepView.misAllCardPage);
            }
        } catch (Exception e) {
            String str = twoXOneWeatherExcepView.TAG;
            LogHelper.logError("handleWeatherQcCardExcep exception=", e.getMessage(), str);
        }
    }

    // Stores the icon package, the bean and the flag before touching any view, so they stay set
    // even if the title view is missing and the method then throws. In this class only the title
    // text comes from weatherData. optString returns the given fixed title when the "title" key is
    // absent. All colors, the icon and the fonts are then applied through updateContent.
    @Override
    public void fillContent(String str, ZaldaRenBean zaldaRenBean, JSONObject jSONObject, boolean z) {
        Intrinsics.checkNotNullParameter(str, "iconPackage");
        Intrinsics.checkNotNullParameter(zaldaRenBean, "zaldaRenBean");
        Intrinsics.checkNotNullParameter(jSONObject, "weatherData");
        String str2 = this.TAG;
        ReflectGsonUtils.logDebug(str2, "fillData iconPackage=" + str + ", weatherData=" + jSONObject);
        setMIconPackage(str);
        this.mZaldaRenBean = zaldaRenBean;
        this.misAllCardPage = z;
        TextView textView = this.mTitleView;
        if (textView != null) {
            textView.setText(jSONObject.optString("title", "天气"));
            updateContent();
            return;
        }
        // Reached only when onFinishInflate has not assigned the title view. The Intrinsics call
        // always throws, so the following throw is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
        throw null;
    }

    // Loads the icon, chooses one of three color schemes and then applies FontUtils to all five
    // text views. Color mode is checked first and wins over night mode: with both on, the text is
    // still dark. Each scheme sets all five colors and the area view's alpha, so a later call
    // after a mode change fully replaces the earlier scheme.
    public final void updateContent() {
        boolean isNightModeUsed = NightModeUtils.isNightModeUsed(this.mContext);
        boolean isColorMode = ColorUtils.isColorMode();
        String str = this.TAG;
        ReflectGsonUtils.logDebug(str, "fillData isNightMode=" + isNightModeUsed + ", colorMode=" + isColorMode);
        ImageView imageView = this.mIconView;
        if (imageView != null) {
            // getMIconPackage throws if fillContent has not run yet, so this method cannot be the
            // first one called after inflation.
            IconLoader.load(imageView, getMIconPackage());
            // Opaque black. The scope view uses #66000000 instead, whose alpha byte 0x66 is 102 of
            // 255, about 40% opacity.
            String str2 = "#ff000000";
            float f = 1.0f;
            if (isColorMode) {
                TextView textView = this.mTitleView;
                if (textView != null) {
                    // In color mode, colors go through LogHelper.applyTextColor with a factor of
                    // 1.0 rather than through setTextColor.
                    LogHelper.applyTextColor(str2, f, textView);
                    TextView textView2 = this.mCurrenttempView;
                    if (textView2 != null) {
                        LogHelper.applyTextColor(str2, f, textView2);
                        TextView textView3 = this.mStateView;
                        if (textView3 != null) {
                            LogHelper.applyTextColor(str2, f, textView3);
                            TextView textView4 = this.mScopeView;
                            if (textView4 != null) {
                                LogHelper.applyTextColor("#66000000", f, textView4);
                                TextView textView5 = this.mAreaView;
                                if (textView5 != null) {
                                    LogHelper.applyTextColor(str2, f, textView5);
                                    View view = this.mAreaView;
                                    if (view != null) {
                                        // The area text is opaque black, but the whole view is
                                        // drawn at half opacity. Its effective opacity is 1.0 ×
                                        // 0.5 = 0.5.
                                        view.setAlpha(0.5f);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mScopeView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                    throw null;
                }
            } else {
                if (isNightModeUsed) {
                    TextView textView6 = this.mTitleView;
                    if (textView6 != null) {
                        // Night scheme: title, temperature and state are opaque white. Scope and
                        // area use #a6FFFFFF, whose alpha 0xa6 is 166 of 255, about 65%.
                        textView6.setTextColor(Color.parseColor("#ffFFFFFF"));
                        TextView textView7 = this.mCurrenttempView;
                        if (textView7 != null) {
                            textView7.setTextColor(Color.parseColor("#ffFFFFFF"));
                            TextView textView8 = this.mStateView;
                            if (textView8 != null) {
                                textView8.setTextColor(Color.parseColor("#ffFFFFFF"));
                                TextView textView9 = this.mScopeView;
                                if (textView9 != null) {
                                    textView9.setTextColor(Color.parseColor("#a6FFFFFF"));
                                    TextView textView10 = this.mAreaView;
                                    if (textView10 != null) {
                                        textView10.setTextColor(Color.parseColor("#a6FFFFFF"));
                                        View view2 = this.mAreaView;
                                        if (view2 != null) {
                                            // Sets the view alpha back to 1.0, undoing the 0.5
                                            // left by an earlier day or color-mode pass. Without
                                            // this, the area would stay half transparent after
                                            // switching to night mode.
                                            view2.setAlpha(1.0f);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mScopeView");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                        throw null;
                    }
                } else {
                    TextView textView11 = this.mTitleView;
                    if (textView11 != null) {
                        // Day scheme: the same colors and area alpha as color mode, applied
                        // directly with setTextColor and Color.parseColor.
                        textView11.setTextColor(Color.parseColor(str2));
                        TextView textView12 = this.mCurrenttempView;
                        if (textView12 != null) {
                            textView12.setTextColor(Color.parseColor(str2));
                            TextView textView13 = this.mStateView;
                            if (textView13 != null) {
                                textView13.setTextColor(Color.parseColor(str2));
                                TextView textView14 = this.mScopeView;
                                if (textView14 != null) {
                                    textView14.setTextColor(Color.parseColor("#66000000"));
                                    TextView textView15 = this.mAreaView;
                                    if (textView15 != null) {
                                        textView15.setTextColor(Color.parseColor(str2));
                                        View view3 = this.mAreaView;
                                        if (view3 != null) {
                                            view3.setAlpha(0.5f);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mScopeView");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
                        throw null;
                    }
                }
            }
            // Fonts are applied after colors in every scheme. This point is reached only if all
            // five text views exist, because any missing one threw above.
            Context ctx = this.mContext;
            TextView textView16 = this.mTitleView;
            if (textView16 != null) {
                FontUtils.applyFont(ctx, textView16);
                Context ctx2 = this.mContext;
                TextView textView17 = this.mCurrenttempView;
                if (textView17 != null) {
                    FontUtils.applyFont(ctx2, textView17);
                    Context ctx3 = this.mContext;
                    TextView textView18 = this.mStateView;
                    if (textView18 != null) {
                        FontUtils.applyFont(ctx3, textView18);
                        Context ctx4 = this.mContext;
                        TextView textView19 = this.mScopeView;
                        if (textView19 != null) {
                            FontUtils.applyFont(ctx4, textView19);
                            Context ctx5 = this.mContext;
                            TextView textView20 = this.mAreaView;
                            if (textView20 != null) {
                                FontUtils.applyFont(ctx5, textView20);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mScopeView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mIconView");
        throw null;
    }

    // Each shorter constructor passes null attributes and zero style values down to the
    // four-argument RelativeLayout constructor. No constructor looks up child views, so those
    // fields stay null until onFinishInflate.
    public TwoXOneWeatherExcepView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXOneWeatherExcepView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXOneWeatherExcepView(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public TwoXOneWeatherExcepView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    // Returns the stored package, or throws UninitializedPropertyAccessException if it is not set;
    // it never returns null.
    public final String getMIconPackage() {
        String str = this.mIconPackage;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mIconPackage");
        throw null;
    }

    // Plain accessor for the log tag, which is fixed when the instance is created.
    public final String getTAG() {
        return this.TAG;
    }

    // Binds the six child views by id. checkNotNullExpressionValue throws if an id is not present
    // in the inflated layout. Title, temperature and state get sans-serif-medium, and scope and
    // area get plain sans-serif. The click listener is installed last, only after every view has
    // passed its check.
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        String str = this.TAG;
        ReflectGsonUtils.logDebug(str, "onFinishInflate " + this);
        View findViewById = findViewById(R.id.id_weather_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.mIconView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.id_weather_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.mTitleView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.id_weather_currenttemp);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.mCurrenttempView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.id_weather_state);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.mStateView = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.id_weather_scope);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.mScopeView = (TextView) findViewById5;
        View findViewById6 = findViewById(R.id.id_weather_area);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.mAreaView = (TextView) findViewById6;
        TypefaceHelper typefaceHelper = TypefaceHelper.INSTANCE;
        TextView textView = this.mTitleView;
        // This check and the ones nested below cannot fail here, because each field has just been
        // given a view already checked to be non-null.
        if (textView != null) {
            typefaceHelper.applyTypeface("sans-serif-medium", textView);
            TextView textView2 = this.mCurrenttempView;
            if (textView2 != null) {
                typefaceHelper.applyTypeface("sans-serif-medium", textView2);
                TextView textView3 = this.mStateView;
                if (textView3 != null) {
                    typefaceHelper.applyTypeface("sans-serif-medium", textView3);
                    TextView textView4 = this.mScopeView;
                    if (textView4 != null) {
                        typefaceHelper.applyTypeface("sans-serif", textView4);
                        TextView textView5 = this.mAreaView;
                        if (textView5 != null) {
                            typefaceHelper.applyTypeface("sans-serif", textView5);
                            setOnClickListener(view -> handleCardClick(this, view));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mAreaView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mScopeView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mStateView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mCurrenttempView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mTitleView");
        throw null;
    }

    // Rejects null through the Kotlin parameter check, so this setter can never set mIconPackage
    // back to null.
    public final void setMIconPackage(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.mIconPackage = str;
    }

    // Codes 1, 2 and 5 run the full updateContent again; all other codes are ignored. For example,
    // code 5 after fillContent reloads the icon and reapplies colors and fonts, while code 3
    // returns without work. Any of the three codes throws if it arrives before fillContent,
    // because updateContent needs the icon package.
    @Override
    public void stateChange(int i, Bundle bundle) {
        if (i == 1 || i == 2 || i == 5) {
            updateContent();
        }
    }
}
