/*
 * Stores one kind of event in a system SQLite file, shaped by the EventTable given to create. Its
 * overrides plug into BaseEntityStore: rows are built and read with the table's converters, and
 * after a successful single insert an upload is requested once the module has enough rows outside
 * the delayed count. The upload itself is the table's callback, which for single events is
 * SingleEventManager.reportFromDb.
 */
package sqlitedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.EventTable;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.db.BaseDbHelper;
import app.store.BaseEntityStore;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 一类事件（链路 / 单次）的系统 SQLite 存储
 */
public final class SqliteProvider<E extends DbEntity> extends BaseEntityStore implements DbBackend<E> {
    /** 基类在字段初始化时就调用 createHelper()，早于本类构造，故库先建好经此交给它 */
    private static Helper nextHelper;
    /**
     * Subclass field initializers run after the base constructor, so dbHelper is already the
     * helper returned by createHelper when this cast runs.
     */
    private final EventTable<E> table = (EventTable<E>) ((Helper) dbHelper).table;

    private SqliteProvider() {
    }

    /**
     * Synchronized because nextHelper is a static handoff: it is set here and read by the base
     * class while the new provider is being built, so two concurrent calls must not interleave.
     */
    public static synchronized <E extends DbEntity> SqliteProvider<E> create(String dbName, EventTable<E> table) {
        nextHelper = new Helper(dbName, table);
        return new SqliteProvider<>();
    }

    @Override
    public BaseDbHelper createHelper() {
        return nextHelper;
    }

    @Override
    public List queryEntities(String moduleId) {
        return query(moduleId);
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error; the value is narrowed to
        // int.
        return (int) db.insert(tableName, null, table.toValues.apply((E) entity));
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        // Updates the row with the same _id using all converted values, including deleted = 0.
        return db.update(tableName, table.toValues.apply((E) entity), "_id =? ", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public ArrayList queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // Reads at least 100 rows, or the module's upload count if that is larger: upload count
        // 150 reads 150, upload count 50 still reads 100.
        int limit = config == null ? 100 : Math.max(100, config.getUploadConfig().getUploadCount());
        Cursor cursor = null;
        ArrayList<E> entities = new ArrayList<>();
        try {
            // The arguments fill WHERE_READY with deleted = 0 and the current time, so only rows
            // whose delay has passed come back, newest first.
            cursor = db.query(tableName, null, table.whereReady,
                    new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc",
                    String.valueOf(limit));
            while (cursor != null && cursor.moveToNext()) {
                entities.add(table.fromCursor.apply(cursor, moduleId));
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    @Override
    public void afterInsert(SQLiteDatabase db, DbEntity entity, int id) {
        // An id of zero or less is handled as a failed insert: logged, reported with status 4,
        // counted as failure type 3, and no upload is considered.
        if (id <= 0) {
            LogUtil.e(tag, "insert " + entity.getType() + " error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportFailure(3, entity.getModuleId(), entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // getCount minus getDelayCount is compared with the trigger size; e.g. 40 and 15 with
        // trigger size 25 gives 25 and starts a non-forced upload.
        if (config != null && getCount(moduleId) - getDelayCount(moduleId) >= config.getCommonConfig().getTriggerSize()) {
            doUpload(moduleId, false);
        }
    }

    @Override
    public void afterBatchInsert(SQLiteDatabase db, String moduleId, int successCount, List list) {
        // A batch with at least one inserted row and a non-empty list is reported with status 1;
        // otherwise the list is reported with status 4 and an insert-error message.
        if (successCount > 0 && !CollectionUtil.isEmpty(list)) {
            reportFailure(list, 1, null);
        } else {
            reportFailure(list, 4, "insert error");
        }
    }

    @Override
    public void doUpload(String moduleId, boolean isReachUploadCount) {
        // The flag is passed on as the upload callback's force argument.
        table.upload.accept(moduleId, isReachUploadCount);
    }

    /**
     * 一类事件的 SQLite 库
     */
    private static final class Helper extends BaseDbHelper {
        /**
         * Kept on the helper so both the helper's overrides and the provider's table field read
         * the same table description.
         */
        final EventTable<?> table;

        Helper(String dbName, EventTable<?> table) {
            // The file name passes through SystemUtil.getProcessDBName with the app context, and
            // the table's version becomes the schema version.
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), dbName), table.version);
            this.table = table;
        }

        @Override
        public String getTableName(String moduleId) {
            return table.tableName.apply(moduleId);
        }

        @Override
        public LinkedHashMap<String, String> getColumns() {
            return table.columns.get();
        }
    }
}
