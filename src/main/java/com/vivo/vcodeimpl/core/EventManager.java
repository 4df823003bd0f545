/*
 * Central entry point for tracking events: it routes each data, single and trace event either to
 * the dispatcher's immediate path, to its delayed path plus a scheduler timer, or drops it. The
 * route comes from getReportType, which reads the per-module and per-event configuration held by
 * ConfigManager. A singleton instance holds one dispatcher and one scheduler; the scheduler is a
 * power-saving or a default variant, chosen at construction and swappable later by
 * updatePowerSaving. init must run first: it clears old preference files once, initialises the
 * main module's tables and starts the report job. Lifecycle calls (register, unregister,
 * onBackground, onForeground, destroy) forward to the current scheduler.
 */
package com.vivo.vcodeimpl.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexManager;
import com.vivo.vcodeimpl.job.SmartScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import eip.EipHelper;
import solvolin.FileReportManager;
import filedb.FileEventDb;
import oldconfig.AppOldConfig;
import oldconfig.ConfigFileFilter;
import oldconfig.FnkOldConfig;
import oldconfig.OldConfig;
import oldconfig.OldConfigCleaner;
import oldconfig.SdkOldConfig;
import prefs.SdkPreferences;
import singledb.SingleEventDb;
import singleevent.SingleEventManager;
import stats.StatsReporter;
import app.trace.upload.TraceReporter;

public final class EventManager {
    private static final String TAG = RuleUtil.genTag(EventManager.class);
    /**
     * Final and assigned true in the constructor, so isReady always returns true.
     */
    private final boolean enabled;
    /** 配置的 screenFlag 为 "0"（与就绪标记 enabled 无关） */
    private volatile boolean screenFlagOff;
    private final EventDispatcher dispatcher;
    /**
     * Not final because updatePowerSaving replaces it at runtime; every caller reads the field
     * again rather than keeping a copy.
     */
    private PowerSavingCallback scheduler;

    public static String getTag() {
        return TAG;
    }

