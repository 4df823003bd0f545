/*
 * Holds one day's details as display strings. The first six values are fixed at construction,
 * while pressure, moonrise and moonset can be set later.
 */
package model;

/**
 * 当天详情：日出日落、体感、湿度、风和气压。
 */
public final class DetailInfo {
    public final String sunrise;
    public final String sunset;
    public final String feelsLike;
    public final String humidity;
    public final String direction;
    public final String wind;
    /**
     * The constructor does not take moonrise or moonset, so they stay null until they are
     * assigned.
     */
    public String pressure;
    public String moonrise;
    public String moonset;

    public DetailInfo(String sunrise, String sunset, String feelsLike, String humidity, String direction, String wind, String pressure) {
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.feelsLike = feelsLike;
        this.humidity = humidity;
        this.direction = direction;
        this.wind = wind;
        this.pressure = pressure;
    }
}
