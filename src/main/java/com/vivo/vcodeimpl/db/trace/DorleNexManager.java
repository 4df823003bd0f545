/*
 * Singleton that picks the storage backend for trace events and keeps a per-module flag for
 * uploads in progress. The static TABLE bundles TraceTable's schema and row-mapping callbacks with
 * an upload callback that calls TraceReporter, and initDb hands that bundle to whichever backend
 * DbFactory selects. uploadTrace sets a module's flag before it starts a non-forced upload from
 * the database, and resetModule removes the flag again.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbFactory;
import com.vivo.vcodeimpl.db.interf.EventTable;

import cipherdb.SqlCipherProvider;
import sqlitedb.SqliteProvider;
import app.dorlenex.TraceDao;
import app.trace.upload.TraceReporter;

import java.util.concurrent.ConcurrentHashMap;

public class DorleNexManager extends BaseDbManager<DorleNexEntity> {
    /**
     * Keyed by module id; only uploadTrace adds entries and only resetModule removes them.
     */
    private final ConcurrentHashMap<String, Boolean> uploadingModules = new ConcurrentHashMap<>();

    private static final String TAG = RuleUtil.genTag(DorleNexManager.class);
    /**
     * The final lambda forwards the module id and force flag straight to
     * TraceReporter.uploadTraceFromDb.
     */
    private static final EventTable<DorleNexEntity> TABLE = new EventTable<>(TraceTable.DB_VERSION,
            TraceTable.WHERE_READY, TraceTable::tableName, TraceTable::columns, TraceTable::toValues,
            TraceTable::fromCursor, (moduleId, force) -> TraceReporter.getInstance().uploadTraceFromDb(moduleId, force));

    private DorleNexManager() {

    }

    public static DorleNexManager getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public DbBackend<DorleNexEntity> initDb() {
        DbBackend<DorleNexEntity> db = null;
        LogUtil.d(TAG, "start init trace db");
        // Backends are checked in a fixed order: WCDB first, then SQLCipher, with plain SQLite
        // when neither flag is set; each backend uses its own database file name.
        if (DbFactory.isWcdb()) {
            LogUtil.d(TAG, "start init trace wcdb db!");
            db = TraceDao.create(TraceTable.DB_NAME, TABLE);
        } else if (DbFactory.isSqlCipher()) {
            LogUtil.d(TAG, "start init trace sqlcipher db!");
            db = SqlCipherProvider.create("VCodeTraceCipher.db", TABLE);
        } else {
            LogUtil.d(TAG, "start init trace sqlite db!");
            db = SqliteProvider.create("VCodeTraceSqlite.db", TABLE);
        }
        return db;
    }

    /** 上报完成（成功或失败）后清除模块的上报中标记 */
    public void resetModule(String moduleId) {
        if (moduleId != null) {
            uploadingModules.remove(moduleId);
        }
    }

    /** 上报模块库中余下的链路事件 */
    public void uploadTrace(String moduleId) {
        // A null module id is ignored, so no flag is set and no upload starts.
        if (moduleId == null) {
            return;
        }
        // The flag is set before the upload call and stays set until resetModule removes it.
        uploadingModules.put(moduleId, Boolean.TRUE);
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, false);
    }

    public static class InstanceHolder {

        /**
         * Built when InstanceHolder is first initialized, which happens on the first getInstance
         * call; JVM class initialization creates it only once.
         */
        private static final DorleNexManager INSTANCE = new DorleNexManager();

        public static DorleNexManager getInstance() {
            return INSTANCE;
        }
    }
}
