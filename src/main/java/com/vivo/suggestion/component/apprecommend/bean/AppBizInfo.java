/*
 * Plain data holder for the business and ad fields attached to a recommended item, with getters
 * and setters that store and return values unchanged. The nested MonitorInfo holds one entry of
 * the monitorInfoUrls list. Nothing here checks values: strings and the list stay null and numbers
 * stay 0 until they are set.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.Keep;

import java.util.List;

@Keep
public class AppBizInfo {

    private String adId;
    private String adPosId;
    private String adSource;
    private String adToken;
    private String dpUrl;
    private String materialId;
    /**
     * Stays null if never set; callers must check before iterating.
     */
    private List<MonitorInfo> monitorInfoUrls;
    /**
     * Defaults to 0 when unset; the class does not set its unit.
     */
    private long requestTime;

    public String getAdId() {
        return adId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdToken() {
        return adToken;
    }

    public String getDpUrl() {
        return dpUrl;
    }

    public String getMaterialId() {
        return materialId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this bean.
     */
    public List<MonitorInfo> getMonitorInfoUrls() {
        return monitorInfoUrls;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMonitorInfoUrls(List<MonitorInfo> monitorInfoUrls) {
        this.monitorInfoUrls = monitorInfoUrls;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * One monitoring entry: three int codes plus a URL, all defaulting to 0 or null.
     */
    @Keep
    public static class MonitorInfo{

        /**
         * level, scene and type are plain ints with no range checks in this class.
         */
        private int level;

        private int scene;

        private int type;

        private String url;

        public int getLevel() {
            return level;
        }

        public int getScene() {
            return scene;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
