/*
 * Drives the tracker that the app's own start brings up for module S816 through its less common
 * paths: param masking by DesenManager, the duration event from Tracker.onResume and onPause, the
 * crash guard in VCodeUncaughtExceptionHandler, the WebView report bridge and the NativeTransfer
 * callbacks. Each test first calls awaitStarted. It then either calls the code directly or uses
 * waitFor, which polls a condition every 50 ms for up to 15 s, until findSingle sees the event in
 * SingleEventDb. Shared state a test changes is put back in a finally block: the module config's
 * event map, the tracker config's duration settings, the default exception handler and
 * TrackerExecutor.running.
 */
package com.vivo.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.impl.transfer.NativeTransfer;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.desen.DesenManager;
import com.vivo.vcodeimpl.event.exception.VCodeUncaughtExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.ConnectivityListener;
import app.tracker.TrackerExecutor;
import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import stats.StatsReporter;
import tracker.TrackerHolder;

/**
 * Masking of event params, page durations, the web page and native bridges and the crash guard of the vcode
 * tracker started by the app (module S816).
 */
@RunWith(RobolectricTestRunner.class)
public class VcodeSessionGuardTest {
    /**
     * The module id from the app's manifest; every event and every query in these tests uses it.
     */
    private static final String MODULE_ID = "S816";
    /**
     * The upper bound for waitFor, because events reach the database on other threads.
     */
    private static final long WAIT_MILLIS = 15000L;

    private interface Check {
        boolean ok();
    }

