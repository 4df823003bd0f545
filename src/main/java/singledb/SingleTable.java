/*
 * Describes the per-module single-event table and converts entities to and from rows;
 * SingleEventDb hands these static methods to an EventTable, so every backend shares them. Each
 * module gets its own table named from TABLE_PREFIX and the module id. Params are kept as one JSON
 * text column, written by toValues and parsed back by fromCursor.
 */
package singledb;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;

import table.TableNames;
import util.ConcurrentMapUtil;

/**
 * 单次事件表的结构与行转换，三种存储实现（WCDB / SQLCipher / SQLite）共用
 */
public final class SingleTable {
    public static final String DB_NAME = "VCodeSingle.db";
    /**
     * Passed through EventTable to the database helper as its schema version.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_PREFIX = "single_event_";
    /** 可上报的行：未标记删除且已过延迟时间 */
    public static final String WHERE_READY = "deleted =? and abs ( ? - event_time ) >= delay_time";

    private SingleTable() {
    }

    public static String tableName(String moduleId) {
        return TableNames.join(TABLE_PREFIX, moduleId);
    }

    /**
     * 表的列（不含自增主键 _id）
     */
    public static LinkedHashMap<String, String> columns() {
        // The map keeps insertion order, so columns are declared in this order; capacity 9 matches
        // the nine entries, and delay_time and deleted default to 0, so a row without them counts
        // as not delayed and not deleted.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(9);
        columns.put("event_id", "TEXT");
        columns.put("start_time", "LONG");
        columns.put("duration", "LONG");
        columns.put("event_time", "LONG");
        columns.put("params", "TEXT");
        columns.put("version_info", "TEXT");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER DEFAULT 0");
        return columns;
    }

    public static ContentValues toValues(SingleEventEntity entity) {
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("start_time", entity.getStartTime());
        values.put("duration", entity.getDuration());
        values.put("event_time", entity.getEventTime());
        // Null or empty params are stored as an empty string, not as JSON; fromCursor later hands
        // that text to ConcurrentMapUtil.fromJson.
        values.put("params", entity.getParams() == null || entity.getParams().isEmpty()
                ? "" : ConcurrentMapUtil.toJson(entity.getParams()).toString());
        values.put("version_info", entity.getVersionInfo());
        values.put("delay_time", entity.getDelayTime());
        values.put("rid", entity.getRid());
        // Each conversion writes deleted as 0, so updateRow in a backend also clears a deletion
        // mark on the row.
        values.put("deleted", 0);
        return values;
    }

    public static SingleEventEntity fromCursor(Cursor cursor, String moduleId) {
        // The rid is read first because the constructor takes it, which keeps the stored rid
        // instead of generating a new one.
        SingleEventEntity entity = new SingleEventEntity(cursor.getString(cursor.getColumnIndex("rid")));
        entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        // moduleId is not a column; the caller knows it from the per-module table being read and
        // passes it in.
        entity.setModuleId(moduleId);
        entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
        entity.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        entity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
        entity.setParams(ConcurrentMapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
        entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("version_info")));
        entity.setDelayTime(cursor.getLong(cursor.getColumnIndex("delay_time")));
        return entity;
    }
}
