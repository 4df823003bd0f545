/*
 * Persists file events and serves them for upload, as the DAO behind a per-module table set from
 * FileEventDbHelper. Rows are written by insertEvent; onInserted then either starts an upload,
 * when the device and config allow it and enough ready rows are cached, or trims the table.
 * queryRows returns the newest rows that are ready to send. deleteExpiredData holds the inherited
 * lock while it deletes rows and refreshes the shared cached and delayed counts that the upload
 * trigger reads. The instance is shared through SingletonHolder.
 */
package vcode.fileevent;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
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
import com.vivo.vcodeimpl.db.wcdb.interf.AbstractTableDao;
import com.vivo.vcodeimpl.db.wcdb.interf.DbTableHelper;

import vcode.fileevent.FileEvent;
import solvolin.FileReportManager;
import stats.StatsReporter;
import util.CollectionUtil;
import util.ConcurrentMapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FileEventStore extends AbstractTableDao implements DbBackend<FileEvent> {

    /**
     * 查询表数据
     *
     * @param db        the db
     * @param tableName the table name
     * @param eventId   the event id
     * @return the list
     */
    @Override
    public List<FileEvent> queryRows(SQLiteDatabase db, String tableName, String eventId) {
        // Returns null rather than an empty list when no row matches.
        Cursor cursor = null;
        List<FileEvent> fileEntities = null;
        try {
            long currentTime = System.currentTimeMillis();
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(eventId);
            // The fetch limit is at least 100 and is raised to the module's upload count when that
            // is larger: a count of 50 fetches 100, a count of 300 fetches 300.
            int unionToFetch = 100;
            if (moduleConfig != null && moduleConfig.getStrategy().getUploadCount() >= unionToFetch) {
                unionToFetch = moduleConfig.getStrategy().getUploadCount();
            }
            // A row is ready once it is not deleted and its delay has passed. With start_time
            // 1000, delay_time 500 and now 1400, the gap of 400 is below 500, so the row is
            // skipped. Results are ordered newest first.
            cursor = db.query(tableName, null,
                    "deleted =? and abs ( ? - start_time ) >= delay_time",
                    new String[]{String.valueOf(0), String.valueOf(currentTime)},
                    null,
                    null,
                    "start_time desc",
                    String.valueOf(unionToFetch));
            if (cursor != null && cursor.moveToFirst()) {
                String initCursor = "query FileDbEntity, cursor.count = " + cursor.getCount();
                LogUtil.d(TAG, initCursor);
                fileEntities = new ArrayList<>();
                do {
                    String rId = cursor.getString(cursor.getColumnIndex("rid"));
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // The method's eventId argument is the module id; the row's own event_id is
                    // read separately below.
                    String appId = eventId;
                    String eventId2 = cursor.getString(cursor.getColumnIndex("event_id"));
                    long time = cursor.getLong(cursor.getColumnIndex("start_time"));
                    int fileRetry = cursor.getInt(cursor.getColumnIndex("file_retry"));
                    String fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    String filePath = cursor.getString(cursor.getColumnIndex("url"));
                    long delayTime = cursor.getInt(cursor.getColumnIndex("delay_time"));

                    String params = cursor.getString(cursor.getColumnIndex("params"));
                    FileEvent fileEvent = new FileEvent();
                    fileEvent.setRid(rId);
                    fileEvent.setId(id);
                    fileEvent.setModuleId(appId);
                    fileEvent.setEventId(eventId2);
                    fileEvent.setEventTime(time);
                    fileEvent.setFileRetry(fileRetry);
                    fileEvent.setFileId(fileId);
                    fileEvent.setUrl(filePath);
                    fileEvent.setDelayTime(delayTime);
                    // Restores the map that insertEvent stored as JSON text.
                    Map<String, String> tagMap = ConcurrentMapUtil.toMap(params);
                    fileEvent.setParams(tagMap);
                    fileEntities.add(fileEvent);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return fileEntities;
    }

    /**
     * 回调事件插入完成通知
     *
     * @param db     the db
     * @param entity the inserted entity
     * @param rowsId the rows id
     */
    @Override
    public void onInserted(SQLiteDatabase db, DbEntity entity, int rowsId) {
        FileEvent event = (FileEvent) entity;
        if (rowsId > 0) {
            PCConnUtil.eventReport(event.getRid(), 1, null);
            // The upload path needs Wi-Fi, the network config enabled, no power saving, the screen
            // on and the availability check to pass. Otherwise the table is only trimmed.
            if (NetworkUtils.isWifi() && NetworkConfigChecker.isEnabled()
                    && !EventManager.getInstance().isPowerSavingNow()
                    && EventManager.getInstance().isScreenOn() && EventManager.getInstance().isEipAvailable()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig mEventConfigMap = config.getEventConfig(event.getEventId());
                // Events with no config, or with a configured delay, are not uploaded on insert;
                // the table is only trimmed.
                if (mEventConfigMap == null) {
                    deleteExpiredData(db, event);
                    return;
                }
                if (mEventConfigMap.getDelay() > 0) {
                    deleteExpiredData(db, event);
                    return;
                }
                String eventId = event.getModuleId();
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(eventId);
                if (moduleConfig == null) {
                    LogUtil.e(TAG, "may upload file data error, config is null");
                    return;
                }
                // Only rows that are not delayed count toward the upload threshold. With 120
                // cached, 30 delayed and an upload count of 90, the 90 ready rows trigger an
                // upload.
                if (getCachedCount(eventId) - getDelayedCount(eventId) >= moduleConfig.getStrategy().getUploadCount()) {
                    String begOnUpload = "trigger upload data";
                    LogUtil.d(TAG, begOnUpload);
                    FileReportManager.getInstance().reportFileDataFromDB(eventId, false);
                }
            } else {
                deleteExpiredData(db, event);
            }
        } else {
            // An insert with a row id of 0 or below, the cast result of insertEvent, is treated as
            // a failure and reported with the module and event ids.
            LogUtil.e(TAG, "insert file error!!!");
            PCConnUtil.eventReport(event.getRid(), 4, "insert error");
            String statsReporter = event.getModuleId();
            StatsReporter.getInstance().reportFailure(3, statsReporter, event.getEventId());

        }
    }

    public void onTableChanged(String tableName) {

    }

    @Override
    public void upload(String eventId, boolean isImmediately) {
        FileReportManager.getInstance().reportFileDataFromDB(eventId, isImmediately);
    }

    /**
     * 插入事务回调
     *
     * @param db        the db
     * @param tableName the table name
     * @param count     the count
     * @param dataList  the data list
     */
    @Override
    public void onBatchInserted(SQLiteDatabase db, String tableName, int count, List dataList) {
        // An empty data list is reported through the failure branch even when count is positive.
        if (count > 0 && !CollectionUtil.isEmpty(dataList)) {
            reportFailures(dataList, 1, null);
        } else {
            reportFailures(dataList, 4, "insert error");
        }
    }

    /**
     * Delete expire data.
     */
    public void deleteExpiredData(SQLiteDatabase db, FileEvent fileEvent) {
        // Trims a module's table once it holds at least the configured maximum. First it removes
        // rows older than 15 days (1296000000 ms). If the count is still at or above the maximum,
        // it removes the oldest rows by _id until the table is 10% below it. The ids of the
        // removed events are reported after the lock is released. Errors are logged and swallowed.
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(fileEvent.getModuleId());
        if (config == null) {
            LogUtil.e(TAG, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] fileEventIds = null;
            synchronized (lock) {
                int cachedCount = getCachedCount(fileEvent.getModuleId());
                // Below the maximum nothing is deleted, and the cached counts stay untouched.
                if (cachedCount < config.getStrategy().getMaxCount()) {
                    return;
                }
                long expireDuration = 1296000000L; // 默认清理15天前的按序
                // 清理掉过期的文件数据
                String moduleId = fileEvent.getModuleId();
                String tableName = ((FileEventDbHelper) dbHelper).getTableName(moduleId);
                long startTime = System.currentTimeMillis() - expireDuration;
                cursor = db.query(tableName, new String[]{"event_id"}, "start_time <= ? and te <> 1",
                        new String[]{String.valueOf(startTime)}, null, null, null);
                // Event ids are read before the delete, because deleted rows can no longer be
                // queried for reporting.
                String[] expiredIds = getEventIds(cursor);
                int delCount = db.delete(tableName, "start_time <= ? and te <> 1",
                        new String[]{String.valueOf(startTime)});
                int curCount = cachedCount;
                if (delCount > 0) {
                    curCount -= delCount;
                    String string = "del expire count = " + delCount + ", curCount = " + curCount;
                    LogUtil.d(TAG, string);
                    fileEventIds = expiredIds;
                }
                if (curCount >= config.getStrategy().getMaxCount()) {
                    int regularCount = (int) (config.getStrategy().getMaxCount() * 0.1);
                    // The limit removes the overflow plus 10% of the maximum: with a maximum of
                    // 1000 and 1050 rows left, 100 + 50 = 150 rows go, leaving 900.
                    String where = BaseColumns._ID + " in (select " + BaseColumns._ID + " from " + tableName + " order by _id" + " limit " + (curCount - config.getStrategy().getMaxCount() + regularCount) + ")";
                    // The first cursor is closed before the variable is reused, since the finally
                    // block closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(tableName, new String[]{"event_id"}, where, null, null, null, null);
                    String[] fileEventIdsCur = getEventIds(cursor);
                    delCount = db.delete(tableName, where, null);
                    if (delCount > 0) {
                        fileEventIds = CollectionUtil.merge(fileEventIds, fileEventIdsCur);
                        curCount -= delCount;
                        String cleanCount = "delCount = " + delCount + ", curCount = " + curCount;
                        LogUtil.d(TAG, cleanCount);
                    }
                }
                // The shared counts are refreshed inside the lock so that the upload check in
                // onInserted sees the trimmed size.
                tableCounts.put(moduleId, curCount);
                delayedCounts.put(moduleId, countRegular(db, moduleId));
            }
            String eventId = fileEvent.getModuleId();
            StatsReporter.getInstance().reportDeleted(eventId, fileEventIds);
        } catch (Exception e) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }

    }

    /**
     * The array is sized to the cursor's row count and filled from the start with each non-empty
     * event_id. The cursor is read forward from its current position, so it should be fresh.
     */
    public static String[] getEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] fileEventIds = new String[cursor.getCount()];
        int y = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventIdj = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventIdj)) {
                    fileEventIds[y] = eventIdj;
                    y++;
                }
            }
        }
        return fileEventIds;
    }

    @Override
    public DbTableHelper createDbHelper() {
        return new FileEventDbHelper();
    }

    public static int insertEvent(SQLiteDatabase db, String tableName, FileEvent fileEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", fileEntity.getEventId());
        contentValues.put("start_time", fileEntity.getEventTime());
        contentValues.put("file_id", fileEntity.getFileId());
        contentValues.put("file_retry", fileEntity.getFileRetry());
        contentValues.put("url", fileEntity.getUrl());
        contentValues.put("delay_time", fileEntity.getDelayTime());
        contentValues.put("rid", fileEntity.getRid());
        Map<String, String> params = fileEntity.getParams();
        // A null or empty map is stored as an empty string, not as JSON.
        if (params != null && !params.isEmpty()) {
            contentValues.put("params", ConcurrentMapUtil.toJson(fileEntity.getParams()).toString());
        } else {
            contentValues.put("params", "");
        }
        contentValues.put("deleted", 0);
        long rowsId = db.insert(tableName, null, contentValues);
        // The row id from the insert is narrowed to int; onInserted treats values of 0 or below as
        // failure.
        return (int) rowsId;
    }

    public static int updateFileRetry(SQLiteDatabase db, String tableName, FileEvent fileEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_retry", fileEntity.getFileRetry());
        // Only the retry counter changes. Because file_id is unique, at most one row is updated,
        // and the count of rows updated is returned.
        int rows = db.update(tableName, contentValues, "file_id = ? ", new String[]{fileEntity.getFileId()});
        return rows;
    }

    @Override
    public int insertRow(SQLiteDatabase db, String eventId, DbEntity event) {
        // The second argument is passed on as the table name.
        return insertEvent(db, eventId, (FileEvent) event);
    }

    @Override
    public int updateRow(SQLiteDatabase db, String eventId, DbEntity event) {
        return updateFileRetry(db, eventId, (FileEvent) event);
    }

    @Override
    public void onRowsDeleted(int delCount) {

    }

    @Override
    public void onTableRowsDeleted(String eventId, int delCount) {

    }

    @Override
    public void uploadIfNeeded(String eventId) {

    }

    /**
     * The holder class delays building the shared store until INSTANCE is first read, and class
     * initialization makes that happen once.
     */
    public static final class SingletonHolder {
        public static final FileEventStore INSTANCE = new FileEventStore();
    }
}
