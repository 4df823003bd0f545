/*
 * Collects stateless helpers for the detectors: building tags for views, scroll states and events,
 * mapping detect levels to millisecond limits, and sending the process's memory snapshot as a
 * broadcast. The broadcast path first checks the system version property, which getRomVersionFloat
 * reads once and caches in a volatile static. Only after that check does it gather PSS figures and
 * send them to one target package.
 */
package com.evmerel.widget.common.util.detector;

import core.AppContext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.SystemPropertyUtil;
import com.evmerel.widget.common.util.VivoUtils;

import table.TableNames;

import java.lang.reflect.Field;

public class DetectorHelper {
    public static final String TAG = "DetectorHelper";

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * -1 means the property has not been read yet; getRomVersionFloat replaces it on the first
     * call.
     */
    public static volatile float mRomVersionFloat = -1f;

    /**
     * 获取当前detect的tag
     */
    public static String getDetectViewTag(View v) {
        // The tag is the view's hash in hex plus its simple class name; for example, hash 0x1a2b
        // on a TextView gives "1a2b_TextView".
        return (v != null) ? Integer.toHexString(v.hashCode()) + "_" + v.getClass().getSimpleName()
                : DetectorConstant.DETECTOR_TAG_INVALID;
    }

    /**
     * Only states 1 and 2 get their own suffix; idle 0 and any unknown value both map to
     * "_scrollEnd".
     */
    public static String getTraceScrollState(int state, String detectTag) {
        String detailTag = null;
        if (state == SCROLL_STATE_DRAGGING) {
            detailTag = "_scrollStart";
        } else if (state == SCROLL_STATE_SETTLING) {
            detailTag = "_scrollFling";
        } else {
            detailTag = "_scrollEnd";
        }
        return detectTag + detailTag;
    }

    /**
     * Strict gives 60 ms, lenient 200 ms, and normal or any unrecognised level 120 ms.
     */
    public static int getRuntimeMills(int level) {
        int runtimeMills = DetectorConstant.RUN_TIME_DESC.NORMAL_MILLS;
        if (level == DetectorConstant.DETECT_LEVEL.LEVEL_STRICT) {
            runtimeMills = DetectorConstant.RUN_TIME_DESC.STRICT_MILLS;
        } else if (level == DetectorConstant.DETECT_LEVEL.LEVEL_LENIENT) {
            runtimeMills = DetectorConstant.RUN_TIME_DESC.LENIENT_MILLS;
        }
        return runtimeMills;
    }

    /**
     * Same mapping as getRuntimeMills but with the draw limits: 60, 150 (the default) and 200 ms.
     */
    public static int getDrawMills(int level) {
        int drawMills = DetectorConstant.VIEW_DRAW_DESC.NORMAL_MILLS;
        if (level == DetectorConstant.DETECT_LEVEL.LEVEL_STRICT) {
            drawMills = DetectorConstant.VIEW_DRAW_DESC.STRICT_MILLS;
        } else if (level == DetectorConstant.DETECT_LEVEL.LEVEL_LENIENT) {
            drawMills = DetectorConstant.VIEW_DRAW_DESC.LENIENT_MILLS;
        }
        return drawMills;
    }

    /**
     * Joins prefix, rank and tag with underscores. For example, eventId 1, rank 3 and tag
     * "1a2b_TextView" give "update_3_1a2b_TextView"; an unknown id yields the "invalid_" prefix.
     */
    public static String makeEventTag(int eventId, String tag, int rank) {
        StringBuilder sb;
        if (eventId == DetectorConstant.EVENT_ID.EVENT_INIT) {
            sb = new StringBuilder("init_");
        } else if (eventId == DetectorConstant.EVENT_ID.EVENT_UPDATE) {
            sb = new StringBuilder("update_");
        } else if (eventId == DetectorConstant.EVENT_ID.EVENT_ANIM) {
            sb = new StringBuilder("anim_");
        } else {
            sb = new StringBuilder("invalid_");
        }
        sb.append(rank).append("_").append(tag);

        return sb.toString();
    }

    public static String makeNotifyAction(String action) {
        return TableNames.concat(DetectorConstant.MEMORY_INFO.MEMORY_NOTIFY_ACTION, action);
    }

    public static String makeNotifyPermission(String action) {
        return TableNames.concat(DetectorConstant.MEMORY_INFO.MEMORY_NOTIFY_PERMISSION, action);
    }

    /**
     * 通过广播通知widget进程内存信息
     * @param context context
     * @param action 广播acton
     * @param bundle 扩展信息,可以为null
     */
    public static void notifyMemoryToDetector(Context context, String action, Bundle bundle) {
        // The version is compared against 14.1f; a read that yields the 0.0f default fails this
        // check, so nothing is sent.
        if (!(getRomVersionFloat() >= DetectorConstant.ROM_VERSION_14_1)) {
            Logit.w(TAG, AppContext.newBuilder("notifyMemoryToDetector unSupportDetector romVersion must >=14.1,romVersion:")
                    .append(mRomVersionFloat).toString());
            return;
        }

        Debug.MemoryInfo memoryInfo = VivoUtils.getMemoryInfo();
        // A null snapshot or context ends the call silently, with no broadcast.
        if (memoryInfo != null && context != null) {
            int totalPss = memoryInfo.getTotalPss();
            int nativePss = memoryInfo.nativePss;
            int dalvikPss = memoryInfo.dalvikPss;
            int otherPss = memoryInfo.otherPss;

            String notifyAction = makeNotifyAction(action);
            StringBuilder builder = AppContext.newBuilder(
                    "notifyMemoryToDetector widget-process totalPss:").append(
                    totalPss).append(",nativePss:").append(nativePss).append(",dalvikPss:");
            builder.append(dalvikPss).append(",otherPss:").append(otherPss);
            builder.append(",action:").append(notifyAction);
            Logit.d(TAG, builder.toString());

            Intent notifyIntent = new Intent();
            notifyIntent.setAction(notifyAction);
            // Restricting the intent to one package keeps the broadcast from reaching every
            // receiver of the action.
            notifyIntent.setPackage("com.evmerel.launcher2");
            // The whole MemoryInfo travels as a Parcelable extra; the optional bundle is added
            // under a separate key only when it is non-null.
            notifyIntent.putExtra(DetectorConstant.MEMORY_INFO.KEY_MEMORY_INFO, memoryInfo);
            if (bundle != null) {
                notifyIntent.putExtra(DetectorConstant.MEMORY_INFO.KEY_MEMORY_BUNDLE, bundle);
            }
            context.sendBroadcast(notifyIntent);
        }
    }

    /**
     * Reads Context.RECEIVER_EXPORTED by reflection so the code links on platforms where the field
     * does not exist; on those it logs and returns the fallback 2.
     */
    public static int getReceiverExportedFlag() {
        int flag = 2;
        try {
            // 如果定义了RECEIVER_EXPORTED则使用RECEIVER_EXPORTED的值，否则使用默认值2
            Field field = Context.class.getField("RECEIVER_EXPORTED");
            flag = field.getInt(null);
        } catch (Exception e) {
            Logit.e(TAG, "getReceiverExportedFlag exception", e);
        }
        return flag;
    }

    public static float getRomVersionFloat() {
        // Reads the property once; later calls return the cached value, including a 0.0f result.
        if (mRomVersionFloat == -1f) {
            mRomVersionFloat = SystemPropertyUtil.getFloat("ro.vivo.os.version", 0.0f);
            Logit.d(TAG, AppContext.newBuilder("getRomVersionFloat mRomVersionFloat:")
                    .append(mRomVersionFloat).toString());
        }
        return mRomVersionFloat;
    }

}
