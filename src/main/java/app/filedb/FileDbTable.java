/*
 * Stores file events as rows of per-module SQLCipher tables and reacts to each write. insert and
 * update turn a FileEvent into ContentValues, and onInserted reports the outcome by rid. After a
 * successful insert it either starts a non-forced upload, when device conditions and module config
 * allow, or prunes rows. maybeDeleteExpireData runs under `lock` and keeps the `counts` and
 * `others` maps in step with the rows it deletes. queryEvents reads back rows whose delay has
 * passed, newest first, in batches of at least 100.
 */
package app.filedb;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.db.interf.DbBackend;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractDbTable;
import com.vivo.vcodeimpl.db.sqlcipher.interf.DbTableHelper;

import util.ConcurrentMapUtil;
import util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import vcode.fileevent.FileEvent;
import stats.StatsReporter;
import solvolin.FileReportManager;

/**
 * Every DbEntity passed to insert, update or onInserted is cast to FileEvent, so any other entity
 * type throws ClassCastException.
 */
public final class FileDbTable extends AbstractDbTable implements DbBackend<FileEvent> {

    @Override
    public final void onStatusChanged(int status) {
    }

    @Override
    public final void onModuleAdded(String moduleId) {
    }

    @Override
    public final void onModuleCountChanged(String moduleId, int count) {
    }

    /**
     * Reports code 1 only when the count is positive and the list is non-empty; a positive count
     * with an empty list still reports code 4.
     */
    @Override
    public final void onBatchInserted(SQLiteDatabase db, String tableName, int count, List list) {
        if (count > 0 && !CollectionUtil.isEmpty(list)) {
            reportResult(list, 1, null);
        } else {
            reportResult(list, 4, "insert error");
        }
    }

    /**
     * Passes the force flag straight to the file report manager.
     */
    @Override
    public final void triggerUpload(String moduleId, boolean force) {
        FileReportManager.getInstance().reportFileDataFromDB(moduleId, force);
    }

    /**
     * Only file_retry is written, matched by file_id, so every row sharing that file_id is
     * updated.
     */
    @Override
    public final int update(SQLiteDatabase db, String tableName, DbEntity dbEntity) {
        return updateRetryCount(db, tableName, (FileEvent) dbEntity);
    }

    @Override
    public final void onModuleRemoved(String moduleId) {
    }

    /**
     * maybeDeleteExpireData casts `tableHelper` back to FileDbTableNames, so the helper returned
     * here must stay of that type.
     */
    @Override
    public final DbTableHelper createTableHelper() {
        return new FileDbTableNames();
    }

    /**
     * The row id from SQLiteDatabase.insert is narrowed to int; a failed insert gives -1, which
     * onInserted treats as an error.
     */
    @Override
    public final int insert(SQLiteDatabase db, String tableName, DbEntity dbEntity) {
        return insertFile(db, tableName, (FileEvent) dbEntity);
    }

    /**
     * Ids above zero count as success; zero or -1 logs, reports code 4 and records stats error 3.
     */
    @Override
    public final void onInserted(SQLiteDatabase db, DbEntity dbEntity, int id) {
        FileEvent event = (FileEvent) dbEntity;
        if (id > 0) {
            PCConnUtil.eventReport(event.getRid(), 1, null);
            // All five conditions must hold before any upload is considered; otherwise the insert
            // only leads to pruning.
            if (NetworkUtils.isWifi() && NetworkConfigChecker.isUploadEnabled()
                    && !EventManager.getInstance().isPowerSavingNow() && EventManager.getInstance().isScreenOn()
                    && EventManager.getInstance().isEipAvailable()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
                // If the module config is null, neither an upload nor pruning happens for this
                // insert.
                if (config != null) {
                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(event.getEventId());
                    if (eventConfig != null) {
                        // A positive upload delay means prune and return without uploading; with
                        // no delay the module goes to mayUpload and is not pruned.
                        if (eventConfig.getUploadDelay() > 0) {
                            maybeDeleteExpireData(db, event);
                            return;
                        }
                        mayUpload(event.getModuleId());
                    } else {
                        maybeDeleteExpireData(db, event);
                    }
                }
            } else {
                maybeDeleteExpireData(db, event);
            }
        } else {
            LogUtil.e(TAG, "insert file error!!!");
            PCConnUtil.eventReport(event.getRid(), 4, "insert error");
            StatsReporter.getInstance().reportError(3, event.getModuleId(),
                    event.getEventId());
        }
    }

