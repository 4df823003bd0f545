/*
 * An immutable set of detection settings for one host: package, base detector id, version code and
 * name, an FFPM type number and three FFPM type strings. DetectManager.initDetector copies the
 * package and id out of it and hands the whole object to FFPMCollectManager and its collect calls.
 */
package com.evmerel.widget.common.util.detector;

public class DetectParam {
    public final String mBasePackage;
    public final int mBaseDetectorId;

    public final String mVersionName;
    public final int mVersionCode;

    public final String mFFPMMemoryType;
    public final String mFFPMViewDrawType;
    public final String mFFPMAnimType;
    public final int mFFPMType;

    /**
     * The parameter order differs from the field order: version code comes before version name,
     * and the FFPM number comes before the anim, view-draw and memory strings.
     */
    public DetectParam(String basePackage, int detectId,
                int versionCode, String versionName,
                int ffpmType, String ffpmAnimType, String ffpmViewDrawType,
                String ffpmMemoryType) {
        mBasePackage = basePackage;
        mBaseDetectorId = detectId;
        mVersionCode = versionCode;
        mVersionName = versionName;
        mFFPMType = ffpmType;
        mFFPMAnimType = ffpmAnimType;
        mFFPMViewDrawType = ffpmViewDrawType;
        mFFPMMemoryType = ffpmMemoryType;
    }

    public String getBasePackage() {
        return mBasePackage;
    }

    public int getBaseDetectorId() {
        return mBaseDetectorId;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getFFPMMemoryType() {
        return mFFPMMemoryType;
    }

    public String getFFPMViewDrawType() {
        return mFFPMViewDrawType;
    }

    public String getFFPMAnimType() {
        return mFFPMAnimType;
    }

    public int getFFPMType() {
        return mFFPMType;
    }

    /**
     * Example output with builder defaults and sample values:
     * "(package:p,detectId:3,versionInfo:12-1.0,ffpmType:-1,animType:,viewType:,memoryType:)". A
     * null string prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        stringBuilder.append("package:").append(mBasePackage);
        stringBuilder.append(",detectId:").append(mBaseDetectorId);
        stringBuilder.append(",versionInfo:").append(mVersionCode).append("-").append(mVersionName);
        stringBuilder.append(",ffpmType:").append(mFFPMType);
        stringBuilder.append(",animType:").append(mFFPMAnimType);
        stringBuilder.append(",viewType:").append(mFFPMViewDrawType);
        stringBuilder.append(",memoryType:").append(mFFPMMemoryType);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
