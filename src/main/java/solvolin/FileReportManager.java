/*
 * Moves file payloads from events to the server in stages. copyAndQueueEvent writes an event's
 * bytes to a local file and inserts a FileEvent row. reportFileDataFromDB later reads a module's
 * rows, filters them and uploads each file one at a time, and DelayUploadListener records each
 * outcome. The upload loop blocks on the shared lock for up to 16 seconds per file, and the
 * listener's notifyAll wakes it as soon as a result arrives. Two static maps keyed by module id
 * hold a busy flag and a pause flag, and network-change callbacks, received once the singleton
 * registers itself, clear the pause flags.
 */
package solvolin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;
import com.vivo.vcodeimpl.core.EventManager;

import filedb.FileEventDb;
import vcode.fileevent.FileEvent;

import app.network.CallbackRegistry;
import app.network.ConnectivityListener;

import prefs.SdkPreferences;

import stats.StatsReporter;

import table.TableNames;

import util.ConcurrentMapUtil;
import util.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link FileReportManager} used to manager file upload, the process can be described as below: <br>
 * step 1, file event data is copied to a local file and queued in database (by
 * {@link #copyAndQueueEvent}) <br>
 * step 2, the files queued in database are uploaded to server (by {@link #reportFileDataFromDB})
 * <br>
 * step 3, after file uploaded, upload results will be handled (by {@link DelayUploadListener})
 * <br>
 */
public final class FileReportManager implements ConnectivityListener {
    public static final String TAG = RuleUtil.genTag(FileReportManager.class);
    /**
     * Busy flag per module id. It is true while reportFileDataFromDB works on that module, so a
     * second call for the same module returns at once.
     */
    public static final ConcurrentHashMap<String, Boolean> reportingModules = new ConcurrentHashMap<>();
    /**
     * Pause flag per module id. A module marked true skips its next non-forced report, and its
     * flag drops back to false.
     */
    public static final ConcurrentHashMap<String, Boolean> pausedModules = new ConcurrentHashMap<>();
    public static FileReportManager instance;
    /**
     * Taken from the tracker configuration when the singleton is built, and used for the per-event
     * network checks.
     */
    public final Context context = TrackerConfigImpl.getInstance().getContext();
    /**
     * Monitor shared by the upload loop, which waits on it, and DelayUploadListener, which
     * notifies it when a result arrives.
     */
    public final Object lock = new Object();

    @Override
    public final void onNetworkChanged(Bundle bundle) {
        // switching to network type 1 lets paused modules report again
        if (bundle.getInt("network_type") == 1) {
            synchronized (pausedModules) {
                pausedModules.clear();
            }
        }
    }

    public FileReportManager() {
        // Registers for connectivity callbacks, so onNetworkChanged starts receiving updates once
        // the singleton exists.
        CallbackRegistry.register(this);
    }

    public static void clearBusy(String moduleId) {
        // Writes false instead of removing the key, so the module keeps an entry in the map.
        reportingModules.put(moduleId, false);
    }

    /**
     * copy and queue event.
     */
    public static void copyAndQueueEvent(DataEvent event, boolean update) {
        // Checked before any work, so a full disk is reported as an event error without touching
        // the file store.
        if (!ConfigManager.getInstance().hasEnoughSpace()) {
            LogUtil.e(TAG, "sdcard no enough space");
            StatsReporter.getInstance().reportEventError(1, event.getModuleId(), event.getEventId());
            return;
        }
        String fileDb = FileStorage.buildFileName(event.getModuleId(), event.getFileName());
        String moduleId = event.getModuleId();
        byte[] data = event.getData();
        String eventId = event.getEventId();
        String result = "";
        ByteArrayInputStream stream = null;
        try {
            // clear the module's files when the last clear is more than 8 hours away
            if (Math.abs(SdkPreferences.preferences.getLong("file_clear_time", 0L)
                - System.currentTimeMillis()) > 28800000L) {
                // Math.abs means a stored clear time in the future, as after a clock change, also
                // triggers a clear.
                FileStorage.clearExpiredFiles(moduleId);
            }
            if (!ConfigManager.getInstance().hasEnoughSpace()) {
                StatsReporter.getInstance().reportEventError(1, moduleId, eventId);
                LogUtil.e(FileStorage.TAG, "copyFile error no left space < 300M");
                LogUtil.e(TAG, "onFileDelayEvent copy file fail.");
                return;
            }
            stream = new ByteArrayInputStream(data);
            // The string copyFile returns is kept in result. It stays empty if any exception below
            // is caught, which makes the check after the finally block return without queuing a
            // row.
            result = FileUtil.copyFile(stream, new File(FileStorage.getBaseDir()), fileDb);
        } catch (SecurityException e) {
            StatsReporter.getInstance().reportEventError(5, moduleId, eventId);
            LogUtil.e(FileStorage.TAG, "copyFile error " + e.getMessage());
        } catch (IOException e) {
            StatsReporter.getInstance().reportModuleError(53, moduleId);
            LogUtil.e(FileStorage.TAG, "copyFile error " + e.getMessage());
        } catch (Exception e) {
            StatsReporter.getInstance().reportEventError(100, moduleId, eventId);
            LogUtil.e(FileStorage.TAG, "copyFile error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(stream);
        }
        LogUtil.i(FileStorage.TAG, "copyFile saveResult = " + result);
        if (TextUtils.isEmpty(result)) {
            LogUtil.e(TAG, "onFileDelayEvent copy file fail.");
            return;
        }
        // update sets the row's starting retry count to 1 when true and 0 when false, and the name
        // of the copied file becomes the row's url.
        FileEvent fileEvent = buildSingleEvent(event, null, update ? 1 : 0, fileDb);
        FileEventDb.Holder.INSTANCE.insert(fileEvent);
    }

    public static FileReportManager getInstance() {
        // Created lazily on the first call. The second check inside the class lock stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (FileReportManager.class) {
                if (instance == null) {
                    instance = new FileReportManager();
                }
            }
        }
        return instance;
    }

    public static FileEvent buildSingleEvent(DataEvent event, String uriId, int retryCount,
        String fileName) {
        FileEvent fileEvent;
        // An event with no rid gets whatever the no-argument FileEvent constructor supplies;
        // otherwise the rid is carried over.
        if (TextUtils.isEmpty(event.getRid())) {
            fileEvent = new FileEvent();
        } else {
            fileEvent = new FileEvent(event.getRid());
        }
        fileEvent.setModuleId(event.getModuleId());
        fileEvent.setUrl(fileName);
        fileEvent.setEventId(event.getEventId());
        fileEvent.setEventTime(event.getStartTime());
        // uriId is null for a file queued by copyAndQueueEvent and holds the server uri when the
        // file was uploaded immediately.
        fileEvent.setFileId(uriId);
        fileEvent.setFileRetry(retryCount);
        Map<String, String> params = event.getParams();
        fileEvent.setParams(params);

        int delayTime = 0;
        ModuleConfig.EventConfig config = ConfigManager.getInstance()
            .getEventConfig(event.getModuleId(), event.getEventId());
        int delay = 0;
        // The per-event parameter sets the spread in hours, and a non-numeric value is logged and
        // leaves the spread at 0.
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                delay = Integer.parseInt(
                    params.get("_vcode_regular_report"));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "parse delay time error!");
            }
        }
        // A positive regular delay in the event config overrides the parameter.
        if (config != null && config.getRegularDelay() > 0) {
            delay = config.getRegularDelay();
        }
        // The spread is clamped to 0..12 hours and then turned into a random delay in milliseconds
        // below that many hours; for example, a value of 20 becomes 12, so delayTime falls in [0,
        // 43,200,000).
        if (delay < 0) {
            delay = 0;
        } else if (delay > 12) {
            delay = 12;
        }
        if (delay > 0) {
            Random random = new Random();
            delayTime = random.nextInt(delay * 3600 * 1000);
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + delayTime);
        fileEvent.setDelayTime(delayTime);
        return fileEvent;
    }

    public static void reportSingleEvent(FileEvent fileEvent) {
        // Ids and uris are logged only in the sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG,
                "report single id = " + fileEvent.getId() + ", uri = " + fileEvent.getFileId());
        }
        Map<String, String> transParams = fileEvent.getParams();
        if (transParams == null) {
            transParams = new HashMap<>();
        }
        // The row id and the server uri travel as parameters, so the single event ties back to the
        // uploaded file.
        transParams.put("__vcode_fid", String.valueOf(fileEvent.getId()));
        transParams.put("uriId", fileEvent.getFileId());
        SingleEvent singleEvent = new SingleEvent(fileEvent.getModuleId(),
            fileEvent.getEventId(), fileEvent.getEventTime(), 0L, transParams);
        singleEvent.setRid(fileEvent.getRid());
        TrackerImpl.getInstance().onSingleEvent(singleEvent);
    }

    public static void removeUploadedFile(FileReportManager fileReportManager, String moduleId,
        FileEvent fileEvent) {
        String fileData = fileEvent.getUrl();
        // Rows store a name relative to the base directory, so the full path is rebuilt here the
        // same way the upload loop builds it.
        String filePath = FileStorage.getBaseDir() + "/" + fileData;
        LogUtil.d(TAG, TableNames.concat("deleteFile filePath = ", filePath));
        File file = new File(filePath);
        FileUtil.deleteFile(file);
        StatsReporter.getInstance().reportUploadSuccess(moduleId, 1,
            new String[] {fileEvent.getEventId()});
        reportSingleEvent(fileEvent);
        FileEventDb.Holder.INSTANCE.delete(fileEvent);
    }

    /**
     * used to upload file data stored in database
     */
    public final void reportFileDataFromDB(String moduleId, boolean forceUpload) {
        LogUtil.i(TAG, "reportFileDataFromDB moduleId: " + moduleId);
        // A non-forced call for a paused module consumes the pause and returns, and the next call
        // runs normally.
        if (!forceUpload) {
            if ((Boolean) ConcurrentMapUtil.getOrDefault(pausedModules, moduleId, Boolean.FALSE)) {
                pausedModules.put(moduleId, false);
                return;
            }
        }
        // A module that is already being reported is skipped without touching its flag.
        if ((Boolean) ConcurrentMapUtil.getOrDefault(reportingModules, moduleId, Boolean.FALSE)) {
            LogUtil.i(TAG, "reportFileDataFromDB db is busy");
            return;
        }

        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        // Returns before the busy flag is set, so a module that fails its network config is never
        // left marked busy.
        if (!NetworkConfigChecker.checkModule(moduleConfig)) {
            return;
        }

        // From here on, every return path calls clearBusy, which releases the module for the next
        // call.
        reportingModules.put(moduleId, true);
        List<FileEvent> list = FileEventDb.Holder.INSTANCE.queryEntities(moduleId);
        if (list == null || list.isEmpty()) {
            LogUtil.d(TAG, "doReportFileDataFromDB db is empty");
            // When the queue is empty, only modules that already have an entry in the pause map
            // are marked paused.
            if (!forceUpload) {
                synchronized (pausedModules) {
                    if (pausedModules.get(moduleId) != null) {
                        pausedModules.put(moduleId, true);
                    }
                }
            }
            clearBusy(moduleId);
            return;
        }

        LogUtil.d(TAG, "doReportFileDataFromDB list size: " + list.size());
        List<FileEvent> canUploadList = new ArrayList<>();
        // Rows whose event is disabled or has no config stay in the database untouched. Rows that
        // fail the per-event network check are counted as upload failures and are also kept.
        for (FileEvent fileEvent : list) {
            String eventId = fileEvent.getEventId();
            ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance()
                .getEventConfig(moduleId, eventId);
            if (eventConfig == null || !eventConfig.isEnabled()) {
                LogUtil.i(TAG, "event config is null or no enabled, eventId: " + eventId);
                continue;
            }
            if (!NetworkConfigChecker.checkEvent(context, moduleId, eventId)) {
                StatsReporter.getInstance().reportUploadFailure(2, moduleId);
                continue;
            }
            canUploadList.add(fileEvent);
        }

        if (canUploadList.size() == 0) {
            clearBusy(moduleId);
            return;
        }

        LogUtil.d(TAG, "forceUpload: " + forceUpload);
        // Without force, uploads wait until at least 30% of the trigger size is ready, truncated
        // to an integer; a trigger size of 7 gives 2.1, so 2 rows are enough.
        if (!forceUpload && canUploadList.size()
            < (int) (moduleConfig.getFileConfig().getTriggerSize() * 0.3)) {
            LogUtil.i(TAG, "get db list size smaller than 0.30 of trigger size!");
            clearBusy(moduleId);
            return;
        }

        int maxRetries = moduleConfig.getFileConfig().getMaxRetries();
        DelayUploadListener delayUploadListener = null;
        for (FileEvent fileEvent : canUploadList) {
            // Checked before every file, so power saving, a screen turning off or a lost
            // availability check stops the rest of the batch and leaves the remaining rows for a
            // later call.
            boolean filterResult = EventManager.getInstance().isPowerSavingNow() ||
                    !EventManager.getInstance().isScreenOn() ||
                    !EventManager.getInstance().isEipAvailable();
            if (filterResult) {
                LogUtil.i(TAG, "file report break by power saving");
                clearBusy(moduleId);
                return;
            }
            String fileData = fileEvent.getUrl();
            String filePath = FileStorage.getBaseDir() + "/" + fileData;
            LogUtil.d(TAG, "upload filePath = " + filePath);
            File file = new File(filePath);
            if (!TextUtils.isEmpty(fileEvent.getFileId())) {
                // if there is uri,the file has been uploaded, now delete it.
                LogUtil.d(TAG, "has upload before, delete file! " + filePath);
                FileUtil.deleteFile(file);
            } else if (!file.exists()) {
                LogUtil.d(TAG, "file no exists, filePath = " + filePath);
                StatsReporter.getInstance().reportModuleError(51, moduleId);
                StatsReporter.getInstance().reportEventError(5, moduleId,
                    fileEvent.getEventId());
                FileEventDb.Holder.INSTANCE.delete(fileEvent);
            } else if (!file.canRead()) {
                LogUtil.d(TAG, "file can no read filePath = " + filePath);
                StatsReporter.getInstance().reportModuleError(52, moduleId);
                StatsReporter.getInstance().reportEventError(5, moduleId,
                    fileEvent.getEventId());
                FileEventDb.Holder.INSTANCE.delete(fileEvent);
            } else {
                int count = fileEvent.getFileRetry();
                // A row is still uploaded while its count equals maxRetries; with maxRetries 3, a
                // count of 4 deletes both the file and the row.
                boolean tryTooManyTimes = count > maxRetries;
                if (tryTooManyTimes) {
                    LogUtil.i(TAG, "file upload too many retries = " + count);
                    StatsReporter.getInstance().reportEventError(6, moduleId,
                        fileEvent.getEventId());
                    FileUtil.deleteFile(file);
                    FileEventDb.Holder.INSTANCE.delete(fileEvent);
                } else {
                    byte[] data = FileUtil.readFileData(file);
                    if (data == null) {
                        LogUtil.i(TAG, "readFileData null, skip!");
                    } else {
                        // A new listener holds this row, so the result updates or deletes the
                        // right entry.
                        delayUploadListener = new DelayUploadListener(fileEvent);
                        String eventId2 = fileEvent.getEventId();
                        // the upload name is the part after the second '_'
                        char[] chars = fileData.toCharArray();
                        // For "m_12_a.jpg" the scan stops at the second underscore at index 4,
                        // index becomes 5 and the name is "a.jpg". With fewer than two
                        // underscores, or with the second one last, index reaches the length and
                        // the fallback name is used.
                        int index = 0;
                        int underscores = 0;
                        for (; index < chars.length; index++) {
                            if (chars[index] == '_') {
                                underscores++;
                            }
                            if (underscores == 2) {
                                break;
                            }
                        }
                        index++;
                        String fileName;
                        if (index < fileData.length()) {
                            fileName = fileData.substring(index);
                        } else {
                            fileName = "temp_get_name_error";
                        }
                        LogUtil.d(FileStorage.TAG, TableNames.concat("getFileName = ", fileName));
                        // The request is started, and this thread then waits on lock for up to 16
                        // seconds. The listener's notifyAll ends the wait early, so files go one
                        // at a time.
                        FileUploader.upload(moduleId, eventId2, data, fileName,
                                delayUploadListener);
                        try {
                            synchronized (lock) {
                                lock.wait(16000L);
                            }
                        } catch (Exception e) {
                            // An interrupt or other failure in the wait is only logged, and the
                            // loop moves on to the next file.
                            LogUtil.w(TAG, "wait error " + e.getMessage());
                        }
                    }
                }
            }
        }
        clearBusy(moduleId);
    }

    /**
     * {@link DelayUploadListener} is used to handle file upload results
     */
    public final class DelayUploadListener implements UploadCallback {
        public FileEvent fileEvent;

        public DelayUploadListener(FileEvent fileEvent) {
            this.fileEvent = fileEvent;
        }

        @Override
        public final void onSuccess(String uri) {
            LogUtil.i(TAG, "delay file upload success ");
            try {
                // An illegal uri counts as a failed attempt. The retry count is raised and saved,
                // so the row is tried again until the retry limit drops it.
                if (!RuleUtil.isLegalFileUri(uri)) {
                    LogUtil.e(TAG, "onUpload response uri invalid " + uri);
                    fileEvent.setFileRetry(fileEvent.getFileRetry() + 1);
                    FileEventDb.Holder.INSTANCE.update(fileEvent);
                    StatsReporter.getInstance().reportUploadFailure(1,
                        fileEvent.getModuleId());
                    return;
                }

                // The row's file id is set before removeUploadedFile, so the single event it sends
                // carries the uri.
                fileEvent.setFileId(uri);
                PCConnUtil.eventReport(fileEvent.getRid(), 2, null);
                removeUploadedFile(FileReportManager.this, fileEvent.getModuleId(), fileEvent);
            } finally {
                // Notifying in finally wakes the waiting upload loop even if recording the result
                // throws.
                try {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "notify error " + e.getMessage());
                }
            }
        }

        @Override
        public final void onFailure(int errorCode) {
            LogUtil.i(TAG, "delay file upload fail error code = " + errorCode);
            try {
                // Each failure raises the stored retry count by one, and the upload loop compares
                // that count with maxRetries.
                fileEvent.setFileRetry(fileEvent.getFileRetry() + 1);
                PCConnUtil.eventReport(fileEvent.getRid(), 1, "upload fail");
                FileEventDb.Holder.INSTANCE.update(fileEvent);
                StatsReporter.getInstance().reportUploadFailure(1, fileEvent.getModuleId());
            } finally {
                try {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "notify error " + e.getMessage());
                }
            }
        }
    }
}
