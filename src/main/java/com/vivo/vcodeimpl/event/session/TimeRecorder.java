/*
 * Holds one moment as three clock readings in milliseconds: wall-clock system time, uptime and
 * elapsed real time. The duration code treats a reading of 0 as not yet set, and a recorder made
 * with the public constructor starts that way.
 */
package com.vivo.vcodeimpl.event.session;

import annotation.Keep;

/**
 * 时间戳记录，记录系统时间、upTime 和 elapsedRealTime
 */
@Keep
public class TimeRecorder {
    private long elapsedRealTime;
    private long systemTime;
    private long upTime;

    private TimeRecorder(long systemTime, long upTime, long elapsedRealTime) {
        this.systemTime = systemTime;
        this.upTime = upTime;
        this.elapsedRealTime = elapsedRealTime;
    }

    public TimeRecorder() {
    }

    /**
     * Copies the three readings into a new recorder, so later setter calls on either object do not
     * affect the other.
     */
    public TimeRecorder deepClone() {
        return new TimeRecorder(systemTime, upTime, elapsedRealTime);
    }

    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }
}
