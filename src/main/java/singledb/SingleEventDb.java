package singledb;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbFactory;
import com.vivo.vcodetransfer.utils.LogUtil;

/**
 * 单次事件的存储入口（EventOperationManager 的批量写入、SingleEventManager 的延迟事件）
 */
public final class SingleEventDb extends BaseDbManager<SingleEventEntity> {
    private static final String TAG = RuleUtil.genTag(SingleEventDb.class);

    private SingleEventDb() {
    }

    @Override
    public DbBackend<SingleEventEntity> initDb() {
        if (DbFactory.isWcdb()) {
            LogUtil.d(TAG, "start init single wcdb db!");
            return SingleEventDao.InstanceHolder.INSTANCE;
        } else if (DbFactory.isSqlCipher()) {
            LogUtil.d(TAG, "start init single sqlcipher db!");
            return SingleCipherTable.InstanceHolder.INSTANCE;
        }
        LogUtil.d(TAG, "start init single sqlite db!");
        return SingleSqliteStore.InstanceHolder.INSTANCE;
    }

    public static final class Holder {
        public static final SingleEventDb INSTANCE = new SingleEventDb();
    }
}
