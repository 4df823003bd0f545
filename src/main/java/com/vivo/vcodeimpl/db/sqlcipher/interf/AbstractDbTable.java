/*
 * The SQLCipher storage base shared by each concrete table kind. Subclasses supply a DbTableHelper
 * that names, creates and counts tables and opens the writable database, along with row-level
 * insert, update and query, and callbacks. This class runs the write paths under one lock and
 * keeps two per-module caches, the total row count and the deferred (delay_time > 0) row count, in
 * step with each write. The caches fill lazily by counting rows. Single-row writes adjust them by
 * one, while batch paths drop them so the next read recounts from the table.
 */
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodetransfer.utils.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stats.StatsReporter;

/**
 * SQLCipher 存储的公共部分：按模块建表、增删查、行数缓存（全部行数与延迟上报的行数）
 */
public abstract class AbstractDbTable {
    /**
     * Named after the concrete subclass, because getClass() is resolved at runtime.
     */
    protected final String TAG = RuleUtil.genTag(getClass());
    /**
     * Guards table creation, row writes and cache updates together, so a cached count and its row
     * change stay consistent across threads.
     */
    protected final Object lock = new Object();
    /** 模块Id -> 表中行数 */
    protected final Map<String, Integer> counts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
    /** 模块Id -> 延迟上报的行数 */
    protected final Map<String, Integer> others = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
    /**
     * This runs while the base class initializes its fields, before any subclass field is
     * assigned. createTableHelper must not rely on subclass state.
     */
    protected final DbTableHelper tableHelper = createTableHelper();

    public abstract DbTableHelper createTableHelper();

    public abstract int insert(SQLiteDatabase db, String tableName, DbEntity entity);

    public abstract int update(SQLiteDatabase db, String tableName, DbEntity entity);

    public abstract void onInserted(SQLiteDatabase db, DbEntity entity, int id);

    public abstract void onBatchInserted(SQLiteDatabase db, String tableName, int count, List list);

    public abstract List queryEvents(SQLiteDatabase db, String tableName, String moduleId);

    /** 达到上报条件时触发上报 */
    public abstract void triggerUpload(String moduleId, boolean force);

    /** 数据库打开状态变化：1 打开，0 出错 */
    public abstract void onStatusChanged(int status);

    public abstract void onModuleAdded(String moduleId);

    public abstract void onModuleCountChanged(String moduleId, int count);

    public abstract void onModuleRemoved(String moduleId);

    /**
     * 延迟上报的行数
     */
    public int queryOthers(SQLiteDatabase db, String moduleId) {
        // Counts only rows with delay_time > 0, the same rows that insert and delete track through
        // others.
        return tableHelper.count(db, tableHelper.getTableName(moduleId), "delay_time > 0");
    }

    public int getModuleCount(String moduleId) {
        // A missing entry means unknown, not zero, so the whole table is counted and cached. On
        // the write paths the caller already holds lock.
        Integer count = counts.get(moduleId);
        if (count == null) {
            SQLiteDatabase db = tableHelper.getWritableDatabase();
            count = tableHelper.count(db, tableHelper.getTableName(moduleId), null);
            counts.put(moduleId, count);
        }
        return count;
    }

    /**
     * 暂不上报（延迟上报）的行数
     */
    public int getUploadingCount(String moduleId) {
        // Same lazy fill as getModuleCount, applied to the deferred count.
        Integer count = others.get(moduleId);
        if (count == null) {
            count = queryOthers(tableHelper.getWritableDatabase(), moduleId);
            others.put(moduleId, count);
        }
        return count;
    }

    public void reportResult(List list, int code, String msg) {
        // Does nothing unless a PC connection is active. Each DbEntity item is then reported by
        // rid with the given code and message, and other items are skipped.
        if (list == null || !PCConnUtil.isConnection()) {
            return;
        }
        for (Object item : list) {
            if (item instanceof DbEntity) {
                PCConnUtil.eventReport(((DbEntity) item).getRid(), code, msg);
            }
        }
    }

