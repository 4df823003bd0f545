/*
 * Builds the JSON string that a weather widget reads, and maps weather data to the icons, colors,
 * margins and scales used by its 2x1 and 2x2 layouts. getWeatherInfoJson first asks
 * getWeatherSwitchState whether the weather app is installed, authorized and passes its
 * queryLbState check. Only in state 1 does it read the first city's live, alert, air and daily
 * data, and it turns the day's high and low into a gradient through getTempColorsGradient and
 * getTempColors. createDefaultWidgetList writes the isWeatherDefault bundle flag and
 * isDefaultWeatherView reads it back. The jump methods start activities in the weather app and
 * fall back to opening an alert URL directly.
 */
package app.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.log.AppUtils;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

import app.weather.WeatherManagerProvider;
import app.weather.data.WeatherDataSource;

import app.card.CardCacheManager;

import com.torviria.core.utils.FillStrokeDrawable;
import com.torviria.core.utils.G2PathCache;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.uimanager.scenes.weather.WeatherInfoReceiver;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import core.AppContext;

import logging.LogHelper;

import location.LocationInfo;

import model.AirInfo;
import model.AlertInfo;
import model.CityInfo;
import model.DayInfo;
import model.DetailInfo;
import model.LiveInfo;
import model.WeatherInfo;

import support.WeatherUris;

import result.CityQueryResult;

