/*
 * Describes where a tap leads: a type string plus an optional NativeApp target and an optional
 * WxSdk target. The class does not tie type to which target is filled in, so either or both may be
 * null, and readers must check. NativeApp and WxSdk are nested beans whose fields can be read
 * through getters or, where public, directly.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.Keep;

@Keep
public class JumpInfo {
    /**
     * Plain String; nothing in this class limits its values.
     */
    private String type;
    private NativeApp nativeApp;
    private WxSdk wxSdk;

    public String getType() {
        return type;
    }

    public NativeApp getNativeApp() {
        return nativeApp;
    }

    public WxSdk getWxSdk() {
        return wxSdk;
    }

    public void setNativeApp(NativeApp nativeApp) {
        this.nativeApp = nativeApp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWxSdk(WxSdk wxSdk) {
        this.wxSdk = wxSdk;
    }

    /**
     * Fields for launching a native target. action and extras are public, so they can be changed
     * without the setters.
     */
    @Keep
    public static class NativeApp {
        public String action;
        public String extras;
        private String className;
        private String pkgName;
        private String url;
        /**
         * The version limits are kept as Strings; callers must parse them before comparing and
         * handle values that do not parse.
         */
        private String minAndroidApiLevel;
        private String minVersion;

        public String getMinVersion() {
            return minVersion;
        }

        public String getAction() {
            return action;
        }

        public String getClassName() {
            return className;
        }

        public String getExtras() {
            return extras;
        }

        public String getMinAndroidApiLevel() {
            return minAndroidApiLevel;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getUrl() {
            return url;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }

        public void setMinAndroidApiLevel(String minAndroidApiLevel) {
            this.minAndroidApiLevel = minAndroidApiLevel;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * All three fields are public and also have getters and setters; both ways reach the same
     * values.
     */
    @Keep
    public static class WxSdk{
        public String userName;
        public String miniProgramName;
        public String path;

        public String getMiniProgramName() {
            return miniProgramName;
        }

        public String getPath() {
            return path;
        }

        public String getUserName() {
            return userName;
        }

        public void setMiniProgramName(String miniProgramName) {
            this.miniProgramName = miniProgramName;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
