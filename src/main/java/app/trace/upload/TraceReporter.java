/*
 * Stores trace events in the database and uploads them, either one at a time right away or in
 * batches read back from the database. saveTrace and uploadTraceImmediately check size, and for
 * saving also free space, before inserting or sending. uploadTraceFromDb reads a module's stored
 * entities, filters them by event config and network, and groups them into batches by version info
 * and size. Each batch goes to TraceReportDispatcher with a DelayUploadCallback. Per-module state
 * is shared through static maps: reportingModules keeps one upload run per module, traceStates
 * counts batches still in flight, and pendingUploads lets a non-forced call be skipped once.
 */
package app.trace.upload;

import android.content.Context;
import android.os.Bundle;

import logging.LogHelper;

import stats.StatsReporter;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexManager;

import app.network.CallbackRegistry;
import app.network.ConnectivityListener;

import http.request.RequestCallback;

import util.CollectionUtil;
import util.ConcurrentMapUtil;
import util.IdGenerator;
import util.StateTracker;

import modules.ModuleRecord;
import modules.ModuleRegistry;

import table.TableNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Registers itself with CallbackRegistry on construction, so network changes reach
 * onNetworkChanged; getInstance creates and hands out the shared instance.
 */
public final class TraceReporter implements ConnectivityListener {

    public static final String TAG = RuleUtil.genTag(TraceReporter.class);
    /**
     * Guards both the lazy creation of the instance and the check-then-set of reportingModules in
     * uploadTraceFromDb.
     */
    public static final Object LOCK = new Object();
    /**
     * True while a module has an upload run going; set in uploadTraceFromDb and set back to false
     * once the module's traceStates count drops to zero.
     */
    public static final ConcurrentHashMap<String, Boolean> reportingModules = new ConcurrentHashMap<>();
    public final Context context = TrackerConfigImpl.getInstance().getContext();
    /**
     * Per-module one-shot skip flag: a non-forced uploadTraceFromDb that finds true sets it to
     * false and returns; the whole map is cleared when onNetworkChanged sees network type 1.
     */
    public static final ConcurrentHashMap<String, Boolean> pendingUploads = new ConcurrentHashMap<>();
    public static TraceReporter instance;
    public TraceEventCache traceEntityHandler;
    /**
     * Batches dispatched but not yet answered, per module: raised before each dispatch, lowered in
     * resetUploadState and DelayUploadCallback.
     */
    public static final HashMap<String, Integer> traceStates = new HashMap<>();

    public TraceReporter() {
        traceEntityHandler = new TraceEventCache();
        CallbackRegistry.register(this);
    }

    // Maps an upload error code to the failure type reported to the stats.
    public static void reportFailure(TraceReporter reporter, String moduleId, int code) {
        // Worked mapping: code 1 reports 1, 300 reports 9, 5 reports 7, 6 reports 8, 7 reports 6,
        // and any other code reports 5.
        if (code != 1) {
            if (code == 300) {
                StatsReporter.getInstance().report(9, moduleId);
                return;
            }
            if (code != 5) {
                if (code == 6) {
                    StatsReporter.getInstance().report(8, moduleId);
                    return;
                } else if (code != 7) {
                    StatsReporter.getInstance().report(5, moduleId);
                    return;
                } else {
                    StatsReporter.getInstance().report(6, moduleId);
                    return;
                }
            }
            StatsReporter.getInstance().report(7, moduleId);
            return;
        }
        StatsReporter.getInstance().report(1, moduleId);
    }