import style.ColorUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherUtils {
    /**
     * Condition names that getWidget2x2BgIndex checks, in the order fog, rain, snow, when no icon
     * code is given. A name found in none of the three lists (other than the two handled before
     * them) gives background index -1.
     */
    public static final ArrayList<String> fogWeather = new ArrayList<>(Arrays.asList("阴", "雾", "霾", "沙尘暴", "浮尘", "扬沙", "强沙尘暴", "浓雾", "强浓雾", "中度霾", "重度霾", "严重霾", "大雾", "特强浓雾"));
    public static final ArrayList<String> snowWeather = new ArrayList<>(Arrays.asList("雪", "小雪", "中雪", "大雪", "冻雪", "冰雹", "阵雪", "暴雪", "小到中雪", "中到大雪", "大到暴雪"));
    public static final ArrayList<String> rainWeather = new ArrayList<>(Arrays.asList("冻雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨", "阵雨", "暴雨", "大暴雨", "特大暴雨", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨"));
    /**
     * Shared across all callers because it is static. unregisterWeatherReceiver only unregisters
     * it while receiverRegistered is true.
     */
    public static final WeatherInfoReceiver weatherReceiver = new WeatherInfoReceiver();
    /**
     * Mutable static flag paired with weatherReceiver. It is reset to false only after
     * unregisterReceiver returns without throwing, so a failed unregister leaves it true.
     */
    public static boolean receiverRegistered = false;
    /**
     * 46 warm colors indexed by 40 minus the temperature, so index 0 stands for 40 and index 45
     * for -5. getTempColors clamps every index into 0..45.
     */
    public static final String[] tempColors = {"#FB5652", "#FB5852", "#FB5952", "#FB5E53", "#FB6354", "#FB6654", "#FB6B55", "#FB6F55", "#FB7355", "#FB7856", "#FB7B56", "#FB8057", "#FB8557", "#FB8958", "#FB8D58", "#FB9058", "#FB9559", "#FB9959", "#FB9D5A", "#FBA15B", "#FBA35C", "#FBA55C", "#FAA75C", "#FAAA5D", "#F9AC5D", "#FAAF5E", "#FAB25F", "#F9B45F", "#F9B660", "#F9B961", "#F9BB61", "#F9BD62", "#F8C062", "#F8C263", "#F8C563", "#F8C764", "#F7C965", "#F2CB67", "#EBCC6A", "#E3CD6D", "#DACE70", "#D3CF73", "#C9CF75", "#C2D078", "#BAD17B", "#B1D27E"};
    /**
     * 46 cool colors that continue the gradient after the warm span of tempColors runs out.
     * getTempColors indexes them by how far the computed span goes past the warm span, clamped to
     * 0..45.
     */
    public static final String[] tempColor1s = {"#B6D581", "#ADD583", "#B9DE94", "#9CD788", "#93D78B", "#8BD78D", "#82D890", "#7AD993", "#71D995", "#69D998", "#61DA9B", "#59DA9D", "#57D8A1", "#54D7A3", "#51D4A5", "#4FD2A8", "#4DD0AB", "#4BCEAE", "#49CCB0", "#46CAB3", "#44C8B6", "#41C5B8", "#3FC3BB", "#3DC1BE", "#3ABFC0", "#37BCC2", "#35BAC5", "#33B8C7", "#33B6CB", "#33B4CD", "#33B1CF", "#33AFD2", "#33ACD4", "#33AAD7", "#34A8DA", "#34A5DC", "#34A2DF", "#34A0E1", "#349DE3", "#349BE6", "#3599E9", "#3496EA", "#3594EE", "#3591F0", "#358FF2", "#358CF5"};

    /**
     * Returns a JSON object as a string and never throws. Any exception is logged and yields
     * whatever keys were put before it. The "state" key is always written first, and the weather
     * keys follow only when that state is 1.
     */
    public static String getWeatherInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            int switchState = getWeatherSwitchState();
            jsonObject.put("state", switchState);
            if (switchState == 1) {
                // Both LocationInfo arguments are passed as they stand to queryCityInfoById. A
                // result code other than 0 ends the method with only "state" in the JSON.
                LocationInfo ls = new LocationInfo(1);
                LocationInfo le = new LocationInfo(61);
                CityQueryResult cityReg = ((WeatherDataSource) WeatherManagerProvider.getWeatherManager(AppContext.context)).queryCityInfoById(ls, le);
                int cityInfoResult = cityReg.result;
                if (cityInfoResult != 0) {
                    ReflectGsonUtils.logWarn("WeatherUtils", "queryWeatherInfo error, code:".concat(String.valueOf(cityInfoResult)));
                    return jsonObject.toString();
                }
                // The map is keyed by integer and only the entry under key 0 is read. An empty
                // map, or a map without key 0, returns early with just "state".
                HashMap<Integer, WeatherInfo> weatherInfoMap = (HashMap) cityReg.weatherInfoMap;
                if (weatherInfoMap == null || weatherInfoMap.size() <= 0) {
                    ReflectGsonUtils.logWarn("WeatherUtils", "queryWeatherInfo no infos");
                    return jsonObject.toString();
                }
                WeatherInfo weatherInfo = weatherInfoMap.get(0);
                if (weatherInfo == null) {
                    ReflectGsonUtils.logWarn("WeatherUtils", "queryWeatherInfo no weatherInfo");
                    return jsonObject.toString();
                }
                // isDayOfCurHour defaults to true when the update, sunrise or sunset time is
                // missing or cannot be parsed. So "isDay" is true unless all three parse and the
                // update time falls outside sunrise..sunset.
                jsonObject.put("isDay", isDayOfCurHour(weatherInfo));
                if (weatherInfo.cityInfo != null) {
                    CityInfo cityInfo = weatherInfo.cityInfo;
                    String cityName = cityInfo.city;
                    jsonObject.put("cityName", TextUtils.isEmpty(cityName) ? "--" : cityName);
                }
                if (weatherInfo.live != null) {
                    LiveInfo liveInfo = weatherInfo.live;
                    String temp = liveInfo.temp;
                    String condition = liveInfo.condition;
                    int newBg = liveInfo.newBg;
                    // Empty or null strings become "--" so the widget always gets a placeholder.
                    // newBg is an int and is copied unchanged.
                    jsonObject.put("temp", TextUtils.isEmpty(temp) ? "--" : temp);
                    jsonObject.put("condition", TextUtils.isEmpty(condition) ? "--" : condition);
                    jsonObject.put("newBg", newBg);
                }
                if (weatherInfo.alert != null) {
                    AlertInfo alertInfo = weatherInfo.alert;
                    String alertType = alertInfo.type;
                    String alertLevel = alertInfo.level;
                    String alertInfo2 = alertInfo.content;
                    String alertUrl = alertInfo.url;
                    // The four alert keys are written only when both level and content are
                    // non-empty. A missing type or URL can still go out as null, which
                    // JSONObject.put treats as removing the key.
                    if (!TextUtils.isEmpty(alertLevel) && !TextUtils.isEmpty(alertInfo2)) {
                        jsonObject.put("alertType", alertType);
                        jsonObject.put("alertLevel", alertLevel);
                        jsonObject.put("alertInfo", alertInfo2);
                        jsonObject.put("alertUrl", alertUrl);
                    }
                }
                if (weatherInfo.air != null) {
                    AirInfo airInfo = weatherInfo.air;
                    int airLevel = airInfo.levelCode;
                    String airInfo2 = airInfo.level;
                    // Air data is written only for level codes 1 through 6 with a non-empty level
                    // name. These are the same six levels that getAirLevelColor has distinct
                    // colors for.
                    if (airLevel >= 1 && airLevel <= 6 && !TextUtils.isEmpty(airInfo2)) {
                        jsonObject.put("airLevel", airLevel);
                        jsonObject.put("airInfo", SuggestionWidgetUtils.getFormattedStringResource("air_quality", airInfo2));
                    }
                }
                List<DayInfo> days = weatherInfo.day;
                if (days != null && days.size() > 0) {
                    // Only the first day of the list is used. The same "--" placeholders go into
                    // getTempColorsGradient, where "--" fails to parse and produces an empty
                    // gradient or one built with 0 in its place.
                    DayInfo dayInfo = days.get(0);
                    if (dayInfo != null) {
                        String lowTemper = dayInfo.lowTemp;
                        String highTemper = dayInfo.highTemp;
                        jsonObject.put("lowTemp", TextUtils.isEmpty(lowTemper) ? "--" : lowTemper);
                        jsonObject.put("highTemp", TextUtils.isEmpty(highTemper) ? "--" : highTemper);
                        jsonObject.put("tempGradient", getTempColorsGradient(TextUtils.isEmpty(highTemper) ? "--" : highTemper, TextUtils.isEmpty(lowTemper) ? "--" : lowTemper));
                    }
                }
            } else {
                ReflectGsonUtils.logDebug("WeatherUtils", "queryWeatherInfo no data");
            }
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WeatherUtils", "queryWeatherInfo error", e);
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "queryWeatherInfo weatherInfo = " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Calling this when the flag is false does nothing. Exceptions from unregisterReceiver, such
     * as for a receiver the context does not hold, are logged rather than thrown.
     */
    public static void unregisterWeatherReceiver() {
        try {
            if (receiverRegistered) {
                AppContext.context.unregisterReceiver(weatherReceiver);
                receiverRegistered = false;
                ReflectGsonUtils.logDebug("WeatherUtils", "unregisterWeatherInfoReceiver success!");
            }
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("unregisterWeatherInfoReceiver error:"), "WeatherUtils");
        }
    }

    /**
     * A colorId of 0 falls back to the same blue color resource that getColorForName returns by
     * default. The radius is raised to at least 2dp, so 0 or a negative radius still gives rounded
     * corners.
     */
    public static void setImageCornerBackground(float radius, int colorId, ImageView imageView) {
        if (colorId == 0) {
            colorId = R.color.color_cc0085F9;
        }
        float maxRadius = Math.max(radius, AppContext.dp2px(2));
        Resources resources = imageView.getResources();
        Resources.Theme theme = imageView.getContext().getTheme();
        // Resolves the resource with the view's own theme, then passes the resolved ARGB value on.
        // setRoundedBackground's colorId parameter is a color value, not a resource id.
        setRoundedBackground(maxRadius, resources.getColor(colorId, theme), imageView);
    }

    /**
     * Builds a fill-only rounded-rectangle drawable with all four corners rounded by radius and
     * sets it as the view's background. The stroke has width 0 and a transparent color list, so
     * only the fill color shows.
     */
    public static void setRoundedBackground(float radius, int colorId, View view) {
        FillStrokeDrawable drawable = new FillStrokeDrawable();
        drawable.cornerRadius = 10.0F;
        drawable.cornerTopLeft = true;
        drawable.cornerTopRight = true;
        drawable.cornerBottomRight = true;
        drawable.cornerBottomLeft = true;
        drawable.fillAlpha = 1.0F;
        drawable.strokeAlpha = 1.0F;
        drawable.strokeWidth = 0;
        drawable.fillPathProvider = new G2PathCache();
        drawable.strokePathProvider = new G2PathCache();
        drawable.padding = new Rect();
        drawable.intrinsicWidth = -1;
        drawable.intrinsicHeight = -1;
        drawable.bounds = new Rect();
        drawable.thinStroke = false;
        drawable.forcePathDrawing = false;
        drawable.cornerRadius = radius;
        drawable.fillColorList = ColorStateList.valueOf(colorId);
        drawable.strokeColorList = ColorStateList.valueOf(0);
        drawable.strokeWidth = 0;
        (drawable.fillPaint = new Paint(1)).setStyle(Paint.Style.FILL);
        (drawable.strokePaint = new Paint(1)).setAntiAlias(true);
        drawable.strokePaint.setStyle(Paint.Style.STROKE);
        drawable.updatePaintColors();
        // Set after updatePaintColors, so the drawable is configured to draw through its path
        // providers from the start.
        drawable.forcePathDrawing = true;
        view.setBackground(drawable);
    }

    /**
     * Unknown types, including 1, keep the air-quality drawable. Types 2 through 7 each select
     * their own icon, and getMinAirIconRes mirrors this mapping with the minimal-style variants.
     */
    public static int getAirIconRes(int airType) {
        int airIcon = R.drawable.weather_air_quality;
        switch (airType) {
            case 2:
                airIcon = R.drawable.weather_body;
                break;
            case 3:
                airIcon = R.drawable.weather_uv;
                break;
            case 4:
                airIcon = R.drawable.weather_wind;
                break;
            case 5:
                airIcon = R.drawable.weather_visibility;
                break;
            case 6:
                airIcon = R.drawable.weather_humdity;
                break;
            case 7:
                airIcon = R.drawable.weather_pressure;
                break;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getAirIcon airType = " + airType + ", airIcon = " + airIcon);
        return airIcon;
    }

    /**
     * Level 1 and any unlisted level share the first color. The color is looked up by resource
     * name through getColorResource, so each name must exist as a color resource.
     */
    public static int getAirLevelColor(int level) {
        String str;
        switch (level) {
            case 1:
            default:
                str = "color_8BDF55";
                break;
            case 2:
                str = "color_F4C000";
                break;
            case 3:
                str = "color_FDA529";
                break;
            case 4:
                str = "color_FC842E";
                break;
            case 5:
                str = "color_AD56DE";
                break;
            case 6:
                str = "color_8C2E2B";
                break;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getAirLevelColor airLevel = " + level + ", color = " + str);
        return SuggestionWidgetUtils.getColorResource(str);
    }

    /**
     * Returns a color resource id directly for an alert level name, defaulting to blue for any
     * other name. A null argument throws NullPointerException from the string switch.
     * getAlertLevelColor covers the same four names but resolves the color by name and accepts
     * null.
     */
    public static int getColorForName(String colorStr) {
        int result;
        switch (colorStr) {
            case "蓝色":
            default:
                result = R.color.color_cc0085F9;
                break;
            case "红色":
                result = R.color.color_a6FF3A3D;
                break;
            case "黄色":
                result = R.color.color_ccFFBF0C;
                break;
            case "橙色":
                result = R.color.color_ccFF7500;
                break;
        }
        return result;
    }

    /**
     * Compares the alert type against each known name in turn with TextUtils.equals, which accepts
     * null. The first match wins, and anything unmatched, including null, keeps the default alert
     * drawable. Several names share an icon, such as the two dry-hot-wind spellings and the frost
     * icon used for two types.
     */
    public static int getAlertIconRes(String alertType) {
        int alertIcon = R.drawable.alert_default;
        if (TextUtils.equals(alertType, "低温冻害")) {
            alertIcon = R.drawable.alert_chilling_damage;
        } else if (TextUtils.equals(alertType, "低温雨雪冰冻")) {
            alertIcon = R.drawable.alert_lowtemp_rain_snow_freezing;
        } else if (TextUtils.equals(alertType, "冰冻")) {
            alertIcon = R.drawable.alert_frost;
        } else if (TextUtils.equals(alertType, "冰雹")) {
            alertIcon = R.drawable.alert_hail;
        } else if (TextUtils.equals(alertType, "台风")) {
            alertIcon = R.drawable.alert_typhoon;
        } else if (TextUtils.equals(alertType, "地质灾害气象风险")) {
            alertIcon = R.drawable.alert_geological_disaster;
        } else if (TextUtils.equals(alertType, "大雪")) {
            alertIcon = R.drawable.alert_major_snow;
        } else if (TextUtils.equals(alertType, "大雾")) {
            alertIcon = R.drawable.alert_dense_fog;
        } else if (TextUtils.equals(alertType, "大风")) {
            alertIcon = R.drawable.alert_strong_wind;
        } else if (TextUtils.equals(alertType, "寒冷")) {
            alertIcon = R.drawable.alert_cold;
        } else if (TextUtils.equals(alertType, "寒潮")) {
            alertIcon = R.drawable.alert_cold_wave;
        } else if (TextUtils.equals(alertType, "干旱")) {
            alertIcon = R.drawable.alert_drought;
        } else if (TextUtils.equals(alertType, "暴雨")) {
            alertIcon = R.drawable.alert_rainstorm;
        } else if (TextUtils.equals(alertType, "暴雪")) {
            alertIcon = R.drawable.alert_blizzard;
        } else if (TextUtils.equals(alertType, "森林火险")) {
            alertIcon = R.drawable.alert_forest_fire;
        } else if (TextUtils.equals(alertType, "沙尘")) {
            alertIcon = R.drawable.alert_sand_dust;
        } else if (TextUtils.equals(alertType, "干旱")) {
            alertIcon = R.drawable.alert_drought;
        } else if (TextUtils.equals(alertType, "沙尘暴")) {
            alertIcon = R.drawable.alert_sandstorm;
        } else if (TextUtils.equals(alertType, "渍涝风险")) {
            alertIcon = R.drawable.alert_risk_waterlogging;
        } else if (TextUtils.equals(alertType, "海上大风")) {
            alertIcon = R.drawable.alert_strong_winds_at_sea;
        } else if (TextUtils.equals(alertType, "海上大雾")) {
            alertIcon = R.drawable.alert_seaarea_heavy_fog;
        } else if (TextUtils.equals(alertType, "热干风")) {
            alertIcon = R.drawable.alert_dry_hot_wind;
        } else if (TextUtils.equals(alertType, "热浪")) {
            alertIcon = R.drawable.alert_heat_wave;
        } else if (TextUtils.equals(alertType, "空气重污染")) {
            alertIcon = R.drawable.alert_heavy_airpollution;
        } else if (TextUtils.equals(alertType, "草原火险")) {
            alertIcon = R.drawable.alert_grassland_fire_insurance;
        } else if (TextUtils.equals(alertType, "道路冰雪")) {
            alertIcon = R.drawable.alert_road_icesnow;
        } else if (TextUtils.equals(alertType, "道路结冰")) {
            alertIcon = R.drawable.alert_icy_road;
        } else if (TextUtils.equals(alertType, "重污染")) {
            alertIcon = R.drawable.alert_heavy_pollution;
        } else if (TextUtils.equals(alertType, "雪崩")) {
            alertIcon = R.drawable.alert_avalanche;
        } else if (TextUtils.equals(alertType, "雷暴")) {
            alertIcon = R.drawable.alert_thunderstorm;
        } else if (TextUtils.equals(alertType, "雷暴大风")) {
            alertIcon = R.drawable.alert_thunderstorm_gale;
        } else if (TextUtils.equals(alertType, "雷雨大风")) {
            alertIcon = R.drawable.alert_thunderstorms_strongwinds;
        } else if (TextUtils.equals(alertType, "霜冻")) {
            alertIcon = R.drawable.alert_frost;
        } else if (TextUtils.equals(alertType, "霾")) {
            alertIcon = R.drawable.alert_haze;
        } else if (TextUtils.equals(alertType, "高温")) {
            alertIcon = R.drawable.alert_high_temp;
        } else if (TextUtils.equals(alertType, "高温中暑")) {
            alertIcon = R.drawable.alert_sunstroke;
        } else if (TextUtils.equals(alertType, "龙卷风")) {
            alertIcon = R.drawable.alert_tornado;
        } else if (TextUtils.equals(alertType, "干热风")) {
            alertIcon = R.drawable.alert_dry_hot_wind;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getAlertIcon alertType = " + alertType + ", alertIcon = " + alertIcon);
        return alertIcon;
    }

    /**
     * Unknown or null levels fall back to the same blue name as the blue level.
     */
    public static int getAlertLevelColor(String alertLevel) {
        String str;
        if (TextUtils.equals(alertLevel, "蓝色")) {
            str = "color_cc0085F9";
        } else if (TextUtils.equals(alertLevel, "黄色")) {
            str = "color_ccFFBF0C";
        } else if (TextUtils.equals(alertLevel, "橙色")) {
            str = "color_ccFF7500";
        } else if (TextUtils.equals(alertLevel, "红色")) {
            str = "color_a6FF3A3D";
        } else {
            str = "color_cc0085F9";
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getAlertLevelColor level = " + alertLevel + ", color = " + str);
        return SuggestionWidgetUtils.getColorResource(str);
    }

    /**
     * Builds a one-element list holding a placeholder scene bean with a single page at index 0,
     * card size 42 and a fresh request id from a random UUID. The scene bean and its inner bean
     * get the same request id. infoBean is carried under "refreshData" in a separate TEMP_DATA
     * bundle.
     */
    public static CopyOnWriteArrayList createDefaultWidgetList(String infoBean) {
        CopyOnWriteArrayList widgetResultList = new CopyOnWriteArrayList();
        SceneZaldaRenBean sceneZaldaRenBean = new SceneZaldaRenBean();
        ArrayList<ZaldaRenBean> zaldaRenBeanList = new ArrayList<>();
        String requestId = "com.vivo.suggestion_" + UUID.randomUUID().toString();
        Bundle defaultIntentBundle = new Bundle();
        // This flag is what isDefaultWeatherView reads. The same Bundle instance becomes both the
        // inner bean's bundle and the scene bean's extra, so either one identifies the
        // placeholder.
        defaultIntentBundle.putBoolean("isWeatherDefault", true);
        ZaldaRenBean zaldaRenBean2 = new ZaldaRenBean.Builder().setPageType(1).setPageIndex(0).setRequestId(requestId).setCardSize(42).setUniqueId("100284#").setChangedTime(System.currentTimeMillis()).setPageName("com.vivo.weather").setBundle(defaultIntentBundle).build();
        Bundle refreshBundle = new Bundle();
        refreshBundle.putString("refreshData", infoBean);
        zaldaRenBean2.setBundle("TEMP_DATA", refreshBundle);
        zaldaRenBeanList.add(zaldaRenBean2);
        sceneZaldaRenBean.setZaldaRenBeans(zaldaRenBeanList);
        sceneZaldaRenBean.setCombType(1);
        sceneZaldaRenBean.page = 0;
        // View type and page index use the same combination, type 1 at page 0, as the inner bean's
        // page type and index.
        sceneZaldaRenBean.setViewType(CardCacheManager.getViewType(1, 0));
        sceneZaldaRenBean.setPageIndex(0);
        sceneZaldaRenBean.setPageName(zaldaRenBean2.getPageName());
        sceneZaldaRenBean.setRequestId(requestId);
        sceneZaldaRenBean.extra = defaultIntentBundle;
        widgetResultList.add(sceneZaldaRenBean);
        return widgetResultList;
    }

    public static int getMinAirIconRes(int airType) {
        int airIcon = R.drawable.weather_air_quality_min;
        switch (airType) {
            case 2:
                airIcon = R.drawable.weather_body_min;
                break;
            case 3:
                airIcon = R.drawable.weather_uv_min;
                break;
            case 4:
                airIcon = R.drawable.weather_wind_min;
                break;
            case 5:
                airIcon = R.drawable.weather_visibility_min;
                break;
            case 6:
                airIcon = R.drawable.weather_humdity_min;
                break;
            case 7:
                airIcon = R.drawable.weather_pressure_min;
                break;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getMinIcon airType = " + airType + ", airIcon = " + airIcon);
        return airIcon;
    }

    /**
     * Returns one hex color per whole degree from tempMin to tempMax inclusive. An equal, reversed
     * or unparsable pair gives an empty list. If only tempMin fails to parse, it counts as 0: max
     * 30 with min "--" yields 31 colors.
     */
    public static ArrayList<String> getTempColors(String tempMax, String tempMin) {
        int tempMaxInt = 0;
        int tempMinInt;
        try {
            tempMaxInt = Integer.parseInt(tempMax);
            tempMinInt = Integer.parseInt(tempMin);
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("getTempColors exception: "), "WeatherUtils");
            tempMinInt = 0;
        }
        // dayCount is the number of degrees including both ends. For example 30 and 20 give a
        // range of 10 and 11 colors.
        int dayRange = tempMaxInt - tempMinInt;
        int dayCount = dayRange + 1;
        if (dayCount < 2) {
            return new ArrayList<>();
        }
        ArrayList<String> colors = new ArrayList<>();
        // Temperatures above 40 map to the first warm color, below -5 to the last one
        int colorWarmBegPos;
        if (tempMaxInt > 40) {
            colorWarmBegPos = 0;
        } else if (tempMaxInt < -5) {
            colorWarmBegPos = 45;
        } else {
            colorWarmBegPos = 40 - tempMaxInt;
        }
        int minPos;
        if (tempMinInt > 40) {
            minPos = 0;
        } else if (tempMinInt < -5) {
            minPos = 45;
        } else {
            minPos = 40 - tempMinInt;
        }
        // The warm span is the rest of tempColors from the high's index to its end, and the cool
        // span runs from the start of tempColor1s up to the low's index. With high 30 and low 20,
        // colorWarmBegPos is 10, colorWarmEndPos is 36 and colorCoolEndPos is 21.
        int colorWarmEndPos = 46 - colorWarmBegPos;
        int colorCoolEndPos = minPos + 1;
        for (int i = 0; i < dayCount; i++) {
            String color;
            if (tempMaxInt <= tempMinInt) {
                color = tempColors[colorWarmBegPos];
            } else {
                // spn falls from the combined span at i 0 down to 0 at the last i, using integer
                // division. With 30/20 the combined span is 57. i=0 gives 57, which goes to
                // tempColor1s[21]; i=4 gives 34, which goes to tempColors[44]; i=10 gives 0, which
                // goes to tempColors[10]. So the list runs from cool at index 0 to the high's warm
                // color at the end.
                int spn = (dayRange - i) * (colorCoolEndPos + colorWarmEndPos) / dayRange;
                if (spn < colorWarmEndPos) {
                    int colorWarmPos = spn + colorWarmBegPos;
                    if (colorWarmPos < 0) {
                        colorWarmPos = 0;
                    } else if (colorWarmPos > 45) {
                        colorWarmPos = 45;
                    }
                    color = tempColors[colorWarmPos];
                } else {
                    int colorCoolPos = spn - colorWarmEndPos;
                    if (colorCoolPos < 0) {
                        colorCoolPos = 0;
                    } else if (colorCoolPos > 45) {
                        colorCoolPos = 45;
                    }
                    color = tempColor1s[colorCoolPos];
                }
            }
            colors.add(i, color);
        }
        return colors;
    }

    /**
     * Wraps the color list in
     * {"values":[{"type":"linearGradient","directions":["to","right"],"values":[...]}]}. If
     * building it throws, the logged result is an empty object "{}". An empty color list still
     * produces the structure with an empty "values" array.
     */
    public static String getTempColorsGradient(String tempMax, String tempMin) {
        JSONObject colorsJsonObj = new JSONObject();
        try {
            JSONArray valuesArray = new JSONArray();
            JSONObject gradientObj = new JSONObject();
            gradientObj.put("type", "linearGradient");
            ArrayList<String> directionList = new ArrayList<>();
            directionList.add("to");
            directionList.add("right");
            gradientObj.put("directions", new JSONArray(directionList));
            gradientObj.put("values", new JSONArray(getTempColors(tempMax, tempMin)));
            valuesArray.put(gradientObj);
            colorsJsonObj.put("values", valuesArray);
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("getTempColorsGradient exception: "), "WeatherUtils");
        }
        String colorsGradient = colorsJsonObj.toString();
        ReflectGsonUtils.logDebug("WeatherUtils", "getTempColorsGradient colorsGradient: ".concat(String.valueOf(colorsGradient)));
        return colorsGradient;
    }

    /**
     * Returns -1 when the weather app package is missing and 2 when authorization reads as
     * anything other than 1 or 3. It returns 3 when queryLbState is not 1, and 1 otherwise. An
     * unreadable authorization therefore falls through to the queryLbState check as if authorized.
     */
    public static int getWeatherSwitchState() {
        PackageManager packageManager = AppContext.context.getPackageManager();
        int dataState = 1;
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES. Only the NameNotFoundException matters
            // here, and the returned info is discarded.
            packageManager.getPackageInfo("com.vivo.weather", 1);
        } catch (PackageManager.NameNotFoundException e) {
            dataState = -1;
            LogHelper.logInt("getWeatherSwitchState state = ", dataState, "WeatherUtils");
            return dataState;
        }
        WeatherDataSource dataSource = (WeatherDataSource) WeatherManagerProvider.getWeatherManager(AppContext.context);
        Cursor cursor = null;
        int authorizationStatus;
        // Authorization status of the weather provider, 3 when it cannot be read
        try {
            cursor = dataSource.safeQuery(WeatherUris.authorizationUri, null, "_id=1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads column 1 of the row whose _id is 1. The finally block closes the cursor
                // whether the query succeeded, returned no row or threw.
                authorizationStatus = cursor.getInt(1);
            } else {
                authorizationStatus = 3;
            }
        } catch (Exception e) {
            AppContext.log("WeatherBaseImpl", "queryAuthorizationStatus exception " + e.getMessage());
            authorizationStatus = 3;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (authorizationStatus != 1 && authorizationStatus != 3) {
            dataState = 2;
        } else if (((WeatherDataSource) WeatherManagerProvider.getWeatherManager(AppContext.context)).queryLbState() != 1) {
            dataState = 3;
        }
        LogHelper.logInt("getWeatherSwitchState state = ", dataState, "WeatherUtils");
        return dataState;
    }

    /**
     * A non-negative iconCode is returned unchanged. Otherwise the condition name picks the index,
     * and any unknown or null name gives 0, the same as the first name. From conditions the
     * indices are 0-10, 12-14, 18 and 19, so 11 and 15-17 come only through iconCode.
     */
    public static int getWeatherIconIndex(int iconCode, String condition) {
        int iconIndex = iconCode >= 0 ? iconCode : TextUtils.equals("晴", condition) ? 0 : TextUtils.equals("多云", condition) ? 1 : TextUtils.equals("阴", condition) ? 2 : TextUtils.equals("雷阵雨", condition) ? 3 : TextUtils.equals("雷阵雨伴有冰雹", condition) ? 4 : (TextUtils.equals("阵雨", condition) || TextUtils.equals("小雨", condition)) ? 5 : (TextUtils.equals("大雨", condition) || TextUtils.equals("暴雨", condition) || TextUtils.equals("大暴雨", condition) || TextUtils.equals("特大暴雨", condition) || TextUtils.equals("暴雨到大暴雨", condition) || TextUtils.equals("大暴雨到特大暴雨", condition) || TextUtils.equals("中到大雨", condition) || TextUtils.equals("大到暴雨", condition)) ? 6 : (TextUtils.equals("阵雪", condition) || TextUtils.equals("小雪", condition) || TextUtils.equals("雪", condition)) ? 7 : (TextUtils.equals("大雪", condition) || TextUtils.equals("暴雪", condition) || TextUtils.equals("中到大雪", condition) || TextUtils.equals("大到暴雪", condition)) ? 8 : TextUtils.equals("雨夹雪", condition) ? 9 : TextUtils.equals("冻雨", condition) ? 10 : (TextUtils.equals("雾", condition) || TextUtils.equals("浓雾", condition) || TextUtils.equals("强浓雾", condition) || TextUtils.equals("大雾", condition) || TextUtils.equals("特强浓雾", condition)) ? 12 : (TextUtils.equals("沙尘暴", condition) || TextUtils.equals("扬沙", condition) || TextUtils.equals("强沙尘暴", condition)) ? 13 : (TextUtils.equals("浮尘", condition) || TextUtils.equals("霾", condition) || TextUtils.equals("中度霾", condition) || TextUtils.equals("重度霾", condition) || TextUtils.equals("严重霾", condition)) ? 14 : (TextUtils.equals("中雨", condition) || TextUtils.equals("小到中雨", condition)) ? 18 : (TextUtils.equals("中雪", condition) || TextUtils.equals("小到中雪", condition)) ? 19 : 0;
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x1IconIndex: iconIndex = " + iconIndex + ", iconCode = " + iconCode + ", condition = " + condition);
        return iconIndex;
    }

    /**
     * Resolves the drawable named weather_<index>_21 plus a suffix inside this app's package, and
     * returns 0 for a negative index or a name that getIdentifier cannot find. blurBg picks
     * _color. Otherwise, no blur support and no night mode picks _light, else there is no suffix.
     * Only indices 0 and 1 add _night when isDay is false; for index 5 at night the day name is
     * still used.
     */
    public static int getWidget2x1IconRes(Context packageContext, int iconIndex, boolean isDay, boolean blurBg) {
        int iconRes = 0;
        if (iconIndex >= 0) {
            if (iconIndex != 0 && iconIndex != 1) {
                if (blurBg) {
                    iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_color", "drawable", "com.vivo.suggestion");
                } else if (!BlurReflectUtils.isBlurSupported() && !NightModeUtils.isNightModeUsed(packageContext)) {
                    iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_light", "drawable", "com.vivo.suggestion");
                } else {
                    iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21", "drawable", "com.vivo.suggestion");
                }
            } else if (isDay) {
                if (blurBg) {
                    iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_color", "drawable", "com.vivo.suggestion");
                } else if (!BlurReflectUtils.isBlurSupported() && !NightModeUtils.isNightModeUsed(packageContext)) {
                    iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_light", "drawable", "com.vivo.suggestion");
                } else {
                    iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21", "drawable", "com.vivo.suggestion");
                }
            } else if (blurBg) {
                iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_color_night", "drawable", "com.vivo.suggestion");
            } else if (!BlurReflectUtils.isBlurSupported() && !NightModeUtils.isNightModeUsed(packageContext)) {
                iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_light_night", "drawable", "com.vivo.suggestion");
            } else {
                iconRes = packageContext.getResources().getIdentifier("weather_" + iconIndex + "_21_night", "drawable", "com.vivo.suggestion");
            }
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x1IconRes iconRes = " + iconRes + ", iconIndex = " + iconIndex + ", isDay = " + isDay + ", colorMode = " + blurBg);
        return iconRes;
    }

    /**
     * Returns a negative top margin in pixels: -2dp for icon index 8 and -3dp for every other
     * index.
     */
    public static int getWidget2x2TopMargin(Context context, int iconIndex) {
        int marginTop;
        if (iconIndex != 8) {
            marginTop = AppContext.dp2pxInt(context, -3);
        } else {
            marginTop = AppContext.dp2pxInt(context, -2);
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x2TopMargin: topMargin = " + marginTop + ", bgIndex = " + iconIndex);
        return marginTop;
    }

    /**
     * A non-negative iconCode is mapped by the switch, and codes outside 1-8 give 0. Without a
     * code, a null or "晴" condition keeps 0, "多云" gives 1, and otherwise the list membership
     * decides. A condition in no list returns -1, which getWidget2x2NewBgRes turns into resource
     * 0.
     */
    public static int getWidget2x2BgIndex(int iconCode, String condition) {
        int result = 0;
        if (iconCode >= 0) {
            switch (iconCode) {
                case 1:
                    result = 1;
                    break;
                case 2:
                case 3:
                case 4:
                case 8:
                    result = 2;
                    break;
                case 5:
                case 6:
                    result = 3;
                    break;
                case 7:
                    result = 4;
                    break;
                default:
                    result = 0;
                    break;
            }
        } else if (!TextUtils.equals("晴", condition)) {
            if (TextUtils.equals("多云", condition)) {
                result = 1;
            } else if (fogWeather.contains(condition)) {
                result = 2;
            } else if (rainWeather.contains(condition)) {
                result = 3;
            } else if (snowWeather.contains(condition)) {
                result = 4;
            } else {
                result = -1;
            }
        }
        LogHelper.logInt("getWeatherWidget2x2BgIndex: bgIndex = ", result, "WeatherUtils");
        return result;
    }

    /**
     * Backgrounds 0 and 1 have day and night variants. Backgrounds 2 to 4 have no night variant:
     * they use _min in minimal style, the plain name under blur type one or night mode, and _min
     * otherwise. Indices below 0 or above 4 return 0.
     */
    public static int getWidget2x2NewBgRes(int bgIndex, Context context, boolean isDay) {
        int bgRes = 0;
        if (bgIndex >= 0) {
            if (bgIndex <= 1) {
                if (isDay) {
                    bgRes = context.getResources().getIdentifier("weather_" + bgIndex + "_22", "drawable", "com.vivo.suggestion");
                } else {
                    bgRes = context.getResources().getIdentifier("weather_" + bgIndex + "_22_night", "drawable", "com.vivo.suggestion");
                }
            } else if (bgIndex <= 4) {
                if (ColorUtils.isMinimalStyle()) {
                    bgRes = context.getResources().getIdentifier("weather_" + bgIndex + "_22_min", "drawable", "com.vivo.suggestion");
                } else if (BlurReflectUtils.isBlurTypeOne() || NightModeUtils.isNightModeUsed(context)) {
                    bgRes = context.getResources().getIdentifier("weather_" + bgIndex + "_22", "drawable", "com.vivo.suggestion");
                } else {
                    bgRes = context.getResources().getIdentifier("weather_" + bgIndex + "_22_min", "drawable", "com.vivo.suggestion");
                }
            }
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x2NewBgRes iconRes = " + bgRes + ", bgIndex = " + bgIndex + ", isDay = " + isDay);
        return bgRes;
    }

    /**
     * Only indices 0, 2, 4 and index 1 at night get a margin; all others, including 3 and index 1
     * by day, return 0. Values are converted from dp to pixels with the given context.
     */
    public static int getWidget2x2RightMargin(int iconIndex, Context context, boolean isDay) {
        int rightMargin = 0;
        switch (iconIndex) {
            case 0:
                rightMargin = AppContext.dp2pxInt(context, 1);
                break;
            case 1:
                if (!isDay) {
                    rightMargin = AppContext.dp2pxInt(context, -7);
                    break;
                }
                break;
            case 2:
                rightMargin = AppContext.dp2pxInt(context, -6);
                break;
            case 4:
                rightMargin = AppContext.dp2pxInt(context, -10);
                break;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x2TopMargin: rightMargin = " + rightMargin + ", bgIndex = " + iconIndex + ", isDay = " + isDay);
        return rightMargin;
    }

    /**
     * Returns the icon scale for a 2x2 background index. 3 and 4 shrink to 0.95 and 0.9, 2 and
     * night-time 1 grow to 1.05, and 0, day-time 1 and any other index stay at 1.0. The initial
     * 1.05 is always overwritten by the switch.
     */
    public static float getWidget2x2Scale(int iconIndex, boolean isDay) {
        float scale = 1.05f;
        switch (iconIndex) {
            case 0:
                scale = 1.0f;
                break;
            case 1:
                if (isDay) {
                    scale = 1.0f;
                    break;
                } else {
                    scale = 1.05f;
                    break;
                }
            case 2:
                scale = 1.05f;
                break;
            case 3:
                scale = 0.95f;
                break;
            case 4:
                scale = 0.9f;
                break;
            default:
                scale = 1.0f;
                break;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x2Scale: scale = " + scale + ", bgIndex = " + iconIndex + ", isDay = " + isDay);
        return scale;
    }

    /**
     * Per-index top offsets in pixels. Indices 0 and 1 differ by day and night, 4 pulls up by
     * 16dp, and indices outside 0-4 get 0.
     */
    public static int getWidget2x2TopMarginForDay(int iconIndex, Context context, boolean isDay) {
        int topMargin = 0;
        switch (iconIndex) {
            case 0:
                if (isDay) {
                    topMargin = AppContext.dp2pxInt(context, 6);
                    break;
                } else {
                    topMargin = AppContext.dp2pxInt(context, 13);
                    break;
                }
            case 1:
                if (isDay) {
                    topMargin = AppContext.dp2pxInt(context, 5);
                    break;
                } else {
                    topMargin = AppContext.dp2pxInt(context, -2);
                    break;
                }
            case 2:
                topMargin = AppContext.dp2pxInt(context, 11);
                break;
            case 3:
                topMargin = AppContext.dp2pxInt(context, 6);
                break;
            case 4:
                topMargin = AppContext.dp2pxInt(context, -16);
                break;
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "getWeatherWidget2x2TopMargin: topMargin = " + topMargin + ", bgIndex = " + iconIndex + ", isDay = " + isDay);
        return topMargin;
    }

    /**
     * Parses all three times as "yyyy-MM-dd HH:mm" and counts as day only strictly between sunrise
     * and sunset. On one day with sunrise 06:00 and sunset 18:00, 12:00 gives true, while exactly
     * 06:00 or 20:00 gives false. Missing live or detail data, or any parse failure, gives true.
     */
    public static boolean isDayOfCurHour(WeatherInfo weatherInfo) {
        if (weatherInfo.live != null && weatherInfo.detail != null) {
            String currentTimeStr = weatherInfo.live.updateTime;
            String sunriseTimeStr = weatherInfo.detail.sunrise;
            String sunsetTimeStr = weatherInfo.detail.sunset;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            Date currentTime = null;
            Date sunriseTime = null;
            Date sunsetTime = null;
            try {
                currentTime = dateFormat.parse(currentTimeStr);
                sunriseTime = dateFormat.parse(sunriseTimeStr);
                sunsetTime = dateFormat.parse(sunsetTimeStr);
            } catch (Exception e) {
                LogHelper.logThrowable("isDayOfCurHour exception:", e, "WeatherUtils");
            }
            // A failed parse leaves the later dates null because parsing stops at the first
            // exception. The null checks then return true before any getTime call.
            if (currentTime == null || sunriseTime == null || sunsetTime == null || (currentTime.getTime() > sunriseTime.getTime() && currentTime.getTime() < sunsetTime.getTime())) {
                return true;
            }
            return false;
        }
        ReflectGsonUtils.logError("WeatherUtils", "isDayOfCurHour relative weather data is null");
        return true;
    }

    /**
     * Accepts any object. Only the two bean types are inspected, reading the flag that
     * createDefaultWidgetList sets. A null, another type, or a bean without a bundle gives false.
     */
    public static boolean isDefaultWeatherView(Object view) {
        boolean result = false;
        if (view instanceof SceneZaldaRenBean) {
            SceneZaldaRenBean infoBean = (SceneZaldaRenBean) view;
            if (infoBean.extra != null) {
                result = infoBean.extra.getBoolean("isWeatherDefault");
            }
        } else if (view instanceof ZaldaRenBean) {
            ZaldaRenBean zaldaRenBean = (ZaldaRenBean) view;
            if (zaldaRenBean.getBundle() != null) {
                result = zaldaRenBean.getBundle().getBoolean("isWeatherDefault");
            }
        }
        LogHelper.logBoolean("isDefWeatherView:", result, "WeatherUtils");
        return result;
    }

    public static boolean jumpToWeatherApp() {
        Uri uri = Uri.parse("weather://vivoweather.WeatherMain");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setPackage("com.vivo.weather");
        // These are Intent.FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TOP and
        // FLAG_ACTIVITY_CLEAR_TASK. The new-task flag is needed because the start comes from the
        // application context rather than an activity.
        intent.addFlags(268435456);
        intent.addFlags(67108864);
        intent.addFlags(32768);
        try {
            AppContext.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WeatherUtils", "jumpWeather error", e);
            return false;
        }
    }

    /**
     * Empty URLs return false. If the weather app version check fails, or the URL is not http(s),
     * the raw URL is opened through jumpToAlertUrl. Otherwise the URL is passed as the "url" query
     * parameter of the weather app's web activity.
     */
    public static boolean jumpToWeatherAlertPage(String alertUrl) {
        try {
            if (TextUtils.isEmpty(alertUrl)) {
                ReflectGsonUtils.logError("WeatherUtils", "jumpWeatherAlertPage return, alertUrl is null!");
                return false;
            } else if (!AppUtils.isVersionSupported(1, AppContext.context, "com.vivo.weather", "com.vivo.weather.atom.preview")) {
                return jumpToAlertUrl(alertUrl);
            } else {
                if (!alertUrl.startsWith("http://") && !alertUrl.startsWith("https://")) {
                    ReflectGsonUtils.logError("WeatherUtils", "jumpWeatherAlertPage return, alertUrl not starts with http or https! alertUrl=" + alertUrl);
                    return jumpToAlertUrl(alertUrl);
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                // 335577088 is the sum of the new-task, clear-top and clear-task flags that
                // jumpToWeatherApp adds one by one.
                intent.setFlags(335577088);
                ComponentName comp = new ComponentName("com.vivo.weather", "com.vivo.weather.advertisement.WebActivity");
                intent.setComponent(comp);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("weather://vivoweather.webactivity"));
                intent.setData(new Uri.Builder().scheme("weather").authority("vivoweather.webactivity").appendQueryParameter("url", alertUrl).appendQueryParameter("come_from", "com.vivo.assistant").build());
                AppContext.context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WeatherUtils", "jumpWeatherAlertPage error", e);
            return false;
        }
    }

    public static boolean showInstallDialog() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.vivo.weather"));
        intent.addFlags(268435456);
        try {
            AppContext.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WeatherUtils", "showInstallDialog error", e);
            return false;
        }
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for its scheme, so non-web URIs are
     * also tried. Failures, including no handler, are logged and return false.
     */
    public static boolean jumpToAlertUrl(String alertUrl) {
        try {
            if (TextUtils.isEmpty(alertUrl)) {
                ReflectGsonUtils.logError("WeatherUtils", "jumpWeatherAlertPage return, alertUrl is null!");
                return false;
            }
            ReflectGsonUtils.logDebug("WeatherUtils", "jumpWeatherAlertPage, url=".concat(String.valueOf(alertUrl)));
            Uri uri = Uri.parse(alertUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(268435456);
            AppContext.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("jumpWeatherAlertPage error:"), "WeatherUtils");
            return false;
        }
    }

    /**
     * Needs both a city id and name plus a supported weather app version to open that city's
     * preview screen. Otherwise it falls back to jumpToAlertUrl, which returns false when alertUrl
     * is empty too. A failed start returns false without trying the URL.
     */
    public static boolean jumpToSpecifyCity(String cityId, String cityName, String alertUrl) {
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            if (!AppUtils.isVersionSupported(1, AppContext.context, "com.vivo.weather", "com.vivo.weather.atom.preview")) {
                return jumpToAlertUrl(alertUrl);
            }
            try {
                Intent intent2 = new Intent();
                intent2.setFlags(335577088);
                intent2.setComponent(new ComponentName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity"));
                intent2.putExtra("city", cityName);
                intent2.putExtra("cityId", cityId);
                intent2.putExtra("to_preview", true);
                intent2.putExtra("come_from", "com.vivo.assistant");
                AppContext.context.startActivity(intent2);
                return true;
            } catch (Exception e) {
                ReflectGsonUtils.logDebug("WeatherUtils", "jumpWeatherToSpecifyCity: exception = " + e);
                return false;
            }
        }
        ReflectGsonUtils.logDebug("WeatherUtils", "jumpWeatherToSpecifyCity: cityId or cityName is null or empty!");
        return jumpToAlertUrl(alertUrl);
    }
}
