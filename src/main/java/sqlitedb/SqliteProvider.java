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
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.TraceTable;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.db.BaseDbHelper;
import app.store.BaseEntityStore;
import app.trace.upload.TraceReporter;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 链路事件的系统 SQLite 存储
 */
public final class SqliteProvider extends BaseEntityStore implements DbBackend<DorleNexEntity> {

    @Override
    public BaseDbHelper createHelper() {
        return new Helper();
    }

    @Override
    public List queryEntities(String moduleId) {
        return query(moduleId);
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
    public ArrayList queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        int limit = config == null ? 100 : Math.max(100, config.getUploadConfig().getUploadCount());
        Cursor cursor = null;
        ArrayList<DorleNexEntity> entities = new ArrayList<>();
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
    public void afterInsert(SQLiteDatabase db, DbEntity entity, int id) {
        if (id <= 0) {
            LogUtil.e(tag, "insert trace error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportFailure(3, entity.getModuleId(), entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config != null && getCount(moduleId) - getDelayCount(moduleId) >= config.getCommonConfig().getTriggerSize()) {
            doUpload(moduleId, false);
        }
    }

    @Override
    public void afterBatchInsert(SQLiteDatabase db, String moduleId, int successCount, List list) {
        if (successCount > 0 && !CollectionUtil.isEmpty(list)) {
            reportFailure(list, 1, null);
        } else {
            reportFailure(list, 4, "insert error");
        }
    }

    @Override
    public void doUpload(String moduleId, boolean isReachUploadCount) {
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, isReachUploadCount);
    }

    /**
     * 链路事件的 SQLite 库
     */
    public static final class Helper extends BaseDbHelper {
        public static final String DB_NAME = "VCodeTraceSqlite.db";

        public Helper() {
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), DB_NAME),
                    TraceTable.DB_VERSION);
        }

        @Override
        public String getTableName(String moduleId) {
            return TraceTable.tableName(moduleId);
        }

        @Override
        public LinkedHashMap<String, String> getColumns() {
            return TraceTable.columns();
        }
    }

    public static final class SqliteInstanceHolder {
        public static final SqliteProvider INSTANCE = new SqliteProvider();
    }
}
