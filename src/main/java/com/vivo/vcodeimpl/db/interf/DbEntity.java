/*
 * The base class for stored events. It holds the shared columns and a validity check whose error
 * message names the subclass through getType.
 */
package com.vivo.vcodeimpl.db.interf;

/**
 * 落库事件的公共字段：行号、事件流水号、模块Id、事件Id、事件时间、延迟上报时间
 */
public abstract class DbEntity {
    /**
     * Stays 0 until storage sets it from the inserted row id. Deletes later match rows by this id.
     */
    protected int id;
    protected String rid;
    protected String moduleId;
    protected String eventId;
    protected long eventTime;
    /**
     * A value above 0 marks a deferred row. The SQLCipher store counts such rows separately from
     * the total.
     */
    protected long delayTime;

    /**
     * 实体类型，用于日志
     */
    public abstract String getType();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * 落库/删改前校验：模块Id和事件Id不能为空
     */
    public void checkValid() {
        // Both ids must be non-null and non-empty. Otherwise an IllegalArgumentException is thrown
        // carrying the type and both ids.
        if (moduleId == null || moduleId.isEmpty() || eventId == null || eventId.isEmpty()) {
            throw new IllegalArgumentException(getType() + " entity invalid, moduleId=" + moduleId
                    + ", eventId=" + eventId);
        }
    }
}
