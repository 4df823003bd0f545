/*
 * One usage interval: begin and end timestamps plus the total time accumulated across resumed
 * runs. The two recorders are created once and changed in place through their setters.
 */
package com.vivo.vcodeimpl.event.session.duration;

import com.vivo.vcodeimpl.event.session.TimeRecorder;

import annotation.Keep;

/**
 * 一段时长记录
 */
@Keep
public class DurationInfo {

    /**
     * 累计时长
     */
    private long mDuration;

    /**
     * 起始时间
     */
    private final TimeRecorder mBegin;

    /**
     * 结束时间
     */
    private final TimeRecorder mEnd;

    public DurationInfo() {
        mBegin = new TimeRecorder();
        mEnd = new TimeRecorder();
    }

    private DurationInfo(long duration, TimeRecorder begin, TimeRecorder end) {
        mDuration = duration;
        mBegin = begin;
        mEnd = end;
    }

    /**
     * Only positive amounts are added; zero or negative ones leave the total unchanged.
     */
    public void addDuration(long duration) {
        if (duration > 0) {
            mDuration += duration;
        }
    }

    /**
     * Copies both recorders, so later changes to the original's timestamps do not reach the clone.
     */
    public DurationInfo deepClone() {
        TimeRecorder begin = mBegin.deepClone();
        TimeRecorder end = mEnd.deepClone();
        return new DurationInfo(mDuration, begin, end);
    }

    public TimeRecorder getBegin() {
        return mBegin;
    }

    public long getDuration() {
        return mDuration;
    }

    public TimeRecorder getEnd() {
        return mEnd;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }
}
