/*
 * Holds a public event as given: module id, event id, a params map and a control map. Either map
 * may be null, and both are stored and returned as passed. Only the module id can be changed after
 * construction. toString prints both maps.
 */
package com.vivo.vcode.bean;

import java.util.Map;

import annotation.Keep;

/**
 * 公共事件：转成单次事件上报，control 为控制参数
 */
@Keep
public class PublicEvent {
    private String mModuleId;
    private String mEventId;
    private Map<String, String> mParams;
    private Map<String, String> mControl;

    public PublicEvent(String moduleId, String eventId, Map<String, String> params, Map<String, String> control) {
        mModuleId = moduleId;
        mEventId = eventId;
        mParams = params;
        mControl = control;
    }

    public String getModuleId() {
        return mModuleId;
    }

    /**
     * The only mutable field; the ids and maps are otherwise fixed at construction.
     */
    public void setModuleId(String moduleId) {
        mModuleId = moduleId;
    }

    public String getEventId() {
        return mEventId;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getControl() {
        return mControl;
    }

    @Override
    public String toString() {
        return "PublicEvent{moduleId='" + mModuleId + "', eventId='" + mEventId + "', params=" + mParams
                + ", control=" + mControl + "}";
    }
}
