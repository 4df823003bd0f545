/*
 * One lookup: from a default location and the current source location, returns a CityQueryResult.
 */
package app.weather;

import location.LocationInfo;
import result.CityQueryResult;

/**
 * 天气数据的查询接口，由 WeatherDataSource 实现。
 */
public interface WeatherDataProvider {
    CityQueryResult queryCityInfoById(LocationInfo defaultLocation, LocationInfo curSource);
}