    /**
     * Reads optional timestamps from the response's data object; a missing data object ends the
     * method, and absent fields default to 0, so their branches are skipped.
     */
    public static void updateConfigTime(TraceReporter reporter, JSONObject response, String moduleId) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return;
        }
        long cfgUpTime = data.optLong("cfgUpTime", 0L);
        long pTime = data.optLong("ptime", 0L);
        long cTime = data.optLong("ctime", 0L);
        // A new pTime is written to the module's shared preferences only when a non-zero value was
        // saved before and differs, and only for a module found in ModuleRegistry.
        if (pTime > 0) {
            long savedPTime = ConfigManager.getInstance().getPTime(moduleId);
            if (savedPTime != 0 && savedPTime != pTime) {
                ModuleRecord module = ModuleRegistry.getModule(moduleId);
                if (module != null) {
                    String key = TableNames.buildKey("pTime_", moduleId);
                    Long value = Long.valueOf(pTime);
                    SPUtils.apply(module.context, key, value);
                }
            }
        }
        if (cTime > 0) {
            long savedCTime = ConfigManager.getInstance().getCTime(moduleId);
            Long value2 = Long.valueOf(cTime);
            if (savedCTime != 0 && savedCTime != pTime) {
                ModuleRecord module2 = ModuleRegistry.getModule(moduleId);
                if (module2 != null) {
                    SPUtils.apply(module2.context, TableNames.buildKey("cTime_", moduleId), value2);
                }
            }
        }
        // A cfgUpTime newer than the stored refresh time triggers a config request: cfgUpTime 200
        // against refresh time 150 requests config, while a missing cfgUpTime reads as 0 and does
        // not trigger one when the refresh time is 0 or more.
        if (cfgUpTime > ConfigManager.getInstance().getRefreshTime(moduleId)) {
            ModuleInfo moduleInfo = CoreModuleUtil.getModuleInfo(moduleId);
            if (moduleInfo != null) {
                ConfigManager.getInstance().requestConfig(moduleInfo, false);
            }
        }
    }

    /**
     * Double-checked lazy creation under LOCK; the first call constructs the reporter and so
     * registers it for network callbacks.
     */
    public static TraceReporter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TraceReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Ends one batch or one aborted run: resets the module in the database manager, lowers
     * traceStates and, at zero, marks the module as not reporting so the next uploadTraceFromDb
     * can begin.
     */
    public static void resetUploadState(String moduleId) {
        DorleNexManager dorleNexManager = DorleNexManager.getInstance();
        dorleNexManager.resetModule(moduleId);
        HashMap<String, Integer> states = traceStates;
        StateTracker.decrement(moduleId, states);
        if (StateTracker.count(moduleId, states) == 0) {
            reportingModules.put(moduleId, Boolean.FALSE);
        }
    }

    @Override
    public final void onNetworkChanged(Bundle bundle) {
        // Network type 1 drops every skip flag, so the next non-forced upload for each module runs
        // instead of being skipped.
        if (bundle.getInt("network_type") == 1) {
            synchronized (pendingUploads) {
                pendingUploads.clear();
            }
        }
    }

    /**
     * Checks free storage, runs traceEntityHandler.setup before the size is read, then inserts; a
     * full disk or an oversize entity is dropped with an event report and a drop stat instead.
     */
    public final void saveTrace(DorleNexEntity dorleNexEntity) {
        String moduleId = dorleNexEntity.getModuleId();
        if (!ConfigManager.getInstance().checkMemory()) {
            LogUtil.e(TAG, "sdcard no enough space");
            PCConnUtil.eventReport(dorleNexEntity.getRid(), 3, "no left space");
            StatsReporter.getInstance().reportDrop(1, moduleId, dorleNexEntity.getEventId());
            return;
        }
        traceEntityHandler.setup(dorleNexEntity);
        LogUtil.i(TAG, "entity data size:" + dorleNexEntity.getSize());
        // The 20k limit from the log: a size of 20481 is dropped with drop type 2, a size of 20480
        // is stored.
        if (dorleNexEntity.getSize() > 20480) {
            LogUtil.e(TAG, "params length limit 20k bytes, event is oversize " + dorleNexEntity.getEventId());
            PCConnUtil.eventReport(dorleNexEntity.getRid(), 3, "params length limit 20k bytes, event is oversize");
            StatsReporter.getInstance().reportDrop(2, moduleId, dorleNexEntity.getEventId());
            return;
        }
        DorleNexManager.getInstance().insert(dorleNexEntity);
    }

    /**
     * force skips both the pendingUploads check and the minimum-count check against the trigger
     * size; an empty database on a non-forced call may also set the skip flag.
     */
    public final void uploadTraceFromDb(String moduleId, boolean force) {
        LogUtil.d(TAG, "uploadTraceFromDb: " + moduleId);
        if (!force) {
            boolean pending = ((Boolean) ConcurrentMapUtil.getOrDefault(pendingUploads, moduleId, Boolean.FALSE)).booleanValue();
            if (pending) {
                pendingUploads.put(moduleId, Boolean.FALSE);
                return;
            }
        }
        Boolean reporting = Boolean.TRUE;
        ModuleConfig moduleConfig;
        // Check and set of the reporting flag happen together under LOCK, so two uploadTraceFromDb
        // calls cannot both start a run for one module; returns inside this block leave the flag
        // untouched.
        synchronized (LOCK) {
            boolean alreadyReporting = ((Boolean) ConcurrentMapUtil.getOrDefault(reportingModules, moduleId, Boolean.FALSE)).booleanValue();
            if (alreadyReporting) {
                LogUtil.i(TAG, moduleId + " isReporting!");
                return;
            } else if (!NetworkConfigChecker.isModuleEnabled(moduleId)) {
                return;
            } else {
                moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (moduleConfig != null) {
                    reportingModules.put(moduleId, reporting);
                } else {
                    LogUtil.i(TAG, "report trace delay, config is null!");
                    return;
                }
            }
        }
        // From here the reporting flag is true, so every exit below either calls resetUploadState
        // or leaves the reset to the dispatched callbacks.
        List<DorleNexEntity> entities = DorleNexManager.getInstance().queryEntities(moduleId);
        if (entities != null && entities.size() > 0) {
            ArrayList batch = new ArrayList();
            ArrayList candidates = new ArrayList();
            // Keeps only entities whose event config exists and is enabled and whose network
            // condition matches; each network mismatch adds a report(2) stat, and unknown or
            // disabled events are only logged.
            for (int i = 0; i < entities.size(); i++) {
                DorleNexEntity entity = entities.get(i);
                String eventId = entity.getEventId();
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(eventId);
                if (eventConfig != null && eventConfig.isEnabled()) {
                    if (!NetworkConfigChecker.isNetworkMatch(this.context, moduleId, eventId)) {
                        StatsReporter.getInstance().report(2, moduleId);
                    } else {
                        candidates.add(entity);
                    }
                } else {
                    LogHelper.warn("event config is null or no enabled, eventId: ", eventId, TAG);
                }
            }
            LogUtil.d(TAG, "trace db list size: " + entities.size() + " trace tmp list size: " + candidates.size());
            if (candidates.size() == 0) {
                resetUploadState(moduleId);
                return;
            }
            // The count check uses all stored entities, not the filtered candidates: with a
            // trigger size of 50 the threshold is (int)(50*0.1)=5, so 4 stored entities wait for a
            // later run unless forced.
            if (!force && entities.size() < ((int) (moduleConfig.getCommonConfig().getTriggerSize() * 0.1d))) {
                LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
                resetUploadState(moduleId);
                return;
            }
            VersionInfo versionInfo = null;
            boolean uploaded = false;
            int batchSize = 0;
            boolean versionChanged = false;
            boolean sampleHit = false;
            boolean hasDelayed = false;
            // Builds batches in candidate order; before each entity the power-saving, screen and
            // isEipAvailable state is checked, and a failing check abandons the rest while batches
            // already dispatched stay with their callbacks.
            for (int i = 0; i < candidates.size(); i++) {
                if (EventManager.getInstance().isPowerSavingNow() || !EventManager.getInstance().isScreenOn() || !EventManager.getInstance().isEipAvailable()) {
                    LogUtil.i(TAG, "trace report break by power saving");
                    resetUploadState(moduleId);
                    return;
                }
                DorleNexEntity entity = (DorleNexEntity) candidates.get(i);
                VersionInfo entityVersion = null;
                try {
                    String versionJson = entity.getVersionInfo();
                    if (versionJson != null) {
                        entityVersion = JsonUtil.json2versionInfo(versionJson);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parse version info error " + e);
                }
                // The first entity carrying version info fixes the batch version; an entity with
                // no version info always joins the current batch.
                if (versionInfo == null) {
                    versionInfo = entityVersion;
                }
                // An entity whose version differs from the batch's is not added; the batch is sent instead.
                if (entityVersion != null && !entityVersion.equals(versionInfo)) {
                    versionChanged = true;
                } else {
                    if (!entity.isSetup()) {
                        this.traceEntityHandler.setup(entity);
                    }
                    batch.add(entity);
                    // Each flag becomes true once any entity in the batch hits sampling or is a
                    // non-immediate event, and is not looked at again until the batch is sent.
                    if (!sampleHit) {
                        ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
                        if (eventConfig != null) {
                            sampleHit = CollectionUtil.isHit(moduleConfig.getCommonConfig().getSampleTotal(), eventConfig.getSampleRate());
                        }
                    }
                    if (!hasDelayed) {
                        ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
                        if (eventConfig != null) {
                            hasDelayed = !eventConfig.isImmediate();
                        }
                    }
                    // A stored size of 0 falls back to the length of the entity's JSON form; sizes
                    // add up in an int.
                    long size = entity.getSize();
                    if (size == 0) {
                        size = JsonUtil.dorleNexEntity2json(entity).length();
                    }
                    batchSize = (int) (batchSize + size);
                }
                // Sends when the size limit is reached or a version change was seen; an entity
                // with a different version was not added to this batch, is not sent in this run,
                // and its version becomes the next batch's version.
                if (NetworkConfigChecker.isBatchFull(batchSize) || versionChanged) {
                    if (versionInfo == null) {
                        versionInfo = IdGenerator.generateVersionInfo(moduleId);
                    }
                    // The batch is copied because it is cleared right after dispatch while the
                    // callback and reporter keep the copy; traceStates is raised before dispatch
                    // so the callback's decrement has a count to lower.
                    ArrayList uploadList = new ArrayList(batch);
                    LogUtil.i(TAG, "upload filled data count = :" + batch.size());
                    String reportPrUrl = moduleConfig.getCommonConfig().getReportPrUrl();
                    VersionInfo uploadVersion = new VersionInfo(versionInfo);
                    StateTracker.increment(moduleId, traceStates);
                    LogUtil.d(TAG, "reportTraceDataList");
                    TraceReportDispatcher.reportTraceList(uploadVersion, new DelayUploadCallback(moduleId, uploadList, this), reportPrUrl, moduleId, uploadList, sampleHit, hasDelayed);
                    batch.clear();
                    versionInfo = entityVersion;
                    uploaded = true;
                    batchSize = 0;
                    sampleHit = false;
                    hasDelayed = false;
                    versionChanged = false;
                }
            }
            // Whatever is left after the loop goes out as one last batch with the current sampling
            // and delay flags.
            if (batch.size() > 0) {
                if (versionInfo == null) {
                    versionInfo = IdGenerator.generateVersionInfo(moduleId);
                }
                ArrayList uploadList = new ArrayList(batch);
                LogUtil.i(TAG, "upload append data count: " + batch.size());
                String reportPrUrl2 = moduleConfig.getCommonConfig().getReportPrUrl();
                uploaded = true;
                VersionInfo uploadVersion = new VersionInfo(versionInfo);
                StateTracker.increment(moduleId, traceStates);
                LogUtil.d(TAG, "reportTraceDataList");
                TraceReportDispatcher.reportTraceList(uploadVersion, new DelayUploadCallback(moduleId, uploadList, this), reportPrUrl2, moduleId, uploadList, sampleHit, hasDelayed);
                batch.clear();
            }
            candidates.clear();
            // uploaded stays false only when no batch was dispatched, so the reporting flag is
            // cleared here rather than by a callback.
            if (!uploaded) {
                resetUploadState(moduleId);
                return;
            }
            return;
        }
        LogUtil.i(TAG, "get trace db list is empty!");
        // On an empty database, a non-forced call sets the skip flag to true only for a module
        // that already has an entry, so the next non-forced call for it returns at once.
        if (!force) {
            synchronized (pendingUploads) {
                if (pendingUploads.get(moduleId) != null) {
                    pendingUploads.put(moduleId, reporting);
                }
            }
        }
        resetUploadState(moduleId);
    }

    /**
     * Sends one entity right away through the getReportOdUrl address. An oversize entity is
     * dropped and a closed report switch hands it to saveTrace. A network mismatch, missing
     * config, screen off or unavailable EIP stores it in the database, where a later batch upload
     * can read it.
     */
    public final void uploadTraceImmediately(DorleNexEntity dorleNexEntity) {
        this.traceEntityHandler.setup(dorleNexEntity);
        String moduleId = dorleNexEntity.getModuleId();
        if (dorleNexEntity.getSize() > 20480) {
            LogUtil.e(TAG, "params length limit 20k bytes, event is oversize " + dorleNexEntity.getEventId());
            PCConnUtil.eventReport(dorleNexEntity.getRid(), 4, "params length limit 20k bytes, event is oversize");
            StatsReporter.getInstance().reportDrop(2, moduleId, dorleNexEntity.getEventId());
            return;
        }
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (!NetworkConfigChecker.isReportSwitchOpen(moduleConfig)) {
            LogUtil.d(TAG, "module report switch close! immediate -> delay " + dorleNexEntity.getEventId());
            getInstance().saveTrace(dorleNexEntity);
            PCConnUtil.eventReport(dorleNexEntity.getRid(), 1, "report switch close");
            return;
        } else if (!NetworkConfigChecker.isNetworkMatch(this.context, moduleId, dorleNexEntity.getEventId())) {
            // Inserts directly, without saveTrace's free-space check; size was already checked
            // above.
            DorleNexManager.getInstance().insert(dorleNexEntity);
            PCConnUtil.eventReport(dorleNexEntity.getRid(), 1, "net no match");
            StatsReporter.getInstance().report(2, moduleId);
            return;
        } else {
            ArrayList entities = new ArrayList(1);
            entities.add(dorleNexEntity);
            if (moduleConfig == null) {
                LogUtil.e(TAG, "trace imme event -> delay. config is null");
                PCConnUtil.eventReport(dorleNexEntity.getRid(), 1, "config is null");
                DorleNexManager.getInstance().insert(dorleNexEntity);
            } else if (EventManager.getInstance().isScreenOn() && EventManager.getInstance().isEipAvailable()) {
                ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, dorleNexEntity.getEventId());
                // Sampling and the delayed flag come from this single entity's event config; with
                // no config both are false.
                boolean sampleHit = eventConfig != null && CollectionUtil.isHit(moduleConfig.getCommonConfig().getSampleTotal(), eventConfig.getSampleRate());
                boolean hasDelayed = eventConfig != null && !eventConfig.isImmediate();
                String reportOdUrl = moduleConfig.getCommonConfig().getReportOdUrl();
                VersionInfo generateVersionInfo = IdGenerator.generateVersionInfo(moduleId);
                final DorleNexEntity reportedEntity = dorleNexEntity;
                // Success reports stats and notifies EventManager but deletes nothing, since on
                // this path the entity was never stored; failure stores it so it can go out later
                // with a batch.
                TraceReportDispatcher.reportTraceList(generateVersionInfo, new RequestCallback() {

                    @Override
                    public final void onUploadFailed(int code, String message) {
                        LogUtil.i(TraceReporter.TAG, "immediate trace event upload fail " + reportedEntity.getEventId() + ", " + message);
                        PCConnUtil.eventReport(reportedEntity.getRid(), 1, "upload fail");
                        DorleNexManager.getInstance().insert(reportedEntity);
                        TraceReporter.reportFailure(TraceReporter.this, moduleId, code);
                    }

                    @Override
                    public final void onUploadSuccess(Object result) {
                        JSONObject response = (JSONObject) result;
                        LogUtil.i(TraceReporter.TAG, "immediate trace event upload success");
                        PCConnUtil.eventReport(reportedEntity.getRid(), 2, null);
                        StatsReporter.getInstance().reportSuccess(moduleId, entities.size(), new String[]{reportedEntity.getEventId()});
                        EventManager.getInstance().onModuleReported(moduleId);
                        TraceReporter.updateConfigTime(TraceReporter.this, response, moduleId);
                    }
                }, reportOdUrl, moduleId, entities, sampleHit, hasDelayed);
            } else {
                LogUtil.i(TAG, "trace imm break by screen off or eip");
                PCConnUtil.eventReport(dorleNexEntity.getRid(), 1, "screen off");
                DorleNexManager.getInstance().insert(dorleNexEntity);
            }
        }
    }
}
