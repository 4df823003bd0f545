package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbFactory;

import cipherdb.SqlCipherProvider;
import sqlitedb.SqliteProvider;
import app.dorlenex.TraceDao;

public class DorleNexManager extends BaseDbManager<DorleNexEntity> {

    private static final String TAG = RuleUtil.genTag(DorleNexManager.class);

    private DorleNexManager() {

    }

    public static DorleNexManager getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public DbBackend<DorleNexEntity> initDb() {
        DbBackend<DorleNexEntity> db = null;
        LogUtil.d(TAG, "start init trace db");
        if (DbFactory.isWcdb()) {
            LogUtil.d(TAG, "start init trace wcdb db!");
            db = TraceDao.InstanceHolder.INSTANCE;
        } else if (DbFactory.isSqlCipher()) {
            LogUtil.d(TAG, "start init trace sqlcipher db!");
            db = SqlCipherProvider.SqlCipherInstanceHolder.INSTANCE;
        } else {
            LogUtil.d(TAG, "start init trace sqlite db!");
            db = SqliteProvider.SqliteInstanceHolder.INSTANCE;
        }
        return db;
    }

    public static class InstanceHolder {

        private static final DorleNexManager INSTANCE = new DorleNexManager();

        public static DorleNexManager getInstance() {
            return INSTANCE;
        }
    }
}
