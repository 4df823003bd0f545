/*
 * One hour of forecast, built through a chain of constructors: each longer one calls the shorter
 * one, then fills the optional prob and pm25Index.
 */
package model;

/**
 * 一小时的预报。
 */
public final class HourInfo {
    public final String time;
    public final String temp;
    public final int pic;
    public final int count;
    public final String mobileLink;
    /**
     * With the shorter constructors, prob and pm25Index default to empty strings, not null.
     */
    public String prob = "";
    public String pm25Index = "";
    public final int newPic;

    public HourInfo(String time, String temp, int pic, int count, String mobileLink, int newPic) {
        this.time = time;
        this.temp = temp;
        this.pic = pic;
        this.count = count;
        this.mobileLink = mobileLink;
        this.newPic = newPic;
    }

    public HourInfo(String time, String temp, int pic, int count, String mobileLink, String prob, int newPic) {
        this(time, temp, pic, count, mobileLink, newPic);
        this.prob = prob;
    }

    /**
     * Takes its arguments in a different order from the other two constructors: pic and count come
     * before temp, and newPic before mobileLink.
     */
    public HourInfo(String time, int pic, int count, String temp, int newPic, String mobileLink, String prob, String pm25Index) {
        this(time, temp, pic, count, mobileLink, prob, newPic);
        this.pm25Index = pm25Index;
    }
}
