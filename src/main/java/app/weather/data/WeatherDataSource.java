/*
 * Reads a city's weather from a content provider and packs it into model objects, choosing each
 * query's column list by the provider version that FeatureChecker reports. queryCityInfoById picks
 * one city row and turns it into a CityInfo with readCityInfo. It then calls fillWeatherInfo,
 * whose bit mask decides which of the live, hourly, daily, detail, air, alert, index and
 * alert-list queries run. Every query goes through safeQuery, and each reader closes its own
 * cursor in a finally block. Columns are read by position, so the version branch that builds a
 * projection and the branch that reads its cursor must always match.
 */
package app.weather.data;

import core.AppContext;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import model.AirInfo;
import model.AlertInfo;
import model.CityInfo;
import model.DayInfo;
import model.DetailInfo;
import model.HourInfo;
import model.IndexInfo;
import model.LiveInfo;
import model.WeatherInfo;

import support.FeatureChecker;
import support.WeatherUris;

import result.CityQueryResult;

import location.LocationInfo;

import app.weather.WeatherDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 天气数据源实现类。
 * <p>
 * 通过 ContentProvider 查询城市、实况、小时、每日、详情、空气、预警和指数等天气数据，并封装为数据对象返回。
 * 该类实现了 {@link WeatherDataProvider} 接口。
 * </p>
 */
public final class WeatherDataSource implements WeatherDataProvider {
    /**
     * Kept for the object's lifetime; every FeatureChecker call and every content resolver lookup
     * goes through it.
     */
    public final Context context;
    
    /* 以下数组为城市查询的列名集合。
     * 通过版本比对 (FeatureChecker.isSupported/getVersion) 选用对应的字段数组。
     */
    public final String[] cityColumns = {"area_id", "city", "timezone", "local", "recommend", "added", "uvindex"};
    /**
     * Used when FeatureChecker.getVersion is at least 5210 or lies in 5040 to 5099, and the older
     * cityColumns list is used below that. Adding the notice, widget, country and parent columns
     * moves "added" from position 5 to 10 and uvindex from 6 to 11.
     */
    public final String[] cityColumnsV2 = {"area_id", "city", "timezone", "local", "recommend", "noticemark", "widgt_selected", "countrycode", "parent_id", "parent_city", "added", "uvindex"};
    /**
     * Used when version 6022 is supported; uvIndexUrl and pm25Url take positions 10 and 11, so
     * "added" sits at 12 and uvindex at 13.
     */
    public final String[] cityColumnsV3 = {"area_id", "city", "timezone", "local", "recommend", "noticemark", "widgt_selected", "countrycode", "parent_id", "parent_city", "uvIndexUrl", "pm25Url", "added", "uvindex"};
    /**
     * Used when version 70000 is supported; the layout matches the 6022 list except that position
     * 13 is uvIndexLevel, which readCityInfo stores as read instead of passing it through
     * convertUvLevel. In all four lists position 3 is "local", which queryCityInfoById reads by
     * fixed index.
     */
    public final String[] cityColumnsV4 = {"area_id", "city", "timezone", "local", "recommend", "noticemark", "widgt_selected", "countrycode", "parent_id", "parent_city", "uvIndexUrl", "pm25Url", "added", "uvIndexLevel"};
    
    /**
     * Maps a raw UV index onto levels 1 to 5 by half-open ranges: 0–2 gives 1, 3–5 gives 2, 6–7
     * gives 3, 8–10 gives 4, and 11 or more gives 5. For example, 7 fails the first two tests and
     * meets 6 <= 7 < 8, so it gives 3.
     */
    public static int convertUvLevel(int uvIndex) {
        if (uvIndex >= 0 && uvIndex < 3) {
            return 1;
        } else if (uvIndex >= 3 && uvIndex < 6) {
            return 2;
        } else if (uvIndex >= 6 && uvIndex < 8) {
            return 3;
        } else if (uvIndex >= 8 && uvIndex < 11) {
            return 4;
        } else if (uvIndex >= 11) {
            return 5;
        } else {
            // Reached only for negative input, because every non-negative int matches one of the
            // ranges above.
            return -1;
        }
    }

    /**
     * Only stores the context; no provider query runs until a query method is called.
     */
    public WeatherDataSource(Context context) {
        this.context = context;
        // 调用一次 ContentResolver，返回值未使用
        context.getContentResolver();
    }

