/*
 * Generic data-access layer that stores entities in one table per module and keeps two cached
 * counters per module: total rows and rows from delayed entities. insert, insertBatch, delete and
 * deleteBatch each get the writable database from the helper built by createDbHelper, change rows
 * and counters together under a shared lock, and on their main path then call a subclass hook.
 * getCachedCount and getDelayedCount treat a zero counter as unknown and re-read it from the
 * table, so counters fill lazily even without initTable. When deletes by id remove nothing or only
 * part of the rows, the affected rows are flagged with deleted=1 and rows flagged earlier are
 * purged.
 */
package com.vivo.vcodeimpl.db.wcdb.interf;

import android.content.ContentValues;
import android.util.ArrayMap;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import logging.LogWrapper;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 数据库业务处理类
 */
public abstract class AbstractTableDao<T extends DbEntity, P extends DbTableHelper> {
    protected final String TAG = RuleUtil.genTag(this.getClass());
    /**
     * Built during field initialization, so createDbHelper runs before any subclass constructor
     * body and cannot rely on fields that the subclass constructor sets.
     */
    protected final P dbHelper = createDbHelper();

    /**
     * Cached total row count per module; a zero or absent entry is reloaded from the table by
     * getCachedCount.
     */
    protected final Map<String, Integer> tableCounts = Collections.synchronizedMap(
            new ConcurrentHashMap<>());
    /**
     * Cached count per module of rows whose entity had a positive delay time; a zero or absent
     * entry is reloaded through countRegular by getDelayedCount.
     */
    protected final Map<String, Integer> delayedCounts = Collections.synchronizedMap(
            new ConcurrentHashMap<>());
    /**
     * Held while SQL changes row counts and the matching counter is updated, so one writer's
     * read-modify-write of a counter cannot interleave with another's.
     */
    protected final Object lock = new Object();

    /**
     * Counts uploadIfNeeded calls that pass its checks; reaching 10 resets it to 0 and skips that
     * upload.
     */
    private final AtomicInteger uploadCounter = new AtomicInteger(0);

    /**
     * Returns 0 for a null database, which callers treat the same as an empty table.
     */
    private int queryCount(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableCount(db, tableName);
    }

    /**
     * Runs after initTable has created or re-counted a table; does nothing unless a subclass
     * overrides it.
     */
    public void onTableReady() {
    }

    /**
     * Deletes one row by _id and keeps both counters in step, e.g. a cached count of 5 minus one
     * deleted row stores 4, and the delayed counter also drops by one when the entity's delay time
     * is positive. Returns -1 for a null database, a missing or empty table, or an exception, and
     * returns 0 when no row matched.
     */
    public int delete(final T entity) {
        LogUtil.d(TAG, "delete " + entity.getType() + ", " + entity.getModuleId());
        entity.checkValid();
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(TAG, "delete entity error, get db null");
                return -1;
            }

