/*
 * Stores one kind of event in a SQLCipher database; the table name, columns, row conversions,
 * ready filter, upload action and schema version all come from an EventTable. create builds a
 * Helper and parks it in the static nextHelper before constructing the provider, and the table
 * field is then read back from that helper. After each insert, the outcome is reported through
 * PCConnUtil. A successful insert triggers a non-forced upload once the module's pending rows
 * reach its trigger size. Queries return the newest ready events, up to a limit set per module.
 */
package cipherdb;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.EventTable;
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractDbTable;
import com.vivo.vcodeimpl.db.sqlcipher.interf.DbTableHelper;
import com.vivo.vcodetransfer.utils.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 一类事件（链路 / 单次）的 SQLCipher 加密存储
 */
public final class SqlCipherProvider<E extends DbEntity> extends AbstractDbTable implements DbBackend<E> {
    /** 基类在字段初始化时就调用 createTableHelper()，早于本类构造，故库先建好经此交给它 */
    private static Helper nextHelper;
    /**
     * This works because superclass initialization, which fills tableHelper, finishes before this
     * class's field initializers run.
     */
    private final EventTable<E> table = (EventTable<E>) ((Helper) tableHelper).table;

    private SqlCipherProvider() {
    }

    /**
     * Synchronized because nextHelper is a single static slot. Two concurrent calls could
     * otherwise hand one provider the other caller's helper.
     */
    public static synchronized <E extends DbEntity> SqlCipherProvider<E> create(String dbName, EventTable<E> table) {
        nextHelper = new Helper(dbName, table);
        return new SqlCipherProvider<>();
    }

    @Override
    public DbTableHelper createTableHelper() {
        return nextHelper;
    }

    @Override
    public int insert(SQLiteDatabase db, String tableName, DbEntity entity) {
        // The row id comes back as a long and is narrowed to int. onInserted treats a value of
        // zero or less as a failed insert.
        return (int) db.insert(tableName, null, table.toValues.apply((E) entity));
    }

    @Override
    public int update(SQLiteDatabase db, String tableName, DbEntity entity) {
        // The row to update is matched by its _id only, using the entity's id.
        return db.update(tableName, table.toValues.apply((E) entity), "_id =? ",
                new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public List queryEvents(SQLiteDatabase db, String tableName, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // The limit is at least 100: a configured upload count of 50 gives 100, 300 gives 300, and
        // a module with no config gives 100.
        int limit = config == null ? 100 : Math.max(100, config.getUploadConfig().getUploadCount());
        Cursor cursor = null;
        List<E> entities = new ArrayList<>();
        try {
            // whereReady is bound to "0" and the current time in milliseconds. Rows come back
            // newest first by event_time.
            cursor = db.query(tableName, null, table.whereReady,
                    new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc",
                    String.valueOf(limit));
            // A null cursor just yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                entities.add(table.fromCursor.apply(cursor, moduleId));
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    @Override
    public void onInserted(SQLiteDatabase db, DbEntity entity, int id) {
        // On a failed insert, the code logs, reports status 4 with a message, records a failure
        // with code 3 and returns without checking for an upload.
        if (id <= 0) {
            LogUtil.e(TAG, "insert " + entity.getType() + " error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportFailure(3, entity.getModuleId(), entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // Pending rows are total minus uploading. With a trigger size of 20 and 25 rows stored: 6
        // uploading leaves 19, so no upload; 5 uploading leaves 20, which triggers one.
        if (config != null && getModuleCount(moduleId) - getUploadingCount(moduleId)
                >= config.getCommonConfig().getTriggerSize()) {
            triggerUpload(moduleId, false);
        }
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String tableName, int count, List list) {
        // Success needs both a positive count and a non-empty list; otherwise the same list is
        // reported with status 4.
        if (count > 0 && !CollectionUtil.isEmpty(list)) {
            reportResult(list, 1, null);
        } else {
            reportResult(list, 4, "insert error");
        }
    }

    @Override
    public void triggerUpload(String moduleId, boolean force) {
        // Both triggers and forced uploads go straight to the table's upload action.
        table.upload.accept(moduleId, force);
    }

    /**
     * This and the module callbacks below are ignored.
     */
    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onModuleAdded(String moduleId) {
    }

    @Override
    public void onModuleCountChanged(String moduleId, int count) {
    }

    @Override
    public void onModuleRemoved(String moduleId) {
    }

    /**
     * 一类事件的加密库
     */
    private static final class Helper extends DbTableHelper {
        /**
         * The wildcard type lets one Helper serve any entity type; the provider casts it back to
         * its own E.
         */
        final EventTable<?> table;

        Helper(String dbName, EventTable<?> table) {
            // The file name is made per process from the context and dbName, and the schema
            // version comes from the table.
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), dbName), table.version);
            this.table = table;
        }

        @Override
        public String getTableName(String moduleId) {
            // Each module gets its own table name from the table's mapping.
            return table.tableName.apply(moduleId);
        }

        @Override
        public LinkedHashMap<String, String> columnArgs() {
            return table.columns.get();
        }
    }
}
