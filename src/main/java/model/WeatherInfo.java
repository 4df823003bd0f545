/*
 * Mutable container for one city's weather. Each part is assigned separately, and any part that is
 * never set stays null.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个城市的天气数据：城市、实况、小时、每日、详情、空气、预警和指数。
 * 由 WeatherDataSource 按查询掩码填充，未查询的部分为 null。
 */
public final class WeatherInfo {
    public CityInfo cityInfo;
    public LiveInfo live;
    public List<HourInfo> hour;
    public ArrayList<DayInfo> day;
    public DetailInfo detail;
    public AirInfo air;
    public AlertInfo alert;
    public ArrayList<IndexInfo> indexes;
    public ArrayList<AlertInfo> alert_list;

    @Override
    public String toString() {
        // Shows only city, live, day and alert. hour, detail, air, indexes and alert_list are left
        // out.
        return "WeatherInfo{cityInfo=" + cityInfo + ", live=" + live + ", day=" + day + ", alert=" + alert + "}";
    }
}
