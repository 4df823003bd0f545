/*
 * Turns detector results into FFPMBuilder reports, gated by flags fixed at construction. The
 * constructor records whether the FFPMBuilder class resolves and the DetectParam's FFPM type is
 * positive, and which of the animation, view-draw and memory type strings are non-empty. Each
 * report method checks the global flag plus its own, then builds an event through getFFPMBuilder,
 * which stamps the type, version name and version code. Memory collection adds a size check
 * against the per-package limit and a 24-hour throttle kept in mLastMemoryReportTime.
 */
package com.evmerel.widget.common.util.detector;

import core.AppContext;

import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.evmerel.widget.common.util.Logit;

import ffpm.FFPMBuilder;

import vivo.util.VLog;

public final class FFPMCollectManager {

    public static final String TAG = "FFPMCollectManager";

    public Class<?> mFFPMClazz;

    public final boolean mSupportFFPM;
    public final boolean mAnimEnable;
    public final boolean mViewDrawEnable;
    public final boolean mMemoryEnable;

    /**
     * elapsedRealtime of the last memory report; the throttle compares against it.
     */
    public long mLastMemoryReportTime = 0;

    public FFPMCollectManager(DetectParam dtParam) {
        mSupportFFPM = isFFPMPackageImported() && dtParam.getFFPMType() > 0;
        mAnimEnable = !TextUtils.isEmpty(dtParam.getFFPMAnimType());
        mViewDrawEnable = !TextUtils.isEmpty(dtParam.getFFPMViewDrawType());
        mMemoryEnable = !TextUtils.isEmpty(dtParam.getFFPMMemoryType());
    }

    /**
     * Delegates directly; whether anything is sent depends on mSupportFFPM and mAnimEnable.
     */
    public void collectBackgroundAnimation(String animDurationMsg, DetectParam dtParam) {
        reportBackgroundAnimation(animDurationMsg, dtParam);
    }

    public void collectBackgroundViewUpdate(String viewDrawMsg, View v, DetectParam dtParam) {
    }

    /**
     * Packages in SPECIAL_WIDGET_LIST get the 102400 kB limit and all others 35840 kB. For
     * example, 40000 kB of total PSS is over the limit for a normal package but not for a listed
     * one.
     */
    public void collectWidgetProcessMemory(Debug.MemoryInfo memoryInfo, DetectParam dtParam) {
        boolean overSize = false;
        if (DetectorConstant.MEMORY_INFO.SPECIAL_WIDGET_LIST.contains(dtParam.getBasePackage())) {
            if (memoryInfo.getTotalPss() > DetectorConstant.MEMORY_INFO.SPECIAL_WIDGET_MAX_MEMORY_SIZE) {
                overSize = true;
            }
        } else {
            if (memoryInfo.getTotalPss() > DetectorConstant.MEMORY_INFO.WIDGET_MAX_MEMORY_SIZE) {
                overSize = true;
            }
        }

        if (overSize) {
            long nowTime = SystemClock.elapsedRealtime();
            // Uses elapsedRealtime, so the 24 h gap is measured on a monotonic clock that counts
            // deep sleep; an over-limit sample inside the gap is only logged.
            if (nowTime - mLastMemoryReportTime  > DetectorConstant.MEMORY_INFO.MEMORY_MIN_REPORT_TIME_INTERVAL) {
                reportWidgetProcessMemory(
                        AppContext.newBuilder("totalPss:").append(memoryInfo.getTotalPss()).toString(),
                        AppContext.newBuilder("nativePss:").append(memoryInfo.nativePss).toString(),
                        AppContext.newBuilder("dalvikPss:").append(memoryInfo.dalvikPss).toString(),
                        AppContext.newBuilder("otherPss:").append(memoryInfo.otherPss).toString(),
                        dtParam);
                // Stamped after reportWidgetProcessMemory returns, even when that call sent
                // nothing because a flag was off; samples rejected by the throttle never move the
                // window.
                mLastMemoryReportTime = SystemClock.elapsedRealtime();
            } else {
                Logit.w(TAG, "collectWidgetProcessMemory must exceed 24h nowTime:" + nowTime
                        + ",mLastMemoryReportTime:" + mLastMemoryReportTime);
            }
        }
    }

