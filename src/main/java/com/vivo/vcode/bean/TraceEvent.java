/*
 * Value object for a trace event that carries ordinary parameters and a separate map of pierce
 * parameters. The start time is stamped from System.currentTimeMillis() in the constructor, so it
 * records when the object was built rather than a time the caller supplies. Module Id and rid are
 * the only fields with setters, and both maps are held by reference.
 */
package com.vivo.vcode.bean;

import java.util.Map;

import annotation.Keep;

/**
 * 链路追踪事件：参数之外可带透传参数
 */
@Keep
public class TraceEvent {
    private String mModuleId;
    private String mEventId;
    private long mStartTime;
    private Map<String, String> mParams;
    private Map<String, String> mPierceParams;
    /**
     * No constructor sets this, so it is null until setRid is called.
     */
    private String mRid;

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        // Passes null pierce parameters, so getPierceParams returns null for events built through
        // this constructor.
        this(moduleId, eventId, params, null);
    }

    public TraceEvent(String moduleId, String eventId, Map<String, String> params, Map<String, String> pierceParams) {
        mModuleId = moduleId;
        mEventId = eventId;
        mParams = params;
        mPierceParams = pierceParams;
        mStartTime = System.currentTimeMillis();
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

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getPierceParams() {
        return mPierceParams;
    }

    public String getRid() {
        return mRid;
    }

    public void setRid(String rid) {
        mRid = rid;
    }

    @Override
    public String toString() {
        return "TraceEvent{moduleId='" + mModuleId + "', eventId='" + mEventId + "', startTime=" + mStartTime
                + ", params=" + mParams + ", pierceParams=" + mPierceParams + ", rid='" + mRid + "'}";
    }
}
