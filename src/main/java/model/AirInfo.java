/*
 * Mutable air-quality holder whose public fields start unset; its string form leaves out pm25 and
 * mobilelink.
 */
package model;

/**
 * 空气质量：等级码 (1-6)、等级描述、AQI、PM2.5。
 */
public final class AirInfo {
    public int levelCode;
    public String level;
    public String aqi;
    public String pm25;
    public String mobilelink;

    @Override
    public String toString() {
        return "AirInfo{levelCode=" + levelCode + ", level=" + level + ", aqi=" + aqi + "}";
    }
}