    public static EventManager getInstance() {
        return EventManager.InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which happens on the
     * first getInstance call, so the constructor runs once without explicit locking.
     */
    public static class InstanceHolder {
        private static final EventManager INSTANCE = new EventManager();

        public static EventManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The scheduler variant follows the local power-saving setting at construction; the server's
     * setting is applied later through updatePowerSaving.
     */
    private EventManager() {
        this.enabled = true;
        this.dispatcher = EventDispatcher.getInstance();
        if (TrackerConfigImpl.getInstance().isPowerSavingEnabled()) {
            this.scheduler = new PowerSavingScheduler();
        } else {
            this.scheduler = new DefaultScheduler();
        }

    }

    /**
     * Copies the trace event's identity, params and times into a storage entity, stamps the
     * current time as event time, attaches the module's version info and computes a random report
     * delay. An empty rid takes the constructor that is given no rid.
     */
    public static DorleNexEntity buildTraceEntity(TraceEvent traceEvent) {
        DorleNexEntity dorleNexEntity;
        if (TextUtils.isEmpty(traceEvent.getRid())) {
            dorleNexEntity = new DorleNexEntity();
        } else {
            dorleNexEntity = new DorleNexEntity(traceEvent.getRid());
        }

        dorleNexEntity.setModuleId(traceEvent.getModuleId());
        dorleNexEntity.setEventId(traceEvent.getEventId());
        dorleNexEntity.setstartTime(traceEvent.getStartTime());
        dorleNexEntity.setEventTime(System.currentTimeMillis());
        dorleNexEntity.setParams(traceEvent.getParams());
        dorleNexEntity.setPierceParams(traceEvent.getPierceParams());
        
        utils.EventParamsHelper.fillEntityParams(traceEvent.getParams(), dorleNexEntity);
        Map<String, String> map = traceEvent.getParams();
        String moduleIdName = traceEvent.getModuleId();
        // Shared cache keyed by module id; a module's version info is generated and stored on
        // first use, then reused for every later trace of that module.
        HashMap<String, String> versionInfoMap = util.IdGenerator.versionInfos;
        if (!versionInfoMap.containsKey(moduleIdName)) {
            util.IdGenerator.putVersionInfo(CoreModuleUtil.getModuleInfo(moduleIdName));
        }

        String versionInfo = (String)versionInfoMap.get(moduleIdName);
        dorleNexEntity.setVersionInfo(versionInfo);
        
        ModuleConfig.EventConfig config = ConfigManager.getInstance().getEventConfig(traceEvent.getModuleId(), traceEvent.getEventId());
        // Params key whose value, parsed as whole hours, asks for a spread-out regular report;
        // unparsable text falls back to zero hours.
        String value = "_vcode_regular_report";
        int maxDelay = 0;

        int tmpDelay;
        if (map != null && map.containsKey(value)) {
            try {
                tmpDelay = Integer.parseInt((String)map.get(value));
            } catch (NumberFormatException e) {
                tmpDelay = 0;
                LogUtil.e(TAG, "parse delay time error!");
            }
        } else {
            tmpDelay = 0;
        }

        // A positive hour count from the event config overrides whatever the params asked for;
        // zero or less in config leaves the params value in place.
        if (config != null && config.getRegularReportHours() > 0) {
            tmpDelay = config.getRegularReportHours();
        }

        // Hours are clamped to 0..12, e.g. a config of 20 becomes 12 and a param of -3 becomes 0,
        // which means no delay.
        if (tmpDelay < 0) {
            tmpDelay = maxDelay;
        } else if (tmpDelay > 12) {
            tmpDelay = 12;
        }

        if (tmpDelay > 0) {
            // Delay is a uniform random number of milliseconds below the window, e.g. 5 hours
            // gives a value in [0, 18000000); with the 12-hour cap the largest bound is 43200000,
            // far below int overflow.
            maxDelay = (new Random()).nextInt(tmpDelay * 3600000);
        }

        LogUtil.d(TAG, "set " + traceEvent.getEventId() + " delay " + maxDelay);
        dorleNexEntity.setDelayTime(maxDelay);
        return dorleNexEntity;
    }

    public void scheduleDelayReport(String moduleId) {
        this.scheduler.startDelay(moduleId, (String)null, false);
    }

    private void reportDataImmediate(DataEvent dataEvent) {
        this.dispatcher.reportDataImmediate(dataEvent);
    }

    /**
     * Switches to power saving only when the server allows it, the local setting allows it and the
     * default scheduler is active; a server "off" forces the default scheduler back regardless of
     * the local setting.
     */
    public void updatePowerSaving(boolean serverPowerSaving) {
        PowerSavingCallback schedulerTmp;
        if (serverPowerSaving) {
            if (TrackerConfigImpl.getInstance().isPowerSavingEnabled() && this.scheduler instanceof DefaultScheduler) {
                schedulerTmp = this.scheduler;
                // The old scheduler is unregistered before the new one starts its report job, so
                // two schedulers never run report jobs together.
                schedulerTmp.unregister();
                this.scheduler = new PowerSavingScheduler();
                this.scheduler.startReportJob();
            }
        } else if (this.scheduler instanceof PowerSavingScheduler) {
            schedulerTmp = this.scheduler;
            schedulerTmp.unregister();
            this.scheduler = new DefaultScheduler();
            this.scheduler.startReportJob();
            LogUtil.w(TAG, "server force powerSaving off");
        }

    }

    /**
     * Illegal module ids and the init module itself get no tables; every other module gets a
     * single-event, trace and file table.
     */
    public void initDb(String moduleId) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "is invalid moduleId, not init db");
        } else if (CoreModuleUtil.isInitModule(moduleId)) {
            logging.LogHelper.log("is init module, do not create db ", moduleId, TAG);
        } else {
            LogUtil.d(TAG, "init Db " + moduleId);
            // Each manager's getInstance is called before its table is created, so the singleton
            // exists when initTable runs.
            SingleEventManager.getInstance();
            SingleEventDb.Holder.INSTANCE.initTable(moduleId);
            TraceReporter.getInstance();
            DorleNexManager.getInstance().initTable(moduleId);
            FileReportManager.getInstance();
            FileEventDb.Holder.INSTANCE.initTable(moduleId);
        }
    }

    public void initModule(ModuleInfo moduleInfo) {
        LogUtil.d(TAG, "initModule: " + moduleInfo.getModuleId());
        CoreModuleUtil.addModule(moduleInfo);
        ConfigManager.getInstance().initConfig(moduleInfo);
        this.initDb(moduleInfo.getModuleId());
    }

    /**
     * A report type of -1 drops the event silently here, 1 stores it for delayed upload and 2
     * sends it at once; any other value is only logged.
     */
    public void onDataEvent(ModuleInfo moduleInfo, DataEvent dataEvent) {
        int reportType = this.getReportType(moduleInfo, dataEvent.getModuleId(), dataEvent.getEventId());
        switch(reportType) {
            case -1:
                return;
            case 1:
                this.reportDataDelayed(dataEvent);
                break;
            case 2:
                this.reportDataImmediate(dataEvent);
                break;
            default:
                LogUtil.w(TAG, "onDataEvent not support reportType " + reportType);
        }

    }

    private void reportDataDelayed(DataEvent dataEvent) {
        this.dispatcher.reportDataDelayed(dataEvent);
        // Storing through the dispatcher comes before arming the scheduler's delay timer for that
        // module and event, so the timer finds the event already saved.
        this.scheduler.startDelay(dataEvent.getModuleId(), dataEvent.getEventId(), true);
    }

    public void onSingleEvent(ModuleInfo moduleInfo, SingleEvent singleEvent) {
        int reportType = this.getReportType(moduleInfo, singleEvent.getModuleId(), singleEvent.getEventId());
        switch(reportType) {
            case -1:
                return;
            case 1:
                // Oversized params are dropped and counted with stat code 2 instead of being
                // stored.
                if (NetworkConfigChecker.isOversize(util.ConcurrentMapUtil.paramsLength(singleEvent.getParams()))) {
                    LogUtil.e(TAG, "params length is oversize, event id:" + singleEvent.getEventId());
                    StatsReporter.getInstance().reportEvent(2, singleEvent.getModuleId(), singleEvent.getEventId());
                } else {
                    utils.EventParamsHelper.prepareSingle(singleEvent);
                    // Events whose params mark a batch operation are handed to
                    // EventOperationManager instead of the dispatcher, and no delay timer is armed
                    // for them.
                    if (EventOperationManager.getInstance().isBatchOperation(singleEvent.getParams())) {
                        EventOperationManager.getInstance().addSingleEvent(singleEvent);
                    } else {
                        this.dispatcher.reportSingleDelayed(singleEvent);
                        this.scheduler.startDelay(singleEvent.getModuleId(), singleEvent.getEventId(), true);
                    }
                }
                break;
            case 2:
                // The immediate path applies the same size check but no batch-operation check.
                if (NetworkConfigChecker.isOversize(util.ConcurrentMapUtil.paramsLength(singleEvent.getParams()))) {
                    LogUtil.e(TAG, "params length is oversize, event id:" + singleEvent.getEventId());
                    StatsReporter.getInstance().reportEvent(2, singleEvent.getModuleId(), singleEvent.getEventId());
                } else {
                    utils.EventParamsHelper.prepareSingle(singleEvent);
                    this.dispatcher.reportSingleImmediate(singleEvent);
                }
                break;
            default:
                LogUtil.w(TAG, "onSingleEvent not support reportType " + reportType);
        }

    }

    /**
     * Mirrors onSingleEvent for trace events, but the entity is built with buildTraceEntity first,
     * so its random delay time travels with it to the dispatcher.
     */
    public void onTraceEvent(ModuleInfo moduleInfo, TraceEvent traceEvent) {
        int reportType = this.getReportType(moduleInfo, traceEvent.getModuleId(), traceEvent.getEventId());
        DorleNexEntity dorleNexEntity = null;
        switch(reportType) {
            case -1:
                return;
            case 1:
                utils.EventParamsHelper.prepareTrace(traceEvent);
                dorleNexEntity = buildTraceEntity(traceEvent);
                if (EventOperationManager.getInstance().isBatchOperation(traceEvent.getParams())) {
                    EventOperationManager.getInstance().addTraceEvent(traceEvent);
                } else {
                    this.dispatcher.reportTraceDelayed(dorleNexEntity);
                    this.scheduler.startDelay(dorleNexEntity.getModuleId(), dorleNexEntity.getEventId(), true);
                }
                break;
            case 2:
                utils.EventParamsHelper.prepareTrace(traceEvent);
                dorleNexEntity = buildTraceEntity(traceEvent);
                this.dispatcher.reportTraceImmediate(dorleNexEntity);
                break;
            default:
                LogUtil.w(TAG, "onTraceEvent not support reportType " + reportType);
        }

    }

    /**
     * Decides the route for one event: 1 when no config was ever stored or the event may be new,
     * -1 when module config is missing or the event is unknown under an unchanged version,
     * otherwise driven by the event's post switch and delay flags.
     */
    private int getReportType(ModuleInfo moduleInfo, String moduleId, String eventId) {
        // Presence is checked before refreshConfig runs, so the first event of a module is stored
        // as delayed even if this refresh loads a config.
        boolean neverUpdatedConfig = !ConfigManager.getInstance().hasConfig(moduleId);
        ConfigManager.getInstance().refreshConfig(moduleInfo, neverUpdatedConfig);
        if (neverUpdatedConfig) {
            LogUtil.i(TAG, "never updated config before, do save event as delay");
            return 1;
        } else {
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (moduleConfig == null) {
                LogUtil.e(TAG, "getReportType config is null, abandon!");
                return -1;
            } else {
                ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
                if (eventConfig == null) {
                    LogUtil.w(TAG, "eventConfig is null. eventId = " + eventId);
                    String previousModuleVer = moduleConfig.getVersionCode();
                    String currentModuleVer = moduleInfo.getVersionCode();
                    // True when the stored config's version code equals the running module's;
                    // equal versions mean the event is really unconfigured, so it is counted with
                    // stat code 11 and dropped, while a version change saves it for later.
                    boolean isUpgrade = TextUtils.equals(previousModuleVer, currentModuleVer);
                    if (!isUpgrade) {
                        LogUtil.i(TAG, "may be new event, do save event as delay");
                        return 1;
                    } else {
                        StatsReporter.getInstance().reportEvent(11, moduleId, eventId);
                        return -1;
                    }
                } else if (!eventConfig.isPostSwitchOn()) {
                    LogUtil.i(TAG, "event postSwitch close. eventId = " + eventId);
                    StatsReporter.getInstance().reportEvent(12, moduleId, eventId);
                    // Post switch off is counted with stat code 12; the event is still kept for
                    // delayed upload only if the config says to save on close.
                    return eventConfig.isSaveOnClose() ? 1 : -1;
                } else {
                    // With post switch on, the delay-report flag picks delayed (1) over immediate
                    // (2).
                    return !eventConfig.isDelayReport() ? 2 : 1;
                }
            }
        }
    }

    /**
     * The report job starts even when no main module is registered.
     */
    private void initCurrentModule() {
        ModuleInfo moduleInfo = CoreModuleUtil.getMainModuleInfo();
        if (moduleInfo != null) {
            this.initModule(moduleInfo);
        }

        this.scheduler.startReportJob();
    }

    public void init() {
        SmartScheduler.getInstance().init();

        // Clears shared preferences left by older SDK versions
        SharedPreferences preferences = SdkPreferences.preferences;
        // Clean-up runs only when the stored version is below the threshold and the device is not
        // in memory-optimisation mode.
        if (preferences.getLong("sdk_version", 0L) < 2438L
                && !SystemUtil.isMemoryOptimization(TrackerConfigImpl.getInstance().getContext())) {
            // The current version is written before anything is cleared, so this block runs at
            // most once per upgrade even if clearing fails partway.
            preferences.edit().putLong("sdk_version", util.IdGenerator.sdkVersion).apply();
            String cleanerTag = OldConfigCleaner.TAG;
            LogUtil.d(cleanerTag, "clear configs");
            List<OldConfig> oldConfigs = new ArrayList<>();
            File filesDir = new File(TrackerConfigImpl.getInstance().getContext().getFilesDir().getPath());
            // Old files are looked up in shared_prefs, a sibling of the app's files directory, and
            // filtered by ConfigFileFilter.
            String[] fileNames = new File(filesDir.getParent(), "shared_prefs").list(new ConfigFileFilter());
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    // Requiring a dot after position 0 skips names with no extension or starting
                    // with a dot; the matches are separate ifs, so each file name is tested
                    // against every pattern.
                    if (fileName.lastIndexOf(".") > 0) {
                        String configName = fileName.substring(0, fileName.lastIndexOf("."));
                        if (configName.equals("AppConfigs")) {
                            oldConfigs.add(new AppOldConfig("A"));
                        }
                        if (configName.equals("SdkConfigs")) {
                            oldConfigs.add(new SdkOldConfig("S"));
                        }
                        if (configName.startsWith("FNKConfigs-F")) {
                            oldConfigs.add(new FnkOldConfig("F"));
                        }
                        if (configName.startsWith("FNKConfigs-N")) {
                            oldConfigs.add(new FnkOldConfig("N"));
                        }
                        if (configName.startsWith("FNKConfigs-K")) {
                            oldConfigs.add(new FnkOldConfig("K"));
                        }
                    }
                }
            } else {
                // An empty or unreadable directory is reported as "config is null" rather than as
                // an empty list.
                oldConfigs = null;
            }
            if (oldConfigs == null) {
                LogUtil.d(cleanerTag, "config is null!");
            } else {
                for (OldConfig oldConfig : oldConfigs) {
                    LogUtil.d(cleanerTag, "clear old config:" + oldConfig.name);
                    SPUtils.clearAll(oldConfig.preferences);
                }
            }
        }

        this.initCurrentModule();

        LogUtil.i(TAG, "init: complete");
    }

    /**
     * Only the power-saving scheduler can report power saving; a null or default scheduler means
     * false.
     */
    public boolean isPowerSavingNow() {
        if (this.scheduler == null) {
            return false;
        } else {
            return this.scheduler instanceof PowerSavingScheduler ? ((PowerSavingScheduler)this.scheduler).isPowerSavingNow() : false;
        }
    }

    /**
     * Only the default scheduler tracks the screen; with the power-saving scheduler or none, the
     * screen is treated as on.
     */
    public boolean isScreenOn() {
        if (this.scheduler != null && this.scheduler instanceof DefaultScheduler) {
            return ((DefaultScheduler)this.scheduler).isScreenOn();
        } else {
            return true;
        }
    }

    public boolean isReady() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.screenFlagOff = enabled;
    }

    /** 定时任务在省电或 EIP 不可用时跳过上报 */
    public boolean shouldSkipReport() {
        return isPowerSavingNow() || !isEipAvailable();
    }

    /** 模块上报成功后，安排其已保存事件的延迟上报 */
    public void onModuleReported(String moduleId) {
        scheduleDelayReport(moduleId);
    }

    public boolean isEipAvailable() {
        // When EIP is not in use reporting is always allowed; otherwise it follows the EIP
        // helper's enabled flag.
        return !TrackerConfigImpl.getInstance().isUseEip() || EipHelper.Holder.INSTANCE.enabled;
    }

    /**
     * Runs on the IO pool; for each known module the pending delay timer is cancelled first so the
     * forced immediate report is not followed by a duplicate delayed one.
     */
    public void scheduleAllModules() {
        IoThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> moduleList = CoreModuleUtil.getModuleIds();
                Iterator<String> iterator = moduleList.iterator();

                while(iterator.hasNext()) {
                    String moduleId = iterator.next();
                    LogUtil.d(EventManager.getTag(), "schedule " + moduleId + " task\uff01");
                    EventManager.this.scheduler.cancelDelay(moduleId);
                    EventManager.this.dispatcher.reportImmediate(moduleId);
                }

            }
        });
    }

    /**
     * Order: the dispatcher's init, then scheduler unregistration, then the shared SmartScheduler
     * is destroyed; register would need a new init to restart SmartScheduler.
     */
    public void destroy() {
        this.dispatcher.init();
        this.scheduler.unregister();
        SmartScheduler.getInstance().destroy();
    }

    /**
     * Background reporting exists only on the default scheduler; with power saving active both
     * background and foreground calls do nothing.
     */
    public void onBackground() {
        if (this.scheduler instanceof DefaultScheduler) {
            ((DefaultScheduler)this.scheduler).postBackgroundReport();
        }

    }

    public void onForeground() {
        if (this.scheduler instanceof DefaultScheduler) {
            ((DefaultScheduler)this.scheduler).cancelBackgroundReport();
        }

    }

    /**
     * Starts the current scheduler's report job again, e.g. after unregister; nothing happens if
     * no scheduler exists.
     */
    public void register() {
        if (this.scheduler != null) {
            this.scheduler.startReportJob();
            LogUtil.i(TAG, " register scheduler");
        }

    }

    public void unregister() {
        if (this.scheduler != null) {
            this.scheduler.unregister();
            LogUtil.i(TAG, " unregister scheduler");
        }

    }
}
