package singledb;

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


import com.vivo.vcodetransfer.utils.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import singleevent.SingleEventManager;
import stats.StatsReporter;
import util.CollectionUtil;

/**
 * 单次事件的 SQLCipher 加密存储
 */
public final class SingleCipherTable extends AbstractDbTable implements DbBackend<SingleEventEntity> {

    @Override
    public DbTableHelper createTableHelper() {
        return new Helper();
    }

    @Override
    public int insert(SQLiteDatabase db, String tableName, DbEntity entity) {
        return (int) db.insert(tableName, null, SingleTable.toValues((SingleEventEntity) entity));
    }

    @Override
    public int update(SQLiteDatabase db, String tableName, DbEntity entity) {
        return db.update(tableName, SingleTable.toValues((SingleEventEntity) entity), "_id =? ",
                new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public List queryEvents(SQLiteDatabase db, String tableName, String moduleId) {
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
    public void onInserted(SQLiteDatabase db, DbEntity entity, int id) {
        if (id <= 0) {
            LogUtil.e(TAG, "insert single error!!!");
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
        SingleEventManager.getInstance().reportFromDb(moduleId, force);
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
     * 单次事件的加密库
     */
    public static final class Helper extends DbTableHelper {
        public static final String DB_NAME = "VCodeSingleCipher.db";

        public Helper() {
            super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), DB_NAME),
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
    }

    public static final class InstanceHolder {
        public static final SingleCipherTable INSTANCE = new SingleCipherTable();
    }
}
