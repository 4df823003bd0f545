/*
 * Picks the storage backend for single events and exposes it as one shared instance. initDb asks
 * DbFactory which engine is configured and builds a WCDB, SQLCipher or plain SQLite backend, each
 * given the same TABLE, so schema, row conversion and the upload hook are identical across engines
 * and only the file name differs. The hook sends a module's report request back to
 * SingleEventManager.reportFromDb.
 */
package singledb;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbFactory;
import com.vivo.vcodeimpl.db.interf.EventTable;
import com.vivo.vcodetransfer.utils.LogUtil;

import app.dorlenex.TraceDao;
import cipherdb.SqlCipherProvider;
import singleevent.SingleEventManager;
import sqlitedb.SqliteProvider;

/**
 * 单次事件的存储入口（EventOperationManager 的批量写入、SingleEventManager 的延迟事件）
 */
public final class SingleEventDb extends BaseDbManager<SingleEventEntity> {
    private static final String TAG = RuleUtil.genTag(SingleEventDb.class);
    /**
     * Shared by all three backends; the last argument is the callback a backend runs from
     * doUpload, taking the module id and a force flag.
     */
    private static final EventTable<SingleEventEntity> TABLE = new EventTable<>(SingleTable.DB_VERSION,
            SingleTable.WHERE_READY, SingleTable::tableName, SingleTable::columns, SingleTable::toValues,
            SingleTable::fromCursor, (moduleId, force) -> SingleEventManager.getInstance().reportFromDb(moduleId, force));

    private SingleEventDb() {
    }

    @Override
    public DbBackend<SingleEventEntity> initDb() {
        // WCDB is checked before SQLCipher, so if both report true WCDB wins; plain SQLite is the
        // fallback when neither does.
        if (DbFactory.isWcdb()) {
            LogUtil.d(TAG, "start init single wcdb db!");
            return TraceDao.create(SingleTable.DB_NAME, TABLE);
        } else if (DbFactory.isSqlCipher()) {
            LogUtil.d(TAG, "start init single sqlcipher db!");
            return SqlCipherProvider.create("VCodeSingleCipher.db", TABLE);
        }
        LogUtil.d(TAG, "start init single sqlite db!");
        return SqliteProvider.create("VCodeSingleSqlite.db", TABLE);
    }

    /**
     * The holder class builds the singleton on first access to INSTANCE, under the JVM's
     * class-initialization lock.
     */
    public static final class Holder {
        public static final SingleEventDb INSTANCE = new SingleEventDb();
    }
}
