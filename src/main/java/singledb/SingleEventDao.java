package singledb;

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

import com.vivo.vcodeimpl.db.wcdb.interf.AbstractTableDao;
import com.vivo.vcodeimpl.db.wcdb.interf.DbTableHelper;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import singleevent.SingleEventManager;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 单次事件的 WCDB 存储
 */
public final class SingleEventDao extends AbstractTableDao implements DbBackend<SingleEventEntity> {

    @Override
    public DbTableHelper createDbHelper() {
        return new Helper();
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        return (int) db.insert(tableName, null, SingleTable.toValues((SingleEventEntity) entity));
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        return db.update(tableName, SingleTable.toValues((SingleEventEntity) entity), "_id =? ", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public List<SingleEventEntity> queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        int limit = config == null ? 100 : Math.max(100, config.getUploadConfig().getUploadCount());
        Cursor cursor = null;
        List<SingleEventEntity> entities = new ArrayList<>();
        try {
            cursor = db.query(tableName, null, SingleTable.WHERE_READY,
                    new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc",
                    String.valueOf(limit));
            while (cursor != null && cursor.moveToNext()) {
                entities.add(SingleTable.fromCursor(cursor, moduleId));
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    @Override
    public void onInserted(SQLiteDatabase db, DbEntity entity, int result) {
        if (result <= 0) {
            LogUtil.e(TAG, "insert single error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportFailure(3, entity.getModuleId(), entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config != null && getCachedCount(moduleId) - getDelayedCount(moduleId)
                >= config.getCommonConfig().getTriggerSize()) {
            upload(moduleId, false);
        }
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String moduleId, int insertedCount, List items) {
        if (insertedCount > 0 && !CollectionUtil.isEmpty(items)) {
            reportFailures(items, 1, null);
        } else {
            reportFailures(items, 4, "insert error");
        }
    }

    @Override
    public void upload(String moduleId, boolean isForce) {
        SingleEventManager.getInstance().reportFromDb(moduleId, isForce);
    }

    @Override
    public void onRowsDeleted(int rowsDeleted) {
    }

    @Override
    public void onTableRowsDeleted(String moduleId, int rowsDeleted) {
    }

    /**
     * 单次事件的 WCDB 库
     */
    public static final class Helper extends DbTableHelper {
        public Helper() {
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), SingleTable.DB_NAME),
                    SingleTable.DB_VERSION);
        }

        @Override
        public String getTableName(String moduleId) {
            return SingleTable.tableName(moduleId);
        }

        @Override
        public LinkedHashMap<String, String> columnArgs() {
            return SingleTable.columns();
        }

        @Override
        public String getDBName() {
            return SingleTable.DB_NAME;
        }
    }

    public static final class InstanceHolder {
        public static final SingleEventDao INSTANCE = new SingleEventDao();
    }
}
