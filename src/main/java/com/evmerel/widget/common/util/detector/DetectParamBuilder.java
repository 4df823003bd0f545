/*
 * Builds DetectParam step by step through chained setters. The defaults are -1 for the detector id
 * and FFPM type, empty FFPM type strings, a null package and version name, and version code 0.
 */
package com.evmerel.widget.common.util.detector;

public class DetectParamBuilder {
    public String mBasePackage;
    public int mBaseDetectorId = -1;

    public String mVersionName;
    public int mVersionCode;

    public String mFFPMMemoryType = "";
    public String mFFPMViewDrawType = "";
    public String mFFPMAnimType = "";
    public int mFFPMType = -1;

    public DetectParamBuilder() {
    }

    public DetectParamBuilder setBasePackage(String basePackage) {
        mBasePackage = basePackage;
        return this;
    }

    public DetectParamBuilder setBaseDetectorId(int baseDetectorId) {
        mBaseDetectorId = baseDetectorId;
        return this;
    }

    public DetectParamBuilder setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public DetectParamBuilder setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public DetectParamBuilder setFFPMMemoryType(String ffpmMemoryType) {
        mFFPMMemoryType = ffpmMemoryType;
        return this;
    }

    public DetectParamBuilder setFFPMViewDrawType(String ffpmViewDrawType) {
        mFFPMViewDrawType = ffpmViewDrawType;
        return this;
    }

    public DetectParamBuilder setFFPMAnimType(String ffpmAnimType) {
        mFFPMAnimType = ffpmAnimType;
        return this;
    }

    public DetectParamBuilder setFFPMType(int ffpmType) {
        mFFPMType = ffpmType;
        return this;
    }

    /**
     * Each call makes a new DetectParam from the current values, so the builder can be changed and
     * reused afterwards.
     */
    public DetectParam build() {
        return new DetectParam(mBasePackage, mBaseDetectorId,
                mVersionCode, mVersionName,
                mFFPMType,
                mFFPMAnimType, mFFPMViewDrawType, mFFPMMemoryType);
    }
}
