/*
 * Plain value object for one recorded event: module Id, event Id, start time, duration and string
 * parameters, plus a rid that is set separately after construction. Only the module Id, parameters
 * and rid can change after creation. The parameter map is held by reference, so later changes by
 * the caller show through getParams and toString.
 */
package com.vivo.vcode.bean;

import java.util.Map;

import annotation.Keep;

/**
 * 单次事件：模块Id、事件Id、开始时间、时长和参数
 */
@Keep
public class SingleEvent {
    private String mModuleId;
    private String mEventId;
    private long mStartTime;
    private long mDuration;
    private Map<String, String> mParams;
    /**
     * The constructor never sets this, so it stays null until setRid is called, and toString then
     * prints 'null'.
     */
    private String mRid;

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        mStartTime = startTime;
        mDuration = duration;
        mParams = params;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public void setModuleId(String moduleId) {
        mModuleId = moduleId;
    }

    public String getEventId() {
        return mEventId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public String getRid() {
        return mRid;
    }

    public void setRid(String rid) {
        mRid = rid;
    }

    @Override
    public String toString() {
        return "SingleEvent{moduleId='" + mModuleId + "', eventId='" + mEventId + "', startTime=" + mStartTime
                + ", duration=" + mDuration + ", params=" + mParams + ", rid='" + mRid + "'}";
    }
}
