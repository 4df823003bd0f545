/*
 * Keeps per-module remote configuration. It builds the service endpoint URLs, holds a bounded
 * in-memory cache of module configs backed by per-module preferences, and decides when to fetch a
 * fresh config from the server. A fetch starts at initConfig or refreshConfig and must pass the
 * checks in shouldRequestConfig. It then either syncs at once or is queued as a
 * DelayedConfigRequest on the "ConfigManager" message thread, which hands the work to the thread
 * pool before syncFromServer calls ConfigSyncer. After a fetch, saveConfig resets the retry count,
 * stamps the refresh time and applies the config through updateConfig.
 */
package com.vivo.vcodeimpl.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.core.MessageThreadManager;
import com.vivo.vcodeimpl.core.VCodeThreadPool;
import com.vivo.vcodeimpl.security.MaoDunSecUtils;

import core.AppContext;
import defaults.ConfigDefaults;
import security.SecManager;
import modulestore.ModuleStore;
import modulestore.ModuleStoreProvider;
import prefs.MemorySharedPreferences;
import stats.StatsReporter;
import util.CollectionUtil;
import util.ConcurrentMapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton reached through getInstance. The static URL fields are shared by all callers, while
 * the instance maps hold per-module state keyed by module id or by the module key from
 * getModuleKey.
 */
public class ConfigManager {
    private static final String TAG = RuleUtil.genTag(ConfigManager.class.getSimpleName());
    /**
     * Back-off steps in minutes, indexed by retry count. getRetryInterval clamps the index to the
     * last entry, so a retry never waits more than 360 minutes.
     */
    private static final int[] retryIntervals = {
            3, 5, 10, 30, 60, 120, 240, 360,};
    /**
     * At most one queued delayed request per module key. requestConfig checks it to avoid queuing
     * duplicates, and syncFromServer clears it when the request runs.
     */
    private static final Map<String, DelayedConfigRequest> pendingRequests =
            new ConcurrentHashMap<>();
    /**
     * Endpoint fields are set by initUrls. A field whose host resolves to null is not assigned and
     * keeps its previous value, which is null before any assignment.
     */
    private static String configUrl;
    private static String configFnkUrl;
    private static String allFnkConfigUrl;
    private static String reportOdUrl;
    private static String reportOrUrl;
    private static String reportPdUrl;
    private static String reportPrUrl;
    private static String fileUploadUrl;

    static {
        // Runs when the class is first loaded, so for overseas builds TrackerConfigImpl must
        // already hold a context by then.
        initUrls();
    }

    /**
     * Cache of configs by module id, limited to 30 entries by putModuleConfig, which uses
     * moduleAccessTimes to evict the least recently stored entry.
     */
    private Map<String, ModuleConfig> moduleConfigs = new ConcurrentHashMap<>();
    private Map<String, Long> moduleAccessTimes = new ConcurrentHashMap<>();
    /**
     * In-memory mirrors of per-module timestamps. Each getter fills its map from preferences on
     * first use and caches 0 when nothing is stored, so later reads skip the preferences.
     */
    private Map<String, Long> refreshTimes = new ConcurrentHashMap<>();
    /**
     * Last sync time and retry count per module key, compared in shouldRequestConfig to space out
     * requests.
     */
    private Map<String, Long> syncTimes = new ConcurrentHashMap<>();
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<>();
    private Map<String, Long> pTimes = new ConcurrentHashMap<>();
    private Map<String, Long> cTimes = new ConcurrentHashMap<>();
    private Map<String, Long> updatePTimes = new ConcurrentHashMap<>();
    private Map<String, Long> updateCTimes = new ConcurrentHashMap<>();
    /**
     * The memory check result is reused for an hour; see checkMemory.
     */
    private long lastMemoryCheckTime = 0;
    private boolean memoryOk = true;

    private ConfigManager() {
        // Creates or reuses the message thread that delayed config requests are posted to by name
        // in requestConfig.
        MessageThreadManager.getInstance().ensureThread("ConfigManager", 3, null);
    }

    public static ConfigManager getInstance() {
        // The holder class is initialized on the first call, and JVM class initialization makes
        // the single instance creation thread-safe.
        return ConfigManager.InstanceHolder.instance;
    }

    public static String getConfigUrl() {
        return configUrl;
    }

    public static String getConfigFnkUrl() {
        return configFnkUrl;
    }

    public static String getAllFnkConfigUrl() {
        return allFnkConfigUrl;
    }

    public static String getFileUploadUrl() {
        return fileUploadUrl;
    }

    public static String getReportOdUrl() {
        return reportOdUrl;
    }

    public static String getReportOrUrl() {
        return reportOrUrl;
    }

    public static String getReportPdUrl() {
        return reportPdUrl;
    }

