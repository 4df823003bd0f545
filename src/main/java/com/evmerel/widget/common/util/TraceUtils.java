/*
 * Marks trace sections under the view trace tag by calling traceBegin and traceEnd of
 * android.os.Trace. Both methods are looked up once by reflection in a static initialiser. Each
 * traceBegin needs a matching traceEnd on the same thread.
 */
package com.evmerel.widget.common.util;

import java.lang.reflect.Method;

public class TraceUtils {
    public static final String TAG = "TraceUtils";
    /**
     * This is bit 3, value 8, which is the view tracing tag.
     */
    public static final long TRACE_TAG_VIEW = 1L << 3;

    public static Class mTraceClass;
    public static Method mTraceBeginMethod;
    public static Method mTraceEndMethod;

    static {
        // If any lookup fails, the error is logged and the remaining fields stay null. Later calls
        // then throw NullPointerException, which each wrapper catches and logs.
        try {
            mTraceClass = Class.forName("android.os.Trace");
            mTraceBeginMethod = mTraceClass.getDeclaredMethod("traceBegin",
                    long.class, String.class);
            mTraceBeginMethod.setAccessible(true);
            mTraceEndMethod = mTraceClass.getDeclaredMethod("traceEnd",
                    long.class);
            mTraceEndMethod.setAccessible(true);
        } catch (Exception e) {
            Logit.e(TAG, "reflect init error:" + e);
        }
    }

    public static void traceBegin(String sectionName) {
        try {
            // The class object is passed as the receiver, which invoke ignores for a static
            // method.
            mTraceBeginMethod.invoke(mTraceClass, TRACE_TAG_VIEW, sectionName);
        } catch (Exception e) {
            Logit.e(TAG, "reflect traceBegin error:" + e);
        }
    }

    public static void traceEnd() {
        try {
            mTraceEndMethod.invoke(mTraceClass, TRACE_TAG_VIEW);
        } catch (Exception e) {
            Logit.e(TAG, "reflect traceEnd error:" + e);
        }
    }
}