    /**
     * Each builder carries the FFPM type and version name, the given event type, the version name
     * again as infokey (skipped with an error log when empty), and the version code as infovalue.
     */
    private FFPMBuilder getFFPMBuilder(DetectParam dtParam, String ffpmType) {
        FFPMBuilder pair = new FFPMBuilder(dtParam.getFFPMType(), dtParam.getVersionName());
        pair.setType(ffpmType);
        String infoKey = dtParam.getVersionName();
        if (TextUtils.isEmpty(infoKey)) {
            VLog.e("FFPM", "Error. Your infokey param should not be empty !");
        } else {
            pair.values.put("infokey", infoKey);
        }
        Integer infoValue = dtParam.getVersionCode();
        pair.values.put("infovalue", infoValue);
        return pair;
    }

    /**
     * Returns true once the class literal is loaded; the reference is kept in mFFPMClazz for the
     * report methods' error logs.
     */
    private boolean isFFPMPackageImported() {
        try {
            // 能获取到FFPMBuilder类才认为这个包已引入
            mFFPMClazz = FFPMBuilder.class;
            Logit.i(TAG, "isFFPMPackageImported--->mFFPMClazz:" + mFFPMClazz);
            return true;
        } catch (Exception e) {
            Logit.e(TAG, "isFFPMPackageImported--->exception:", e);
        }
        return false;
    }

    public boolean isSupportFFPM() {
        return mSupportFFPM;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    public boolean isViewDrawEnable() {
        return mViewDrawEnable;
    }

    public boolean isMemoryEnable() {
        return mMemoryEnable;
    }

    private void reportBackgroundAnimation(String animDurationMsg, DetectParam dtParam) {
        if (!mSupportFFPM || !mAnimEnable) {
            Logit.e(TAG, AppContext.newBuilder("reportBackgroundAnimation error dtParam:").append(dtParam.getFFPMType())
                    .append(",").append(dtParam.getFFPMAnimType()).append(",mFFPMClazz:")
                    .append(mFFPMClazz).toString());
            return;
        }

        FFPMBuilder pair = getFFPMBuilder(dtParam, dtParam.getFFPMAnimType());
        // Animation events take the animation type plus "_1" and one info slot holding the
        // duration message.
        pair.setEventName(dtParam.getFFPMAnimType() + "_1");
        pair.putInfo(1, animDurationMsg);
        pair.report();
    }

    private void reportBackgroundViewUpdate(String updateMsg, String viewDrawMsg, DetectParam dtParam) {
        if (!mSupportFFPM || !mViewDrawEnable) {
            Logit.e(TAG, AppContext.newBuilder("reportBackgroundViewUpdate error dtParam:").append(dtParam.getFFPMType())
                    .append(",").append(dtParam.getFFPMViewDrawType()).append(",mFFPMClazz:")
                    .append(mFFPMClazz).toString());
            return;
        }

        FFPMBuilder pair = getFFPMBuilder(dtParam, dtParam.getFFPMViewDrawType());
        // View-update events use the suffix "_2" and two info slots: the update message, then the
        // draw message.
        pair.setEventName(dtParam.getFFPMViewDrawType() + "_2");
        pair.putInfo(1, updateMsg);
        pair.putInfo(2, viewDrawMsg);
        pair.report();
    }

    private void reportWidgetProcessMemory(String totalPss, String nativePss, String dalvikPss, String otherPss, DetectParam dtParam) {
        if (!mSupportFFPM || !mMemoryEnable) {
            Logit.e(TAG, AppContext.newBuilder("reportWidgetProcessMemory error dtParam:").append(dtParam.getFFPMType())
                    .append(",").append(dtParam.getFFPMMemoryType()).append(",mFFPMClazz:")
                    .append(mFFPMClazz).toString());
            return;
        }

        FFPMBuilder pair = getFFPMBuilder(dtParam, dtParam.getFFPMMemoryType());
        //暂时上报事件名都以_1结尾,不同的size由值区分
        pair.setEventName(dtParam.getFFPMMemoryType() + "_1");
        // Slots 1 to 4 carry total, native, Dalvik and other PSS, each already formatted as
        // "name:value" by the caller.
        pair.putInfo(1, totalPss);
        pair.putInfo(2, nativePss);
        pair.putInfo(3, dalvikPss);
        pair.putInfo(4, otherPss);
        pair.report();
    }

}
