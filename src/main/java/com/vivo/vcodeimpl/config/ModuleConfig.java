/*
 * Holds one module's server configuration in two parts. params carries module-level settings such
 * as switches, URLs, database limits, rate limit and power-saving rules; events maps event Ids to
 * per-event settings. Every nested settings class starts with defaults, so a new ModuleConfig
 * already carries usable params, while events stays null until it is set or restored. restore
 * swaps in a locally held part when one is given, and several getters are aliases that return the
 * same field.
 */
package com.vivo.vcodeimpl.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个模块的远程配置：模块参数部分（p，上报开关、地址、容量、频控、省电策略等）和事件部分（c，每个事件的开关与上报方式）。
 * 服务端回复中 pstatus / cstatus 为 "1" 的部分被更新，另一部分沿用本地配置（restore）。
 */
public class ModuleConfig {
    private final String moduleId;
    private String versionCode;
    private int encryptType;
    private long pTime;
    private long cTime;
    /**
     * Set for a reply saying the server copy is unchanged; such a config counts as invalid.
     */
    private boolean notModified;
    /**
     * When true, isLoaded reports false even if an events map is present.
     */
    private boolean eventsMissing;
    /**
     * Starts as a Params full of defaults, so it is non-null unless setParams(null) is called.
     */
    private Params params = new Params();
    /**
     * Null until setEvents or restore supplies a map; until then getEventConfig returns null for
     * every Id.
     */
    private Map<String, EventConfig> events;

