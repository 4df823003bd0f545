/*
 * Keeps per-module entity rows in SQLite, plus an in-memory cache of each module's row count and
 * of how many of those rows have a positive delay time, and uses those counts to decide when to
 * upload. Subclasses supply the helper, the row-level SQL for insert, query and update, and the
 * upload and after-insert hooks. The final methods here wrap those hooks with database opening,
 * count upkeep and error reporting. Insert, delete and table-initialisation paths change the two
 * count maps while holding one shared lock. Rows that cannot be deleted are flagged with deleted =
 * 1 and purged by a later batch deletion.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import core.AppContext;
import app.db.BaseDbHelper;
import stats.StatsReporter;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the stored entity type and P the helper that opens the database, maps a module id to its
 * real table name and creates tables. Every count map is keyed by module id, not by real table
 * name.
 */
public abstract class BaseEntityStore<T extends DbEntity, P extends BaseDbHelper> {
    /**
     * log tag
     */
    public final String tag = RuleUtil.genTag(getClass());

    /**
     * db class
     */

    public final P dbHelper = createHelper();
    /**
     * table record count
     */
    public final Map<String, Integer> tableCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
    /**
     * delay-report Record count
     */
    public final Map<String, Integer> delayCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());

    /**
     * Guards each read-modify-write of a count together with the SQL that changes the table, so
     * the cache and the table move in step. The synchronized maps alone only make a single get or
     * put atomic.
     */
    public final Object lock = new Object();

    /**
     * Counts uploadIfReady calls that get past the network, config and count checks. Calls 1 to 9
     * go on to doUpload; the 10th sets it back to 0 and returns without uploading.
     */
    public final AtomicInteger uploadCounter = new AtomicInteger(0);

    /**
     * Called from the field initialiser while this base class is being constructed, so the
     * override runs before any subclass field has been assigned.
     */
    public abstract P createHelper();

    /**
     * 网络可用且表中有数据时触发上报
     *
     * @param tableName 指定表名
     */
    public void uploadIfReady(String tableName) {
        // Returns before the counter is touched, so calls made while offline never use up the
        // ten-call limit.
        if (!NetworkUtils.isAvailable()) {
            return;
        }
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(tableName);
        if (config == null) {
            LogUtil.e(tag, "onDeleteBatchComplete upload single data error, config is null");
            return;
        }
        // 上报(如果数量满足)
        int curCount = getCount(tableName);
        // getCount re-queries the database whenever the cached value is 0, so an empty table costs
        // one COUNT query on every call.
        if (curCount == 0) {
            LogUtil.i(tag, "uploadCount is not enough or curCount is empty");
            return;
        }
        if (uploadCounter.incrementAndGet() >= 10) {
            // 如果是遍历的，循环太多次，仅做保护使用
            uploadCounter.set(0);
            LogUtil.i(tag, "upload count is reach the limit");
            return;
        }
        // For example, 30 rows with an upload count of 50 gives false, but doUpload is still
        // called; the subclass decides what to do below the threshold.
        boolean isReachUploadCount = curCount >= config.getUploadConfig().getUploadCount();
        doUpload(tableName, isReachUploadCount);
    }

    /**
     * moduleId receives the same module id that was passed to uploadIfReady.
     */
    public abstract void doUpload(String moduleId, boolean isReachUploadCount);

    /**
     * Returns null, not an empty list, when the database cannot be opened, when the table is
     * missing or empty, or when any exception is thrown; callers must check for null.
     */
    public final List<T> query(String tableName) {
        List<T> result = null;
        LogUtil.d(tag, "query entities " + tableName);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(tag, "Get db error");
                return null;
            }
            // Checking the count first avoids querying a table that may not exist. On a missing
            // table, queryCount asks the helper to check it and returns 0.
            int curCount = getCount(tableName);
            if (curCount == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return null;
            }

            // queryRows receives both the real table name and the module id.
            String tableName2 = dbHelper.getTableName(tableName);
            result = queryRows(db, tableName2, tableName);
            LogUtil.d(tag, "query entities " + tableName + " result.size = " + (result == null ? 0 : result.size()) + ", " + tableName + " curCount= " + getCount(tableName));
        } catch (Exception e) {
            LogUtil.e(tag, "query error " + tableName + e.getMessage());
        }
        return result;
    }

    /**
     * Returns a raw ArrayList, which query passes on unchecked as List<T>.
     */
    public abstract ArrayList queryRows(SQLiteDatabase db, String tableName2, String tableName);

    /**
     * The table is created on demand under the lock before the row is written, and the caches are
     * updated only when the subclass reports a positive row id. afterInsert runs after the lock is
     * released.
     */
    public final void insert(T entity) {
        AppContext.logDebug(tag, "insert " + entity.getType() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        // Runs before the try block, so anything it throws reaches the caller rather than the
        // db-error reporting below.
        entity.checkValid();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "insert get db error!!" + entity.getEventId());
                // Reports reason 4 for this record id and statistics code 15, which marks the
                // database as unavailable, as opposed to code 3 for an exception.
                PCConnUtil.eventReport(entity.getRid(), 4, "db error");
                StatsReporter.getInstance().reportEventException(15, entity.getModuleId(), entity.getEventId());
                return;
            }
            int curCount;
            boolean insert;
            int tableCount;
            int id;
            String tableName = dbHelper.getTableName(entity.getModuleId());
            synchronized (lock) {
                curCount = getCount(entity.getModuleId());
                // The existence check runs only when the count is 0; a non-zero count implies that
                // rows, and therefore the table, already exist.
                if (curCount == 0) {
                    if (!BaseDbHelper.isTableExist(db, tableName)) {
                        // 表不存在
                        dbHelper.createTable(db, tableName);
                        tableCounts.put(entity.getModuleId(), 0);
                        delayCounts.put(entity.getModuleId(), 0);
                    }
                }
                // The delay count is read inside the lock, so the +1 below is based on a value no
                // other insert or delete can change in the meantime.
                tableCount = getDelayCount(entity.getModuleId());
                id = insertRow(db, tableName, entity);

                if (id > 0) {
                    insert = true;
                    // For example, a cached count of 4 becomes 5. The new value is stored only
                    // when insertRow returned an id above 0.
                    curCount++;
                    entity.setId(id);
                    tableCounts.put(entity.getModuleId(), curCount);

                    if (entity.getDelayTime() > 0) {
                        delayCounts.put(entity.getModuleId(), tableCount + 1);
                    }
                } else {
                    insert = false;
                }

                AppContext.logDebug(tag, "insert id= " + id + ", insert " + insert
                        + ", " + entity.getModuleId() + " curCount= " + curCount);
            }
            // Called with the returned id even when it is 0 or negative, so afterInsert must
            // handle a failed insert itself.
            afterInsert(db, entity, id);
        } catch (Exception e) {
            LogUtil.e(tag, e.getMessage());
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            StatsReporter.getInstance().reportEventException(3, entity.getModuleId(), entity.getEventId());
        }
    }

    public abstract void afterInsert(SQLiteDatabase db, T entity, int id);

    public abstract int insertRow(SQLiteDatabase db, String tableName2, T entity);

    /**
     * The module id from CoreModuleUtil is used only for logging, failure reporting and
     * afterBatchInsert. Each entity is written to the table of its own module id, all inside one
     * transaction.
     */
    public final void insertBatch(List<T> list) {
        String moduleId = CoreModuleUtil.getModuleId();
        if (moduleId == null) {
            moduleId = "";
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "insert get db error!!" + moduleId);
                reportFailure(list, 4, "db error");
                StatsReporter.getInstance().reportException(15, moduleId);
                return;
            }

            int successCount = 0;

            synchronized (lock) {
                // Per-module tallies of rows written in this batch. They are merged into the
                // caches only after the transaction has been committed.
                ArrayMap<String, Integer> batchCount = new ArrayMap<>();
                ArrayMap<String, Integer> delayBatchCount = new ArrayMap<>();
                //开启事务插入
                db.beginTransaction();
                // Rows for which insertRow returns 0 or less are skipped without aborting; the
                // transaction is still committed with the rows that succeeded.
                for (T entity : list) {
                    String entityModuleId = entity.getModuleId();
                    String tableName = dbHelper.getTableName(entityModuleId);
                    int id = insertRow(db, tableName, entity);

                    if (id > 0) {
                        entity.setId(id);
                        successCount++;
                        Integer count = batchCount.get(entityModuleId);
                        if (count == null) {
                            count = 0;
                        }
                        // The pre-increment stores the new tally, for example an absent entry
                        // becomes 1 and a tally of 2 becomes 3.
                        batchCount.put(entityModuleId, ++count);

                        if (entity.getDelayTime() > 0) {
                            count = delayBatchCount.get(entityModuleId);
                            if (count == null) {
                                count = 0;
                            }
                            delayBatchCount.put(entityModuleId, ++count);
                        }
                    }
                }
                // Marking the transaction successful and then ending it commits the batch. The
                // finally block ends the transaction again only if it is still open, which happens
                // when an exception occurs before this point; in that case the batch is rolled
                // back.
                db.setTransactionSuccessful();
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                // Runs after the commit, so the caches never include rows that were rolled back.
                mergeCounts(db, batchCount, delayBatchCount);
                LogUtil.d(tag, "insert count= " + list.size() + ", success " + successCount);
            }
            // Runs outside the lock and receives the batch-level module id together with the
            // number of rows written.
            afterBatchInsert(db, moduleId, successCount, list);
        } catch (Exception e) {
            LogUtil.e(tag, e.getMessage());
            reportFailure(list, 4, "db error");
            StatsReporter.getInstance().reportBatchException(moduleId, 3, list.size(), null);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public abstract void afterBatchInsert(SQLiteDatabase db, String moduleId, int successCount, List<T> list);

    /**
     * Adds each module's batch tally to its cached totals. For example, a cached count of 7 plus 3
     * new rows gives 10. A module with no cached entry is not incremented; its total is left to
     * getCount, which reads COUNT(*) from the committed table and so already includes the new
     * rows. The table is created if it is missing.
     */
    public final void mergeCounts(SQLiteDatabase db, ArrayMap<String, Integer> batchCount, ArrayMap<String, Integer> delayBatchCount) {
        Integer count;
        String tableName;
        Integer cacheCount;
        if (batchCount.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2json(batchCount));
            }
            for (Map.Entry<String, Integer> entry : batchCount.entrySet()) {
                String moduleId = entry.getKey();
                count = entry.getValue();
                Integer c = tableCounts.get(moduleId);
                if (c == null) {
                    // Only when that lookup yields 0 does it check whether the table exists and
                    // create it with zero counts.
                    if (getCount(moduleId) == 0) {
                        tableName = dbHelper.getTableName(moduleId);
                        if (!BaseDbHelper.isTableExist(db, dbHelper.getTableName(moduleId))) {
                            // 表不存在
                            dbHelper.createTable(db, tableName);
                            tableCounts.put(moduleId, 0);
                            delayCounts.put(moduleId, 0);
                        }
                    }
                } else {
                    tableCounts.put(moduleId, c + count);
                }
            }
        }

        if (delayBatchCount.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2Str(delayBatchCount));
            }
            for (Map.Entry<String, Integer> entry : delayBatchCount.entrySet()) {
                String moduleId = entry.getKey();
                count = entry.getValue();
                cacheCount = delayCounts.get(moduleId);
                if (cacheCount == null) {
                    // Called only for its side effect of loading the delay count from the database
                    // into delayCounts.
                    getDelayCount(moduleId);
                } else {
                    delayCounts.put(moduleId, cacheCount + count);
                }
            }
        }
    }

    /**
     * Sends the reason for each record id, only when a PC connection is active and the list is not
     * empty.
     */
    public final void reportFailure(List<T> list, int reason, String desc) {
        if (PCConnUtil.isConnection() && !CollectionUtil.isEmpty(list)) {
            for (T item : list) {
                // 上报写入失败原因
                PCConnUtil.eventReport(item.getRid(), reason, desc);
            }
        }
    }

    /**
     * Does not take the lock or change any count, because an update does not change how many rows
     * the table holds. checkValid runs outside the try block, so anything it throws reaches the
     * caller.
     */
    public final void update(T entity) {
        LogUtil.d(tag, "update " + entity.getType() + ", moduleId = " + entity.getModuleId());
        entity.checkValid();

        String moduleId = entity.getModuleId();
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return;
            }

            int curCount = getCount(entity.getModuleId());
            // A table that is empty or missing is left alone, and the update is skipped without
            // any report.
            if (curCount == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return;
            }

            // updateRow returns the number of rows affected; 0 is only logged.
            int updateCount = updateRow(db, tableName, entity);
            if (updateCount > 0) {
                LogUtil.d(tag, "update success ! count = " + updateCount);
            } else {
                LogUtil.i(tag, "update fail !");
            }
            LogUtil.d(tag, "update id = " + entity.getId() + ", update " + (updateCount > 0)
                    + ", " + entity.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete data in table " + tableName
                    + " , id = " + entity.getId(), e);
        }
    }

    public abstract int updateRow(SQLiteDatabase db, String tableName2, T entity);

    /**
     * Returns the number of rows deleted by primary key, 0 when no row matched, and -1 when the
     * database cannot be opened, the table is empty, or an exception occurs.
     */
    public final int delete(T entity) {
        LogUtil.d(tag, "delete " + entity.getType() + ", " + entity.getModuleId());
        entity.checkValid();

        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return -1;
            }

            boolean del;
            int curCount;
            int deleteCount;
            int delayCount;

            synchronized (lock) {
                curCount = getCount(entity.getModuleId());
                if (curCount == 0) {
                    LogUtil.i(tag, "table not exist or empty");
                    return -1;
                }

                deleteCount = db.delete(tableName, "_id =? ", new String[]{String.valueOf(entity.getId())});

                del = deleteCount > 0;
                if (del) {
                    // For example, a count of 5 with one row deleted becomes 4.
                    curCount -= deleteCount;
                    tableCounts.put(entity.getModuleId(), curCount);

                    // The delay count is adjusted only when this entity itself has a delay.
                    // getDelayCount reloads the value from the database if the cached value is 0.
                    if (entity.getDelayTime() > 0) {
                        delayCount = getDelayCount(entity.getModuleId());
                        delayCount -= deleteCount;
                        delayCounts.put(entity.getModuleId(), delayCount);
                    }
                } else {
                    // When no row was removed, the row with this id is flagged deleted = 1 so that
                    // a later clearDeleted call purges it, and the failure is reported with code
                    // 16.
                    markDeleted(db, tableName, entity);
                    StatsReporter.getInstance().reportException(16, entity.getModuleId());
                }
                LogUtil.d(tag, "delete id= " + deleteCount + ", del " + del
                        + ", " + entity.getModuleId() + " curCount= " + curCount);
            }
            return deleteCount;
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete data in table " + tableName + " , id = "
                    + entity.getId(), e);
            StatsReporter.getInstance().reportException(16, entity.getModuleId());
        }
        return -1;
    }

    /**
     * Sets deleted = 1 on the row whose _id matches the entity. If no row matches, the result is 0
     * or less and is only logged.
     */
    public final void markDeleted(SQLiteDatabase db, String tableName, T entity) {
        ContentValues cv = new ContentValues(1);
        cv.put("deleted", Integer.valueOf(1));
        int ret = db.update(tableName, cv, "_id =?", new String[]{String.valueOf(entity.getId())});

        if (ret <= 0) {
            LogUtil.w(tag, "markDeletedFlag fail " + entity.getEventId());
        }
    }

    /**
     * Deletes the listed rows in one statement of the form "_id in (...)". Returns the number of
     * rows removed, which may be 0, or -1 when the database cannot be opened, the table is empty,
     * or an exception occurs.
     */
    public final int deleteBatch(String moduleId, List<T> list) {
        String tableName = dbHelper.getTableName(moduleId);
        int count = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "delete entity error, get db null");
                return -1;
            }

            boolean del;
            int curCount;
            int delayCount;
            int reguNum = 0;

            synchronized (lock) {
                curCount = getCount(moduleId);
                // This delay count is read before anything is deleted and is the base from which
                // the delayed rows are subtracted.
                delayCount = getDelayCount(moduleId);
                if (curCount == 0) {
                    LogUtil.w(tag, "table not exist or empty");
                    return -1;
                }
                String[] params = new String[list.size()];
                int i = 0;
                for (T item : list) {
                    // Null items and items whose id is 0 are left out of the statement. Insert
                    // assigns an id only when one above 0 was returned.
                    if (item != null && item.getId() != 0) {
                        params[i++] = String.valueOf(item.getId());
                        if (item.getDelayTime() > 0) {
                            reguNum++;
                        }
                    }
                }
                // Trims the array to the ids actually collected, for example a list of 5 with two
                // skipped items gives 3 parameters.
                params = Arrays.copyOf(params, i);
                // Appends "?," once per parameter and then drops the trailing comma, so 3
                // parameters give "(?,?,?)".
                StringBuilder placeholders = new StringBuilder();
                placeholders.append("(");
                for (int j = 0; j < params.length; j++) {
                    placeholders.append("?,");
                }
                placeholders.delete(placeholders.length() - 1, placeholders.length());
                placeholders.append(")");

                String where = "_id in " + placeholders.toString();

                count = db.delete(tableName, where, params);

                del = count > 0;

                if (del) {
                    // The count is compared against list.size(), which includes skipped items, so
                    // any skipped null or id-0 item also leads to this branch.
                    if (list.size() != count) {
                        LogUtil.w(tag, "some records can not be deleted!");
                        if (reguNum > 0) {
                            // Which delayed rows survived is unknown here, so the delay count is
                            // recounted from the table rather than computed.
                            delayCount = queryDelayCount(db, moduleId);
                            delayCounts.put(moduleId, delayCount);
                        }
                        // Purges rows flagged by earlier calls and flags this list's ids, so rows
                        // that stayed behind are removed by a later batch deletion.
                        clearDeleted(db, tableName, moduleId, list);
                        StatsReporter.getInstance().reportException(16, moduleId);
                    } else if (reguNum > 0) {
                        // Every listed row was removed, so the delayed ones are subtracted, for
                        // example 6 - 2 = 4.
                        delayCounts.put(moduleId, delayCount - reguNum);
                    }

                    // For example, a count of 10 with 3 rows removed becomes 7.
                    curCount -= count;
                    tableCounts.put(moduleId, curCount);
                } else {
                    clearDeleted(db, tableName, moduleId, list);
                    StatsReporter.getInstance().reportException(16, moduleId);
                }

                LogUtil.d(tag, "deleteBatch count= " + count + ", delete " + (count > 0)
                        + ", " + moduleId + " curCount= " + curCount);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "Could not delete entities in table " + tableName
                    + " , list size = " + list.size(), e);
            StatsReporter.getInstance().reportException(16, moduleId);
            return -1;
        }
        return count;
    }

    /**
     * 清理 deleted = 1 的记录
     *
     * @param db    数据库
     * @param tableName 真实的表名
     * @param entityTableName 虚拟的表名
     * @param lists   待删除的表名数据
     */
    public final void clearDeleted(SQLiteDatabase db, String tableName, String entityTableName, List<T> lists) {
        int deleteCount;
        // The purge runs before the list's rows are flagged, so rows flagged by this call survive
        // until the next call.
        int curCount = getCount(entityTableName);
        // 清理已删除的记录
        deleteCount = db.delete(tableName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(tag, "clearDeletedRecords " + deleteCount);

        if (deleteCount > 0) {
            // The cached count is lowered by the number of purged rows, for example 8 - 2 = 6.
            curCount -= deleteCount;
            tableCounts.put(entityTableName, curCount);
        }

        // Rows from the list that were already removed match nothing here, so markDeleted only
        // logs a warning for them.
        for (T item : lists) {
            if (item != null) {
                markDeleted(db, tableName, item);
            }
        }
    }

    /**
     * Either creates a missing table and seeds both counts with 0, or loads both counts from the
     * existing table. This runs under the lock so it cannot interleave with an insert or delete.
     */
    public final void initTable(String moduleId) {
        LogUtil.d(tag, "init db " + moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "open db error!!! return.");
                return;
            }

            String tableName = dbHelper.getTableName(moduleId);

            synchronized (lock) {
                if (!BaseDbHelper.isTableExist(db, tableName)) {
                    // 表不存在
                    dbHelper.createTable(db, tableName);
                    tableCounts.put(moduleId, 0);
                    delayCounts.put(moduleId, 0);
                } else {
                    int count = queryCount(db, moduleId);
                    tableCounts.put(moduleId, count);

                    count = queryDelayCount(db, moduleId);
                    delayCounts.put(moduleId, count);
                }

            }

        } catch (Exception e) {
            LogUtil.e(tag, "init table error " + moduleId, e);
        }
    }

    /**
     * Returns COUNT(*) over the module's real table. The result is 0 when db is null or the query
     * throws; in the error case the helper is also asked to check the table. The cursor is always
     * closed.
     */
    public final int queryCount(SQLiteDatabase db, String impMark) {
        if (db == null) {
            return 0;
        }
        int curCount = 0;
        String tableName = dbHelper.getTableName(impMark);
        // With no filter, rows flagged deleted = 1 are counted as well.
        String where = null;
        Cursor c = null;
        try {
            c = db.query(tableName, new String[]{"COUNT(*)"}, where, null, null, null, null);
            if (null != c && c.moveToFirst()) {
                curCount = c.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(BaseDbHelper.TAG, "get count error from " + tableName + ", " + e.getMessage());
            dbHelper.checkTable(db, tableName);
            curCount = 0;
        } finally {
            IoUtil.closeQuietly(c);
        }
        return curCount;
    }

    /**
     * Same as queryCount, but counts only the rows with delay_time > 0.
     */
    public final int queryDelayCount(SQLiteDatabase db, String impMark) {
        if (db == null) {
            return 0;
        }
        int curCount = 0;
        String tableName = dbHelper.getTableName(impMark);
        String where = "delay_time > 0";
        Cursor c = null;
        try {
            c = db.query(tableName, new String[]{"COUNT(*)"}, where, null, null, null, null);
            if (null != c && c.moveToFirst()) {
                curCount = c.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(BaseDbHelper.TAG, "get reguCount error from " + tableName + ", " + e.getMessage());
            dbHelper.checkTable(db, tableName);
            curCount = 0;
        } finally {
            IoUtil.closeQuietly(c);
        }
        return curCount;
    }

    /**
     * A cached value of 0 is treated as not yet loaded, so the table is queried again and the
     * result stored. If the database cannot be opened, queryCount returns 0.
     */
    public final int getCount(String moduleId) {
        // 先查内存
        Integer c = CollectionUtil.getInt(moduleId, tableCounts);
        if (c == 0) {
            // 再查数据库
            c = queryCount(dbHelper.getWritableDatabase(), moduleId);
            tableCounts.put(moduleId, c);
        }
        return c;
    }

    /**
     * Uses the same zero-means-reload rule as getCount, applied to the delayed-row counts.
     */
    public final int getDelayCount(String moduleId) {
        Integer c = CollectionUtil.getInt(moduleId, delayCounts);
        if (c == 0) {
            c = queryDelayCount(dbHelper.getWritableDatabase(), moduleId);
            delayCounts.put(moduleId, c);
        }
        return c;
    }
}