    /**
     * Polls every 50 ms until the check passes or 15 s have gone by, then checks once more, so a
     * condition met during the last sleep still counts.
     */
    private static boolean waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50L);
        }
        return check.ok();
    }

    private static void awaitStarted() throws InterruptedException {
        // Fetches the application so it exists; its start is expected to have set up the tracker.
        RuntimeEnvironment.getApplication();
        assertNotNull("the app's start did not initialise the tracker", TrackerHolder.tracker);
        // Either check is taken as proof that module S816 has been initialised.
        assertTrue(waitFor(() -> CoreModuleUtil.isInitModule(MODULE_ID)
                || CoreModuleUtil.getModuleInfo(MODULE_ID) != null));
    }

    /**
     * Returns the first stored row of S816 with this event id and non-null params. A null key
     * skips the param match; otherwise value must be non-null and equal to the param under key.
     */
    private static SingleEventEntity findSingle(String eventId, String key, String value) {
        List<SingleEventEntity> rows = SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID);
        for (SingleEventEntity row : rows) {
            if (eventId.equals(row.getEventId()) && row.getParams() != null
                    && (key == null || value.equals(row.getParams().get(key)))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void phoneAndEmailAreMaskedAndIdCardRemovedAsConfigured() throws InterruptedException {
        awaitStarted();
        Map<String, String> params = new HashMap<>();
        // One _s_ key for each configured type, plus a plain key holding a phone-like value.
        params.put("_s_phone", "13812345678");
        params.put("_s_mail", "zhang.san@example.com");
        params.put("_s_id", "11010519491231002X");
        params.put("card", "13812345678");
        // The per-type config: mask turns all 11 digits of the phone into stars, fixedMask keeps
        // the e-mail's domain after ***, and remove leaves an empty string. The name rule has no
        // matching param here.
        Map<String, String> masked = desensitized("A100|20001",
                "{\"phoneNum\":\"mask\",\"email\":\"fixedMask\",\"name\":\"hmacSha256\",\"idCard\":\"remove\"}", params);
        assertEquals("***********", masked.get("_s_phone"));
        assertEquals("***@example.com", masked.get("_s_mail"));
        assertEquals("", masked.get("_s_id"));
        // only params whose key starts with _s_ are masked
        assertEquals("13812345678", masked.get("card"));
    }

    /** Runs the event's params through the desensitisation with the given config for the event */
    private static Map<String, String> desensitized(String eventId, String desenConfig, Map<String, String> params) {
        // Borrows the live module config. The event map gets one extra EventConfig for this event
        // id, and the finally block removes it and restores the original map, even when the
        // original was null.
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(MODULE_ID);
        assertNotNull(config);
        Map<String, ModuleConfig.EventConfig> before = config.getEvents();
        Map<String, ModuleConfig.EventConfig> events = before == null
                ? new ConcurrentHashMap<String, ModuleConfig.EventConfig>() : before;
        ModuleConfig.EventConfig eventConfig = new ModuleConfig.EventConfig();
        eventConfig.eventId = eventId;
        eventConfig.desenConfig = desenConfig;
        events.put(eventId, eventConfig);
        config.setEvents(events);
        try {
            SingleEvent event = new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params);
            // The result is read from the event after the call, so masking is expected to change
            // the event's own params.
            DesenManager.getInstance().deSensitization(event);
            return event.getParams();
        } finally {
            events.remove(eventId);
            config.setEvents(before);
        }
    }

    @Test
    public void fixedMaskKeepsTheNumbersPrefixAndMasksAdjacentItems() throws InterruptedException {
        awaitStarted();
        Map<String, String> params = new HashMap<>();
        // The same 11-digit number with a +86 and an 86 prefix; both must give 1381 followed by
        // eight stars.
        params.put("_s_intl", "+8613812345678");
        params.put("_s_cn", "8613812345678");
        // An e-mail followed directly by a phone number, with no separator between them.
        params.put("_s_both", "zhang@example.com13812345678");
        Map<String, String> masked = desensitized("A100|20002", "{\"phoneNum\":\"fixedMask\",\"email\":\"fixedMask\"}", params);
        // the country code is dropped, the number's own first four digits stay
        assertEquals("1381********", masked.get("_s_intl"));
        assertEquals("1381********", masked.get("_s_cn"));
        // an e-mail right before a phone number is masked as well
        assertEquals("***@example.com1381********", masked.get("_s_both"));
    }

    @Test
    public void resumeAndPauseEmitADurationEventOfTheRightLength() throws InterruptedException {
        awaitStarted();
        TrackerConfigImpl trackerConfig = TrackerConfigImpl.getInstance();
        // Both settings are saved so the finally block can restore them for other tests.
        boolean autoStat = trackerConfig.isActivityDurationAutoStatEnabled();
        long timeout = trackerConfig.getSessionTimeoutMillis();
        trackerConfig.setActivityDurationAutoStat(true);
        // A 300 ms session timeout keeps the wait short; each poll below moves the clock 500 ms,
        // past it on the first try.
        trackerConfig.setSessionTimeoutMillis(300L);
        try {
            ComponentName page = new ComponentName(RuntimeEnvironment.getApplication(), "com.vivo.suggestion.Page");
            // a begin far from any earlier session, so it is not merged into one
            final long begin = System.currentTimeMillis() - 3600000L - (System.nanoTime() % 100000L);
            // The pause comes 4200 ms after the resume on both the wall clock and the uptime
            // clock, and that gap is the duration checked below.
            long upBegin = SystemClock.uptimeMillis() + 100000L;
            Tracker.onResume(page, begin, upBegin);
            Tracker.onPause(page, begin + 4200L, upBegin + 4200L);

            // The duration event's id is derived from the module id, so rows are matched by that
            // id and by the begin time.
            final String eventId = CommonEventUtil.getDurationEventId(MODULE_ID);
            // the report is posted for after the session timeout: move the looper clock on
            assertTrue("duration event not emitted", waitFor(() -> {
                // Moves Robolectric's system clock on 500 ms per poll, so the report posted for
                // after the timeout becomes due.
                ShadowSystemClock.advanceBy(Duration.ofMillis(500L));
                for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
                    if (eventId.equals(row.getEventId()) && row.getStartTime() == begin) {
                        return true;
                    }
                }
                return false;
            }));
            // Every matching row must carry 4200, the gap between resume and pause.
            for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
                if (eventId.equals(row.getEventId()) && row.getStartTime() == begin) {
                    assertEquals(4200L, row.getDuration());
                }
            }
        } finally {
            trackerConfig.setActivityDurationAutoStat(autoStat);
            trackerConfig.setSessionTimeoutMillis(timeout);
        }
    }

    @Test
    public void tenSdkCrashesOfADayStopTheSdkAndTheNextDayRestartsIt() throws Exception {
        awaitStarted();
        final AtomicInteger forwarded = new AtomicInteger();
        // The app-level handler is swapped for a counter, which shows which crashes the guard
        // passes on.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.incrementAndGet());
        VCodeUncaughtExceptionHandler handler = VCodeUncaughtExceptionHandler.getInstance();
        try {
            // the process keeps the tracker's network receiver, which Robolectric drops after each test
            TrackerConfigImpl.getInstance().getContext().registerReceiver(ConnectivityListener.ConnectivityReceiver.INSTANCE,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
            handler.init();
            // a fresh day: counts cleared and the SDK running
            handler.onAnotherDay("2026-12-10");
            assertTrue(waitFor(() -> TrackerExecutor.running));

            Thread worker = new Thread("vcode-worker");
            RuntimeException sdkCrash = new RuntimeException("sdk crash");
            // The only stack frame is in the tracker's EventManager, which marks this as an SDK
            // crash; the app crash below uses a frame from the app's own package.
            sdkCrash.setStackTrace(new StackTraceElement[]{
                    new StackTraceElement("com.vivo.vcodeimpl.core.EventManager", "onSingleEvent", "EventManager.java", 211)});
            // Nine crashes must leave the SDK running; the tenth, below, stops it.
            for (int i = 0; i < 9; i++) {
                handler.uncaughtException(worker, sdkCrash);
            }
            // A short pause gives any stop these crashes might trigger time to take effect before
            // the check.
            Thread.sleep(300L);
            assertTrue("stopped before ten crashes", TrackerExecutor.running);

            // The stop counter is read just before the tenth crash, so exactly one more stop is
            // expected.
            final long stopsBefore = StatsReporter.getInstance().getModuleStats(MODULE_ID).get("stop_vcode");
            handler.uncaughtException(worker, sdkCrash);
            assertTrue("SDK not stopped after ten crashes", waitFor(() -> !TrackerExecutor.running));
            // the stop is counted for the module's quality report, though stats are switched off with it
            assertTrue("stop_vcode not counted", waitFor(() ->
                    StatsReporter.getInstance().getModuleStats(MODULE_ID).get("stop_vcode") == stopsBefore + 1));
            // the 11th crash of the day finds the SDK stopped and is still kept from the app
            handler.uncaughtException(worker, sdkCrash);
            assertFalse(TrackerExecutor.running);
            // A count of zero means none of the eleven SDK crashes reached the app's handler.
            assertEquals("SDK crashes on a worker thread reached the app's handler", 0, forwarded.get());

            // a crash that is not the SDK's goes on to the app's handler
            RuntimeException appCrash = new RuntimeException("app crash");
            appCrash.setStackTrace(new StackTraceElement[]{
                    new StackTraceElement("com.vivo.suggestion.Card", "bind", "Card.java", 1)});
            // This frame is outside the tracker, so the crash is forwarded and the counter goes to
            // 1.
            handler.uncaughtException(worker, appCrash);
            assertEquals(1, forwarded.get());

            // A new day string clears the crash counts and starts the SDK again.
            handler.onAnotherDay("2026-12-11");
            assertTrue("SDK not restarted the next day", waitFor(() -> TrackerExecutor.running));

            final String mark = "restarted-" + System.nanoTime();
            Map<String, String> params = new HashMap<>();
            params.put("mark", mark);
            // A fresh event with a unique mark shows that events are recorded again, not only that
            // the flag flipped back.
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, "A100|10002", System.currentTimeMillis(), 0L, params));
            assertTrue("no event recorded after the restart",
                    waitFor(() -> findSingle("A100|10002", "mark", mark) != null));
        } finally {
            // Leaves the executor marked running for later tests, whatever the outcome.
            TrackerExecutor.running = true;
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void webPageReportCallRecordsAnEvent() throws Exception {
        awaitStarted();
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // registerWebview must turn on JavaScript and add a bridge named report.
        Tracker.registerWebview(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Robolectric's shadow keeps the interfaces added to the WebView, so the bridge can be
        // fetched by its name.
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("report");
        assertNotNull("no \"report\" JS interface", bridge);

        // the WebView calls only the @JavascriptInterface methods, by name, with the page's string
        Method report = bridge.getClass().getMethod("report", String.class);
        assertNotNull(report.getAnnotation(JavascriptInterface.class));
        final String mark = "web-" + System.nanoTime();
        // A JSON payload with module id, event id, duration 12 and two params; the mark makes the
        // stored row unique.
        report.invoke(bridge, "{\"moduleId\":\"" + MODULE_ID + "\",\"eventId\":\"A100|10003\","
                + "\"duration\":12,\"params\":{\"mark\":\"" + mark + "\",\"page\":\"weather\"}}");

        assertTrue("web page event not recorded", waitFor(() -> findSingle("A100|10003", "mark", mark) != null));
        SingleEventEntity row = findSingle("A100|10003", "mark", mark);
        assertEquals("weather", row.getParams().get("page"));
        assertEquals(12L, row.getDuration());
    }

    @Test
    public void nativeSimpleEventIsRecorded() throws InterruptedException {
        awaitStarted();
        // libvcode_ac.so calls back into these statics; it is not loaded here (logFlag false)
        NativeTransfer.init(MODULE_ID, false);
        // The event id is N followed by up to eight digits from nanoTime, so each run records
        // under a fresh id.
        final String eventId = "N" + System.nanoTime() % 100000000L;
        // Params arrive as key:value pairs joined by &, and the stored row must hold k1 as v1 and
        // k2 as v2.
        NativeTransfer.simpleEvent(MODULE_ID, eventId, "k1:v1&k2:v2");

        assertTrue("native event not recorded", waitFor(() -> findSingle(eventId, "k1", "v1") != null));
        SingleEventEntity row = findSingle(eventId, "k1", "v1");
        assertEquals("v2", row.getParams().get("k2"));
        // The native call passes no time, so the start time must have been filled in by the
        // tracker.
        assertNotEquals(0L, row.getStartTime());
    }
}
