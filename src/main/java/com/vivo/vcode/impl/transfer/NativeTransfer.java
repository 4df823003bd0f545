/*
 * Receives event reports through static entry points, checks the module id, event id and payload
 * with RuleUtil, and hands valid ones to Tracker as DataEvent or SingleEvent objects. Invalid
 * input is logged and dropped. init stores the module id and can load the vcode_ac native library,
 * timing the load. isEventEnabled forwards the query to Tracker and logs the answer. The report
 * methods read no state set by init.
 */
package com.vivo.vcode.impl.transfer;

import android.os.SystemClock;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import annotation.Keep;

import java.util.HashMap;

/**
 * 数据中转接口
 *
 */
@Keep
public class NativeTransfer {
    private static final String TAG = RuleUtil.genTag(NativeTransfer.class);
    /**
     * 当前组件的moduleId，初始化时传递进来
     */
    private static String mModuleId;

    /**
     * 上报大数据事件
     *
     * @param moduleId 为标准的moduleId
     * @param eventId  为标准的eventId
     * @param name     为dataName
     * @param data     为数据内容
     */
    public static void dataEvent(final String moduleId, final String eventId,
                                 String name, byte[] data, int dataLength) {
        // All four checks must pass. dataLength goes to RuleUtil.isLegalDataSize together with the
        // array, and a null name is rejected here while the id checks are left to RuleUtil.
        if (!RuleUtil.isLegalModuleId(moduleId) ||
                !RuleUtil.isLegalEventId(eventId) ||
                !RuleUtil.isLegalDataSize(data, dataLength) ||
                name == null) {
            // The log shows both the claimed size and the real array length (0 when data is null),
            // so a mismatch between the two is visible.
            LogUtil.e(TAG, StringUtil.concat("<dataEvent>invalid params,",
                    " moduleId:", moduleId,
                    ", eventId:", eventId,
                    ", fileName:", name,
                    ", size:", dataLength,
                    ", data length:", (data != null ? data.length : 0)
            ));
            return;
        }

        // Only the array is stored in the event; dataLength is used only for the size check above.
        DataEvent dataEvent = new DataEvent(moduleId, eventId, name, data);
        Tracker.onDataEvent(dataEvent);
    }

    /**
     * 传递当前组件的moduleId进来
     *
     * @param moduleId 当前组件的moduleId
     * @param logFlag  是否需要加载vcode_ac，true，加载，false跳过该步骤
     */
    public static void init(final String moduleId, boolean logFlag) {
        // Stored before the library load, so the id is set even when loading fails.
        mModuleId = moduleId;
        if (logFlag) {
            try {
                long l = SystemClock.elapsedRealtime();
                // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch
                // below. Either failure is logged and init returns normally.
                System.loadLibrary("vcode_ac");
                // Elapsed time comes from the monotonic clock, so wall-clock changes during the
                // load don't skew the reported milliseconds.
                l = SystemClock.elapsedRealtime() - l;
                LogUtil.i(TAG, StringUtil.concat("load vcode_ac success: ", l, "ms"));
            } catch (Exception e) {
                LogUtil.e(TAG, "load vcode_ac error, handle it", e);
            } catch (UnsatisfiedLinkError e) {
                LogUtil.e(TAG, "load vcode_ac error, handle it: " + e);
            }
        }
    }

    /**
     * 判断某一事件的上报是否处于开启状态
     * @param eventId  事件ID
     * @return  true 表示开启
     */
    public static boolean isEventEnabled(final String moduleId, final String eventId, boolean permit) {
        boolean b = Tracker.isEventEnabled(moduleId, eventId, permit);
        LogUtil.d(TAG, "<isEventEnabled> " + eventId + " = " + b);
        return b;
    }

    /**
     * 上报一个简单事件
     * @param data 为key/value的形式
     */
    public static void simpleEvent(final String moduleId, final String eventId, String data) {
        // Empty strings are rejected along with null, since there would be nothing to parse into
        // key/value pairs.
        if (!RuleUtil.isLegalModuleId(moduleId) ||
                !RuleUtil.isLegalEventId(eventId) ||
                data == null || data.length() < 1) {
            LogUtil.e(TAG, StringUtil.concat("<simpleEvent>invalid params,",
                    " moduleId:", moduleId,
                    ", eventId:", eventId,
                    ", params:", data
            ));
            return;
        }

        // A parse that yields null or an empty map is not treated as an error: it only produces a
        // debug log and no event is sent.
        HashMap<String, String> map = RuleUtil.toMap(TAG, data);
        if (map != null && map.size() > 0) {
            // The event is stamped with the wall-clock time at the moment of reporting, not with
            // any time carried in data.
            SingleEvent simpleEvent = new SingleEvent(moduleId, eventId, System.currentTimeMillis(), 0L, map);
            Tracker.onSingleEvent(simpleEvent);
        } else {
            LogUtil.d(TAG, "<simpleEvent>parse map is null, skip ->" + data);
        }
    }
}
