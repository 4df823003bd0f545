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
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.TraceTable;
import com.vivo.vcodeimpl.db.wcdb.interf.AbstractTableDao;
import com.vivo.vcodeimpl.db.wcdb.interf.DbTableHelper;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.trace.upload.TraceReporter;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 链路事件的 WCDB 存储
 */
public final class TraceDao extends AbstractTableDao implements DbBackend<DorleNexEntity> {

    @Override
    public DbTableHelper createDbHelper() {
        return new Helper();
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        return (int) db.insert(tableName, null, TraceTable.toValues((DorleNexEntity) entity));
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        return db.update(tableName, TraceTable.toValues((DorleNexEntity) entity), "_id =? ", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public List<DorleNexEntity> queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        int limit = config == null ? 100 : Math.max(100, config.getUploadConfig().getUploadCount());
        Cursor cursor = null;
        List<DorleNexEntity> entities = new ArrayList<>();
        try {
            cursor = db.query(tableName, null, TraceTable.WHERE_READY,
                    new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc",
                    String.valueOf(limit));
            while (cursor != null && cursor.moveToNext()) {
                entities.add(TraceTable.fromCursor(cursor, moduleId));
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    @Override
    public void onInserted(SQLiteDatabase db, DbEntity entity, int result) {
        if (result <= 0) {
            LogUtil.e(TAG, "insert trace error!!!");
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
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, isForce);
    }

    @Override
    public void onRowsDeleted(int rowsDeleted) {
    }

    @Override
    public void onTableRowsDeleted(String moduleId, int rowsDeleted) {
    }

    /**
     * 链路事件的 WCDB 库
     */
    public static final class Helper extends DbTableHelper {
        public Helper() {
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), TraceTable.DB_NAME),
                    TraceTable.DB_VERSION);
        }

        @Override
        public String getTableName(String moduleId) {
            return TraceTable.tableName(moduleId);
        }

        @Override
        public LinkedHashMap<String, String> columnArgs() {
            return TraceTable.columns();
        }

        @Override
        public String getDBName() {
            return TraceTable.DB_NAME;
        }
    }

    public static final class InstanceHolder {
        public static final TraceDao INSTANCE = new TraceDao();
    }
}
