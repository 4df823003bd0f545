/*
 * Immutable description of one tracked module: id, version code and name, a type constant and the
 * package it lives in. TrackerConfig builds one of type TYPE_APP for the app itself, with the
 * version code converted to text and a version name that may be null. Everything is set in the
 * constructor and only read afterwards.
 */
package com.vivo.vcode.bean;

import annotation.Keep;

/**
 * 模块信息：模块Id、版本号、类型（应用/组件）和所在包名
 */
@Keep
public class ModuleInfo {
    /** 应用自身模块 */
    public static final int TYPE_APP = 4;
    /** 应用内组件模块 */
    public static final int TYPE_COMPONENT = 1;

    private final String mModuleId;
    /**
     * Kept as text; TrackerConfig passes String.valueOf of the numeric code.
     */
    private final String mVersionCode;
    /**
     * Null when the package lookup in TrackerConfig failed.
     */
    private final String mVersionName;
    private final int mType;
    private final String mPackageName;

    public ModuleInfo(String moduleId, String versionCode, String versionName, int type, String packageName) {
        mModuleId = moduleId;
        mVersionCode = versionCode;
        mVersionName = versionName;
        mType = type;
        mPackageName = packageName;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getType() {
        return mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        return "ModuleInfo{moduleId='" + mModuleId + "', versionCode='" + mVersionCode + "', versionName='"
                + mVersionName + "', type=" + mType + ", packageName='" + mPackageName + "'}";
    }
}
