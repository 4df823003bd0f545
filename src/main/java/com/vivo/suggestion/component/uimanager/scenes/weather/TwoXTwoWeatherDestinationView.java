/*
 * Renders a weather card from a JSON object: a location line, a low~high temperature, a condition
 * text, a background image picked from a weather code and the condition, and three forecast rows,
 * each with a title, low and high temperature and a condition icon. onFinishInflate caches the
 * child views and sets their fonts. fillContent parses the JSON, writes the texts, stores
 * weatherCode, condition, isDay and dateInfo, then calls updateView. updateView reads those fields
 * back to color texts and icons for color mode, night mode or the default look, then redraws the
 * background. Every view field is null until onFinishInflate runs, so all other methods must
 * follow it.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import logging.LogHelper;

import app.log.ReflectGsonUtils;

import app.log.NightModeUtils;

import app.log.TypefaceUtil;

import app.nullcheck.NullChecks;

import style.ColorUtils;

import style.FontUtils;

import card.CardContentView;

import app.task.WeatherUtils;

import kotlin.text.StringsKt;

import icon.IconTintTarget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CardContentView, whose fillContent and stateChange are the interface methods through
 * which new data and state changes arrive; parsed card data stays in the public fields between
 * those calls.
 */
public final class TwoXTwoWeatherDestinationView extends RelativeLayout implements CardContentView {
    public final String logTag = "TwoXTwoWeatherDestinationView";
    /**
     * Background image of the whole card; only updateCondition writes to it.
     */
    public ImageView destStateBg;
    /**
     * Receives the tinted location drawable in updateView, or null when that resource does not
     * load as a VectorDrawable.
     */
    public ImageView destLocationIcon;
    public TextView destLocation;
    /**
     * Despite holding the main temperature slot, fillContent fills it with the low~high range
     * rather than a single value.
     */
    public TextView destCurTemp;
    public TextView destUnit;
    public TextView destState;
    /**
     * First of three forecast rows; row one, two and three are filled from dateInfo elements 0, 1
     * and 2 respectively, each with a title, low temperature, high temperature and icon.
     */
    public TextView destDateTitleOne;
    public TextView destDateLowTempOne;
    public TextView destDateHighTempOne;
    public ImageView destDateStateIconOne;
    public TextView destDateTitleTwo;
    public TextView destDateLowTempTwo;
    public TextView destDateHighTempTwo;
    public ImageView destDateStateIconTwo;
    public TextView destDateTitleThree;
    public TextView destDateLowTempThree;
    public TextView destDateHighTempThree;
    public ImageView destDateStateIconThree;
    /**
     * Copied from the card JSON's newBg value, -1 when the key is missing; fed back to
     * updateCondition at the end of every updateView and on state 104.
     */
    public int weatherCode;
    /**
     * Forecast array kept so updateView can rebind the icons on later state changes; it is only
     * read when it has at least three elements, and only elements 0 to 2 are used.
     */
    public JSONArray dateInfo;
    public String mobileLink;
    /**
     * Records the isConnect argument of the last fillContent call.
     */
    public boolean fillFlag;
    /**
     * Starts true, but fillContent overwrites it with the JSON isDay value, which is false when
     * the key is absent; it is passed to WeatherUtils when choosing both the background and the
     * forecast icons.
     */
    public boolean isDay = true;
    public ZaldaRenBean zaldaRenBean;
    /**
     * Starts empty, so an updateCondition call made before any fillContent (for example from
     * stateChange) returns at once without touching the background.
     */
    public String condition = "";
    /**
     * Location text up to the first bullet, e.g. "Paris • France" gives "Paris " with its trailing
     * space kept, while destLocation still shows the full string.
     */
    public String cityName = "";
    /**
     * Copied from the JSON cityId; optString yields an empty string when the key is missing.
     */
    public String cityId = "";

    /**
     * Used as defStyleAttr by the two-argument constructor and as the fallback newBg in
     * bindDateStateIcon, which differs from the -1 fallback fillContent uses for the card itself.
     */
    public final static int DEFAULT_VALUE = 0;