    /**
     * Runs one query and returns the cursor, or null. An unstable client is used so that a dying
     * provider makes the call throw, which the catch below logs, rather than also ending this
     * process. The caller owns the returned cursor and must close it.
     */
    public final Cursor safeQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // 使用不稳定的 Provider 客户端查询，查询结束后关闭客户端
            try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
                // A null client means no provider could be found for the URI, so nothing is
                // queried.
                if (client == null) {
                    AppContext.logError("WeatherBaseImpl", "safeQuery Failed to acquire provider client");
                    return null;
                }
                // Arguments pass through unchanged, so placeholders such as "area_id=? and city=?"
                // are bound from selectionArgs by the provider.
                cursor = client.query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor == null) {
                    AppContext.logError("WeatherBaseImpl", "safeQuery cursor is null, lock failed, continue checking for update!");
                    return null;
                }
            }
        } catch (Exception e) {
            // 记录查询异常；若查询已成功仅关闭客户端失败，仍返回游标
            AppContext.logError("WeatherBaseImpl", "safeQuery unified config " + e.getMessage());
        }
        // Null when the client was missing, the cursor was null or the query itself threw;
        // otherwise the open cursor, which every caller in this class closes in its own finally
        // block.
        return cursor;
    }
    
    /**
     * Picks one city from the provider list sorted by "orderid" and returns it with its weather in
     * slot 0 of result.weatherInfoMap. cur_source.mKeys becomes the mask for fillWeatherInfo.
     * result.result is 0 when a city was chosen; otherwise it is 3 and weatherInfoMap is not
     * assigned.
     */
    @Override
    public final CityQueryResult queryCityInfoById(LocationInfo default_locaton, LocationInfo cur_source) {
        Context context = this.context;
        CityQueryResult result = new CityQueryResult();
        // Both maps only ever use key 0; they hold the single chosen city and its weather.
        HashMap<Integer, WeatherInfo> weatherMap = new HashMap<>();
        HashMap<Integer, CityInfo> cityMap = new HashMap<>();
        Uri uri = WeatherUris.weatherUri;
        Cursor c = null;
        try {
            // Checks run newest first, so the widest column list the provider supports is chosen.
            // readCityInfo repeats the same checks and must reach the same branch, or it reads the
            // wrong positions. For example, when neither isSupported test passes, a getVersion of
            // 5050 falls in the 5040–5099 window and uses cityColumnsV2, while 5150 lies between
            // the windows and uses cityColumns.
            if (FeatureChecker.isSupported(context, 70000)) {
                c = safeQuery(uri, cityColumnsV4, null, null, "orderid");
            } else if (FeatureChecker.isSupported(context, 6022)) {
                c = safeQuery(uri, cityColumnsV3, null, null, "orderid");
            } else {
                int version = FeatureChecker.getVersion(context);
                if (version >= 5210 || (version >= 5040 && version <= 5099)) {
                    c = safeQuery(uri, cityColumnsV2, null, null, "orderid");
                } else {
                    c = safeQuery(uri, cityColumns, null, null, "orderid");
                }
            }
    
            if (c != null) {
                // The lbsstate value from queryLbState, or -1 if it could not be read. It is
                // needed before any row is chosen, because state 0 can skip a leading local entry.
                int stat = this.queryLbState();
                // These defaults apply when the cursor is empty. Local true and added false steer
                // state 0 to moveToPosition(1), which fails on an empty cursor, so no city is
                // chosen.
                boolean local = true;
                boolean added = false;
    
                if (c.moveToFirst()) {
                    // Position 3 is "local" in every column list, so a fixed index is enough here.
                    local = "local".equals(c.getString(3));
                    // "added" 列的位置随字段数组不同，按列名取索引
                    added = "1".equals(c.getString(c.getColumnIndex("added")));
                }
    
                // In state 0, a first row that is not local, or is local and already added, gives
                // row 0, while a local row that is not added gives row 1. Any other state gives
                // row 0. Example: rows [local not added, second city] in state 0 choose the second
                // city. If the local row is the only row, moveToPosition(1) fails and the result
                // code becomes 3.
                if (stat == 0) {
                    if (!local || added) {
                        // 定位状态为 0，且首个城市不是未添加的定位城市：取第一个城市
                        if (c.moveToPosition(0)) {
                            CityInfo cityInfo = readCityInfo(c);
                            cityMap.put(0, cityInfo);
                        }
                    } else if (c.moveToPosition(1)) {
                        // 定位状态为 0，且首个城市是未添加的定位城市：取第二个城市
                        CityInfo cityInfo = this.readCityInfo(c);
                        cityMap.put(0, cityInfo);
                    }
                } else if (c.moveToPosition(0)) {
                    // 其他定位状态：取第一个城市
                    CityInfo cityInfo = readCityInfo(c);
                    cityMap.put(0, cityInfo);
                }
            }
        } catch (Exception e) {
            // Any exception while querying or reading lands here. cityMap keeps whatever was
            // stored before it, and the method still falls through to set the result code.
            AppContext.logError("WeatherBaseImpl", "getCityInfoById exception:" + e.getMessage());
        } finally {
            if (c != null) {
                // Closed before the weather queries start, since fillWeatherInfo opens cursors of
                // its own.
                c.close();
            }
        }
    
        // Only slot 0 can hold a city; when none was chosen, no weather query runs.
        CityInfo cityInfo = cityMap.get(0);
        if (cityInfo != null) {
            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.cityInfo = cityInfo;
            // The city's areaId and name form the "area_id=? and city=?" key for every weather
            // table. cur_source must be non-null here, because its mKeys is read directly.
            this.fillWeatherInfo(weatherInfo, cityInfo.areaId, cityInfo.city, cur_source.mKeys);
            weatherMap.put(0, weatherInfo);
            result.result = 0;
            result.weatherInfoMap = weatherMap;
        } else {
            // 3 means no city row could be chosen, whether from an empty list, a failed query or
            // an exception.
            result.result = 3;
        }
        return result;   
    }

    /**
     * Builds a CityInfo from the cursor's current row, which the caller has already positioned. It
     * must take the same version branch that chose the column list in queryCityInfoById, because
     * every field is read by position. Older layouts fill the fields they lack with "" or false.
     */
    public final CityInfo readCityInfo(Cursor city) {
        boolean local = false;
        boolean recommend = false;
        boolean noticeMark = false;
        boolean widgtSelected = false;
        String areaId;
        String cityName;
        String timezone;
        String countryCode;
        String parentId;
        String parentCity;
        String uvIndexUrl;
        String pm25Url;
        String added;

        int uvindex = -1;
        CityInfo cityInfo;
        Context context = this.context;
        // Newest layout: position 13 holds uvIndexLevel, which is stored without going through
        // convertUvLevel.
        if (FeatureChecker.isSupported(context, 70000)) {
            areaId = city.getString(0);
            cityName = city.getString(1);
            timezone = city.getString(2);
            local = "local".equals(city.getString(3));
            // Only the exact string "recommend_auto" counts as recommended; a null column gives
            // false because equals is called on the literal.
            recommend = "recommend_auto".equals(city.getString(4));
            noticeMark = "1".equals(city.getString(5));
            widgtSelected = "widgt_selected".equals(city.getString(6));
            countryCode = city.getString(7);
            parentId = city.getString(8);
            parentCity = city.getString(9);
            uvIndexUrl = city.getString(10);
            pm25Url = city.getString(11);
            added = city.getString(12);
            uvindex = city.getInt(13);
            cityInfo = new CityInfo(areaId, cityName, timezone, local, recommend, noticeMark, widgtSelected, countryCode, parentId, parentCity, uvIndexUrl, pm25Url, added, uvindex);
        } else if (FeatureChecker.isSupported(context, 6022)) {
            areaId = city.getString(0);
            cityName = city.getString(1);
            timezone = city.getString(2);
            local = "local".equals(city.getString(3));
            recommend = "recommend_auto".equals(city.getString(4));
            noticeMark = "1".equals(city.getString(5));
            widgtSelected = "widgt_selected".equals(city.getString(6));
            countryCode = city.getString(7);
            parentId = city.getString(8);
            parentCity = city.getString(9);
            uvIndexUrl = city.getString(10);
            pm25Url = city.getString(11);
            added = city.getString(12);
            // Here position 13 is the raw uvindex and is turned into a 1–5 level; for example, a
            // stored 9 becomes 4.
            uvindex = convertUvLevel(city.getInt(13));
            cityInfo = new CityInfo(areaId, cityName, timezone, local, recommend, noticeMark, widgtSelected, countryCode, parentId, parentCity, uvIndexUrl, pm25Url, added, uvindex);
        } else {
            int version = FeatureChecker.getVersion(context);
            // Same window test as in queryCityInfoById. This layout has no uvIndexUrl or pm25Url,
            // so "added" is at 10 and uvindex at 11, and both URLs are passed as "".
            if (version >= 5210 || (version >= 5040 && version <= 5099)) {
                areaId = city.getString(0);
                cityName = city.getString(1);
                timezone = city.getString(2);
                local = "local".equals(city.getString(3));
                recommend = "recommend_auto".equals(city.getString(4));
                noticeMark = "1".equals(city.getString(5));
                widgtSelected = "widgt_selected".equals(city.getString(6));
                countryCode = city.getString(7);
                parentId = city.getString(8);
                parentCity = city.getString(9);
                added = city.getString(10);
                uvindex = convertUvLevel(city.getInt(11));
                cityInfo = new CityInfo(areaId, cityName, timezone, local, recommend, noticeMark, widgtSelected, countryCode, parentId, parentCity, "", "", added, uvindex);
            } else {
                areaId = city.getString(0);
                cityName = city.getString(1);
                timezone = city.getString(2);
                local = "local".equals(city.getString(3));
                // The oldest layout compares against "recommend", not "recommend_auto". It has no
                // notice, widget, country or parent columns, so those fields become false or "".
                recommend = "recommend".equals(city.getString(4));
                added = city.getString(5);
                uvindex = convertUvLevel(city.getInt(6));
                cityInfo = new CityInfo(areaId, cityName, timezone, local, recommend, false, false, "", "", "", "", "", added, uvindex);
            }
        }

        return cityInfo;
    }

    /**
     * Fills the requested parts of weatherInfo, one mask bit per part: 1 live, 2 hourly, 4 daily,
     * 8 detail, 16 air, 32 alert, 64 indexes, 128 alert list. For example, mask 5 (binary 101)
     * fills live and day only and leaves every other field untouched. Live and hourly data are
     * queried inline; the other parts delegate to query methods. A requested part that finds no
     * data is set to null, except alert_list, which gets an empty list.
     */
    public final void fillWeatherInfo(WeatherInfo weatherInfo, String areaId, String city, int mask) {
        // The logged user id and cross-user flag are constants; only mask comes from the caller.
        AppContext.logInfo("WeatherBaseImpl", "getWeatherInfoByIdAndCity() userId: " + -1 + ", isCrossUser: " + false + ", infoFlag:" + mask);
        Context context = this.context;

        if ((mask & 1) == 1) {
            LiveInfo liveInfo = null;
            Uri WEATHER_URI = WeatherUris.weatherUri;
            Cursor c = null;
            try {
                // The flags exclude each other: hasExtendedInfo can be true only when 73002 is
                // unsupported. So exactly one of the three projections runs, and the reading code
                // below branches on the same flags.
                boolean hasNewIcon = FeatureChecker.isSupported(context, 73002);
                boolean hasExtendedInfo = !hasNewIcon && FeatureChecker.isSupported(context, 6000);
                if (hasNewIcon) {
                    // The newest projection appends new_icon at position 14; the reads below
                    // depend on this column order.
                    c = this.safeQuery(WEATHER_URI, new String[]{
                            "condition_real", "temp", "icon", "background", "releasetime", "mobilelink",
                            "last_hour_temp", "currentdate", "countryname", "new_bg", "updatetime",
                            "invalid", "condition_real_code", "uvindex", "new_icon"
                    }, "area_id=? and city=?", new String[]{areaId, city}, null);
                } else if (hasExtendedInfo) {
                    c = this.safeQuery(WEATHER_URI, new String[]{
                            "condition_real", "temp", "icon", "background", "releasetime", "mobilelink",
                            "last_hour_temp", "currentdate", "countryname", "new_bg", "updatetime",
                            "invalid", "condition_real_code", "uvindex"
                    }, "area_id=? and city=?", new String[]{areaId, city}, null);
                } else {
                    c = this.safeQuery(WEATHER_URI, new String[]{
                            "condition_real", "temp", "icon", "background", "releasetime", "mobilelink"
                    }, "area_id=? and city=?", new String[]{areaId, city}, null);
                }

                // Only the first matching row is read; any further rows are ignored.
                if (c != null && c.moveToFirst()) {
                    String real = c.getString(0);
                    String temp = c.getString(1);
                    int icon = c.getInt(2);
                    int bg = c.getInt(3);
                    String releasetime = c.getString(4);
                    String mobilelink = c.getString(5);
                    if (hasNewIcon) {
                        String last_hour_temp = c.getString(6);
                        String currentdate = c.getString(7);
                        String countryname = c.getString(8);
                        int newBg = c.getInt(9);
                        String updatetime = c.getString(10);
                        int invalid = c.getInt(11);
                        String realCode = c.getString(12);
                        int uvIndex = c.getInt(13);
                        int newIcon = c.getInt(14);
                        liveInfo = new LiveInfo(real, temp, icon, bg, releasetime, mobilelink, last_hour_temp, currentdate, countryname, newBg, updatetime, invalid, realCode, uvIndex, newIcon);
                    } else if (hasExtendedInfo) {
                        String last_hour_temp = c.getString(6);
                        String currentdate = c.getString(7);
                        String countryname = c.getString(8);
                        int newBg = c.getInt(9);
                        String updatetime = c.getString(10);
                        int invalid = c.getInt(11);
                        String realCode = c.getString(12);
                        int uvIndex = c.getInt(13);
                        // This layout has no new_icon column, so the old icon value is passed for
                        // both icon arguments.
                        liveInfo = new LiveInfo(real, temp, icon, bg, releasetime, mobilelink, last_hour_temp, currentdate, countryname, newBg, updatetime, invalid, realCode, uvIndex, icon);
                    } else {
                        // The oldest layout has only six columns, and icon is again passed twice.
                        liveInfo = new LiveInfo(real, temp, icon, bg, releasetime, mobilelink, icon);
                    }
                }
            } catch (Exception e) {
                AppContext.logError("WeatherBaseImpl", "getLiveInfoByIdAndCity exception:" + e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // Assigned even when nothing was read, so a failed or empty query clears any earlier
            // live value.
            weatherInfo.live = liveInfo;
        }

        if ((mask & 2) == 2) {
            List<HourInfo> hourInfo = null;
            Uri HOUR_URI = WeatherUris.hourUri;
            Cursor c1 = null;
            try {
                // Same newest-first exclusive flags as the live block. hasProb rests on a plain
                // getVersion check of at least 4022 when neither 73002 nor 6022 is supported.
                boolean hasNewPic = FeatureChecker.isSupported(context, 73002);
                boolean hasPm25 = !hasNewPic && FeatureChecker.isSupported(context, 6022);
                boolean hasProb = !hasNewPic && !hasPm25 && FeatureChecker.getVersion(context) >= 4022;
                if (hasNewPic) {
                    // new_pic is the eighth column, at position 7, and appears only in this
                    // projection.
                    c1 = this.safeQuery(HOUR_URI, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob", "pm25_index", "new_pic"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                } else if (hasPm25) {
                    c1 = this.safeQuery(HOUR_URI, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob", "pm25_index"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                } else if (hasProb) {
                    c1 = this.safeQuery(HOUR_URI, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                } else {
                    c1 = this.safeQuery(HOUR_URI, new String[]{"time", "temp", "pic", "count", "mobilelink"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                }

                // Each row becomes one HourInfo, in cursor order. The list stays null, not empty,
                // when no rows match.
                if (c1 != null && c1.moveToFirst()) {
                    hourInfo = new ArrayList<>();
                    do {
                        String time = c1.getString(0);
                        String temp = c1.getString(1);
                        int pic = c1.getInt(2);
                        int count = c1.getInt(3);
                        String mobilelink = c1.getString(4);
                        if (hasNewPic) {
                            String prob = c1.getString(5);
                            String pm25Index = c1.getString(6);
                            int newPic = c1.getInt(7);
                            hourInfo.add(new HourInfo(time, pic, count, temp, newPic, mobilelink, prob, pm25Index));
                        } else if (hasPm25) {
                            String prob = c1.getString(5);
                            String pm25Index = c1.getString(6);
                            // The eight-argument constructor takes temp after count and then a
                            // separate new-pic value. That value is pic here, because this layout
                            // has no new_pic column.
                            hourInfo.add(new HourInfo(time, pic, count, temp, pic, mobilelink, prob, pm25Index));
                        } else if (hasProb) {
                            String prob = c1.getString(5);
                            // The shorter constructors take temp second and end with pic as the
                            // new-pic value, so their argument order differs from the branches
                            // above.
                            hourInfo.add(new HourInfo(time, temp, pic, count, mobilelink, prob, pic));
                        } else {
                            hourInfo.add(new HourInfo(time, temp, pic, count, mobilelink, pic));
                        }
                    } while (c1.moveToNext());
                }
            } catch (Exception e) {
                AppContext.logError("WeatherBaseImpl", "getHourInfoByIdAndCity exception:" + e.getMessage());
            } finally {
                if (c1 != null) {
                    c1.close();
                }
            }

            // As with live data, this is null when the query failed or found no rows.
            weatherInfo.hour = hourInfo;
        }

        if ((mask & 4) == 4) {
            // Each later part is a separate method that catches its own exceptions and closes its
            // own cursor, so one failing part does not stop the rest.
            weatherInfo.day = this.queryDayInfo(areaId, city);
        }

        if ((mask & 8) == 8) {
            weatherInfo.detail = this.queryDetailInfo(areaId, city);
        }

        if ((mask & 16) == 16) {
            weatherInfo.air = this.queryAirInfo(areaId, city);
        }

        if ((mask & 32) == 32) {
            weatherInfo.alert = this.queryAlertInfo(areaId, city);
        }

        if ((mask & 64) == 64) {
            weatherInfo.indexes = this.queryIndexInfo(areaId, city);
        }

        if ((mask & 128) == 128) {
            weatherInfo.alert_list = this.queryAlertList(areaId, city);
        }

    }

    /**
     * Reads lbsstate from the row with _id=1 at WeatherUris.lbsUri. Returns -1 when the query
     * fails, finds no row or throws, and logs the value before returning.
     */
    public final int queryLbState() {
        int status = -1;
        Cursor c = null;

        try {
            c = this.safeQuery(WeatherUris.lbsUri, new String[]{"lbsstate"}, "_id=1", null, null);
            if (c != null && c.moveToFirst()) {
                // Looked up by name even though it is the only projected column, where index 0
                // would also match.
                int columnIndex = c.getColumnIndex("lbsstate");
                status = c.getInt(columnIndex);
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "isLbStateOn exception " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        AppContext.logInfo("WeatherBaseImpl", "isLbStateOn:" + status);
        return status;
    }

    /**
     * Returns one DayInfo per row for the city, in cursor order, or null when the query fails or
     * finds no rows. Four layouts are tried newest first: 75202 adds moonrise and moonset, 73002
     * adds new_icon, a getVersion of at least 4022 adds prob, sunrise and sunset, and anything
     * older has none of these.
     */
    public final ArrayList<DayInfo> queryDayInfo(String areaId, String city) {
        Context context = this.context;
        ArrayList<DayInfo> dayInfo = null;
        Uri DAY_URI = WeatherUris.dayUri;
        Cursor c = null;
        try {
            // The flags exclude each other, as in the hourly block: a lower layout is considered
            // only when every higher one is unsupported.
            boolean hasMoonTime = FeatureChecker.isSupported(context, 75202);
            boolean hasNewIcon = !hasMoonTime && FeatureChecker.isSupported(context, 73002);
            boolean hasSunTime = !hasMoonTime && !hasNewIcon && FeatureChecker.getVersion(context) >= 4022;
            if (hasMoonTime) {
                // Moon times are appended at positions 11 and 12, after the sun times.
                c = this.safeQuery(DAY_URI, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "new_icon", "sunrise", "sunset", "moonrise", "moonset"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            } else if (hasNewIcon) {
                c = this.safeQuery(DAY_URI, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "new_icon", "sunrise", "sunset"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            } else if (hasSunTime) {
                c = this.safeQuery(DAY_URI, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "sunrise", "sunset"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            } else {
                // The oldest list has no prob, so mobilelink, condition and icon sit at positions
                // 4 to 6 instead of 5 to 7.
                c = this.safeQuery(DAY_URI, new String[]{"date", "week", "high", "low", "mobilelink", "condition", "icon"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            }

            if (c != null && c.moveToFirst()) {
                dayInfo = new ArrayList();
                do {
                    String date = c.getString(0);
                    String week = c.getString(1);
                    String high = c.getString(2);
                    String low = c.getString(3);
                    String mobilelink;
                    if (hasMoonTime) {
                        String prob = c.getString(4);
                        mobilelink = c.getString(5);
                        String condition = c.getString(6);
                        int icon = c.getInt(7);
                        int new_icon = c.getInt(8);
                        String sunRise = c.getString(9);
                        String sunSet = c.getString(10);
                        String moonrise = c.getString(11);
                        String moonset = c.getString(12);
                        // Moon times are not constructor arguments; they are set on the item after
                        // it is built.
                        DayInfo dayInfoItem = new DayInfo(date, week, high, low, prob, mobilelink, condition, icon, new_icon, sunRise, sunSet);
                        dayInfoItem.moonrise = moonrise;
                        dayInfoItem.moonset = moonset;
                        dayInfo.add(dayInfoItem);
                    } else if (hasNewIcon) {
                        String prob = c.getString(4);
                        mobilelink = c.getString(5);
                        String condition = c.getString(6);
                        int icon = c.getInt(7);
                        int new_icon = c.getInt(8);
                        String sunRise = c.getString(9);
                        String sunSet = c.getString(10);
                        dayInfo.add(new DayInfo(date, week, high, low, prob, mobilelink, condition, icon, new_icon, sunRise, sunSet));
                    } else if (hasSunTime) {
                        String prob = c.getString(4);
                        mobilelink = c.getString(5);
                        String condition = c.getString(6);
                        int icon = c.getInt(7);
                        String sunRise = c.getString(8);
                        String sunSet = c.getString(9);
                        // This layout has no new_icon column, so icon fills both icon arguments.
                        dayInfo.add(new DayInfo(date, week, high, low, prob, mobilelink, condition, icon, icon, sunRise, sunSet));
                    } else {
                        mobilelink = c.getString(4);
                        String condition = c.getString(5);
                        int icon = c.getInt(6);
                        // The missing prob, sunrise and sunset become "" rather than null.
                        dayInfo.add(new DayInfo(date, week, high, low, "", mobilelink, condition, icon, icon, "", ""));
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getDayInfoByIdAndCity exception:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return dayInfo;
    }

    /**
     * Builds a DetailInfo from two queries. The first row of the day table supplies sun times,
     * feels-like, humidity and wind, and the weather table then supplies pressure. If either query
     * gives nothing, the other's data is still returned; the result is null only when both give
     * nothing.
     */
    public final DetailInfo queryDetailInfo(String areaId, String city) {
        DetailInfo detailInfo;
        Context context = this.context;
        Uri DAY_URI = WeatherUris.dayUri;
        Cursor c = null;
        try {
            boolean hasMoonTime = FeatureChecker.isSupported(context, 75202);
            if (hasMoonTime) {
                c = this.safeQuery(DAY_URI, new String[]{"sunrise", "sunset", "feelslike", "humidity", "direction", "wind", "moonrise", "moonset"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            } else {
                c = this.safeQuery(DAY_URI, new String[]{"sunrise", "sunset", "feelslike", "humidity", "direction", "wind"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            }

            // Only the first day row is used, so these values come from whatever row the provider
            // returns first for the city.
            if (c != null && c.moveToFirst()) {
                String sunRise = c.getString(0);
                String sunSet = c.getString(1);
                String feelLike = c.getString(2);
                String humidity = c.getString(3);
                String dir = c.getString(4);
                String wind = c.getString(5);
                if (hasMoonTime) {
                    String moonrise = c.getString(6);
                    String moonset = c.getString(7);
                    // The constructor's last argument is pressure; it is "" here and filled in
                    // from the second query.
                    detailInfo = new DetailInfo(sunRise, sunSet, feelLike, humidity, dir, wind, "");
                    detailInfo.moonrise = moonrise;
                    detailInfo.moonset = moonset;
                } else {
                    detailInfo = new DetailInfo(sunRise, sunSet, feelLike, humidity, dir, wind, "");
                }
            } else {
                detailInfo = null;
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getDetailInfoByIdAndCity exception:" + e.getMessage());
            detailInfo = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Uri WEATHER_URI = WeatherUris.weatherUri;
        Cursor c2 = null;
        try {
            // Pressure lives in the weather table, not the day table, so it needs a separate query
            // with the same city key.
            c2 = this.safeQuery(WEATHER_URI, new String[]{"pressure"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (c2 != null && c2.moveToFirst()) {
                String pressure = c2.getString(0);
                if (detailInfo != null) {
                    detailInfo.pressure = pressure;
                } else {
                    // No day data was found, so the six day-based fields are "" and only pressure
                    // is set.
                    detailInfo = new DetailInfo("", "", "", "", "", "", pressure);
                }
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getDetailInfoByIdAndCity exception:" + e.getMessage());
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }

        return detailInfo;
    }

    /**
     * Reads the first row of the air table for the city into a new AirInfo, or returns null when
     * no row matches or the query throws.
     */
    public final AirInfo queryAirInfo(String areaId, String city) {
        AirInfo airInfo;

        Uri AIR_URI = WeatherUris.airUri;
        Cursor c = null;
        try {
            // One fixed projection; unlike the other readers, there is no version check.
            c = this.safeQuery(AIR_URI, new String[]{"level_code", "level", "aqi", "pm25", "mobilelink"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (c != null && c.moveToFirst()) {
                int levelCode = c.getInt(0);
                String level = c.getString(1);
                String aqi = c.getString(2);
                String pm25 = c.getString(3);
                String mobilelink = c.getString(4);
                airInfo = new AirInfo();
                airInfo.levelCode = levelCode;
                airInfo.level = level;
                airInfo.aqi = aqi;
                airInfo.pm25 = pm25;
                airInfo.mobilelink = mobilelink;
            } else {
                airInfo = null;
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getAirInfoByIdAndCity exception:" + e.getMessage());
            airInfo = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return airInfo;
    }

    /**
     * Returns the first alert row for the city, or null when none matches or the query throws.
     * Only the 76302 layout carries a url, which becomes the last constructor argument; the other
     * layouts pass "".
     */
    public final AlertInfo queryAlertInfo(String areaId, String city) {
        AlertInfo alertInfo;

        Context context = this.context;
        Uri ALERT_URI = WeatherUris.alertUri;
        Cursor c = null;
        try {
            // The flags exclude each other: hasDescriptionEn is checked only when 76302 is
            // unsupported.
            boolean hasUrl = FeatureChecker.isSupported(context, 76302);
            boolean hasDescriptionEn = !hasUrl && FeatureChecker.isSupported(context, 75100);
            if (hasUrl) {
                c = this.safeQuery(ALERT_URI, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn", "url"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            } else if (hasDescriptionEn) {
                c = this.safeQuery(ALERT_URI, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            } else {
                c = this.safeQuery(ALERT_URI, new String[]{"type", "level", "description", "content", "publisher"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            }

            if (c != null && c.moveToFirst()) {
                String type = c.getString(0);
                String level = c.getString(1);
                String description = c.getString(2);
                String content = c.getString(3);
                String publisher = c.getString(4);
                if (hasUrl) {
                    String descriptionEn = c.getString(5);
                    String description_url = c.getString(6);
                    alertInfo = new AlertInfo(type, level, description, content, publisher, description_url);
                } else if (hasDescriptionEn) {
                    String descriptionEn = c.getString(5);
                    alertInfo = new AlertInfo(type, level, description, content, publisher, "");
                } else {
                    alertInfo = new AlertInfo(type, level, description, content, publisher, "");
                }
            } else {
                alertInfo = null;
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getAlertInfoByIdAndCity exception:" + e.getMessage());
            alertInfo = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return alertInfo;
    }

    /**
     * Returns three IndexInfo entries built from the first row of the index table, in the order
     * dress, comfort, spf, with type codes 1, 2 and 3. Each group's index, category and details
     * sit in three consecutive columns. Returns null when no row matches or the query throws.
     */
    public final ArrayList<IndexInfo> queryIndexInfo(String areaId, String city) {
        ArrayList indexInfo = null;

        Uri INDEX_URI = WeatherUris.indexUri;
        Cursor c = null;
        try {
            // One fixed nine-column projection, with no version check.
            c = this.safeQuery(INDEX_URI, new String[]{"dress_index", "dress_category", "dress_details", "comfort_index", "comfort_category", "comfort_details", "spf_index", "spf_category", "spf_details"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (c != null && c.moveToFirst()) {
                int dressIndex = c.getInt(0);
                String dressCategory = c.getString(1);
                String dressDetails = c.getString(2);
                int comfortIndex = c.getInt(3);
                String comfortCategory = c.getString(4);
                String comfortDetails = c.getString(5);
                int spfIndex = c.getInt(6);
                String spfCategory = c.getString(7);
                String spfDetails = c.getString(8);
                indexInfo = new ArrayList();
                // The constructor order is category, type code, index, details, which differs from
                // the column order of index, category, details.
                IndexInfo dress = new IndexInfo(dressCategory, 1, dressIndex, dressDetails);
                IndexInfo comfort = new IndexInfo(comfortCategory, 2, comfortIndex, comfortDetails);
                IndexInfo spf = new IndexInfo(spfCategory, 3, spfIndex, spfDetails);
                indexInfo.add(dress);
                indexInfo.add(comfort);
                indexInfo.add(spf);
            } else {
                indexInfo = null;
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getIndexInfoByIdAndCity exception:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return indexInfo;
    }

    /**
     * Returns every alert row for the city, not just the first, using the same three version
     * layouts as queryAlertInfo. The list is never null: it stays empty when nothing matches, and
     * if an exception stops the read partway, it keeps the alerts already added.
     */
    public final ArrayList<AlertInfo> queryAlertList(String areaId, String city) {
        Context context = this.context;
        ArrayList<AlertInfo> alertInfoList = new ArrayList<>();
        Uri ALERT_URI = WeatherUris.alertUri;
        Cursor c = null;
        try {
            // Each branch has its own projection and read loop, so a layout change must be made in
            // both places within that branch.
            if (FeatureChecker.isSupported(context, 76302)) {
                c = this.safeQuery(ALERT_URI, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn", "url"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        String type = c.getString(0);
                        String level = c.getString(1);
                        String description = c.getString(2);
                        String content = c.getString(3);
                        String publisher = c.getString(4);
                        String descriptionEn = c.getString(5);
                        String description_url = c.getString(6);
                        AlertInfo alertInfo = new AlertInfo(type, level, description, content, publisher, description_url);
                        alertInfoList.add(alertInfo);
                    } while (c.moveToNext());
                }
            } else if (FeatureChecker.isSupported(context, 75100)) {
                c = this.safeQuery(ALERT_URI, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        String type = c.getString(0);
                        String level = c.getString(1);
                        String description = c.getString(2);
                        String content = c.getString(3);
                        String publisher = c.getString(4);
                        String descriptionEn = c.getString(5);

                        AlertInfo alertInfo = new AlertInfo(type, level, description, content, publisher, "");
                        alertInfoList.add(alertInfo);
                    } while (c.moveToNext());
                }
            } else {
                c = this.safeQuery(ALERT_URI, new String[]{"type", "level", "description", "content", "publisher"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        String type = c.getString(0);
                        String level = c.getString(1);
                        String description = c.getString(2);
                        String content = c.getString(3);
                        String publisher = c.getString(4);

                        // Without a url column, the last argument is "".
                        AlertInfo alertInfo = new AlertInfo(type, level, description, content, publisher, "");
                        alertInfoList.add(alertInfo);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            AppContext.logError("WeatherBaseImpl", "getAlertListInfoByIdAndCity exception:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // fillWeatherInfo stores this list directly, so alert_list is an empty list rather than
        // null when no alert is found.
        return alertInfoList;
    }
}
