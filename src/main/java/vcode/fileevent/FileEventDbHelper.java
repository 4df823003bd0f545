/*
 * Stores file-upload events in a per-process SQLite database at schema version 6, with one table
 * per module named by prefixing "file_event_" to the module id. columnArgs gives the column layout
 * of those tables. onUpgrade migrates older versions by adding, in order, each column that later
 * versions introduced. onDowngrade drops every event table instead.
 */
package vcode.fileevent;

import logging.LogHelper;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.DbTableHelper;

import table.TableNames;

import java.util.LinkedHashMap;
import java.util.List;

public final class FileEventDbHelper extends DbTableHelper {
    public static final String TAG = RuleUtil.genTag(FileEventDbHelper.class);


    public FileEventDbHelper() {
        // The database file name is made per process, so each process that records file events
        // opens its own file at version 6.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        String init = "FileDBHelper " + 6;
        LogUtil.d(TAG, init);
    }

    @Override
    public String getTableName(String eventId) {
        return TableNames.join("file_event_", eventId);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no breaks on purpose: each version falls through every later step, so a
        // version-2 database gets the version 4, 5 and 6 columns in that order.
        String upgradeVersion = StringUtil.concat("onUpgrade oldVersion :", oldVersion, LogHelper.concat(", newVersion: ", newVersion));
        LogUtil.d(TAG, upgradeVersion);
        switch (oldVersion) {
            case 1:
                // Version 1 is dropped and then still runs the column steps below.
                dropDb(db);

            case 2:
            case 3:
                String upgradeTv4 = "upgradeToVersion4";
                LogUtil.d(TAG, upgradeTv4);
                List<String> tableNames4 = getAllTablesName(db, "file_event_");
                if (tableNames4 != null && tableNames4.size() != 0) {
                    for (String name : tableNames4) {
                        // Existing rows get 0 here, matching the default in columnArgs, so older
                        // rows count as not deleted.
                        appendColumn(db, name, "deleted", "INTEGER", "0");
                    }
                }
            case 4:
                String upgradeTv5 = "upgradeToVersion5";
                LogUtil.d(TAG, upgradeTv5);
                List<String> tableNames = getAllTablesName(db, "file_event_");
                if (tableNames != null && tableNames.size() != 0) {
                    for (String name : tableNames) {
                        appendColumn(db, name, "delay_time", "INTEGER", "0");
                        appendColumn(db, name, "params", "TEXT");
                    }
                }
            case 5:
                String upgradeTv6 = "upgradeToVersion6";
                LogUtil.d(TAG, upgradeTv6);
                List<String> tableNames6 = getAllTablesName(db, "file_event_");
                if (tableNames6 != null && tableNames6.size() != 0) {
                    for (String name : tableNames6) {
                        appendColumn(db, name, "rid", "TEXT");
                    }
                }
            default:
        }
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        // The linked map keeps the columns in insertion order. The UNIQUE constraint on file_id
        // lets at most one row exist per file.
        LinkedHashMap<String, String> columnArgs = new LinkedHashMap<>(8);
        columnArgs.put("event_id", "TEXT");
        columnArgs.put("url", "TEXT");
        columnArgs.put("start_time", "LONG");
        columnArgs.put("file_retry", "INTEGER DEFAULT 0");
        columnArgs.put("file_id", "TEXT UNIQUE");
        columnArgs.put("delay_time", "INTEGER DEFAULT 0");
        columnArgs.put("params", "TEXT");
        columnArgs.put("rid", "TEXT");
        columnArgs.put("deleted", "INTEGER DEFAULT 0");
        return columnArgs;
    }

    @Override
    public String getDBName() {
        // This is the base name, without the per-process form that the constructor opens.
        return "VCodeFileEvent.db";
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tableNames = getAllTablesName(db, "file_event_");
        // With no event tables, onCreate is not called again.
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String name : tableNames) {
            dropTable(db, name);
        }
        onCreate(db);
    }

}
