/*
 * Carries one data event: owning module, event id, a file name, a byte payload, optional string
 * params and a rid. The creation time is fixed when the object is built, so it marks when the
 * event was made, not when it is sent. Module id and rid can be set later; the other fields are
 * fixed after construction. The array and map are kept as passed and returned without copies.
 * toString reports the payload length, or 0 for null, instead of the bytes.
 */
package com.vivo.vcode.bean;

import java.util.Map;

import annotation.Keep;

/**
 * 数据事件：以文件形式上报的一段数据（1 ~ 512K 字节）
 */
@Keep
public class DataEvent {
    private String mModuleId;
    private String mEventId;
    private String mFileName;
    private byte[] mData;
    private Map<String, String> mParams;
    private String mRid;
    private final long mStartTime = System.currentTimeMillis();

    public DataEvent(String moduleId, String eventId, String fileName, byte[] data) {
        // Params are null for events made with this constructor.
        this(moduleId, eventId, fileName, data, null);
    }

    public DataEvent(String moduleId, String eventId, String fileName, byte[] data, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        mFileName = fileName;
        mData = data;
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

    public String getFileName() {
        return mFileName;
    }

    public byte[] getData() {
        return mData;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /** 事件产生的时间 */
    public long getStartTime() {
        return mStartTime;
    }

    public String getRid() {
        return mRid;
    }

    public void setRid(String rid) {
        mRid = rid;
    }

    @Override
    public String toString() {
        return "DataEvent{moduleId='" + mModuleId + "', eventId='" + mEventId + "', fileName='" + mFileName
                + "', size=" + (mData == null ? 0 : mData.length) + ", params=" + mParams + ", rid='" + mRid + "'}";
    }
}
