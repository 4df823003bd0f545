/*
 * Chooses the file-event storage backend by the database kind and routes updates to whichever
 * backend class is in use. initDb answers the base manager's request for a backend. update then
 * checks the backend's runtime type, because the WCDB and SQLCipher backends expose different
 * update methods.
 */
package filedb;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbFactory;
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractDbTable;
import com.vivo.vcodeimpl.db.wcdb.interf.AbstractTableDao;
import com.vivo.vcodetransfer.utils.LogUtil;

import app.filedb.FileDbTable;
import vcode.fileevent.FileEvent;
import vcode.fileevent.FileEventStore;

/**
 * 数据事件（文件）的存储入口：WCDB 时为 FileEventStore，否则为 SQLCipher 的 FileDbTable
 */
public final class FileEventDb extends BaseDbManager<FileEvent> {
    private static final String TAG = RuleUtil.genTag(FileEventDb.class);

    /**
     * Private, so instances come only through Holder.INSTANCE.
     */
    private FileEventDb() {
    }

    @Override
    public DbBackend<FileEvent> initDb() {
        if (DbFactory.isWcdb()) {
            LogUtil.d(TAG, "start init file wcdb db!");
            return FileEventStore.SingletonHolder.INSTANCE;
        }
        LogUtil.d(TAG, "start init file sqlcipher db!");
        return FileDbTable.Holder.INSTANCE;
    }

    /**
     * 更新一条数据事件（重试次数、文件 id）
     */
    public void update(FileEvent event) {
        // A null event is ignored rather than passed to either backend.
        if (event == null) {
            return;
        }
        DbBackend<FileEvent> db = getDb();
        // A backend of neither type, or a null one, fails both instanceof checks, and no update
        // happens.
        if (db instanceof AbstractTableDao) {
            ((AbstractTableDao) db).updateEntity(event);
        } else if (db instanceof AbstractDbTable) {
            ((AbstractDbTable) db).update(event);
        }
    }

    public static final class Holder {
        public static final FileEventDb INSTANCE = new FileEventDb();
    }
}
