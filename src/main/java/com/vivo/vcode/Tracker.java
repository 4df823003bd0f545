/*
 * Records analytics calls through static methods. Most methods check their arguments on the
 * caller's thread, log and return early on bad input, and then post a Runnable to the shared
 * TrackerExecutor. That Runnable reads TrackerHolder.tracker when it runs and forwards the call
 * only if the field is non-null at that moment; otherwise the call is dropped, not queued. The
 * event methods fill an empty module id from TrackerConfig before RuleUtil checks the module and
 * event ids, so they change the caller's event object. Web view registration, isEventEnabled and
 * setUserTag run synchronously and never touch the executor.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import tracker.TrackerHolder;

import annotation.Keep;

import app.tracker.TrackerExecutor;

import utils.EventParamsHelper;

import m4.ReportJsBridge;
import m4.WebViewBridge;

@Keep
public final class Tracker {
    /**
     * Tag built by RuleUtil from this class and used for every log line here.
     */
    private static final String TAG = RuleUtil.genTag(Tracker.class);

    public static final String TIME_EXC = "_time_exc";
    public static final String TIME_EXC_VALUE = "1";
    public static final String OPERATION_TYPE = "vcode_operation_type";

    public static final String TYPE_CACHE = "1";
    public static final String TYPE_BATCH = "2";

    /**
     * 事件Id是否被允许上报，直接返回传入的默认值
     *
     * @param moduleId 模块Id
     * @param eventId  事件Id
     * @param allow    是否默认被允许上报
     * @return true代表被允许，false代表不允许
     */
    public static boolean isEventEnabled(String moduleId, String eventId, boolean allow) {
        // Both ids are ignored, so the result always equals the allow argument; for example, ("m",
        // "e", false) returns false.
        return allow;
    }

    /**
     * 为网页控件注册名为"report"的js接口，并开启JavaScript和DOM存储
     *
     * @param webView 需要注册的webView
     */
    public static void registerWebview(WebView webView) {
        final ReportJsBridge jsBridge = new ReportJsBridge();
        final WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the bridge at all; DOM storage is enabled
        // alongside it.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages loaded in this view reach the bridge as the global object named "report".
        webView.addJavascriptInterface(jsBridge, "report");
        // The bridge keeps a reference back to this view, set after it is registered. Everything
        // here runs on the caller's thread, so the usual WebView rule of calling from the UI
        // thread applies.
        jsBridge.webView = webView;
    }

    /**
     * 为网页控件注册上报接口
     *
     * @param webView 需要注册的webView
     */
    public static void registerWebview(com.vivo.v5.webkit.WebView webView) {
        final WebViewBridge jsBridge = new WebViewBridge();
        // Unlike the overload above, no settings are changed here; all wiring is left to
        // WebViewBridge.bind.
        jsBridge.bind(webView);
    }

    /**
     * 手动触发上报接口<br>
     */
    public static void manualReport() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                // If no tracker has been set yet, the manual report request is lost rather than
                // retried.
                if (tracker != null) {
                    tracker.manualReport();
                }
            }
        });
    }

    /**
     * App内切换用户上报<br>
     *
     * @param id   用户Id
     * @param type 用户类型
     */
    public static void onAccountSignIn(final String id, final int type) {
        // The id must be non-null and at most 63 characters; an empty string passes. For example,
        // a 64-character id is logged and rejected.
        if (id == null || id.length() >= 64) {
            LogUtil.e(TAG, "onAc invalid id: " + id);
            return;
        }

        // Only types 0 through 9998 inclusive are accepted; -1 and 9999 are both rejected.
        if (type < 0 || type >= 9999) {
            LogUtil.e(TAG, "onAc invalid type: " + type);
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    // The three clocks are read inside the task, so they record when the executor
                    // runs it, not when the caller signed in. Wall time comes from
                    // currentTimeMillis, uptime excludes deep sleep, and elapsedRealtime includes
                    // it.
                    tracker.onAccountSignIn(id, type, System.currentTimeMillis(),
                            SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    /**
     * App内退出用户上报<br>
     */
    public static void onAccountSignOut() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    // As in sign-in, the timestamps are taken when the task runs, not when the
                    // caller signed out.
                    tracker.onAccountSignOut(System.currentTimeMillis(),
                            SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    /**
     * 将某个Activity（Fragment）的onResume操作上报到vcode sdk中<br>
     *
     * @param componentName activity(fragment)类名
     */
    public static void onResume(final ComponentName componentName) {
        // The times are stamped on the caller's thread before queueing, so executor delay does not
        // shift the recorded resume moment.
        onResume(componentName, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    /**
     * 将某个Activity（Fragment）的onResume操作上报到vcode sdk中<br>
     *
     * @param componentName    activity(fragment)类名
     * @param currentTimeMs    上报的当前时间，只精确到毫秒
     * @param currentUpTimeMs  开机以来的时间，只精确到毫秒
     */
    public static void onResume(final ComponentName componentName, final long currentTimeMs,
                                final long currentUpTimeMs) {
        // A null component or a zero or negative time ends the call silently, with no log line,
        // unlike the account methods.
        if (componentName == null || currentTimeMs <= 0 || currentUpTimeMs <= 0) {
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ITracker tracker = TrackerHolder.tracker;
                    if (tracker != null) {
                        tracker.onResume(componentName, currentTimeMs, currentUpTimeMs);
                    }
                } catch (Throwable throwable) {
                    // Any Throwable from the tracker is caught so it does not escape the executor
                    // task; only its message is logged.
                    LogUtil.e(TAG, "onResume error " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 将某个Activity（Fragment）的onPause操作上报到vcode sdk中<br>
     *
     * @param componentName activity(fragment)类名
     */
    public static void onPause(final ComponentName componentName) {
        // As with onResume, the times are captured before the task is queued.
        onPause(componentName, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    /**
     * 将某个Activity（Fragment）的onPause操作上报到vcode sdk中<br>
     *
     * @param componentName    activity(fragment)类名
     * @param currentTimeMs    上报的当前时间，只精确到毫秒
     * @param currentUpTimeMs  开机以来的时间，只精确到毫秒
     */
    public static void onPause(final ComponentName componentName, final long currentTimeMs,
                               final long currentUpTimeMs) {
        // The same silent rejection rule as onResume applies.
        if (componentName == null || currentTimeMs <= 0 || currentUpTimeMs <= 0) {
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ITracker tracker = TrackerHolder.tracker;
                    if (tracker != null) {
                        tracker.onPause(componentName, currentTimeMs, currentUpTimeMs);
                    }
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "onPause error " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 将某个事件数据上报到vcode sdk中
     *
     * @param dataEvent 数据事件
     */
    public static void onDataEvent(final DataEvent dataEvent) {
        // Only data events check the global enable flag first; when tracking is off, nothing is
        // validated or queued.
        if (!TrackerConfig.isTrackerEnabled()) {
            LogUtil.e(TAG, "tracker not enable!");
            return;
        }

        // The checks short-circuit in order: event, payload, file name, then payload byte length
        // against RuleUtil's size rule. A null payload is therefore never dereferenced for its
        // length.
        if (dataEvent == null || dataEvent.getData() == null || dataEvent.getFileName() == null
                || !RuleUtil.isLegalFileSize(dataEvent.getData().length)) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }

        String moduleId = dataEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            // A null or empty module id is replaced with the configured default on the caller's
            // object itself. The change stays even if a later check rejects the event.
            dataEvent.setModuleId(TrackerConfig.getModuleId());
            moduleId = dataEvent.getModuleId();
        }

        // The id is re-read through the getter, so the value checked is the one the event now
        // holds.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = dataEvent.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onDataEvent invalid eventId:" + eventId);
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    // The full event is written to the debug log only in sensitive-log test mode.
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "dataEvent:" + String.valueOf(dataEvent));
                    }
                    // The same object is handed over, not a copy, and the task reads it later, so
                    // the caller should not modify it after this call.
                    tracker.onDataEvent(dataEvent);
                }
            }
        });
    }

    /**
     * 将当前app的退出上报到vcode sdk中<br>
     */
    public static void onExit() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    tracker.onExit();
                }
            }
        });
    }

    /**
     * 将kill self时上报到vcode sdk中<br>
     */
    public static void onKillProcess() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The holder's tracker is read through the IKillProcess interface, since only
                // onKillProcess is needed here.
                final IKillProcess tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    tracker.onKillProcess();
                }
            }
        });
    }

    /**
     * 将该条事件转为单个事件上报到vcode sdk中<br>
     *
     * @param publicEvent 事件
     */
    public static void onPublicEvent(final PublicEvent publicEvent) {
        if (publicEvent == null) {
            LogUtil.e(TAG, "invalid parameters onPublicEvent");
            return;
        }

        String moduleId = publicEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            // The default module id is filled in the same way as in onDataEvent.
            publicEvent.setModuleId(TrackerConfig.getModuleId());
            moduleId = publicEvent.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onPublicEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = publicEvent.getEventId();
        // Events with an illegal event id are logged and dropped before anything is queued.
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onPublicEvent invalid eventId:" + eventId);
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "publicEvent:" + String.valueOf(publicEvent));
                    }

                    SingleEvent event;
                    // The public event becomes a SingleEvent carrying its module id, event id and
                    // params; its control value is not carried into the new event.
                    if (publicEvent.getParams() != null || publicEvent.getControl() != null) {
                        event = new SingleEvent(publicEvent.getModuleId(), publicEvent.getEventId(), 0, 0,
                                publicEvent.getParams());
                    } else {
                        event = new SingleEvent(publicEvent.getModuleId(), publicEvent.getEventId(), 0, 0, null);
                    }
                    // It goes through the same tracker entry point as onSingleEvent, so downstream
                    // code sees no difference between the two.
                    tracker.onSingleEvent(event);
                }
            }
        });
    }

    /**
     * 上报该条事件到vcode sdk中<br>
     *
     * @param singleEvent 事件
     */
    public static void onSingleEvent(final SingleEvent singleEvent) {
        if (singleEvent == null) {
            LogUtil.e(TAG, "invalid parameters onSingleEvent");
            return;
        }

        String moduleId = singleEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            // The default module id is filled in as in the other event methods, so the caller's
            // object changes here too.
            singleEvent.setModuleId(TrackerConfig.getModuleId());
            moduleId = singleEvent.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = singleEvent.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onSingleEvent invalid eventId:" + eventId);
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "singleEvent:" + String.valueOf(singleEvent));
                    }
                    // The caller's object is forwarded as is, so any change the caller makes
                    // before the task runs may be included.
                    tracker.onSingleEvent(singleEvent);
                }
            }
        });
    }

    /**
     * 上报该条事件到vcode sdk中<br>
     *
     * @param traceEvent 事件
     */
    public static void onTraceEvent(final TraceEvent traceEvent) {
        if (traceEvent == null) {
            LogUtil.e(TAG, "event is null onTraceEvent");
            return;
        }

        String moduleId = traceEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            // The default module id is filled in as above.
            traceEvent.setModuleId(TrackerConfig.getModuleId());
            moduleId = traceEvent.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = traceEvent.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onTraceEvent invalid eventId:" + eventId);
            return;
        }


        // Unlike the other event methods, trace events are never logged, even in sensitive-log
        // test mode.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ITracker tracker = TrackerHolder.tracker;
                if (tracker != null) {
                    tracker.onTraceEvent(traceEvent);
                }
            }
        });
    }

    public static void setUserTag(String userTag) {
        // The static field is written directly on the caller's thread with no check, so null or
        // any length is stored as given.
        EventParamsHelper.userTag = userTag;
    }

    /**
     * Private, so the class cannot be instantiated.
     */
    private Tracker() {
    }
}
