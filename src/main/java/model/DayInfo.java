/*
 * One forecast day. The constructor fixes eleven fields, keeping temperatures and probability as
 * text beside two int icon fields. toString reports only date, high, low and condition.
 */
package model;

/**
 * 一天的预报。
 */
public final class DayInfo {
    public final String date;
    public final String week;
    public final String highTemp;
    public final String lowTemp;
    public final String prob;
    public final String mobileLink;
    public final String condition;
    public final int icon;
    public final int newIcon;
    public final String sunrise;
    public final String sunset;
    /**
     * moonrise and moonset are the only mutable fields, and the constructor leaves them null until
     * a caller assigns them.
     */
    public String moonrise;
    public String moonset;

    public DayInfo(String date, String week, String highTemp, String lowTemp, String prob, String mobileLink, String condition, int icon, int newIcon, String sunrise, String sunset) {
        this.date = date;
        this.week = week;
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
        this.prob = prob;
        this.mobileLink = mobileLink;
        this.condition = condition;
        this.icon = icon;
        this.newIcon = newIcon;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    @Override
    public String toString() {
        return "DayInfo{date=" + date + ", high=" + highTemp + ", low=" + lowTemp + ", condition=" + condition + "}";
    }
}
