/*
 * Sends detector results to a system event service that is reached only through reflection. Each
 * report method reads the base package and picks a detector id: the base id, else the host id,
 * else a default. reportEventToEpm then packs the values into ContentValues on LightWorkerThread.
 * reportEventToEpmByReflection resolves the class, its singleton and its reportEvent method,
 * caches them in static fields, and invokes the method. Any reflection failure is logged and the
 * event is dropped.
 */
package com.evmerel.widget.common.util.detector;

import android.content.ContentValues;
import android.os.Process;
import android.os.SystemClock;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.thread.LightWorkerThread;

import java.lang.reflect.Method;

public final class DetectReporter {

    public static final String TAG = "DetectReporter";

    /**
     * Falls back in order: the base id if it is not DETECTOR_ID_INVALID, then the host id, then
     * DEFAULT_DETECT_ID (201505). For example, base -1 and host 7 gives 7.
     */
    public static int getDetectorId() {
        if (DetectManager.getInstance().getBaseDetectorId() != DetectorConstant.DETECTOR_ID_INVALID) {
            return DetectManager.getInstance().getBaseDetectorId();
        } else if (DetectManager.getInstance().getHostDetectorId() != DetectorConstant.DETECTOR_ID_INVALID) {
            return DetectManager.getInstance().getHostDetectorId();
        }
        return DetectorConstant.DEFAULT_DETECT_ID;
    }

    /**
     * These are filled lazily by reportEventToEpmByReflection and kept for the life of the
     * process; once set, later reports skip the lookups.
     */
    public static Class<?> sEpmClazz = null;
    public static Method sReportEventMethod = null;
    public static Method sGetInstanceMethod = null;
    public static Object sExceptionPolicyManagerInstance = null;

    public static void reportEventToEpm(String pkgName, final int detectId, final int finalFrameRatio,
            final float vsyncTime) {
        final String packageName = pkgName;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the worker runs the task, not when the caller
                // reported, so queue delay shifts it.
                long logtime = SystemClock.elapsedRealtime();
                ContentValues values = new ContentValues();
                values.put("jank_type", detectId);
                values.put("uid", Process.myUid());
                values.put("drop_time", finalFrameRatio);
                values.put("vsync_time", vsyncTime);
                values.put("pkgname", packageName);
                reportEventToEpmByReflection(logtime, values);
            }
        };
        LightWorkerThread.getInstance().post(runnable);
    }

    public static void reportEventToEpmByReflection(long logtime, ContentValues values) {
        try {
            if (sEpmClazz == null) {
                sEpmClazz = Class.forName("vivo.app.epm.ExceptionPolicyManager");
            }
            if (sGetInstanceMethod == null) {
                sGetInstanceMethod = sEpmClazz.getMethod("getInstance");
                sGetInstanceMethod.setAccessible(true);
            }
            if (sExceptionPolicyManagerInstance == null) {
                sExceptionPolicyManagerInstance = sGetInstanceMethod.invoke(null);
            }
            if (sReportEventMethod == null) {
                sReportEventMethod = sEpmClazz.getMethod("reportEvent", int.class, long.class, ContentValues.class);
                sReportEventMethod.setAccessible(true);
            }
            // The event code 2001 is fixed here, so every report sent through this path shares it
            // and differs only in its values.
            sReportEventMethod.invoke(sExceptionPolicyManagerInstance, 2001, logtime, values);
            Logit.i(TAG, "reportEventToEpmByReflection--->success");
        } catch (Exception e) {
            Logit.e(TAG, "reportEventToEpmByReflection--->exception:", e);
        }
    }

    /**
     * reportFrameDetect, reportRunTimeDetect and reportViewDrawDetect differ only in their log
     * line; the sent values carry no field naming which of the three was called.
     */
    public static void reportFrameDetect(int finalFrameRatio, float vsyncTime) {
        String pkgName = DetectManager.getInstance().getBasePackage();
        int detectorId = getDetectorId();
        Logit.d(TAG, "reportFrameDetect--->packageName:" + pkgName + ",detectorId:" + detectorId);
        reportEventToEpm(pkgName, detectorId, finalFrameRatio, vsyncTime);
    }

    public static void reportRunTimeDetect(int finalFrameRatio, float vsyncTime) {
        String pkgName = DetectManager.getInstance().getBasePackage();
        int detectorId = getDetectorId();
        Logit.d(TAG, "reportRunTimeDetect--->packageName:" + pkgName + ",detectorId:" + detectorId);
        reportEventToEpm(pkgName, detectorId, finalFrameRatio, vsyncTime);
    }

    public static void reportViewDrawDetect(int finalFrameRatio, float vsyncTime) {
        String pkgName = DetectManager.getInstance().getBasePackage();
        int detectorId = getDetectorId();
        Logit.d(TAG, "reportViewDrawDetect--->packageName:" + pkgName + ",detectorId:" + detectorId);
        reportEventToEpm(pkgName, detectorId, finalFrameRatio, vsyncTime);
    }

}