    public static String getReportPrUrl() {
        return reportPrUrl;
    }
    /**
     * 初始化对外 api 通道
     */
    public static void initUrls() {
        // Hosts start null. In the overseas branch, a region with no defaults and no stored
        // override leaves them null, and the matching URL fields are then left untouched.
        String hostPd = null;
        String hostPr = null;
        String hostOd = null;
        String hostOr = null;
        String hostConfig = null;
        String hostAllFnkConfig = null;
        String hostUpload = null;

        // Outside the overseas build every endpoint uses fixed hosts, and no stored override is
        // consulted.
        if (!SystemUtil.isOversea()) {
            hostConfig = "rules.telemetry-home.example";
            hostPd = "delayed.telemetry-home.example";
            hostPr = "instant.telemetry-home.example";
            hostOd = "delayed.telemetry-home.example";
            hostOr = "instant.telemetry-home.example";
            hostUpload = "rules.telemetry-home.example";
            hostAllFnkConfig = "rules.telemetry-home.example";
        } else {
            // The device country code picks the regional host set; in inner test mode a test code
            // may replace it.
            String ccode = SystemUtil.getCountryCode(TrackerConfigImpl.getInstance().getContext());

            if (TestUtil.isInnerTestMode()) {
                ccode = SystemUtil.getTestCountryCode(ccode);
            }

            String defaultPd = null;
            String defaultPr = null;
            String defaultOd = null;
            String defaultOr = null;
            String defaultConfig = null;
            String defaultConfigFnk = null;
            String defaultUpload = null;
            // Codes that are not listed fall to default and leave every regional default null.
            switch (ccode) {
                //HK MO TW SG VN PH MY TH MM ID LA KH BN TL 东南亚地区
                case "HK":
                case "MO":
                case "TW":
                case "SG":
                case "VN":
                case "PH":
                case "MY":
                case "TH":
                case "MM":
                case "ID":
                case "LA":
                case "KH":
                case "BN":
                case "TL":
                case "PSA":
                    defaultPd = "orient-delayed.telemetry.example";
                    defaultPr = "orient-instant.telemetry.example";
                    defaultOd = "orient-delayed.telemetry.example";
                    defaultOr = "orient-instant.telemetry.example";
                    defaultConfig = "orient-rules.telemetry.example";
                    defaultConfigFnk = "orient-rules.telemetry.example";
                    defaultUpload = "orient-rules.telemetry.example";
                    break;
                case "IN":
                    //印度
                    defaultConfig = "subcontinent-rules.telemetry.example";
                    defaultPr = "subcontinent-instant.telemetry.example";
                    defaultPd = "subcontinent-delayed.telemetry.example";
                    defaultConfigFnk = defaultConfig;
                    defaultUpload = defaultConfig;
                    defaultOr = defaultPr;
                    defaultOd = defaultPd;
                    break;
                /*中亚*/
                case "KZ":
                    defaultConfig = "steppe-rules.telemetry.example";
                    defaultPr = "steppe-instant.telemetry.example";
                    defaultPd = "steppe-delayed.telemetry.example";
                    defaultConfigFnk = defaultConfig;
                    defaultUpload = defaultConfig;
                    defaultOr = defaultPr;
                    defaultOd = defaultPd;
                    break;
                case "RU":
                    defaultConfig = "volga-rules.telemetry.example";
                    defaultPr = "volga-instant.telemetry.example";
                    defaultPd = "volga-delayed.telemetry.example";
                    defaultConfigFnk = defaultConfig;
                    defaultUpload = defaultConfig;
                    defaultOr = defaultPr;
                    defaultOd = defaultPd;
                    break;
                case "TR":
                    //土耳其
                    defaultConfig = "bosporus-rules.telemetry.example";
                    defaultPr = "bosporus-instant.telemetry.example";
                    defaultPd = "bosporus-delayed.telemetry.example";
                    defaultConfigFnk = defaultConfig;
                    defaultUpload = defaultConfig;
                    defaultOr = defaultPr;
                    defaultOd = defaultPd;
                    break;
                case "UK":
                    defaultConfig = "albion-rules.telemetry.example";
                    defaultPr = "albion-instant.telemetry.example";
                    defaultPd = "albion-delayed.telemetry.example";
                    defaultConfigFnk = defaultConfig;
                    defaultUpload = defaultConfig;
                    defaultOr = defaultPr;
                    defaultOd = defaultPd;
                    break;
                case "CL":
                    //南美地区
                    defaultPd = "andes-delayed.telemetry.example";
                    defaultPr = "andes-instant.telemetry.example";
                    defaultOd = "andes-delayed.telemetry.example";
                    defaultOr = "andes-instant.telemetry.example";
                    defaultConfig = "andes-rules.telemetry.example";
                    defaultConfigFnk = "andes-rules.telemetry.example";
                    defaultUpload = "andes-rules.telemetry.example";
                    break;
                case "CO":
                    defaultPd = "caribe-delayed.telemetry.example";
                    defaultPr = "caribe-instant.telemetry.example";
                    defaultOd = "caribe-delayed.telemetry.example";
                    defaultOr = "caribe-instant.telemetry.example";
                    defaultConfig = "caribe-rules.telemetry.example";
                    defaultConfigFnk = "caribe-rules.telemetry.example";
                    defaultUpload = "caribe-rules.telemetry.example";
                    break;
                case "AU":
                    //亚太/大洋洲
                    defaultPd = "oceania-delayed.telemetry.example";
                    defaultPr = "oceania-instant.telemetry.example";
                    defaultOd = "oceania-delayed.telemetry.example";
                    defaultOr = "oceania-instant.telemetry.example";
                    defaultConfig = "oceania-rules.telemetry.example";
                    defaultConfigFnk = "oceania-rules.telemetry.example";
                    defaultUpload = "oceania-rules.telemetry.example";
                    break;
                case "MA":
                    defaultConfig = "rhine-rules.telemetry.example";
                    defaultPr = "rhine-instant.telemetry.example";
                    defaultPd = "rhine-delayed.telemetry.example";
                    defaultConfigFnk = defaultConfig;
                    defaultUpload = defaultConfig;
                    defaultOr = defaultPr;
                    defaultOd = defaultPd;
                    break;
                case "AT":
                case "IT":
                case "MC":
                case "ES":
                case "PT":
                case "AD":
                case "RO":
                case "GR":
                case "PL":
                case "BE":
                case "LU":
                case "SE":
                case "FI":
                case "BA":
                case "RS":
                case "ME":
                case "MK":
                case "AL":
                case "SI":
                case "CZ":
                case "SK":
                case "HU":
                case "NL":
                case "IE":
                case "DK":
                case "NO":
                case "IS":
                case "DE":
                case "BG":
                case "LV":
                case "LT":
                case "EE":
                case "MT":
                case "HR":
                case "LI":
                case "CH":
                case "CY":
                case "FR":
                case "EEA":
                    defaultPd = "europe-delayed.telemetry.example";
                    defaultPr = "europe-instant.telemetry.example";
                    defaultOd = "europe-delayed.telemetry.example";
                    defaultOr = "europe-instant.telemetry.example";
                    defaultConfig = "europe-rules.telemetry.example";
                    defaultConfigFnk = "europe-rules.telemetry.example";
                    defaultUpload = "europe-rules.telemetry.example";
                    break;
                default:
                    break;
            }

            // Each host is read from the stored tracker config under its key, with the regional
            // default as fallback, so a stored value overrides the region table.
            hostPd = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_trace_delay_key",
                    defaultPd, "com.vivo.vcodeimpl");
            hostPr = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_trace_imd_key",
                    defaultPr, "com.vivo.vcodeimpl");
            hostOd = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_single_delay_key",
                    defaultOd, "com.vivo.vcodeimpl");
            hostOr = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_single_imd_key",
                    defaultOr, "com.vivo.vcodeimpl");
            hostConfig = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_config_key",
                    defaultConfig, "com.vivo.vcodeimpl");
            hostAllFnkConfig = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_config_key",
                    defaultConfigFnk, "com.vivo.vcodeimpl");
            hostUpload = TrackerConfigManager.getInstance().getString(
                    "com.vivo.vcode_file_key",
                    defaultUpload, "com.vivo.vcodeimpl");
        }

        if (null != hostPd) {
            reportPdUrl = StringUtil.concat("https://", hostPd, "/api/v1/data/reportpd");
        }
        if (null != hostPr) {
            reportPrUrl = StringUtil.concat("https://", hostPr, "/api/v1/data/reportpr");
        }
        if (null != hostOd) {
            reportOdUrl = StringUtil.concat("https://", hostOd, "/api/v1/data/reportod");
        }
        if (null != hostOr) {
            reportOrUrl = StringUtil.concat("https://", hostOr, "/api/v1/data/reportor");
        }
        if (null != hostConfig) {
            configUrl = StringUtil.concat("https://", hostConfig, "/api/v1/rule/get.do");
        }
        if (null != hostAllFnkConfig) {
            allFnkConfigUrl = StringUtil.concat("https://", hostAllFnkConfig,
                    "/api/v1/rule/getAllFNK.do");
        }
        // Unlike the other fields, this one is always assigned: overseas it reuses configUrl,
        // which may still be null, and otherwise it points at a fixed host.
        configFnkUrl = SystemUtil.isOversea() ?  configUrl : (StringUtil.concat("https://",
                "rules-full.telemetry-home.example", "/api/v1/rule/get.do"));
        if (null != hostUpload) {
            fileUploadUrl = StringUtil.concat("https://", hostUpload, "/api/v1/file/upload");
        }
    }

    /**
     * 从网络刷新配置
     * @param moduleInfo
     */
    public void initConfig(ModuleInfo moduleInfo) {
        //内存中有直接使用
        if (moduleConfigs.containsKey(moduleInfo.getModuleId())) {
            return;
        }

        // With no cached config, the refresh time picks the path. A value of 0 means never synced
        // and requests immediately. A special module only schedules a delayed check. A missing
        // stored config requests immediately. A stored config is applied first and then checked on
        // the delayed path.
        String moduleId = moduleInfo.getModuleId();
        long updateTime = getRefreshTime(moduleId);
        LogUtil.d(TAG, "initConfig:  updateTime= " + updateTime);
        if (updateTime == 0) {
            //没有同步过配置, 立即尝试获取配置
            refreshConfig(moduleInfo, true);
        } else {
            // Special modules skip the stored config; updateConfig would ignore it for them
            // anyway.
            if (CoreModuleUtil.isSpecialModule(moduleId)) {
                refreshConfig(moduleInfo, false);
                return;
            }

            ModuleConfig localConfig = ModuleStoreProvider.getConfig(moduleId);
            if (localConfig == null) {
                //本地配置不存在
                refreshConfig(moduleInfo, true);
            } else {
                //本地配置存在, 根据更新时间看是否需要同步
                updateConfig(localConfig);
                // Passing false sends any needed request through the random delay in requestConfig
                // instead of syncing now.
                refreshConfig(moduleInfo, false);
            }
        }
    }
    public void markRefreshTime(String moduleId) {
        // Stamps the current time in memory and, when the module has a store, in its preferences
        // under the store's key. getRefreshTime reads the same key, and hasConfig treats a nonzero
        // value as synced.
        long now = System.currentTimeMillis();
        LogUtil.d(TAG, moduleId + " --- refreshTime:" + now);
        refreshTimes.put(moduleId, now);
        ModuleStore provide = ModuleStoreProvider.getStore(moduleId);

        if (null != provide) {
            SPUtils.apply(provide.prefs, provide.keyFor(moduleId), System.currentTimeMillis());
        }
    }
    /**
     * 获取配置刷新时间
     * @param moduleId
     * @return
     */
    public long getRefreshTime(String moduleId) {
        // Reads memory first, then the store's preferences. A module without a store gets 0, which
        // is cached, so it stays 0 until markRefreshTime runs.
        long refreshTime = 0L;
        if (refreshTimes.containsKey(moduleId)) {
            refreshTime = refreshTimes.get(moduleId);
        } else {
            ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
            if (provide != null) {
                String key = provide.keyFor(moduleId);
                refreshTime = SPUtils.getLong(provide.prefs, key, 0L);
            }
            refreshTimes.put(moduleId, refreshTime);
        }
        return refreshTime;
    }

    /**
     * 获取模块配置
     * @param moduleId
     * @return
     */
    public ModuleConfig getModuleConfig(String moduleId) {
        // Returns null for modules CoreModuleUtil does not know. Otherwise it looks in memory,
        // then in the store, then builds a default with the module's version code and the current
        // encryption mode.
        ModuleInfo info = CoreModuleUtil.getModuleInfo(moduleId);
        if (info == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.w(TAG, moduleId + " get the moduleInfo == null");
            } else {
                LogUtil.w(TAG, "moduleInfo == null");
            }
            return null;
        }
        ModuleConfig config = moduleConfigs.get(moduleId);
        if (config == null) {
            config = ModuleStoreProvider.getConfig(moduleId);
        }
        if (config == null) {
            config = new ModuleConfig(moduleId);
            config.setVersionCode(info.getVersionCode());
            config.setEncryptType(SecManager.getMode());
        }
        // Re-putting even a cached config refreshes its access time, so modules in use stay in the
        // cache; this put can evict another entry.
        putModuleConfig(config);
        return config;
    }
    public void saveConfig(String moduleId, ModuleConfig config) {
        // The retry count and refresh time are reset even when the config is null or invalid; only
        // a valid config is applied and stored.
        String moduleKey = getModuleKey(moduleId);
        retryCounts.put(moduleKey, 0);
        markRefreshTime(moduleId);
        if (config != null && !config.isInvalid()) {
            updateConfig(config);
            ModuleStoreProvider.putConfig(moduleId, config);
        }
    }

    public void markUpdateCTime(String moduleId) {
        // Stores the current time under "update_cTime_" plus the id and mirrors it in memory.
        // shouldRequestConfig can only skip a request while this stamp is under 24 hours old.
        long now = System.currentTimeMillis();
        ModuleStore provider = ModuleStoreProvider.getStore(moduleId);
        if (provider != null) {
            String key = "update_cTime_" + moduleId;
            SPUtils.apply(provider.prefs, key, now);
        }
        updateCTimes.put(moduleId, now);
    }

    public void markUpdatePTime(String moduleId) {
        // Same as markUpdateCTime, under "update_pTime_" plus the id.
        long now = System.currentTimeMillis();
        ModuleStore provider = ModuleStoreProvider.getStore(moduleId);
        if (provider != null) {
            String key = "update_pTime_" + moduleId;
            SPUtils.apply(provider.prefs, key, now);
        }
        updatePTimes.put(moduleId, now);
    }
    /**
     * 获取 update_cTime_
     * @param moduleId
     * @return
     */
    public long getUpdateCTime(String moduleId) {
        // Lazy load: memory first, then preferences under "update_cTime_" plus the id, defaulting
        // to 0 and caching the result.
        long cTime = 0L;
        if (updateCTimes.containsKey(moduleId)) {
            cTime = updateCTimes.get(moduleId);
        } else {
            ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
            if (provide != null) {
                String key = "update_cTime_" + moduleId;
                cTime = SPUtils.getLong(provide.prefs, key, 0L);
            }
            updateCTimes.put(moduleId, cTime);
        }
        return cTime;
    }

    /**
     * 获取 update_pTime_
     * @param moduleId
     * @return
     */
    public long getUpdatePTime(String moduleId) {
        long pTime = 0L;
        if (updatePTimes.containsKey(moduleId)) {
            pTime = updatePTimes.get(moduleId);
        } else {
            ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
            if (provide != null) {
                String key = "update_pTime_" + moduleId;
                pTime = SPUtils.getLong(provide.prefs, key, 0L);
            }
            updatePTimes.put(moduleId, pTime);
        }
        return pTime;
    }

    public void setPTime(String moduleId, long currentTime) {
        // Writes preferences under "pTime_" plus the id, then the memory map. getPTime returns
        // this value, which shouldRequestConfig compares with the config's own pTime.
        ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
        if (provide != null) {
            String key = "pTime_" + moduleId;
            SPUtils.apply(provide.prefs, key, currentTime);
        }
        pTimes.put(moduleId, currentTime);
    }

    /**
     * 获取时间戳
     * @param moduleId
     * @return
     */
    public long getPTime(String moduleId) {
        // Lazy load from preferences under "pTime_" plus the id, with 0 when there is no store or
        // no stored value.
        long pTime = 0L;
        if (pTimes.containsKey(moduleId)) {
            pTime = pTimes.get(moduleId);
        } else {
            ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
            if (provide != null) {
                String key = "pTime_" + moduleId;
                pTime = SPUtils.getLong(provide.prefs, key, 0L);
            }
            pTimes.put(moduleId, pTime);
        }
        return pTime;
    }

    public void setCTime(String moduleId, long currentTime) {
        ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
        if (provide != null) {
            String key = "cTime_" + moduleId;
            SPUtils.apply(provide.prefs, key, currentTime);
        }
        cTimes.put(moduleId, currentTime);
    }

    /**
     * Same lazy load as getPTime, under "cTime_" plus the id.
     */
    public long getCTime(String moduleId) {
        long cTime = 0L;
        if (cTimes.containsKey(moduleId)) {
            cTime = cTimes.get(moduleId);
        } else {
            ModuleStore provide = ModuleStoreProvider.getStore(moduleId);
            if (provide != null) {
                String key = "cTime_" + moduleId;
                cTime = SPUtils.getLong(provide.prefs, key, 0L);
            }
            cTimes.put(moduleId, cTime);
        }
        return cTime;
    }

    /**
     * 根据模块 id 获取它关联的模块配置
     * @param moduleId
     * @return
     */
    public List<ModuleConfig> getModuleConfigs(String moduleId) {
        // Module types 4 and 0 return null, as does an empty related-module list. Otherwise the
        // method builds one config per non-null related id.
        int type = CoreModuleUtil.getModuleType(moduleId);
        if (type == 4 || type == 0) {
            return null;
        }
        List<String> relatedModules = CoreModuleUtil.getRelatedModules(moduleId);
        if (relatedModules == null || relatedModules.size() == 0) {
            return null;
        }
        List<ModuleConfig> configs = new ArrayList<>();
        for (String relatedModuleId : relatedModules) {
            if (relatedModuleId == null) {
                continue;
            }
            ModuleConfig config = moduleConfigs.get(relatedModuleId);
            if (config == null) {
                config = ModuleStoreProvider.getConfig(relatedModuleId);
            }
            // A related module without a config gets a default with a null version code and the
            // current encryption mode. Each config is re-cached, which refreshes its access time.
            if (config == null) {
                config = new ModuleConfig(relatedModuleId);
                config.setVersionCode(null);
                config.setEncryptType(SecManager.getMode());
            }
            putModuleConfig(config);
            configs.add(config);
        }
        return configs;
    }

    private int getRetryCount(String moduleKey) {
        // Missing keys count as zero retries, which maps to the first back-off step.
        return ConcurrentMapUtil.getOrDefault(retryCounts, moduleKey, 0);
    }

    private String getModuleKey(String moduleId) {
        // Outside the main process the raw module id is the key. In it, types 1 to 3 use the
        // resolved key and types 4 and 5 use the id. Any other type shares the single key
        // "unknown", and with it one retry count, one sync time and one pending slot.
        if (!SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext())) {
            return moduleId;
        }
        int moduleType = CoreModuleUtil.getModuleType(moduleId);
        switch (moduleType) {
            case 1:
            case 2:
            case 3:
                return CoreModuleUtil.resolveKey(moduleId, moduleType);
            case 4:
            case 5:
                return moduleId;
            default:
                return "unknown";
        }
    }

    private long getConfigInterval(String moduleId) {
        // The result is the configured interval in hours, as milliseconds, plus a random 0 to 59
        // minute offset. For example, a setting of 2 with an offset of 15 gives 7,200,000 +
        // 900,000 = 8,100,000 ms.
        ModuleConfig config = moduleConfigs.get(moduleId);
        Random random = new Random();
        int min = random.nextInt(60);
        // random offset of up to one hour, in minutes
        long rand = min * 60 * 1000;
        if (config != null) {
            return config.getSettings().getConfigInterval() * (60 * 60 * 1000L) + rand;
        }
        // Without a cached config, the default interval from ConfigDefaults is used.
        return ConfigDefaults.configInterval * (60 * 60 * 1000L) + rand;
    }

    /**
     * 获取重试时间 最大360 分钟
     * @param count
     * @return
     */
    public long getRetryInterval(int count) {
        // Counts past the end clamp to the last index: count 0 gives 3 min = 180,000 ms, and count
        // 9 gives 360 min = 21,600,000 ms. A negative count throws on the array access, is logged,
        // and falls back to the longest interval.
        int i = -1;
        try {
            i = count >= retryIntervals.length ? retryIntervals.length - 1 : count;
            return retryIntervals[i] * 60000L;
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.e(TAG, "index is " + i, e);
        }
        return retryIntervals[retryIntervals.length - 1] * 60000L;
    }

    public boolean checkMemory() {
        long now = System.currentTimeMillis();
        // Re-measures at most once an hour; abs also triggers a new measurement if the clock moved
        // back by over an hour.
        if (Math.abs(now - lastMemoryCheckTime) > 60 * 60 * 1000L) {
            long availableMemory = SystemUtil.getAvailableMemorySize();
            // A zero reading returns true without recording the check time, so the next call
            // measures again.
            if (availableMemory == 0L) {
                return true;
            }
            lastMemoryCheckTime = now;
            // The threshold is 100 MiB (104,857,600 bytes), and the result is reused until the
            // next hourly check.
            memoryOk = availableMemory > 100 * 1024 * 1024;
        }
        return memoryOk;
    }
    public void putModuleConfig(ModuleConfig config) {
        if (config == null) {
            return;
        }
        // Each put stamps the access time. Once the cache holds more than 30 entries, the entry
        // with the oldest stamp is removed, so one put evicts at most one entry.
        moduleConfigs.put(config.getModuleId(), config);
        moduleAccessTimes.put(config.getModuleId(), System.currentTimeMillis());
        if (moduleConfigs.size() <= 30) {
            return;
        }
        ArrayList<Map.Entry<String, Long>> entries = new ArrayList<>(
                moduleAccessTimes.entrySet());
        // An ascending sort by time puts the least recently stored config at index 0.
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });
        String moduleId = entries.get(0).getKey();
        moduleConfigs.remove(moduleId);
        moduleAccessTimes.remove(moduleId);
    }

    public void updateConfig(ModuleConfig config) {
        // Special modules are never applied, and a module with neither info nor a resolved key is
        // ignored too.
        if (CoreModuleUtil.isSpecialModule(config.getModuleId())) {
            return;
        }
        LogUtil.i(TAG, "updateConfig " + config.getModuleId());
        int moduleType = CoreModuleUtil.getModuleType(config.getModuleId());
        ModuleInfo moduleInfo = CoreModuleUtil.getModuleInfo(config.getModuleId());
        String finalCoreKey = CoreModuleUtil.resolveKey(config.getModuleId(), moduleType);
        if (moduleInfo == null && TextUtils.isEmpty(finalCoreKey)) {
            return;
        }
        putModuleConfig(config);
        // For types 4 and 5, event recording follows the screen flag: it is enabled only when the
        // flag equals "0".
        if (moduleType == 4 || moduleType == 5) {
            EventManager.getInstance().setEnabled("0".equals(config.getSettings().getScreenFlag()));
        }
        // Only the primary module of type 4 controls stats reporting and the global encryption
        // mode. Stats stay on unless the report flag is "0".
        if (moduleType != 4 ||
                !CoreModuleUtil.isPrimary(config.getModuleId())) {
            return;
        }
        StatsReporter.getInstance().setEnabled(!"0".equals(config.getSettings().getReportFlag()));
        updateEncryptType(config);
    }

    private void updateEncryptType(ModuleConfig config) {
        // Nothing changes when the mode already matches.
        if (SecManager.getMode() == config.getSettings().getEncryptType()) {
            return;
        }
        LogUtil.i(TAG, "encrypt update");

        // The new mode is set globally and persisted under "app_encrypt_type" in the "modules"
        // preferences, or in a memory-only instance when memory optimization is on.
        SecManager.mode = config.getSettings().getEncryptType();
        Context context = TrackerConfigImpl.getInstance().getContext();
        SharedPreferences preferences = SystemUtil.isMemoryOptimization(context)
                ? new MemorySharedPreferences("modules") : context.getSharedPreferences("modules", 0);
        SPUtils.apply(preferences, "app_encrypt_type", SecManager.mode);

        // For mode 2, MaoDunSecUtils is initialized right after the mode changes.
        if (SecManager.mode == 2 || SecManager.getMode() == 2) {
            MaoDunSecUtils.init();
        }

        if (CollectionUtil.isEmpty(moduleConfigs)) {
            return;
        }
        // After the change, every other cached config whose needsEncrypt() is true is written back
        // through the store; the source config and empty ids are skipped.
        for (Map.Entry<String, ModuleConfig> entry : moduleConfigs.entrySet()) {
            String moduleId = entry.getKey();
            if (TextUtils.isEmpty(moduleId) || moduleId.equals(config.getModuleId())) {
                continue;
            }
            ModuleConfig entryConfig = entry.getValue();
            if (entryConfig.needsEncrypt()) {
                if (TestUtil.isTestMode()) {
                    LogUtil.i(TAG, "encrypt update " + config.getModuleId());
                }
                ModuleStoreProvider.putConfig(entryConfig.getModuleId(), entryConfig);
            }
        }
    }

    private void syncFromServer(ModuleInfo info) {
        String moduleKey = getModuleKey(info.getModuleId());
        // Clearing the pending slot first lets a later delayed request be queued for this key even
        // if this sync returns early.
        pendingRequests.remove(moduleKey);
        long time = System.currentTimeMillis();
        AppContext.logDebug(TAG, "sync from server !!!! " + info.getModuleId()
                + " time = " + time);
        // The sync is dropped, not rescheduled, unless events are ready, the screen is on and the
        // availability check passes. A later refreshConfig must start it again.
        if (!EventManager.getInstance().isReady()
                || !EventManager.getInstance().isScreenOn()
                || !EventManager.getInstance().isEipAvailable()) {
            LogUtil.i(TAG, "config break by screen off");
            return;
        }
        if (!NetworkConfigChecker.isAllowed(info.getModuleId())) {
            return;
        }
        // The sync time is recorded only when a request is really sent, and shouldRequestConfig
        // waits out the retry interval from this point.
        syncTimes.put(moduleKey, System.currentTimeMillis());

        ConfigSyncer.sync(info);
    }

    public void requestConfig(ModuleInfo info, boolean queueEmpty) {
        // With queueEmpty true, the sync runs on the caller's thread. Otherwise the request is
        // deduplicated per module key and posted after a random delay of 0 to 599,999 ms, or a
        // fixed 10,000 ms in inner test mode.
        if (queueEmpty) {
            AppContext.logInfo(TAG, info.getModuleId() + " request immediately");
            syncFromServer(info);
        } else {
            String moduleKey = getModuleKey(info.getModuleId());
            if (pendingRequests.containsKey(moduleKey)) {
                AppContext.logInfo(TAG, info.getModuleId() + " requesting return");
                return;
            }
            DelayedConfigRequest delayedConfigRequest =
                    new DelayedConfigRequest(info);
            long delay;
            if (TestUtil.isInnerTestMode()) {
                delay = 10000L;
            } else {
                delay = new Random().nextInt(10 * 60 * 1000);
            }
            AppContext.logInfo(TAG, info.getModuleId() + " request delay:" + delay);
            MessageThreadManager.getInstance().postDelayed(
                    "ConfigManager", delayedConfigRequest, delay);
            // The request is registered after posting, and syncFromServer removes it when the
            // delayed run starts.
            pendingRequests.put(moduleKey, delayedConfigRequest);
        }
    }

    /**
     * 根据事件的moduleId获取配置
     * @param moduleId
     * @param event 事件
     * @return
     */
    public ModuleConfig.EventConfig getEventConfig(String moduleId, String event) {
        // Returns null when the module is unknown; getModuleConfig also re-caches the config.
        ModuleConfig config = getModuleConfig(moduleId);
        if (config != null) {
            return config.getEventConfig(event);
        }
        return null;
    }

    /**
     * Synchronized, so the checks in shouldRequestConfig and the request they trigger run for one
     * caller at a time.
     */
    public synchronized void refreshConfig(ModuleInfo info, boolean queueEmpty) {
        if (info == null || !RuleUtil.isLegalModuleId(info.getModuleId())) {
            AppContext.logDebug(TAG, "moduleId is not legal");
            return;
        }
        if (shouldRequestConfig(info)) {
            requestConfig(info, queueEmpty);
        }
    }
    private boolean shouldRequestConfig(ModuleInfo info) {
        // Checks run in this order: network permission, retry back-off since the last sync, a
        // known config, and then, when the version code matches, the config interval and stored
        // timestamps. A version mismatch requests right away.
        if (!NetworkConfigChecker.isAllowed(info.getModuleId())) {
            return false; // 网络请求受限制
        }
        String moduleId = info.getModuleId();
        String moduleKey = getModuleKey(moduleId);
        long now = System.currentTimeMillis();
        Long syncTime = syncTimes.get(moduleKey);
        // Example: with retry count 2 the wait is 10 min, so a sync 6 minutes ago (360,000 ms) is
        // within 600,000 ms and the method returns false.
        long spTime = Math.abs(now - (syncTime == null ? 0L : syncTime));
        long retryTime = getRetryInterval(getRetryCount(moduleKey));
        StringBuffer buffer = new StringBuffer(moduleId);
        buffer.append(" check config  spilt time:")
                .append(spTime).append("; retry time:")
                .append(retryTime).append(";");
        if (spTime <= retryTime) {
            AppContext.logDebug(TAG, buffer.toString() + " return false");
            return false;
        }
        ModuleConfig moduleConfig = getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            buffer.append("module config id null! do not request!;");
            AppContext.logDebug(TAG, buffer.toString() + " return false");
            return false;
        }
        long refreshTime = getRefreshTime(moduleId);
        spTime = Math.abs(now - refreshTime);
        long configInterval = this.getConfigInterval(moduleId);
        buffer.append("lastRefreshTime:").append(refreshTime);
        buffer.append("; configInterval:").append(configInterval);
        buffer.append("; spTime:").append(spTime);
        buffer.append("; versioncode:").append(info.getVersionCode()).append("; modulever:")
                .append(moduleConfig.getVersionCode());
        // For the same version, nothing is requested inside the config interval, and a zero cTime
        // or pTime in the config forces a request.
        if (TextUtils.equals(info.getVersionCode(), moduleConfig.getVersionCode())) {
            if (spTime <= configInterval) {
                AppContext.logDebug(TAG, buffer.toString() + " return false");
                return false;
            }
            if (0L == moduleConfig.getCTime() || 0L == moduleConfig.getPTime()) {
                AppContext.logDebug(TAG, buffer.toString() + " time zero return true");
                return true;
            } else if (moduleConfig.getCTime() == this.getCTime(moduleId) &&
                    moduleConfig.getPTime() == getPTime(moduleId) &&
                    Math.abs(this.getUpdateCTime(moduleId) - System.currentTimeMillis())
                            < 24 * 60 * 60 * 1000 &&
                    Math.abs(getUpdatePTime(moduleId) - System.currentTimeMillis())
                            < 24 * 60 * 60 * 1000) {
                // When the config's times match the stored ones and both update stamps are under
                // 24 hours (86,400,000 ms) old, the check counts as done: the retry count goes
                // back to 0 and the refresh time is stamped, so the interval starts again.
                AppContext.logDebug(TAG, buffer.toString() + " time interval , reset , return false");
                retryCounts.put(moduleKey, 0);
                markRefreshTime(moduleId);
                return false;
            }
        }
        // Reaching here means a version mismatch or timestamps that no longer match, so a request
        // is made.
        AppContext.logDebug(TAG, buffer.toString() + " return true");
        return true;
    }

    public List<String> listConfigIds() {
        // Returns null, not an empty list, when nothing is cached or no cached config has a
        // non-empty custom tag.
        if (moduleConfigs.size() == 0) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>(moduleConfigs.size());
        for (String key : moduleConfigs.keySet()) {
            ModuleConfig moduleConfiguration = moduleConfigs.get(key);
            if (moduleConfiguration == null) {
                continue;
            }
            String value = moduleConfiguration.getSettings().getCustomTag();
            if (!TextUtils.isEmpty(value)) {
                result.add(value);
            }
        }
        return result.size() == 0 ? null : result;
    }

    /** 是否同步过该模块的配置 */
    public boolean hasConfig(String moduleId) {
        // True once markRefreshTime has stored a time for the module, in memory or in preferences.
        return getRefreshTime(moduleId) != 0L;
    }

    /** 数据文件所在分区剩余空间不少于 300M */
    public boolean hasEnoughSpace() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        // 300 MiB is 314,572,800 bytes; a missing context counts as not enough space.
        return context != null && context.getFilesDir().getUsableSpace() > 300L * 1024 * 1024;
    }

    public void incrementRetryCount(String moduleKey) {
        // Raises the back-off step used by shouldRequestConfig; the read and the write are
        // separate map operations.
        retryCounts.put(moduleKey, ConcurrentMapUtil.getOrDefault(retryCounts, moduleKey, 0) + 1);
    }

    /**
     * 获取内部类单例持有类
     */
    public static class InstanceHolder {
        /**
         * Created on first access of the holder; creating it also starts the "ConfigManager"
         * message thread.
         */
        private static final ConfigManager instance = new ConfigManager();

        public static ConfigManager getInstance() {
            return InstanceHolder.instance;
        }
    }


    /**
     * 请求配置
     */
    public static class DelayedConfigRequest implements Runnable {
        private final ModuleInfo moduleInfo;

        /**
         * Private, so only ConfigManager creates these, in requestConfig.
         */
        private DelayedConfigRequest(ModuleInfo moduleInfo) {
            this.moduleInfo = moduleInfo;
        }

        @Override
        public void run() {
            // Runs on the message thread but submits the sync to the thread pool, so
            // syncFromServer does not run on the message thread.
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "update config DelayRunnable running:"
                            + moduleInfo.getModuleId());
                    ConfigManager.getInstance().syncFromServer(moduleInfo);
                }
            });
        }
    }
}
