/*
 * Immutable record of one city with its ids, names, flags and link fields, all set once by the
 * constructor; toString shows only areaId, city, local and added.
 */
package model;

/**
 * 天气应用中的一个城市（城市表的一行）。
 */
public final class CityInfo {
    public final String areaId;
    public final String city;
    public final String timezone;
    public final boolean local;
    public final boolean recommend;
    public final boolean noticeMark;
    public final boolean widgetSelected;
    public final String countryCode;
    public final String parentId;
    public final String parentCity;
    public final String uvIndexUrl;
    public final String pm25Url;
    public final String added;
    public final int uvIndex;

    /**
     * Arguments are positional and many share a type: four booleans in a row and nine String
     * fields. A swapped argument therefore compiles and goes unnoticed. uvIndex is the only int
     * and comes last.
     */
    public CityInfo(String areaId, String city, String timezone, boolean local, boolean recommend, boolean noticeMark, boolean widgetSelected, String countryCode, String parentId, String parentCity, String uvIndexUrl, String pm25Url, String added, int uvIndex) {
        this.areaId = areaId;
        this.city = city;
        this.timezone = timezone;
        this.local = local;
        this.recommend = recommend;
        this.noticeMark = noticeMark;
        this.widgetSelected = widgetSelected;
        this.countryCode = countryCode;
        this.parentId = parentId;
        this.parentCity = parentCity;
        this.uvIndexUrl = uvIndexUrl;
        this.pm25Url = pm25Url;
        this.added = added;
        this.uvIndex = uvIndex;
    }

    @Override
    public String toString() {
        return "CityInfo{areaId=" + areaId + ", city=" + city + ", local=" + local + ", added=" + added + "}";
    }
}
