/*
 * Holds one trace event as a mutable bean. DbEntity supplies the shared id, event, module and time
 * fields, and this class adds trace-specific values: a trace id, a start time, three parameter
 * maps, and sizing and setup fields, all read and written through plain accessors. getType returns
 * the fixed type "trace".
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Map;

import annotation.Keep;
import util.IdGenerator;

@Keep
public class DorleNexEntity extends DbEntity {

    private String ms;

    private int netLimit;

    private String no;

    private Map<String, String> params;

    private Map<String, String> pierceParams;

    private Map<String, String> preParams;

    private boolean setup;

    private String sid;

    private long size;

    /**
     * Protected, unlike the other fields, so subclasses and classes in this package can reach it
     * without the accessor.
     */
    protected String versionInfo;
    /**
     * trace 追踪开始的时间点。
     */
    private long startTime;

    /**
     * Starts as an empty string, so getTraceId returns a non-null value until setTraceId stores
     * something else.
     */
    private String traceId = "";

    /**
     * Assigns a freshly generated rid from IdGenerator; use the String constructor when the rid is
     * already known.
     */
    public DorleNexEntity() {
        this.rid = IdGenerator.nextId();
    }

    public DorleNexEntity(String rid) {
        this.rid = rid;
    }

    public String getMs() {
        return ms;
    }

    public int getNetLimit() {
        return netLimit;
    }

    public String getNo() {
        return no;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public Map<String, String> getPreParams() {
        return preParams;
    }

    public String getSid() {
        return sid;
    }

    public long getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public String getType() {
        return "trace";
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    /**
     * True once setPreParams has stored any non-null map; an empty map still counts as present.
     */
    public boolean hasPreParams() {
        return this.preParams != null;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public void setPreParams(Map<String, String> params) {
        this.preParams = params;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Writes the same field as setStartTime, so either spelling has the same effect.
     */
    public void setstartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        // Includes the id, event id, module id and event time inherited from DbEntity, but leaves
        // out rid, startTime and versionInfo.
        return "DorleNexEntity{" +
                "params=" + params +
                ", pierceParams=" + pierceParams +
                ", preParams=" + preParams +
                ", traceId='" + traceId + '\'' +
                ", netLimit=" + netLimit +
                ", sid='" + sid + '\'' +
                ", size=" + size +
                ", setup=" + setup +
                ", no='" + no + '\'' +
                ", ms='" + ms + '\'' +
                ", id=" + id +
                ", eventId='" + eventId + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", eventTime=" + eventTime +
                '}';
    }
}
