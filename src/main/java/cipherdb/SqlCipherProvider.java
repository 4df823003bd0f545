package cipherdb;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractDbTable;
import com.vivo.vcodeimpl.db.sqlcipher.interf.DbTableHelper;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.TraceTable;
import com.vivo.vcodetransfer.utils.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.trace.upload.TraceReporter;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 链路事件的 SQLCipher 加密存储
 */
public final class SqlCipherProvider extends AbstractDbTable implements DbBackend<DorleNexEntity> {

    @Override
    public DbTableHelper createTableHelper() {
        return new Helper();
    }

    @Override
    public int insert(SQLiteDatabase db, String tableName, DbEntity entity) {
        return (int) db.insert(tableName, null, TraceTable.toValues((DorleNexEntity) entity));
    }

    @Override
    public int update(SQLiteDatabase db, String tableName, DbEntity entity) {
        return db.update(tableName, TraceTable.toValues((DorleNexEntity) entity), "_id =? ",
                new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public List queryEvents(SQLiteDatabase db, String tableName, String moduleId) {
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
    public void onInserted(SQLiteDatabase db, DbEntity entity, int id) {
        if (id <= 0) {
            LogUtil.e(TAG, "insert trace error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportFailure(3, entity.getModuleId(), entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config != null && getModuleCount(moduleId) - getUploadingCount(moduleId)
                >= config.getCommonConfig().getTriggerSize()) {
            triggerUpload(moduleId, false);
        }
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String tableName, int count, List list) {
        if (count > 0 && !CollectionUtil.isEmpty(list)) {
            reportResult(list, 1, null);
        } else {
            reportResult(list, 4, "insert error");
        }
    }

    @Override
    public void triggerUpload(String moduleId, boolean force) {
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, force);
    }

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
     * 链路事件的加密库
     */
    public static final class Helper extends DbTableHelper {
        public static final String DB_NAME = "VCodeTraceCipher.db";

        public Helper() {
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), DB_NAME),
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
    }

    public static final class SqlCipherInstanceHolder {
        public static final SqlCipherProvider INSTANCE = new SqlCipherProvider();
    }
}