            synchronized (lock) {
                int curCount = getCachedCount(entity.getModuleId());
                // A zero count means the table is missing or empty, so nothing is deleted and
                // onRowsDeleted is not called.
                if (curCount == 0) {
                    LogUtil.i(TAG, "table not exist or empty");
                    return -1;
                }

                int count = db.delete(tableName, "_id =? ",
                        new String[]{String.valueOf(entity.getId())});
                if (count > 0) {
                    curCount -= count;
                    tableCounts.put(entity.getModuleId(), curCount);
                    if (entity.getDelayTime() > 0) {
                        int delayed = getDelayedCount(entity.getModuleId()) - count;
                        delayedCounts.put(entity.getModuleId(), delayed);
                    }
                } else {
                    // When the delete removed nothing, the row is flagged with deleted=1 so
                    // clearDeletedRecords can purge it later, and error code 16 is reported.
                    markDeleted(db, tableName, entity);
                    StatsReporter.getInstance().reportError(16, entity.getModuleId());
                }

                LogUtil.d(TAG, "delete id= " + count + ", del " + (count > 0) + ", "
                        + entity.getModuleId() + " curCount= " + curCount);
                // Also called when count is 0, after the row has been flagged.
                onRowsDeleted(count);
                return count;
            }
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
            StatsReporter.getInstance().reportError(16, entity.getModuleId());
        }
        return -1;
    }

    /**
     * Merges the per-module tallies from insertBatch into the shared counters while the lock and
     * transaction are still held. A module already in tableCounts gets its tally added, e.g. 7
     * cached plus 3 inserted stores 10. For an absent module, getCachedCount reads the count from
     * the table on the same connection, so it already includes rows inserted in this transaction.
     * Only when that count is 0 and the table does not exist is the table created and both
     * counters set to 0.
     */
    private void flushBatchCounts(SQLiteDatabase db, Map<String, Integer> tempInserted,
                                  Map<String, Integer> tempDelayed) {
        if (tempInserted.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(TAG, " batch count : " + JsonUtil.map2json(tempInserted));
            }

            for (Map.Entry<String, Integer> entry : tempInserted.entrySet()) {
                String moduleId = entry.getKey();
                int val = entry.getValue();
                Integer curCount = tableCounts.get(moduleId);
                if (curCount != null) {
                    curCount += val;
                    tableCounts.put(moduleId, curCount);
                } else {
                    int count = getCachedCount(moduleId);
                    if (count == 0) {
                        String tableName = dbHelper.getTableName(moduleId);
                        if (!dbHelper.isTableExist(db,
                                dbHelper.getTableName(moduleId))) {
                            dbHelper.createTable(db, tableName);
                            tableCounts.put(moduleId, 0);
                            delayedCounts.put(moduleId, 0);
                        }
                    }
                }
            }
        }

        // Delayed tallies follow the same rule; for an absent module, getDelayedCount loads and
        // stores the value itself, so its return value is not needed here.
        if (tempDelayed.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(TAG, " batch count : " + JsonUtil.map2Str(tempDelayed));
            }

            for (Map.Entry<String, Integer> entry : tempDelayed.entrySet()) {
                String moduleId = entry.getKey();
                int val = entry.getValue();
                Integer curCount = delayedCounts.get(moduleId);
                if (curCount != null) {
                    curCount += val;
                    delayedCounts.put(moduleId, curCount);
                } else {
                    getDelayedCount(moduleId);
                }
            }
        }
    }

    /**
     * 更新实体到数据库
     */
    public void updateEntity(T entity) {
        LogUtil.d(TAG, "update " + entity.getType() + ", moduleId = " + entity.getModuleId());
        entity.checkValid();
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(TAG, "delete entity error, get db null");
                return;
            }

            // A zero cached count (missing or empty table) skips the update; counters are left
            // alone because an update neither adds nor removes rows.
            int curCount = getCachedCount(entity.getModuleId());
            if (curCount == 0) {
                LogUtil.i(TAG, "table not exist or empty");
                return;
            }

            // A result of 0 or less is only logged; nothing is retried or reported.
            int count = updateRow(db, tableName, entity);
            if (count > 0) {
                LogUtil.d(TAG, "update success ! count = " + count);
            } else {
                LogUtil.i(TAG, "update fail !");
            }

            LogUtil.d(TAG, "update id = " + entity.getId() + ", update " + (count > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
        }
    }

    /**
     * Treats a positive insertRow result as the new row id: it stores the id on the entity and
     * bumps the running total and the per-module tallies, including the delayed tally when the
     * entity's delay time is positive. A result of 0 or less leaves everything unchanged. Returns
     * the updated total, e.g. 4 becomes 5 after one successful row.
     */
    private int accumulateInserted(int insertedCount, Map<String, Integer> tempInserted,
                                   Map<String, Integer> tempDelayed, T entity, String moduleId,
                                   int result) {
        if (result > 0) {
            entity.setId(result);
            insertedCount++;
            Integer inserted = tempInserted.get(moduleId);
            inserted = inserted == null ? 0 : inserted;
            tempInserted.put(moduleId, inserted + 1);
            if (entity.getDelayTime() > 0) {
                Integer delayed = tempDelayed.get(moduleId);
                delayed = delayed == null ? 0 : delayed;
                tempDelayed.put(moduleId, delayed + 1);
            }
        }
        return insertedCount;
    }

    /**
     * A zero or absent entry is re-queried and cached, so an empty table is counted again on every
     * call while a non-zero count is served from memory.
     */
    public int getCachedCount(String moduleId) {
        if (CollectionUtil.getValue(moduleId, tableCounts) == 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Integer count = queryCount(db, moduleId);
            tableCounts.put(moduleId, count);
        }
        return CollectionUtil.getValue(moduleId, tableCounts);
    }

    /**
     * Sets deleted to 1 on the entity's _id row instead of removing it; the second argument is
     * used as the table name in the update.
     */
    public void markDeleted(SQLiteDatabase db, String moduleId, T entity) {
        ContentValues cv = new ContentValues(1);
        cv.put("deleted", 1);
        db.update(moduleId, cv, "_id =?",
                new String[]{String.valueOf(entity.getId())});
    }

    /**
     * Sends a report only when PCConnUtil reports a connection and the list is non-empty; each
     * item is reported by its rid with the given code and message.
     */
    public void reportFailures(List<T> items, int failedCode,
                               String failedMsg) {
        if (PCConnUtil.isConnection() && !CollectionUtil.isEmpty(items)) {
            for (T item : items) {
                PCConnUtil.eventReport(item.getRid(), failedCode, failedMsg);
            }
        }
    }

    /**
     * Writes all items in one transaction under the lock and updates the counters once, through
     * flushBatchCounts. The module id used for onBatchInserted and error reports comes from
     * CoreModuleUtil, or "" when that is null, while each item is still written to the table of
     * its own module. With a null database or on any exception, every item is reported as failed
     * with code 4.
     */
    public void insertBatch(final List<T> items) {
        String moduleId = CoreModuleUtil.getModuleId();
        if (moduleId == null) {
            moduleId = "";
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                int insertedCount = 0;
                synchronized (lock) {
                    ArrayMap<String, Integer> tempInserted = new ArrayMap<>();
                    ArrayMap<String, Integer> tempDelayed = new ArrayMap<>();

                    // No table is created before the loop; flushBatchCounts creates one afterwards
                    // only for a module whose table does not exist.
                    db.beginTransaction();
                    for (T puWcdbEntity : items) {
                        final String mId = puWcdbEntity.getModuleId();
                        String tableName = dbHelper.getTableName(mId);
                        int result = insertRow(db, tableName, puWcdbEntity);
                        insertedCount = accumulateInserted(insertedCount, tempInserted,
                                tempDelayed, puWcdbEntity, mId, result);
                    }
                    flushBatchCounts(db, tempInserted, tempDelayed);
                    // Marked successful only after the counters are merged. If an exception
                    // escapes before this point, the finally block ends the transaction without
                    // committing it.
                    db.setTransactionSuccessful();
                    LogUtil.d(TAG, "insert count= " + items.size() + ", success " + insertedCount);
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }
                // Runs after the lock is released, so the hook does not block other writers.
                onBatchInserted(db, moduleId, insertedCount, items);
            } else {
                LogUtil.e(TAG, "insert get db error!!" + moduleId);
                reportFailures(items, 4, "db error");
                StatsReporter.getInstance().reportError(15, moduleId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            reportFailures(items, 4, "db error");
            StatsReporter.getInstance().reportBatchError(moduleId, items.size());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns 0 for a null database; otherwise the helper's getTableReguCount for the module's
     * table, the value loaded into delayedCounts.
     */
    public int countRegular(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableReguCount(db, tableName);
    }

    /**
     * 插入实体到数据库
     */
    public void insert(final T entity) {
        LogWrapper.log(TAG,
                "insert " + entity.getType() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        entity.checkValid();
        try {
            String tableName = dbHelper.getTableName(entity.getModuleId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                int count;
                synchronized (lock) {
                    // A zero count together with a missing table creates the table and sets both
                    // counters to 0 before the row is written.
                    int curCount = getCachedCount(entity.getModuleId());
                    if (curCount == 0 && !dbHelper.isTableExist(db, tableName)) {
                        dbHelper.createTable(db, tableName);
                        tableCounts.put(entity.getModuleId(), 0);
                        delayedCounts.put(entity.getModuleId(), 0);
                    }
                    // Read before the insert so the delayed counter can be set to the old value
                    // plus one afterwards.
                    int delayed = getDelayedCount(entity.getModuleId());

                    // insertRow returns the new row id, and any positive value counts as success,
                    // e.g. curCount 3 is stored as 4.
                    count = insertRow(db, tableName, entity);
                    if (count > 0) {
                        entity.setId(count);
                        tableCounts.put(entity.getModuleId(), ++curCount);
                        if (entity.getDelayTime() > 0) {
                            delayedCounts.put(entity.getModuleId(), delayed + 1);
                        }
                    }

                    LogWrapper.log(TAG, "insert id= " + count + ", insert " + (count > 0) + ", "
                            + entity.getModuleId() + " curCount= " + curCount);
                }
                // Runs outside the lock and also receives results of 0 or less, so the subclass
                // sees failed inserts too.
                onInserted(db, entity, count);
            } else {
                LogUtil.e(TAG, "insert get db error!!" + entity.getEventId());
                PCConnUtil.eventReport(entity.getRid(), 4,
                        "db error");
                // The null-database path and the exception path report with different codes (15
                // and 3); both send code 4 to PCConnUtil for the event's rid.
                StatsReporter.getInstance().reportEventError(15, entity.getModuleId(), entity.getEventId());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            PCConnUtil.eventReport(entity.getRid(), 4,
                    "db error");
            StatsReporter.getInstance().reportEventError(3, entity.getModuleId(), entity.getEventId());
        }
    }

    public abstract void onBatchInserted(SQLiteDatabase db, String moduleId, int insertedCount,
                                         List<T> items);

    public abstract void onInserted(SQLiteDatabase db, T entity, int result);

    /**
     * Called with the table name from getTableName; a positive return is taken as the new row id
     * and counted, and anything else as not inserted.
     */
    public abstract int insertRow(SQLiteDatabase db, String moduleId, T entity);

    /**
     * Deletes the listed entities with one DELETE using _id IN (...) under the lock, then updates
     * both counters. Returns the number of rows deleted, or -1 for a null database, a missing or
     * empty table, or an exception.
     */
    public int deleteBatch(final String moduleId, final List<T> entities) {
        SQLiteDatabase db = null;
        String tableName = dbHelper.getTableName(moduleId);
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(TAG, "delete entity error, get db null");
                return -1;
            }

            synchronized (lock) {
                int curCount = getCachedCount(moduleId);
                int curDelayed = getDelayedCount(moduleId);
                if (curCount == 0) {
                    LogUtil.w(TAG, "table not exist or empty");
                    return -1;
                }

                // Sized for every entity and then trimmed to the ids collected, e.g. 5 entities
                // with one null and one id of 0 give 3 ids and the clause (?,?,?).
                String[] rowIds = new String[entities.size()];
                int idx = 0;
                int delayCount = 0;
                for (T puWcdbEntity : entities) {
                    if (puWcdbEntity != null && puWcdbEntity.getId() != 0) {
                        rowIds[idx++] = String.valueOf(puWcdbEntity.getId());
                        if (puWcdbEntity.getDelayTime() > 0) {
                            delayCount++;
                        }
                    }
                }

                rowIds = Arrays.copyOf(rowIds, idx);
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                for (int i = 0; i < rowIds.length; i++) {
                    sb.append("?,");
                }
                sb = sb.delete(sb.length() - 1, sb.length());
                sb.append(")");

                int rowsDeleted = db.delete(tableName, "_id in " + sb.toString(),
                        rowIds);
                if (rowsDeleted > 0) {
                    // Compared against the full list size, which includes entries left out of the
                    // id list.
                    if (entities.size() != rowsDeleted) {
                        LogUtil.w(TAG, "some records can not be deleted!");
                        if (delayCount > 0) {
                            // After a partial delete the delayed count cannot be worked out from
                            // the list, so it is re-read from the table.
                            curDelayed = countRegular(db, moduleId);
                            delayedCounts.put(moduleId, curDelayed);
                        }

                        deleteBatchFallback(db, tableName, moduleId, entities);
                        StatsReporter.getInstance().reportError(16, moduleId);
                    } else if (delayCount > 0) {
                        // Full success: e.g. 6 delayed cached and 2 delayed entities deleted
                        // leaves 4.
                        curDelayed = curDelayed - delayCount;
                        delayedCounts.put(moduleId, curDelayed);
                    }
                    // Written after any fallback, so this value replaces the count
                    // clearDeletedRecords stored.
                    curCount -= rowsDeleted;
                    tableCounts.put(moduleId, curCount);
                } else {
                    // Nothing matched: rows flagged earlier are purged, these entities are
                    // flagged, and the cached total changes only through clearDeletedRecords.
                    deleteBatchFallback(db, tableName, moduleId, entities);
                    StatsReporter.getInstance().reportError(16, moduleId);
                }

                LogUtil.d(TAG, "deleteBatch count= " + rowsDeleted + ", delete " + (rowsDeleted > 0)
                        + ", " + moduleId + " curCount= " + curCount);
                onTableRowsDeleted(moduleId, rowsDeleted);
                return rowsDeleted;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Could not delete entities in table " + tableName + " , list size = "
                    + entities.size(), e);
            StatsReporter.getInstance().reportError(16, moduleId);
        }
        return -1;
    }

    /**
     * Purges rows flagged in earlier rounds first, then flags every non-null entity; flagging
     * matches on _id, so an entity with id 0 matches no row.
     */
    private void deleteBatchFallback(SQLiteDatabase db, String tableName, String moduleId,
                                     List<T> items) {
        clearDeletedRecords(db, tableName, moduleId);
        for (T puWcdbEntity : items) {
            if (puWcdbEntity != null) {
                markDeleted(db, tableName, puWcdbEntity);
            }
        }
    }

    /**
     * Removes every row with deleted=1 and lowers the cached total by that number, e.g. 10 cached
     * and 2 purged stores 8; the count is read before the delete so the subtraction uses the
     * earlier value.
     */
    public void clearDeletedRecords(SQLiteDatabase db, String tableName, String moduleId) {
        int curCount = getCachedCount(moduleId);
        int count = db.delete(tableName, "deleted =?",
                new String[]{String.valueOf(1)});
        LogUtil.d(TAG, "clearDeletedRecords " + count);
        if (count > 0) {
            tableCounts.put(moduleId, curCount - count);
        }
    }

    /**
     * 满足条件时触发上传
     */
    public void uploadIfNeeded(String moduleId) {
        // Without a network nothing happens; with one, a missing module config or a zero cached
        // count also stops the upload.
        if (NetworkUtils.isAvailable()) {
            ModuleConfig moduleConfig = ConfigManager.getInstance(
            ).getModuleConfig(moduleId);
            if (moduleConfig == null) {
                LogUtil.e(TAG,
                        "onDeleteBatchComplete upload single data error, config is null");
                return;
            }

            int curCount = getCachedCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(TAG, "uploadCount is not enough or curCount is empty");
                return;
            }

            // Example: calls 1 to 9 reach upload, the tenth returns early and resets the counter,
            // so the next call counts as 1 again.
            int currentCount = uploadCounter.incrementAndGet();
            if (currentCount >= 10) {
                uploadCounter.set(0);
                LogUtil.i(TAG, "upload count is reach the limit");
                return;
            }

            // Forced once the cached count reaches the module's upload threshold, e.g. 50 rows
            // against a threshold of 50; below it the subclass gets a non-forced request.
            boolean isForce = curCount >= moduleConfig.getUploadConfig().getUploadThreshold();
            upload(moduleId,
                    isForce);
        }
    }

    /**
     * Returns null, not an empty list, for a null database, a missing or empty table, or any
     * exception; otherwise whatever queryRows yields for the module's table.
     */
    public List<T> queryEntities(final String moduleId) {
        LogUtil.d(TAG, "query entities " + moduleId);
        List<T> result = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(TAG, "Get db error");
                return result;
            }

            int curCount = getCachedCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(TAG, "table not exist or empty");
                return result;
            }

            String tableName = dbHelper.getTableName(moduleId);
            result = queryRows(db, tableName, moduleId);

            LogUtil.d(TAG, "query entities " + moduleId + " result.size = " + (result == null ? 0 : result.size()) + ", "
                    + moduleId + " curCount= " + getCachedCount(moduleId));
        } catch (Exception e) {
            LogUtil.e(TAG, "query error " + moduleId + e.getMessage());
        }
        return result;
    }

    /**
     * Under the lock, either creates a missing table and sets both counters to 0, or loads both
     * counters from the existing table. onTableReady then runs outside the lock, and errors are
     * only logged.
     */
    public void initTable(String moduleId) {
        LogUtil.d(TAG, "init db " + moduleId);
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                synchronized (lock) {
                    if (!dbHelper.isTableExist(db, tableName)) {
                        dbHelper.createTable(db, tableName);
                        tableCounts.put(moduleId, 0);
                        delayedCounts.put(moduleId, 0);
                    } else {
                        int count = queryCount(db, moduleId);
                        tableCounts.put(moduleId, count);
                        int regular = countRegular(db, moduleId);
                        delayedCounts.put(moduleId, regular);
                    }
                }
                onTableReady();
            } else {
                LogUtil.e(TAG, "open db error!!! return.");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "init table error " + moduleId, e);
        }
    }

    /**
     * 各业务必须实现的抽象方法
     */
    public abstract P createDbHelper();

    /**
     * Called by delete with the result of its single-row delete, which may be 0.
     */
    public abstract void onRowsDeleted(int rowsDeleted);

    /**
     * Receives the force flag computed by uploadIfNeeded from the upload threshold.
     */
    public abstract void upload(String moduleId, boolean isForce);

    /**
     * Called by deleteBatch with the module id and the number of rows its IN delete removed.
     */
    public abstract void onTableRowsDeleted(String moduleId, int rowsDeleted);

    /**
     * Called by queryEntities only after the module's cached count is non-zero.
     */
    public abstract List<T> queryRows(SQLiteDatabase db, String tableName, String moduleId);

    /**
     * Returns the number of rows changed; updateEntity only logs it.
     */
    public abstract int updateRow(SQLiteDatabase db, String tableName, T entity);

    /**
     * Follows the same lazy rule as getCachedCount: a zero or absent entry is reloaded via
     * countRegular, which gives 0 for a null database, so a zero value is queried again on every
     * call.
     */
    public int getDelayedCount(String moduleId) {
        if (CollectionUtil.getValue(moduleId, delayedCounts) == 0) {
            Integer count = countRegular(dbHelper.getWritableDatabase(), moduleId);
            delayedCounts.put(moduleId, count);
        }
        return CollectionUtil.getValue(moduleId, delayedCounts);
    }
}
