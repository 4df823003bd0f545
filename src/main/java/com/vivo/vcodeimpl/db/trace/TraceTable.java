/*
 * Describes the trace-event table: its database name, version, per-module table name and column
 * set. It also converts DorleNexEntity objects to and from rows. toValues builds ContentValues for
 * inserts and always sets deleted to 0. fromCursor rebuilds an entity from a row, looking up the
 * same column names. WHERE_READY is a selection with two placeholders: the deleted flag and the
 * current time.
 */
package com.vivo.vcodeimpl.db.trace;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

import table.TableNames;
import util.ConcurrentMapUtil;

/**
 * 链路事件表的结构与行转换，三种存储实现（WCDB / SQLCipher / SQLite）共用
 */
public final class TraceTable {
    public static final String DB_NAME = "VCodeTrace.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_PREFIX = "trace_event_";
    /** 可上报的行：未标记删除且已过延迟时间 */
    public static final String WHERE_READY = "deleted =? and abs ( ? - event_time ) >= delay_time";

    private TraceTable() {
    }

    public static String tableName(String moduleId) {
        return TableNames.join(TABLE_PREFIX, moduleId);
    }

    /**
     * 表的列（不含自增主键 _id）
     */
    public static LinkedHashMap<String, String> columns() {
        // The capacity 11 equals the eleven columns put below. Their order here becomes the column
        // order in the generated CREATE TABLE.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(11);
        columns.put("event_id", "TEXT");
        columns.put("start_time", "LONG");
        columns.put("event_time", "LONG");
        columns.put("params", "TEXT");
        columns.put("pierce_params", "TEXT");
        columns.put("version_info", "TEXT");
        columns.put("trace_id", "TEXT");
        // size, delay_time and deleted have SQL defaults, so rows inserted without them hold 0.
        columns.put("size", "LONG DEFAULT 0");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER DEFAULT 0");
        return columns;
    }

    private static String json(Map<String, String> params) {
        // Null and empty maps are stored as an empty string, so fromCursor later passes that empty
        // string to ConcurrentMapUtil.fromJson.
        return params == null || params.isEmpty() ? "" : ConcurrentMapUtil.toJson(params).toString();
    }

    public static ContentValues toValues(DorleNexEntity entity) {
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("start_time", entity.getStartTime());
        values.put("event_time", entity.getEventTime());
        values.put("params", json(entity.getParams()));
        values.put("pierce_params", json(entity.getPierceParams()));
        values.put("version_info", entity.getVersionInfo());
        values.put("trace_id", entity.getTraceId());
        values.put("size", entity.getSize());
        values.put("delay_time", entity.getDelayTime());
        values.put("rid", entity.getRid());
        // Each newly converted row starts with deleted 0, which the first placeholder of
        // WHERE_READY is compared against.
        values.put("deleted", 0);
        return values;
    }

    public static DorleNexEntity fromCursor(Cursor cursor, String moduleId) {
        // Columns are found by name, so any cursor that includes these columns and _id works. rid
        // goes to the constructor, moduleId comes from the caller rather than the row, and deleted
        // is not read back.
        DorleNexEntity entity = new DorleNexEntity(cursor.getString(cursor.getColumnIndex("rid")));
        entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        entity.setModuleId(moduleId);
        entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
        entity.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
        entity.setParams(ConcurrentMapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
        entity.setPierceParams(ConcurrentMapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pierce_params"))));
        entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("version_info")));
        entity.setTraceId(cursor.getString(cursor.getColumnIndex("trace_id")));
        entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        entity.setDelayTime(cursor.getLong(cursor.getColumnIndex("delay_time")));
        return entity;
    }
}
