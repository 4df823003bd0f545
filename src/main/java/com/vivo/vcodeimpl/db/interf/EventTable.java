/*
 * An immutable bundle describing one event table to the storage backends. It carries the schema
 * version, the filter for rows ready to report, how a module id maps to a table name, the column
 * set, row converters in both directions, and the upload trigger.
 */
package com.vivo.vcodeimpl.db.interf;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * 一类事件的表：结构、行转换与上报入口，三种存储实现（WCDB / SQLCipher / SQLite）按它建表和存取
 *
 * @param <T> 表中的实体
 */
public final class EventTable<T extends DbEntity> {
    public final int version;
    /** 可上报的行 */
    public final String whereReady;
    /** 模块Id -> 表名 */
    public final Function<String, String> tableName;
    /** 表的列（不含自增主键 _id） */
    public final Supplier<LinkedHashMap<String, String>> columns;
    public final Function<T, ContentValues> toValues;
    /** (游标, 模块Id) -> 实体 */
    public final BiFunction<Cursor, String, T> fromCursor;
    /** 达到上报条件时触发上报：(模块Id, 是否强制) */
    public final BiConsumer<String, Boolean> upload;

    /**
     * Each argument is stored as given. None is checked for null here.
     */
    public EventTable(int version, String whereReady, Function<String, String> tableName,
            Supplier<LinkedHashMap<String, String>> columns, Function<T, ContentValues> toValues,
            BiFunction<Cursor, String, T> fromCursor, BiConsumer<String, Boolean> upload) {
        this.version = version;
        this.whereReady = whereReady;
        this.tableName = tableName;
        this.columns = columns;
        this.toValues = toValues;
        this.fromCursor = fromCursor;
        this.upload = upload;
    }
}