    /**
     * Constructor used for XML inflation; forwards with defStyleAttr 0.
     */
    public TwoXTwoWeatherDestinationView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, DEFAULT_VALUE);
    }

    /**
     * Passes 0 as defStyleRes, so no default style resource is applied beyond what defStyleAttr
     * resolves.
     */
    public TwoXTwoWeatherDestinationView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr, 0);
    }

    /**
     * Runs once the XML children exist and caches each of them in a field; every other method
     * depends on this, since each raises throwUninitialized as soon as it meets a view field that
     * is still null.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        ReflectGsonUtils.logDebug(logTag, "onFinishInflate " + this);
        this.destStateBg = (ImageView) findViewById(R.id.dest_state_bg);
        this.destLocationIcon = (ImageView) findViewById(R.id.dest_location_icon);
        this.destLocation = (TextView) findViewById(R.id.dest_location);
        this.destCurTemp = (TextView) findViewById(R.id.dest_cur_temp);
        this.destUnit = (TextView) findViewById(R.id.dest_temp_unit);
        this.destState = (TextView) findViewById(R.id.dest_state);
        this.destDateTitleOne = (TextView) findViewById(R.id.dest_date_title_one);
        this.destDateLowTempOne = (TextView) findViewById(R.id.dest_date_low_temp_one);
        this.destDateHighTempOne = (TextView) findViewById(R.id.dest_date_high_temp_one);
        this.destDateStateIconOne = (ImageView) findViewById(R.id.dest_date_icon_one);
        this.destDateTitleTwo = (TextView) findViewById(R.id.dest_date_title_two);
        this.destDateLowTempTwo = (TextView) findViewById(R.id.dest_date_low_temp_two);
        this.destDateHighTempTwo = (TextView) findViewById(R.id.dest_date_high_temp_two);
        this.destDateStateIconTwo = (ImageView) findViewById(R.id.dest_date_icon_two);
        this.destDateTitleThree = (TextView) findViewById(R.id.dest_date_title_three);
        this.destDateLowTempThree = (TextView) findViewById(R.id.dest_date_low_temp_three);
        this.destDateHighTempThree = (TextView) findViewById(R.id.dest_date_high_temp_three);
        this.destDateStateIconThree = (ImageView) findViewById(R.id.dest_date_icon_three);
        // Typefaces are set here once: extra bold for the temperature range, semibold for the unit
        // and medium for the remaining texts; updateView later runs FontUtils.applyTextFont over
        // the same views each time it redraws.
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destLocation);
        TypefaceUtil.applyFontFamily("sans-serif-extrabold", this.destCurTemp);
        TypefaceUtil.applyFontFamily("sans-serif-semibold", this.destUnit);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destState);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateTitleOne);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateLowTempOne);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateHighTempOne);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateTitleTwo);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateLowTempTwo);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateHighTempTwo);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateTitleThree);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateLowTempThree);
        TypefaceUtil.applyFontFamily("sans-serif-medium", this.destDateHighTempThree);
        // A tap anywhere on the card goes to DispatchClickListener, which is given this view.
        setOnClickListener(new com.vivo.card.engine.sdk.dynamiccard.action.DispatchClickListener(6, this));
    }

    /**
     * Picks the background in two steps: WeatherUtils maps code and condition to a background
     * index, then maps that index, the context and isDay to a drawable resource id. An empty
     * condition or "--" returns before either step, so the previous background stays as it was.
     */
    public final void updateCondition(int code, String condition) {
        if (TextUtils.isEmpty(condition) || TextUtils.equals(condition, "--")) {
            return;
        }
        int bgIndex = WeatherUtils.getWidget2x2BgIndex(code, condition);
        int newBgRes = WeatherUtils.getWidget2x2NewBgRes(bgIndex, this.mContext, this.isDay);
        ReflectGsonUtils.logDebug(this.logTag, "updateCondition, code:" + code + ", condition:" + condition + ", bgIndex:" + bgIndex + ", icon:" + newBgRes);
        // A resource id above 0 is shown; 0 or a negative id falls to the else branch and clears
        // the image.
        if (newBgRes > 0) {
            ImageView imageView = this.destStateBg;
            if (imageView == null) {
                NullChecks.throwUninitialized("mDestStateBg");
                throw null;
            }
            imageView.setImageResource(newBgRes);
        } else {
            ImageView imageView2 = this.destStateBg;
            if (imageView2 == null) {
                NullChecks.throwUninitialized("mDestStateBg");
                throw null;
            }
            // setImageResource with id 0 leaves the ImageView with no image.
            imageView2.setImageResource(0);
        }
    }

    /**
     * Reads every key with opt methods, so missing keys yield empty strings, false, -1 or null
     * rather than JSON exceptions. Texts are written first, then the background, then the forecast
     * rows, and updateView finally applies colors, icons and fonts.
     */
    @Override
    public final void fillContent(String reportCardId, ZaldaRenBean zaldaRenBean, JSONObject jsonObject, boolean isConnect) {
        this.zaldaRenBean = zaldaRenBean;
        this.fillFlag = isConnect;
        // The same cityName string is shown in full in destLocation while the cityName field keeps
        // only the part before the first bullet.
        String optString = jsonObject.optString("cityName");
        String optString2 = jsonObject.optString("lowTemp");
        String optString3 = jsonObject.optString("highTemp");
        String condition = jsonObject.optString("condition");
        boolean optBoolean = jsonObject.optBoolean("isDay", false);
        JSONArray optJSONArray = jsonObject.optJSONArray("dateInfo");
        // newBg serves as the card's weather code for the background lookup; -1 when absent.
        int newBg = jsonObject.optInt("newBg", -1);
        String optString4 = jsonObject.optString("cityId");
        NullChecks.checkNotNullExpressionValue(optString4, "optString(...)");
        this.cityId = optString4;
        // Keep only the part of the city name before the first bullet separator
        this.cityName = (String) StringsKt.split(optString, new String[]{"•"}, false, 0).get(0);
        this.mobileLink = jsonObject.optString("mobileLink");
        this.dateInfo = optJSONArray;
        this.isDay = optBoolean;

        TextView textView = this.destLocation;
        if (textView == null) {
            NullChecks.throwUninitialized("mDestLocation");
            throw null;
        }
        textView.setText(optString);
        TextView textView2 = this.destCurTemp;
        if (textView2 == null) {
            NullChecks.throwUninitialized("mDestCurTemp");
            throw null;
        }
        // Shows the range as low~high, e.g. lowTemp "18" and highTemp "25" give "18~25"; if both
        // keys are missing the view shows just "~".
        textView2.setText(optString2 + '~' + optString3);
        TextView textView3 = this.destState;
        if (textView3 == null) {
            NullChecks.throwUninitialized("mDestState");
            throw null;
        }
        // condition is "" when the key is missing; the view then shows nothing and updateCondition
        // leaves the background unchanged.
        textView3.setText(condition);
        NullChecks.checkNotNull(condition);
        // updateCondition gets the new code and condition as arguments before they are stored; the
        // stored copies are what updateView and stateChange reuse later.
        updateCondition(newBg, condition);
        this.weatherCode = newBg;
        this.condition = condition;
        // Forecast rows are written only when dateInfo has at least three entries; a shorter or
        // missing array leaves the rows with whatever text they already had, and entries after the
        // third are ignored.
        if (optJSONArray != null && optJSONArray.length() >= 3) {
            // optJSONObject returns null for an element that is not a JSON object; that result
            // goes straight to the null check.
            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
            NullChecks.checkNotNullExpressionValue(optJSONObject, "optJSONObject(...)");
            TextView textView4 = this.destDateTitleOne;
            if (textView4 == null) {
                NullChecks.throwUninitialized("mDestDateTitleOne");
                throw null;
            }
            TextView textView5 = this.destDateLowTempOne;
            if (textView5 == null) {
                NullChecks.throwUninitialized("mDestDateLowTempOne");
                throw null;
            }
            TextView textView6 = this.destDateHighTempOne;
            if (textView6 == null) {
                NullChecks.throwUninitialized("mDestDateHightTempOne");
                throw null;
            }
            bindDateInfo(optJSONObject, textView4, textView5, textView6);
            JSONObject optJSONObject2 = optJSONArray.optJSONObject(1);
            NullChecks.checkNotNullExpressionValue(optJSONObject2, "optJSONObject(...)");
            TextView textView7 = this.destDateTitleTwo;
            if (textView7 == null) {
                NullChecks.throwUninitialized("mDestDateTitleTwo");
                throw null;
            }
            TextView textView8 = this.destDateLowTempTwo;
            if (textView8 == null) {
                NullChecks.throwUninitialized("mDestDateLowTempTwo");
                throw null;
            }
            TextView textView9 = this.destDateHighTempTwo;
            if (textView9 == null) {
                NullChecks.throwUninitialized("mDestDateHightTempTwo");
                throw null;
            }
            bindDateInfo(optJSONObject2, textView7, textView8, textView9);
            JSONObject optJSONObject3 = optJSONArray.optJSONObject(2);
            NullChecks.checkNotNullExpressionValue(optJSONObject3, "optJSONObject(...)");
            TextView textView10 = this.destDateTitleThree;
            if (textView10 == null) {
                NullChecks.throwUninitialized("mDestDateTitleThree");
                throw null;
            }
            TextView textView11 = this.destDateLowTempThree;
            if (textView11 == null) {
                NullChecks.throwUninitialized("mDestDateLowTempThree");
                throw null;
            }
            TextView textView12 = this.destDateHighTempThree;
            if (textView12 == null) {
                NullChecks.throwUninitialized("mDestDateHightTempThree");
                throw null;
            }
            bindDateInfo(optJSONObject3, textView10, textView11, textView12);
        }
        // Has to come after dateInfo and isDay are stored, because updateView reads them from the
        // fields to choose the forecast icons.
        updateView();
    }

    /**
     * Colors only the three low-temperature views, which updateView gives their own color apart
     * from the primary text. Views are handled in order, so a null field raises throwUninitialized
     * after the earlier views were already recolored.
     */
    public final void setLowTempColor(int color) {
        TextView textView = this.destDateLowTempOne;
        if (textView != null) {
            textView.setTextColor(color);
            TextView textView2 = this.destDateLowTempTwo;
            if (textView2 != null) {
                textView2.setTextColor(color);
                TextView textView3 = this.destDateLowTempThree;
                if (textView3 != null) {
                    textView3.setTextColor(color);
                } else {
                    NullChecks.throwUninitialized("mDestDateLowTempThree");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("mDestDateLowTempTwo");
                throw null;
            }
        } else {
            NullChecks.throwUninitialized("mDestDateLowTempOne");
            throw null;
        }
    }

    /**
     * Applies one color to location, range, unit, and the title and high temperature of each
     * forecast row; the condition text and low temperatures are colored separately by updateView.
     * As in setLowTempColor, the first null field stops the chain after earlier views changed.
     */
    public final void setPrimaryTextColor(int color) {
        TextView textView = this.destLocation;
        if (textView != null) {
            textView.setTextColor(color);
            TextView textView2 = this.destCurTemp;
            if (textView2 != null) {
                textView2.setTextColor(color);
                TextView textView3 = this.destUnit;
                if (textView3 != null) {
                    textView3.setTextColor(color);
                    TextView textView4 = this.destDateTitleOne;
                    if (textView4 != null) {
                        textView4.setTextColor(color);
                        TextView textView5 = this.destDateHighTempOne;
                        if (textView5 != null) {
                            textView5.setTextColor(color);
                            TextView textView6 = this.destDateTitleTwo;
                            if (textView6 != null) {
                                textView6.setTextColor(color);
                                TextView textView7 = this.destDateHighTempTwo;
                                if (textView7 != null) {
                                    textView7.setTextColor(color);
                                    TextView textView8 = this.destDateTitleThree;
                                    if (textView8 != null) {
                                        textView8.setTextColor(color);
                                        TextView textView9 = this.destDateHighTempThree;
                                        if (textView9 != null) {
                                            textView9.setTextColor(color);
                                        } else {
                                            NullChecks.throwUninitialized("mDestDateHightTempThree");
                                            throw null;
                                        }
                                    } else {
                                        NullChecks.throwUninitialized("mDestDateTitleThree");
                                        throw null;
                                    }
                                } else {
                                    NullChecks.throwUninitialized("mDestDateHightTempTwo");
                                    throw null;
                                }
                            } else {
                                NullChecks.throwUninitialized("mDestDateTitleTwo");
                                throw null;
                            }
                        } else {
                            NullChecks.throwUninitialized("mDestDateHightTempOne");
                            throw null;
                        }
                    } else {
                        NullChecks.throwUninitialized("mDestDateTitleOne");
                        throw null;
                    }
                } else {
                    NullChecks.throwUninitialized("mDestUnit");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("mDestCurTemp");
                throw null;
            }
        } else {
            NullChecks.throwUninitialized("mDestLocation");
            throw null;
        }
    }

    /**
     * Reads destDate, lowTemp and highTemp with an empty default and writes only the non-empty
     * ones, so a missing key keeps the text a view already had. For example
     * {"destDate":"Mon","highTemp":"25"} updates title and high temperature and leaves the low
     * view unchanged. Static because it touches only the views passed in.
     */
    public static void bindDateInfo(JSONObject data, TextView titleView, TextView tempLowView, TextView tempHighView) {
        String title = data.optString("destDate", "");
        String lowTemp = data.optString("lowTemp", "");
        String highTemp = data.optString("highTemp", "");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(lowTemp)) {
            tempLowView.setText(lowTemp);
        }
        if (!TextUtils.isEmpty(highTemp)) {
            tempHighView.setText(highTemp);
        }
    }

    /**
     * Maps the element's condition and newBg (0 when missing) to an icon index and then, with
     * isDay, to a drawable resource id via WeatherUtils. Outside color mode that resource is set
     * directly. In color mode it is wrapped by IconTintTarget.fromResources and tinted with fully
     * opaque color_000000 through SRC_IN, which keeps the icon's shape and replaces its colors; if
     * the wrapper is null the ImageView gets null and shows nothing.
     */
    public final void bindDateStateIcon(JSONObject data, ImageView imageView, boolean isDay, boolean isColorMode) {
        String optString = data.optString("condition", "");
        int newBg = data.optInt("newBg", DEFAULT_VALUE);
        int weatherIconIndex = WeatherUtils.getWeatherIconIndex(newBg, optString);
        int widget2x1IconRes = WeatherUtils.getWidget2x1IconRes(this.mContext, weatherIconIndex, isDay, false);
        if (!isColorMode) {
            imageView.setImageResource(widget2x1IconRes);
            return;
        }
        IconTintTarget fromResources = IconTintTarget.fromResources(getResources(), widget2x1IconRes);
        IconTintTarget iconTintTarget = fromResources instanceof IconTintTarget ? fromResources : null;
        if (iconTintTarget != null) {
            iconTintTarget.setColorFilter(new PorterDuffColorFilter(ColorUtils.setColorAlphaFirst(1.0f, this.mContext.getColor(R.color.color_000000)), PorterDuff.Mode.SRC_IN));
        }
        imageView.setImageDrawable(iconTintTarget);
    }

    /**
     * Restyles the card from the current modes and stored fields. Color mode is checked first and
     * wins over night mode; the default branch runs only when neither is active. Each branch tints
     * the location drawable, sets primary, condition and low-temperature colors, and rebinds the
     * three forecast icons from dateInfo, passing true for color mode only in the first branch.
     * Fonts are then reapplied to the texts and the location icon, and the background is
     * recomputed last.
     */
    public final void updateView() {
        TextView textView;
        boolean isNightModeUsed = NightModeUtils.isNightModeUsed(this.mContext);
        boolean isColorModeUsed = ColorUtils.isColorModeUsed();
        ReflectGsonUtils.logDebug(this.logTag, "updateView: isNightMode:" + isNightModeUsed + ", isColorMode:" + isColorModeUsed);
        // The location drawable is loaded on each call; it is tinted only if it is a
        // VectorDrawable, otherwise null is carried through and the location icon ends up empty.
        Drawable drawable = ContextCompat.getDrawable(this.mContext, R.drawable.weather_flight);
        VectorDrawable vectorDrawable = drawable instanceof VectorDrawable ? (VectorDrawable) drawable : null;
        if (vectorDrawable == null) {
            vectorDrawable = null;
        }
        // Color mode uses color_000000 at full alpha for everything, the low temperatures
        // included, and asks bindDateStateIcon to tint the forecast icons the same way.
        if (isColorModeUsed) {
            if (vectorDrawable != null) {
                vectorDrawable.setColorFilter(new PorterDuffColorFilter(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN));
            }
            setPrimaryTextColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_000000), 1.0f));
            TextView textView2 = this.destState;
            if (textView2 == null) {
                NullChecks.throwUninitialized("mDestState");
                throw null;
            }
            textView2.setTextColor(ColorUtils.setColorAlphaFirst(1.0f, this.mContext.getColor(R.color.color_000000)));
            setLowTempColor(ColorUtils.setColorAlphaFirst(1.0f, this.mContext.getColor(R.color.color_000000)));
            JSONArray jSONArray = this.dateInfo;
            // Same at-least-three rule as in fillContent, repeated in each branch; with fewer
            // entries the icon views keep whatever images they had.
            if (jSONArray != null && jSONArray.length() >= 3) {
            JSONObject optJSONObject = jSONArray.optJSONObject(0);
            NullChecks.checkNotNullExpressionValue(optJSONObject, "optJSONObject(...)");
            ImageView imageView = this.destDateStateIconOne;
            if (imageView != null) {
                bindDateStateIcon(optJSONObject, imageView, this.isDay, true);
                JSONArray jSONArray2 = this.dateInfo;
                NullChecks.checkNotNull(jSONArray2);
                JSONObject optJSONObject2 = jSONArray2.optJSONObject(1);
                NullChecks.checkNotNullExpressionValue(optJSONObject2, "optJSONObject(...)");
                ImageView imageView2 = this.destDateStateIconTwo;
                if (imageView2 != null) {
                    bindDateStateIcon(optJSONObject2, imageView2, this.isDay, true);
                    JSONArray jSONArray3 = this.dateInfo;
                    NullChecks.checkNotNull(jSONArray3);
                    JSONObject optJSONObject3 = jSONArray3.optJSONObject(2);
                    NullChecks.checkNotNullExpressionValue(optJSONObject3, "optJSONObject(...)");
                    ImageView imageView3 = this.destDateStateIconThree;
                    if (imageView3 != null) {
                        bindDateStateIcon(optJSONObject3, imageView3, this.isDay, true);
                    } else {
                        NullChecks.throwUninitialized("mDestDateStateIconThree");
                        throw null;
                    }
                } else {
                    NullChecks.throwUninitialized("mDestDateStateIconTwo");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("mDestDateStateIconOne");
                throw null;
            }
            }
        } else if (isNightModeUsed) {
            if (vectorDrawable != null) {
                vectorDrawable.setColorFilter(new PorterDuffColorFilter(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.apprecommend_widget_title_color_night), 1.0f), PorterDuff.Mode.SRC_IN));
            }
            setPrimaryTextColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.apprecommend_widget_title_color_night), 1.0f));
            TextView textView3 = this.destState;
            if (textView3 == null) {
                NullChecks.throwUninitialized("mDestState");
                throw null;
            }
            textView3.setTextColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.apprecommend_widget_title_color_night), 1.0f));
            setLowTempColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_59FFFFFF), 1.0f));
            JSONArray jSONArray4 = this.dateInfo;
            if (jSONArray4 != null && jSONArray4.length() >= 3) {
            JSONObject optJSONObject4 = jSONArray4.optJSONObject(0);
            NullChecks.checkNotNullExpressionValue(optJSONObject4, "optJSONObject(...)");
            ImageView imageView4 = this.destDateStateIconOne;
            if (imageView4 != null) {
                bindDateStateIcon(optJSONObject4, imageView4, this.isDay, false);
                JSONArray jSONArray5 = this.dateInfo;
                NullChecks.checkNotNull(jSONArray5);
                JSONObject optJSONObject5 = jSONArray5.optJSONObject(1);
                NullChecks.checkNotNullExpressionValue(optJSONObject5, "optJSONObject(...)");
                ImageView imageView5 = this.destDateStateIconTwo;
                if (imageView5 != null) {
                    bindDateStateIcon(optJSONObject5, imageView5, this.isDay, false);
                    JSONArray jSONArray6 = this.dateInfo;
                    NullChecks.checkNotNull(jSONArray6);
                    JSONObject optJSONObject6 = jSONArray6.optJSONObject(2);
                    NullChecks.checkNotNullExpressionValue(optJSONObject6, "optJSONObject(...)");
                    ImageView imageView6 = this.destDateStateIconThree;
                    if (imageView6 != null) {
                        bindDateStateIcon(optJSONObject6, imageView6, this.isDay, false);
                    } else {
                        NullChecks.throwUninitialized("mDestDateStateIconThree");
                        throw null;
                    }
                } else {
                    NullChecks.throwUninitialized("mDestDateStateIconTwo");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("mDestDateStateIconOne");
                throw null;
            }
            }
        } else {
            if (vectorDrawable != null) {
                vectorDrawable.setColorFilter(new PorterDuffColorFilter(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_000000), 1.0f), PorterDuff.Mode.SRC_IN));
            }
            setPrimaryTextColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_000000), 1.0f));
            TextView textView4 = this.destState;
            if (textView4 == null) {
                NullChecks.throwUninitialized("mDestState");
                throw null;
            }
            textView4.setTextColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_000000), 1.0f));
            setLowTempColor(ColorUtils.setColorAlpha(this.mContext.getColor(R.color.color_66000000), 1.0f));
            JSONArray jSONArray7 = this.dateInfo;
            if (jSONArray7 != null && jSONArray7.length() >= 3) {
            JSONObject optJSONObject7 = jSONArray7.optJSONObject(0);
            NullChecks.checkNotNullExpressionValue(optJSONObject7, "optJSONObject(...)");
            ImageView imageView7 = this.destDateStateIconOne;
            if (imageView7 != null) {
                bindDateStateIcon(optJSONObject7, imageView7, this.isDay, false);
                JSONArray jSONArray8 = this.dateInfo;
                NullChecks.checkNotNull(jSONArray8);
                JSONObject optJSONObject8 = jSONArray8.optJSONObject(1);
                NullChecks.checkNotNullExpressionValue(optJSONObject8, "optJSONObject(...)");
                ImageView imageView8 = this.destDateStateIconTwo;
                if (imageView8 != null) {
                    bindDateStateIcon(optJSONObject8, imageView8, this.isDay, false);
                    JSONArray jSONArray9 = this.dateInfo;
                    NullChecks.checkNotNull(jSONArray9);
                    JSONObject optJSONObject9 = jSONArray9.optJSONObject(2);
                    NullChecks.checkNotNullExpressionValue(optJSONObject9, "optJSONObject(...)");
                    ImageView imageView9 = this.destDateStateIconThree;
                    if (imageView9 != null) {
                        bindDateStateIcon(optJSONObject9, imageView9, this.isDay, false);
                    } else {
                        NullChecks.throwUninitialized("mDestDateStateIconThree");
                        throw null;
                    }
                } else {
                    NullChecks.throwUninitialized("mDestDateStateIconTwo");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("mDestDateStateIconOne");
                throw null;
            }
            }
        }
        // The font pass checks destLocationIcon before anything else, then passes each text view
        // and also that ImageView to FontUtils.applyTextFont; destState and the low temperatures
        // are included here even though setPrimaryTextColor skips them.
        ImageView imageView10 = this.destLocationIcon;
        if (imageView10 != null) {
            imageView10.setImageDrawable(vectorDrawable);
            TextView textView5 = this.destState;
            if (textView5 == null) {
                NullChecks.throwUninitialized("mDestState");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView5);
            TextView textView6 = this.destLocation;
            if (textView6 == null) {
                NullChecks.throwUninitialized("mDestLocation");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView6);
            TextView textView7 = this.destCurTemp;
            if (textView7 == null) {
                NullChecks.throwUninitialized("mDestCurTemp");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView7);
            TextView textView8 = this.destUnit;
            if (textView8 == null) {
                NullChecks.throwUninitialized("mDestUnit");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView8);
            TextView textView9 = this.destDateTitleOne;
            if (textView9 == null) {
                NullChecks.throwUninitialized("mDestDateTitleOne");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView9);
            TextView textView10 = this.destDateHighTempOne;
            if (textView10 == null) {
                NullChecks.throwUninitialized("mDestDateHightTempOne");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView10);
            TextView textView11 = this.destDateTitleTwo;
            if (textView11 == null) {
                NullChecks.throwUninitialized("mDestDateTitleTwo");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView11);
            TextView textView12 = this.destDateHighTempTwo;
            if (textView12 == null) {
                NullChecks.throwUninitialized("mDestDateHightTempTwo");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView12);
            TextView textView13 = this.destDateTitleThree;
            if (textView13 == null) {
                NullChecks.throwUninitialized("mDestDateTitleThree");
                throw null;
            }
            FontUtils.applyTextFont(this.mContext, (View) textView13);
            TextView textView14 = this.destDateHighTempThree;
            if (textView14 != null) {
                FontUtils.applyTextFont(this.mContext, (View) textView14);
                ImageView imageView11 = this.destLocationIcon;
                if (imageView11 != null) {
                    FontUtils.applyTextFont(this.mContext, (View) imageView11);
                    textView = this.destDateLowTempOne;
                    if (textView == null) {
                        NullChecks.throwUninitialized("mDestDateLowTempOne");
                        throw null;
                    }
                } else {
                    NullChecks.throwUninitialized("mDestLocationIcon");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("mDestDateHightTempThree");
                throw null;
            }
        } else {
            NullChecks.throwUninitialized("mDestLocationIcon");
            throw null;
        }
        FontUtils.applyTextFont(this.mContext, (View) textView);
        TextView textView15 = this.destDateLowTempTwo;
        if (textView15 != null) {
            FontUtils.applyTextFont(this.mContext, (View) textView15);
            TextView textView16 = this.destDateLowTempThree;
            if (textView16 != null) {
                FontUtils.applyTextFont(this.mContext, (View) textView16);
                // Recomputes the background from the stored code and condition, so any state
                // change that runs updateView refreshes it too; before the first fillContent the
                // empty condition makes this return at once.
                updateCondition(this.weatherCode, this.condition);
                return;
            }
            NullChecks.throwUninitialized("mDestDateLowTempThree");
            throw null;
        }
        NullChecks.throwUninitialized("mDestDateLowTempTwo");
        throw null;
    }

    /**
     * States 1, 2 and 5 rerun the full updateView, state 104 only recomputes the background, and
     * every other state is just logged. Both paths use fields from the last fillContent; before
     * it, updateView still recolors the views but finds no dateInfo, and updateCondition returns
     * early on the empty condition.
     */
    @Override
    public final void stateChange(int state, Bundle data) {
        ReflectGsonUtils.logDebug(this.logTag, LogHelper.formatMessage("stateChange:", state));
        if (state != 1 && state != 2 && state != 5) {
            if (state == 104) {
                updateCondition(this.weatherCode, this.condition);
                return;
            }
            return;
        }
        updateView();
    }
}
