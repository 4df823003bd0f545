/*
 * A value object holding a module's version code and name plus the SDK version. Equality over all
 * four fields decides whether events share one version.
 */
package com.vivo.vcodeimpl.db.interf;

import java.util.Objects;

/**
 * 事件产生时模块和SDK的版本信息，一批上报的事件版本需一致
 */
public class VersionInfo {
    private String moduleId;
    private String versionCode;
    private String versionName;
    private long sdkVersion;

    public VersionInfo() {
    }

    public VersionInfo(String moduleId, String versionCode, String versionName, long sdkVersion) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.sdkVersion = sdkVersion;
    }

    public VersionInfo(VersionInfo other) {
        // Copies the four fields one by one. A null argument throws NullPointerException.
        this(other.moduleId, other.versionCode, other.versionName, other.sdkVersion);
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo that = (VersionInfo) o;
        // All four fields must match, with null matching null. The same module and codes with
        // sdkVersion 1 versus 2 are not equal.
        return sdkVersion == that.sdkVersion && Objects.equals(moduleId, that.moduleId)
                && Objects.equals(versionCode, that.versionCode) && Objects.equals(versionName, that.versionName);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal infos always have equal hash
        // codes.
        return Objects.hash(moduleId, versionCode, versionName, sdkVersion);
    }
}