    /**
     * Uploads only when rows not yet being uploaded reach the module's upload count. For example,
     * 120 rows with 30 uploading gives 90, which is below an upload count of 100, so no upload
     * starts.
     */
    private void mayUpload(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "may upload file data error, config is null");
            return;
        }
        int uploadableCount = getModuleCount(moduleId) - getUploadingCount(moduleId);
        int uploadCount = config.getGeneralConfig().getUploadCount();
        if (uploadableCount >= uploadCount) {
            LogUtil.d(TAG, "trigger upload data");
            FileReportManager.getInstance().reportFileDataFromDB(moduleId, false);
        }
    }

    /**
     * Every row starts with deleted set to 0, the value queryEvents filters on. The returned long
     * row id is narrowed to int.
     */
    public static int insertFile(SQLiteDatabase db, String tableName,
                                  FileEvent event) {
        ContentValues values = new ContentValues();
        values.put("event_id", event.getEventId());
        values.put("start_time", event.getEventTime());
        values.put("file_id", event.getFileId());
        values.put("file_retry", event.getFileRetry());
        values.put("url", event.getUrl());
        values.put("delay_time", (long) event.getDelayTime());
        values.put("rid", event.getRid());
        // Null or empty params are stored as an empty string rather than JSON.
        if (event.getParams() != null && !event.getParams().isEmpty()) {
            values.put("params", ConcurrentMapUtil.toJson(event.getParams()).toString());
        } else {
            values.put("params", "");
        }
        values.put("deleted", 0);
        return (int) db.insert(tableName, null, values);
    }


    public static int updateRetryCount(SQLiteDatabase db, String tableName,
                                        FileEvent event) {
        ContentValues values = new ContentValues();
        values.put("file_retry", event.getFileRetry());
        return db.update(tableName, values, "file_id = ? ",
                new String[]{event.getFileId()});
    }

    /**
     * The array is sized to the full row count, but rows with an empty event_id are skipped. For
     * example, three rows with one empty id give [a, b, null]. A null cursor returns null.
     */
    public static String[] getEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId =
                        cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[index] = eventId;
                    index++;
                }
            }
        }
        return eventIds;
    }

    /**
     * Does nothing below the module's max row count. Otherwise it deletes expired rows first, then
     * trims by the limit. Exceptions are logged and swallowed, and the cursor is closed in
     * finally.
     */
    public final void maybeDeleteExpireData(SQLiteDatabase db, FileEvent event) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
        if (config == null) {
            LogUtil.e(TAG, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] eventIds = null;
            synchronized (lock) {
                int total = getModuleCount(event.getModuleId());
                if (total < config.getGeneralConfig().getMaxDbCount()) {
                    return;
                }
                String moduleId = event.getModuleId();
                String tableName = ((FileDbTableNames) tableHelper).getTableName(moduleId);
                int curCount = total;
                int delCount = 0;
                // expired: older than 15 days
                long expireTime = System.currentTimeMillis() - 15 * 24 * 3600 * 1000L;
                // Ids are read with the same where clause as the delete that follows, so the ids
                // reported match the rows removed. Rows whose te is 1 are kept.
                cursor = db.query(tableName,
                        new String[] {"event_id"},
                        "start_time <= ? and te <> 1",
                        new String[] {String.valueOf(expireTime)}, null, null, null);
                String[] expiredIds = getEventIds(cursor);
                delCount = db.delete(tableName,
                        "start_time <= ? and te <> 1",
                        new String[] {String.valueOf(expireTime)});
                // If nothing expired, the queried ids are dropped and not reported.
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(TAG, "del expire count = " + delCount
                            + ", curCount = " + curCount);
                    eventIds = expiredIds;
                }
                // For example, with a maximum of 1000 and 1050 rows left, the oldest 50 + 100 =
                // 150 rows by _id are deleted, leaving 900.
                if (curCount >= config.getGeneralConfig().getMaxDbCount()) {
                    // limit: drop the oldest rows plus a tenth of the limit
                    String delCondition = "_id in (select _id from " + tableName + " order by _id limit "
                            + (curCount - config.getGeneralConfig().getMaxDbCount()
                            + (int) (config.getGeneralConfig().getMaxDbCount() * 0.1)) + ")";
                    // The expiry cursor is closed here because the variable is reassigned and
                    // finally closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(tableName,
                            new String[] {"event_id"},
                            delCondition, null, null, null, null);
                    String[] limitIds = getEventIds(cursor);
                    delCount = db.delete(tableName, delCondition, null);
                    if (delCount > 0) {
                        eventIds = CollectionUtil.concat(eventIds, limitIds);
                        curCount -= delCount;
                        LogUtil.d(TAG, "delCount = " + delCount
                                + ", curCount = " + curCount);
                    }
                }
                // Cached counts are refreshed inside the lock, so other readers see the totals
                // after deletion.
                counts.put(moduleId, curCount);
                others.put(moduleId, queryOthers(db, moduleId));
            }
            // Runs outside the lock. eventIds stays null when neither pass deleted anything.
            StatsReporter.getInstance().reportDeleted(event.getModuleId(), eventIds);
        } catch (Exception e) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns null, not an empty list, when no row matches.
     */
    @Override
    public final List<FileEvent> queryEvents(SQLiteDatabase db,
                                String tableName, String moduleId) {
        Cursor cursor = null;
        List<FileEvent> events = null;
        try {
            long currentTime = System.currentTimeMillis();
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            int max = 100;
            // The batch size is the upload count only when that is at least 100; a null config
            // keeps it at 100.
            if (config != null && 100 <= config.getGeneralConfig().getUploadCount()) {
                max = config.getGeneralConfig().getUploadCount();
            }
            // Because of abs, a row qualifies once the gap between now and start_time in either
            // direction reaches delay_time. For example, a start 5000 ms ago with delay 3000
            // qualifies.
            cursor = db.query(tableName, null,
                    "deleted =? and abs ( ? - start_time ) >= delay_time",
                    new String[]{String.valueOf(0),
                            String.valueOf(currentTime)}, null, null,
                    "start_time desc",
                    String.valueOf(max));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(TAG, "query FileDbEntity, cursor.count = " + cursor.getCount());
                events = new ArrayList<>();
                do {
                    FileEvent event = new FileEvent();
                    event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    event.setModuleId(moduleId);
                    event.setRid(cursor.getString(cursor.getColumnIndex
                            ("rid")));
                    event.setEventId(cursor.getString(cursor.getColumnIndex
                            ("event_id")));
                    event.setEventTime(cursor.getLong(cursor.getColumnIndex
                            ("start_time")));
                    event.setFileRetry(cursor.getInt(cursor.getColumnIndex
                            ("file_retry")));
                    event.setFileId(cursor.getString(cursor.getColumnIndex
                            ("file_id")));
                    event.setUrl(cursor.getString(cursor.getColumnIndex
                            ("url")));
                    event.setDelayTime(cursor.getInt(cursor.getColumnIndex
                            ("delay_time")));
                    event.setParams(ConcurrentMapUtil.fromJson(cursor.
                            getString(cursor.getColumnIndex("params"))));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return events;
    }

    /**
     * INSTANCE is created when Holder is first used, and JVM class initialization makes that
     * creation happen once across threads.
     */
    public static final class Holder {
        public static final FileDbTable INSTANCE = new FileDbTable();
    }
}
