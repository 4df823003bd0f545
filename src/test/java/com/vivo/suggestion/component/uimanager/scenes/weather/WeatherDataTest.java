/*
 * Checks that WeatherDataSource, obtained from WeatherManagerProvider, turns rows held by a
 * WeatherProvider into a CityQueryResult. Each test fills the provider's city, live, day and alert
 * lists, through giveCity and direct rows, and then calls query. query asks the data source for a
 * city using two LocationInfo values. The city, live weather, first forecast day, detail and alert
 * must then appear in entry 0 of weatherInfoMap. With no rows, the result code is 3 and the map is
 * null.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.weather.WeatherManagerProvider;
import app.weather.data.WeatherDataSource;

import core.AppContext;

import location.LocationInfo;

import model.WeatherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import result.CityQueryResult;

import weather.WeatherProvider;

/**
 * The weather cards' data: what the weather app's provider (the WeatherProvider stand-in) holds
 * comes back from WeatherDataSource as the city's live weather, forecast and alert.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {

    private Application app;
    /**
     * Holds the row lists that the data source reads. Tests add rows after install and before
     * query. olderWeatherAppsAreReadWithTheirColumns replaces it with a second install.
     */
    private WeatherProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // AppContext and the manager are static and outlive a test. Clearing the manager makes
        // getWeatherManager in query build a new one against the provider installed next, instead
        // of reusing one from an earlier test.
        WeatherManagerProvider.manager = null;
        provider = WeatherProvider.install(app, 80000);
    }

    /**
     * Adds one row each to the cities, live and days lists for the same areaId and city, so the
     * three can be matched by area. The other columns hold fixed filler, temp doubles as
     * feelslike, and added is 1.
     */
    private void giveCity(String areaId, String city, String temp, String condition, String low, String high) {
        provider.cities.add(WeatherProvider.row("area_id", areaId, "city", city, "timezone", "8", "local", "local",
                "recommend", "", "noticemark", "0", "widgt_selected", "", "countrycode", "CN", "parent_id", "",
                "parent_city", "", "uvIndexUrl", "", "pm25Url", "", "added", "1", "uvIndexLevel", 1));
        provider.live.add(WeatherProvider.row("area_id", areaId, "city", city, "condition_real", condition, "temp", temp,
                "icon", 1, "background", 1, "releasetime", "", "mobilelink", "", "last_hour_temp", "", "currentdate", "",
                "countryname", "", "new_bg", 1, "updatetime", "2026-12-11 10:00", "invalid", 0, "condition_real_code", "",
                "uvindex", 1, "new_icon", 1, "pressure", "1010"));
        provider.days.add(WeatherProvider.row("area_id", areaId, "city", city, "date", "2026-12-11", "week", "周五",
                "high", high, "low", low, "prob", "", "mobilelink", "", "condition", condition, "icon", 1, "new_icon", 1,
                "sunrise", "2026-12-11 07:00", "sunset", "2026-12-11 17:30", "moonrise", "", "moonset", "",
                "feelslike", temp, "humidity", "40", "direction", "北风", "wind", "2级"));
    }

    private CityQueryResult query() {
        // The cast requires the provider's manager to be a WeatherDataSource. Every test passes
        // the same two LocationInfo values.
        WeatherDataSource source = (WeatherDataSource) WeatherManagerProvider.getWeatherManager(app);
        return source.queryCityInfoById(new LocationInfo(1), new LocationInfo(61));
    }

    @Test
    public void cityLiveWeatherAndForecastComeFromTheWeatherApp() {
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        // An alert row with the same area id fills info.alert. No hourly rows are given, which is
        // why info.hour is asserted null.
        provider.alerts.add(WeatherProvider.row("area_id", "101010100", "city", "北京", "type", "大风", "level", "蓝色",
                "description", "大风蓝色预警", "content", "阵风7级", "publisher", "北京气象台", "descriptionEn", "", "url", "https://example.org/a"));

        CityQueryResult result = query();

        assertEquals(0, result.result);
        WeatherInfo info = result.weatherInfoMap.get(0);
        assertEquals("北京", info.cityInfo.city);
        assertEquals("101010100", info.cityInfo.areaId);
        assertEquals("3", info.live.temp);
        assertEquals("晴", info.live.condition);
        assertEquals("2026-12-11 10:00", info.live.updateTime);
        assertEquals("-5", info.day.get(0).lowTemp);
        assertEquals("6", info.day.get(0).highTemp);
        assertEquals("2026-12-11 07:00", info.detail.sunrise);
        assertEquals("1010", info.detail.pressure);
        assertEquals("蓝色", info.alert.level);
        assertEquals("阵风7级", info.alert.content);
        assertNull(info.hour);
    }

    @Test
    public void theSecondCityIsReadWhenTheFirstIsAnUnaddedLocationWithLocationOff() {
        // lbsState 0, plus added set to 0 on the first city's row, makes the source pass over that
        // city. Entry 0 of the map must then be the second city with its own temp and condition.
        provider.lbsState = 0;
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        provider.cities.get(0).put("added", "0");
        giveCity("101280601", "深圳", "21", "多云", "15", "24");

        WeatherInfo info = query().weatherInfoMap.get(0);

        assertEquals("深圳", info.cityInfo.city);
        assertEquals("21", info.live.temp);
        assertEquals("多云", info.live.condition);
    }

    @Test
    public void noCityGivesNoWeather() {
        // No rows are added to any list, so no city is found: result 3 and no map at all.
        CityQueryResult result = query();
        assertEquals(3, result.result);
        assertNull(result.weatherInfoMap);
    }

    @Test
    public void olderWeatherAppsAreReadWithTheirColumns() {
        // The cached manager is cleared again so the next query builds against this second
        // provider, installed with 5000 where setUp used 80000. The city row also gets recommend
        // and uvindex columns, and the expected uvIndex is 2.
        WeatherManagerProvider.manager = null;
        provider = WeatherProvider.install(app, 5000);
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        provider.cities.get(0).put("recommend", "recommend");
        provider.cities.get(0).put("uvindex", 4);

        WeatherInfo info = query().weatherInfoMap.get(0);

        assertNotNull(info.cityInfo);
        assertEquals("北京", info.cityInfo.city);
        assertEquals(2, info.cityInfo.uvIndex);
        assertEquals("3", info.live.temp);
        assertEquals("-5", info.day.get(0).lowTemp);
    }
}
