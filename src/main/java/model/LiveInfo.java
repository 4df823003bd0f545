/*
 * Current conditions for one city. The short constructor sets the seven final fields and leaves
 * the optional ones at their defaults. The long constructor calls it, then sets the optional
 * fields too.
 */
package model;

/**
 * 实况天气。
 */
public final class LiveInfo {
    public final String condition;
    public final String temp;
    public final int icon;
    public final int background;
    public final String releaseTime;
    public final String mobileLink;
    public String lastHourTemp = "";
    public String currentDate = "";
    public String countryName = "";
    /**
     * With the short constructor, newBg and uvIndex default to -1, invalid to 0 and the optional
     * strings to empty, not null.
     */
    public int newBg = -1;
    public String updateTime = "";
    public int invalid;
    public String conditionCode = "";
    public int uvIndex = -1;
    public final int newIcon;

    public LiveInfo(String condition, String temp, int icon, int background, String releaseTime, String mobileLink, int newIcon) {
        this.condition = condition;
        this.temp = temp;
        this.icon = icon;
        this.background = background;
        this.releaseTime = releaseTime;
        this.mobileLink = mobileLink;
        this.newIcon = newIcon;
    }

    /**
     * The arguments after mobileLink are the optional fields in declaration order, with newIcon
     * last.
     */
    public LiveInfo(String condition, String temp, int icon, int background, String releaseTime, String mobileLink, String lastHourTemp, String currentDate, String countryName, int newBg, String updateTime, int invalid, String conditionCode, int uvIndex, int newIcon) {
        this(condition, temp, icon, background, releaseTime, mobileLink, newIcon);
        this.lastHourTemp = lastHourTemp;
        this.currentDate = currentDate;
        this.countryName = countryName;
        this.newBg = newBg;
        this.updateTime = updateTime;
        this.invalid = invalid;
        this.conditionCode = conditionCode;
        this.uvIndex = uvIndex;
    }

    @Override
    public String toString() {
        // Lists only condition, temp, icon, newBg and updateTime. mobileLink, uvIndex and the
        // other fields are left out.
        return "LiveInfo{condition=" + condition + ", temp=" + temp + ", icon=" + icon + ", newBg=" + newBg + ", updateTime=" + updateTime + "}";
    }
}
