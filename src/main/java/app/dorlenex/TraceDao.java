/*
 * Stores one kind of event in its own database through a generic DAO whose rows an EventTable
 * describes. The table turns entities into content values, maps ready rows back from cursors, and
 * carries out uploads. create builds the Helper that names the database file and the table and
 * supplies the columns and the schema version, then constructs the DAO, which takes that helper
 * during base-class setup. After each single insert the DAO reports the outcome and may start an
 * upload once enough rows are waiting.
 */
package app.dorlenex;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.EventTable;
import com.vivo.vcodeimpl.db.wcdb.interf.AbstractTableDao;
import com.vivo.vcodeimpl.db.wcdb.interf.DbTableHelper;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 一类事件（链路 / 单次）的 WCDB 存储
 */
public final class TraceDao<E extends DbEntity> extends AbstractTableDao implements DbBackend<E> {
    /** 基类在字段初始化时就调用 createDbHelper()，早于本类构造，故库先建好经此交给它 */
    private static Helper nextHelper;
    /**
     * Runs after the base class has set dbHelper, so the cast finds the Helper that create just
     * stored.
     */
    private final EventTable<E> table = (EventTable<E>) ((Helper) dbHelper).table;

    private TraceDao() {
    }

    /**
     * Synchronized because the helper passes through the static nextHelper; two concurrent calls
     * could otherwise hand a DAO the other call's helper.
     */
    public static synchronized <E extends DbEntity> TraceDao<E> create(String dbName, EventTable<E> table) {
        nextHelper = new Helper(dbName, table);
        return new TraceDao<>();
    }

    @Override
    public DbTableHelper createDbHelper() {
        // Returns the helper that create stored just before it called the constructor.
        return nextHelper;
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        // The insert's row id is cast to int; a result of 0 or below is what onInserted counts as
        // a failure.
        return (int) db.insert(tableName, null, table.toValues.apply((E) entity));
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        // Rewrites the row whose _id matches the entity's id with all mapped values and returns
        // the number of rows changed.
        return db.update(tableName, table.toValues.apply((E) entity), "_id =? ", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public List<E> queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // Reads at least 100 rows per query. With no module config the limit is 100; a configured
        // upload count of 50 still gives 100, while 300 gives 300.
        int limit = config == null ? 100 : Math.max(100, config.getUploadConfig().getUploadCount());
        Cursor cursor = null;
        List<E> entities = new ArrayList<>();
        try {
            // The selection arguments, 0 and the current time in ms, fill the placeholders of the
            // table's whereReady clause, and the newest events come first.
            cursor = db.query(tableName, null, table.whereReady,
                    new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc",
                    String.valueOf(limit));
            while (cursor != null && cursor.moveToNext()) {
                entities.add(table.fromCursor.apply(cursor, moduleId));
            }
        } finally {
            // Closed in finally, so an exception from the cursor mapper does not leave the cursor
            // open.
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    @Override
    public void onInserted(SQLiteDatabase db, DbEntity entity, int result) {
        if (result <= 0) {
            LogUtil.e(TAG, "insert " + entity.getType() + " error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportFailure(3, entity.getModuleId(), entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // An upload starts when the rows not held back by delay reach the module's trigger size.
        // For example, 30 cached minus 5 delayed against a trigger of 20 starts an unforced
        // upload.
        if (config != null && getCachedCount(moduleId) - getDelayedCount(moduleId)
                >= config.getCommonConfig().getTriggerSize()) {
            upload(moduleId, false);
        }
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String moduleId, int insertedCount, List items) {
        if (insertedCount > 0 && !CollectionUtil.isEmpty(items)) {
            // Status 1 is reported when anything was inserted; a zero count or an empty item list
            // reports status 4.
            reportFailures(items, 1, null);
        } else {
            reportFailures(items, 4, "insert error");
        }
    }

    @Override
    public void upload(String moduleId, boolean isForce) {
        table.upload.accept(moduleId, isForce);
    }

    @Override
    public void onRowsDeleted(int rowsDeleted) {
    }

    @Override
    public void onTableRowsDeleted(String moduleId, int rowsDeleted) {
    }

    /**
     * 一类事件的 WCDB 库
     */
    private static final class Helper extends DbTableHelper {
        final String dbName;
        final EventTable<?> table;

        Helper(String dbName, EventTable<?> table) {
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), dbName), table.version);
            this.dbName = dbName;
            this.table = table;
        }

        @Override
        public String getTableName(String moduleId) {
            return table.tableName.apply(moduleId);
        }

        @Override
        public LinkedHashMap<String, String> columnArgs() {
            return table.columns.get();
        }

        @Override
        public String getDBName() {
            return dbName;
        }
    }
}
