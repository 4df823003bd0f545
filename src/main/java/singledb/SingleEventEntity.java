/*
 * Holds one stored single event: the start time, duration, params and version info that the single
 * table adds on top of DbEntity's id, rid, module, event id, event time and delay. New instances
 * come from SingleEventFactory and stored rows come back through SingleTable.fromCursor.
 */
package singledb;

import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Map;

import util.IdGenerator;

/**
 * 单次事件落库的一行：开始时间、时长、参数和产生时的版本信息
 */
public class SingleEventEntity extends DbEntity {
    private long startTime;
    private long duration;
    private Map<String, String> params;
    private String versionInfo;

    /**
     * A new event gets a fresh rid from IdGenerator; the String constructor keeps a rid that
     * already exists, as when a row is read back or the caller supplied one.
     */
    public SingleEventEntity() {
        this.rid = IdGenerator.newRid();
    }

    public SingleEventEntity(String rid) {
        this.rid = rid;
    }

    @Override
    public String getType() {
        // This type text appears in the SQLite backend's insert-error log.
        return "single";
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "SingleEventEntity{id=" + id + ", rid='" + rid + "', moduleId='" + moduleId + "', eventId='" + eventId
                + "', startTime=" + startTime + ", duration=" + duration + ", eventTime=" + eventTime
                + ", delayTime=" + delayTime + ", params=" + params + "}";
    }
}
