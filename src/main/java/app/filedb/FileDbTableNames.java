/*
 * Describes the encrypted database of file events for the sqlcipher layer. It uses one table per
 * module, named by joining file_event_ with the module id, in a per-process database file at
 * schema version 1.
 */
package app.filedb;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlcipher.interf.DbTableHelper;

import java.util.LinkedHashMap;

import table.TableNames;

/**
 * 数据事件的加密库：表 file_event_模块Id，列与 WCDB 的 FileEventDbHelper 相同
 */
public final class FileDbTableNames extends DbTableHelper {
    public static final String DB_NAME = "VCodeFileEventCipher.db";

    public FileDbTableNames() {
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), DB_NAME), 1);
    }

    @Override
    public String getTableName(String moduleId) {
        return TableNames.join("file_event_", moduleId);
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        // A LinkedHashMap keeps the columns in the order they are put.
        LinkedHashMap<String, String> columnArgs = new LinkedHashMap<>(9);
        columnArgs.put("event_id", "TEXT");
        columnArgs.put("url", "TEXT");
        columnArgs.put("start_time", "LONG");
        columnArgs.put("file_retry", "INTEGER DEFAULT 0");
        // UNIQUE, so a second row with the same file id is rejected by the table constraint.
        columnArgs.put("file_id", "TEXT UNIQUE");
        columnArgs.put("delay_time", "INTEGER DEFAULT 0");
        columnArgs.put("params", "TEXT");
        columnArgs.put("rid", "TEXT");
        columnArgs.put("deleted", "INTEGER DEFAULT 0");
        return columnArgs;
    }
}