    public ModuleConfig(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /** 配置对应的模块版本 */
    public String getVersion() {
        // Returns the same field as getVersionCode.
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    /** 模块参数部分的更新时间 */
    public long getPTime() {
        return pTime;
    }

    public long getPtime() {
        // Same value as getPTime.
        return pTime;
    }

    public void setPTime(long pTime) {
        this.pTime = pTime;
    }

    /** 事件部分的更新时间 */
    public long getCTime() {
        return cTime;
    }

    public long getCtime() {
        // Same value as getCTime.
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public boolean isNotModified() {
        return notModified;
    }

    public void setNotModified(boolean notModified) {
        this.notModified = notModified;
    }

    public void setEventsMissing(boolean eventsMissing) {
        this.eventsMissing = eventsMissing;
    }

    /** 模块参数和事件配置都已取得 */
    public boolean isLoaded() {
        // True only when both parts are present and the events part was not flagged missing, so a
        // new instance is not loaded because events is still null.
        return params != null && events != null && !eventsMissing;
    }

    /** 没有可用的内容（服务端未修改的占位配置） */
    public boolean isInvalid() {
        // True for a not-modified reply or after params has been set to null.
        return notModified || params == null;
    }

    /** 本地保存的配置需要按当前加密方式重新保存 */
    public boolean needsEncrypt() {
        // The negation of isInvalid, so every not-modified config answers false.
        return !isInvalid();
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public Map<String, EventConfig> getEvents() {
        return events;
    }

    public void setEvents(Map<String, EventConfig> events) {
        this.events = events;
    }

    /** 沿用本地的模块参数 */
    public void restore(Params localParams) {
        if (localParams != null) {
            // A null argument keeps the current params; a non-null one is used directly, not
            // copied.
            this.params = localParams;
        }
    }

    /** 沿用本地的事件配置 */
    public void restore(Map<String, EventConfig> localEvents) {
        if (localEvents != null) {
            // The map is copied into a new ConcurrentHashMap but its EventConfig entries are
            // shared; a null key or value in localEvents makes the copy throw
            // NullPointerException, and a null argument keeps the current events.
            this.events = new ConcurrentHashMap<>(localEvents);
        }
    }

    public EventConfig getEventConfig(String eventId) {
        // The eventId null check matters because ConcurrentHashMap.get throws on a null key.
        if (events == null || eventId == null) {
            return null;
        }
        return events.get(eventId);
    }

    public Settings getSettings() {
        // These accessors read straight through params, so on a new instance they return the
        // default nested objects.
        return params.settings;
    }

    public CommonConfig getCommonConfig() {
        return params.commonConfig;
    }

    public UploadConfig getUploadConfig() {
        return params.uploadConfig;
    }

    public UploadConfig getGeneralConfig() {
        // getUploadConfig, getGeneralConfig and getStrategy all return the same UploadConfig
        // object.
        return params.uploadConfig;
    }

    public UploadConfig getStrategy() {
        return params.uploadConfig;
    }

    public RateLimit getRateLimit() {
        return params.rateLimit;
    }

    public PowerConfig getPowerConfig() {
        return params.powerConfig;
    }

    public FileConfig getFileConfig() {
        return params.fileConfig;
    }

    public ReportPolicy getReportPolicy() {
        return params.reportPolicy;
    }

    /** 脱敏规则（JSON），为空时不脱敏 */
    public String getDesenConfig() {
        return params.desenConfig;
    }

    /** 模块被禁止上报 */
    public boolean isForbidden() {
        // This flag and powerSavingExcluded both default to false, so a new config is neither
        // forbidden nor exempt from power saving.
        return params.forbidden;
    }

    /** 不受省电策略限制 */
    public boolean isPowerSavingExcluded() {
        return params.powerSavingExcluded;
    }

    /**
     * 模块参数部分
     */
    public static class Params {
        public Settings settings = new Settings();
        public CommonConfig commonConfig = new CommonConfig();
        public UploadConfig uploadConfig = new UploadConfig();
        public RateLimit rateLimit = new RateLimit();
        public PowerConfig powerConfig = new PowerConfig();
        public FileConfig fileConfig = new FileConfig();
        public ReportPolicy reportPolicy = new ReportPolicy();
        public String desenConfig;
        public boolean forbidden;
        public boolean powerSavingExcluded;
    }

    /**
     * 开关与加密方式："0" 为关闭
     */
    public static class Settings {
        /**
         * The flags are strings; each defaults to "1", and "0" means off.
         */
        public String switchFlag = "1";
        public String screenFlag = "1";
        public String reportFlag = "1";
        public int encryptType = 1;
        /** 配置刷新间隔，单位小时 */
        public int configInterval = 24;
        /** 模块的自定义标记 */
        public String customTag;

        public String getSwitch() {
            return switchFlag;
        }

        public String getScreenFlag() {
            return screenFlag;
        }

        public String getReportFlag() {
            return reportFlag;
        }

        public int getEncryptType() {
            return encryptType;
        }

        public int getConfigInterval() {
            return configInterval;
        }

        public String getCustomTag() {
            return customTag;
        }
    }

    /**
     * 上报地址、触发条数、采样、延迟
     */
    public static class CommonConfig {
        /** 延迟上报的地址 */
        public String reportPrUrl;
        /** 立即上报的地址 */
        public String reportOdUrl;
        public int triggerSize = 50;
        /**
         * The reference that EventConfig.sampleRate is compared with; both default to 100.
         */
        public int sampleTotal = 100;
        /** 延迟上报的等待，单位分钟 */
        public int reportDelay = 30;

        /** 未配置时用默认的上报通道 */
        public String getReportPrUrl() {
            // When reportPrUrl is null, this falls back to a URL from ConfigManager; an empty
            // string is returned as it is.
            return reportPrUrl != null ? reportPrUrl : ConfigManager.getReportPdUrl();
        }

        public String getReportOdUrl() {
            // When reportOdUrl is null, this falls back to a URL from ConfigManager; an empty
            // string is returned as it is.
            return reportOdUrl != null ? reportOdUrl : ConfigManager.getReportPrUrl();
        }

        public int getTriggerSize() {
            return triggerSize;
        }

        public int getSampleTotal() {
            return sampleTotal;
        }

        public int getReportDelay() {
            return reportDelay;
        }
    }

    /**
     * 库容量与上报条数
     */
    public static class UploadConfig {
        /** 每张表最多保留的行数，超出时删除最早的 */
        public int maxDbCount = 5000;
        /** 达到此条数时上报 */
        public int uploadCount = 50;
        /** 达到此条数时强制上报 */
        public int uploadThreshold = 200;

        public int getMaxDbCount() {
            return maxDbCount;
        }

        public int getMaxCount() {
            // Another name for getMaxDbCount; it is unrelated to RateLimit's maxCount.
            return maxDbCount;
        }

        public int getUploadCount() {
            return uploadCount;
        }

        public int getUploadThreshold() {
            return uploadThreshold;
        }
    }

    /**
     * 接口调用频控：每秒最多调用次数
     */
    public static class RateLimit {
        /**
         * A different setting from UploadConfig.getMaxCount, even though the names match.
         */
        public int maxCount = 100;

        public int getMaxCount() {
            return maxCount;
        }
    }

    /**
     * 省电策略：上报间隔（分钟）与最低电量
     */
    public static class PowerConfig {
        /**
         * Defaults: 60 minutes between reports and a battery level floor of 20.
         */
        public int reportInterval = 60;
        public int batteryLevel = 20;

        public int getReportInterval() {
            return reportInterval;
        }

        public int getBatteryLevel() {
            return batteryLevel;
        }
    }

    /**
     * 数据（文件）事件：触发上报的条数与最多重试次数
     */
    public static class FileConfig {
        /**
         * Defaults: report once 10 data events are waiting, with at most 3 retries.
         */
        public int triggerSize = 10;
        public int maxRetries = 3;

        public int getTriggerSize() {
            return triggerSize;
        }

        public int getMaxRetries() {
            return maxRetries;
        }
    }

    /**
     * 定时上报的频率与忙时段（小时）
     */
    public static class ReportPolicy {
        /** 忙时段内上报的百分比，默认全部上报 */
        public int chargingReportRate = 100;
        public int screenOnReportRate = 100;
        /**
         * The busy-hour bounds default to 0, so both start and end are 0 unless the server sets
         * them.
         */
        public int chargingBusyStart;
        public int chargingBusyEnd;
        public int screenOnBusyStart;
        public int screenOnBusyEnd;

        public int getChargingReportRate() {
            return chargingReportRate;
        }

        public int getScreenOnReportRate() {
            return screenOnReportRate;
        }

        public int getChargingBusyStart() {
            return chargingBusyStart;
        }

        public int getChargingBusyEnd() {
            return chargingBusyEnd;
        }

        public int getScreenOnBusyStart() {
            return screenOnBusyStart;
        }

        public int getScreenOnBusyEnd() {
            return screenOnBusyEnd;
        }
    }

    /**
     * 单个事件的配置
     */
    public static class EventConfig {
        public String eventId;
        /** 上报开关 */
        public boolean postSwitchOn = true;
        /** 开关关闭时是否仍保存 */
        public boolean saveOnClose;
        /** true 延迟上报，false 立即上报 */
        public boolean delayReport = true;
        public int eventType;
        /** 采样率，与 CommonConfig.sampleTotal 相比 */
        public int sampleRate = 100;
        /** 定期上报的小时数（0 ~ 12） */
        public int regularReportHours;
        /** 数据事件延迟上传的时间 */
        public int uploadDelay;
        /** 大于 0 时立即上报在 10 分钟内随机延迟 */
        public int randomDelay;
        /** 事件参数的脱敏配置 */
        public String desenConfig;

        public int getRandomDelay() {
            return randomDelay;
        }

        public String getDesenConfig() {
            return desenConfig;
        }

        public String getEventId() {
            return eventId;
        }

        public boolean isPostSwitchOn() {
            return postSwitchOn;
        }

        /**
         * Same value as isPostSwitchOn.
         */
        public boolean isEnabled() {
            return postSwitchOn;
        }

        public boolean isSaveOnClose() {
            return saveOnClose;
        }

        public boolean isDelayReport() {
            return delayReport;
        }

        public boolean isImmediate() {
            // Always the inverse of isDelayReport; with the default delayReport of true, an event
            // is not immediate.
            return !delayReport;
        }

        public int getEventType() {
            return eventType;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getRegularReportHours() {
            return regularReportHours;
        }

        public int getRegularDelay() {
            // Returns regularReportHours, the same as getRegularReportHours.
            return regularReportHours;
        }

        public int getUploadDelay() {
            return uploadDelay;
        }

        public int getDelay() {
            // Returns uploadDelay, the same as getUploadDelay.
            return uploadDelay;
        }
    }
}