    public void initTable(String moduleId) {
        String tableName = tableHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = tableHelper.getWritableDatabase();
            synchronized (lock) {
                // The check and the create run under lock, so two threads cannot both create the
                // table. A new table starts both caches at 0 and fires onModuleAdded, while an
                // existing table reloads both caches from its rows.
                if (!tableHelper.isTableExist(db, tableName)) {
                    tableHelper.createTable(db, tableName);
                    counts.put(moduleId, 0);
                    others.put(moduleId, 0);
                    onModuleAdded(moduleId);
                } else {
                    counts.put(moduleId, tableHelper.count(db, tableName, null));
                    others.put(moduleId, queryOthers(db, moduleId));
                }
            }
            // Status 1 follows either branch, and any exception reports 0 instead.
            onStatusChanged(1);
        } catch (Exception e) {
            LogUtil.e(TAG, "initTable error " + moduleId, e);
            onStatusChanged(0);
        }
    }

    public void insert(DbEntity entity) {
        // Runs before the try, so an invalid entity's IllegalArgumentException reaches the caller
        // instead of being logged.
        entity.checkValid();
        String moduleId = entity.getModuleId();
        String tableName = tableHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = tableHelper.getWritableDatabase();
            int id;
            synchronized (lock) {
                int curCount = getModuleCount(moduleId);
                // Existence is checked only when the cached count is 0, which avoids a schema
                // lookup on every insert into a populated table.
                if (curCount == 0 && !tableHelper.isTableExist(db, tableName)) {
                    tableHelper.createTable(db, tableName);
                    others.put(moduleId, 0);
                    onModuleAdded(moduleId);
                }
                id = insert(db, tableName, entity);
                // A positive id marks success. For example, with 5 cached rows and a delay time of
                // 1000, counts becomes 6, others grows by one, and listeners see 6.
                if (id > 0) {
                    entity.setId(id);
                    counts.put(moduleId, curCount + 1);
                    if (entity.getDelayTime() > 0) {
                        others.put(moduleId, getUploadingCount(moduleId) + 1);
                    }
                    onModuleCountChanged(moduleId, curCount + 1);
                }
            }
            LogUtil.d(TAG, "insert id= " + id + ", " + moduleId);
            // Runs outside lock, and also for a failed insert, with whatever id was returned.
            onInserted(db, entity, id);
        } catch (Exception e) {
            LogUtil.e(TAG, "insert error " + e.getMessage());
            // A failure is reported by rid with code 4 and counted through StatsReporter, not
            // rethrown.
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            StatsReporter.getInstance().reportEventError(3, moduleId, entity.getEventId());
        }
    }

    public void insertBatch(List entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        int inserted = 0;
        String lastTable = null;
        try {
            db = tableHelper.getWritableDatabase();
            synchronized (lock) {
                // One transaction covers the whole list. The loop adjusts the caches like insert
                // does, but fires no per-row callbacks.
                db.beginTransaction();
                for (Object item : entities) {
                    DbEntity entity = (DbEntity) item;
                    String moduleId = entity.getModuleId();
                    String tableName = tableHelper.getTableName(moduleId);
                    lastTable = tableName;
                    int curCount = getModuleCount(moduleId);
                    if (curCount == 0 && !tableHelper.isTableExist(db, tableName)) {
                        tableHelper.createTable(db, tableName);
                        others.put(moduleId, 0);
                    }
                    int id = insert(db, tableName, entity);
                    if (id > 0) {
                        entity.setId(id);
                        inserted++;
                        counts.put(moduleId, curCount + 1);
                        if (entity.getDelayTime() > 0) {
                            others.put(moduleId, getUploadingCount(moduleId) + 1);
                        }
                    }
                }
                // Marks the transaction for commit; the finally block ends it.
                db.setTransactionSuccessful();
            }
            LogUtil.d(TAG, "insert count= " + entities.size() + ", success " + inserted);
        } catch (Exception e) {
            LogUtil.e(TAG, "insertBatch error " + e.getMessage());
            // Ending the transaction without setTransactionSuccessful rolls back every row of the
            // batch.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            inserted = 0;
            // The caches were incremented for rows the rollback removed, so each touched module's
            // entries are dropped and recounted on the next read.
            synchronized (lock) {
                for (Object item : entities) {
                    if (item instanceof DbEntity) {
                        counts.remove(((DbEntity) item).getModuleId());
                        others.remove(((DbEntity) item).getModuleId());
                    }
                }
            }
            // The error names only the first entity's module, together with the size of the whole
            // batch.
            StatsReporter.getInstance().reportBatchError(((DbEntity) entities.get(0)).getModuleId(), entities.size());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        // Always runs, with a count of 0 after a failure. db may be null if opening failed, and
        // lastTable is the last entity's table or null.
        onBatchInserted(db, lastTable, inserted, entities);
    }

    public int delete(DbEntity entity) {
        String moduleId = entity.getModuleId();
        try {
            SQLiteDatabase db = tableHelper.getWritableDatabase();
            synchronized (lock) {
                // Rows are matched by the id that insert stored on the entity.
                int count = db.delete(tableHelper.getTableName(moduleId), "_id =? ",
                        new String[]{String.valueOf(entity.getId())});
                if (count > 0) {
                    // Clamped at 0: 3 cached rows minus 1 deleted gives 2, and the result never
                    // goes negative.
                    counts.put(moduleId, Math.max(0, getModuleCount(moduleId) - count));
                    if (entity.getDelayTime() > 0) {
                        others.put(moduleId, Math.max(0, getUploadingCount(moduleId) - count));
                    }
                    onModuleCountChanged(moduleId, getModuleCount(moduleId));
                }
                // 0 when no row matched; -1 is returned only on an exception.
                return count;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "delete error " + e.getMessage());
            StatsReporter.getInstance().reportError(16, moduleId);
            return -1;
        }
    }

    public int deleteBatch(String moduleId, List entities) {
        if (entities == null || entities.isEmpty()) {
            return -1;
        }
        SQLiteDatabase db = null;
        int deleted = 0;
        try {
            db = tableHelper.getWritableDatabase();
            synchronized (lock) {
                db.beginTransaction();
                String tableName = tableHelper.getTableName(moduleId);
                for (Object item : entities) {
                    // Deletes row by row by id inside one transaction and sums the rows removed.
                    deleted += db.delete(tableName, "_id =? ", new String[]{String.valueOf(((DbEntity) item).getId())});
                }
                db.setTransactionSuccessful();
                // The caches are dropped rather than adjusted, so the next getModuleCount or
                // getUploadingCount recounts from the table.
                counts.remove(moduleId);
                others.remove(moduleId);
            }
        } catch (Exception e) {
            // An exception before commit rolls the deletes back and leaves the caches as they
            // were, matching the unchanged table.
            LogUtil.e(TAG, "deleteBatch error " + e.getMessage());
            StatsReporter.getInstance().reportError(16, moduleId);
            return -1;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        // Runs after finally has ended the transaction, so the recount reads the committed table.
        onModuleCountChanged(moduleId, getModuleCount(moduleId));
        return deleted;
    }

    public void update(DbEntity entity) {
        try {
            SQLiteDatabase db = tableHelper.getWritableDatabase();
            // Updates do not change row counts, so the caches are left alone. Exceptions are only
            // logged.
            int count = update(db, tableHelper.getTableName(entity.getModuleId()), entity);
            LogUtil.d(TAG, "update id = " + entity.getId() + ", update " + (count > 0));
        } catch (Exception e) {
            LogUtil.e(TAG, "update error " + e.getMessage());
        }
    }

    public List queryEntities(String moduleId) {
        try {
            // A cached count of 0 returns null without querying the table. BaseDbManager turns
            // that null into an empty list.
            if (getModuleCount(moduleId) == 0) {
                return null;
            }
            SQLiteDatabase db = tableHelper.getWritableDatabase();
            return queryEvents(db, tableHelper.getTableName(moduleId), moduleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "query error " + moduleId + e.getMessage());
            return null;
        }
    }
}
