/*
 * Checks the tracker that the app's own start brings up for module S816, and follows single, trace
 * and data events from com.vivo.vcode.Tracker to their stores. Each event carries a mark or id
 * built from System.nanoTime. Recording happens off the test thread, so waitFor polls the store
 * every 50 ms for up to 15 s, through findSingle, findTrace or the file-event queue, until the row
 * appears. The trace test also reads the drop_2 counter before and after, and the data test
 * compares the queued file's bytes with those sent.
 */
package com.vivo.vcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.suggestion.AppFrameApplication;
import com.vivo.suggestion.component.SuggestionApplication;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filedb.FileEventDb;
import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import stats.StatsReporter;
import tracker.TrackerHolder;
import util.FileStorage;
import vcode.fileevent.FileEvent;

/**
 * The tracker started by the app's own start (manifest module id S816), and single, trace and data events
 * recorded through com.vivo.vcode.Tracker into their stores. No collection server is configured, so the
 * code's own path keeps every event for delayed upload.
 */
@RunWith(RobolectricTestRunner.class)
public class VcodeTrackerTest {
    private static final String MODULE_ID = "S816";
    private static final long WAIT_MILLIS = 15000L;

    private interface Check {
        boolean ok();
    }

    /**
     * Polls in 50 ms steps up to the 15 s limit, with one last check after the deadline.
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
        RuntimeEnvironment.getApplication();
        assertNotNull("the app's start did not initialise the tracker", TrackerHolder.tracker);
        assertTrue(waitFor(() -> CoreModuleUtil.isInitModule(MODULE_ID)
                || CoreModuleUtil.getModuleInfo(MODULE_ID) != null));
    }

    /**
     * Here the key is always matched, so both key and value must be given and value must be
     * non-null.
     */
    private static SingleEventEntity findSingle(String eventId, String key, String value) {
        List<SingleEventEntity> rows = SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID);
        for (SingleEventEntity row : rows) {
            if (eventId.equals(row.getEventId()) && row.getParams() != null
                    && value.equals(row.getParams().get(key))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first stored trace row with this event id, or null when none has been stored
     * yet.
     */
    private static DorleNexEntity findTrace(String eventId) {
        List<DorleNexEntity> rows = DorleNexManager.getInstance().queryEntities(MODULE_ID);
        for (DorleNexEntity row : rows) {
            if (eventId.equals(row.getEventId())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void appStartInitialisesTheTrackerWithTheManifestModuleId() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppFrameApplication);
        // The app's Application holds the model applications; the first of them must be a
        // SuggestionApplication.
        Application model = ((AppFrameApplication) app).modelProxy.applications.get(0);
        assertTrue(model instanceof SuggestionApplication);

        assertNotNull(TrackerHolder.tracker);
        assertEquals(MODULE_ID, TrackerConfig.getModuleId());
        assertTrue(TrackerConfigImpl.getInstance().isTrackerEnabled());
        ModuleInfo main = CoreModuleUtil.getMainModuleInfo();
        assertNotNull(main);
        assertEquals(MODULE_ID, main.getModuleId());
        awaitStarted();
    }

    @Test
    public void singleEventIsRecordedInItsTable() throws InterruptedException {
        awaitStarted();
        final String mark = "single-" + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        params.put("card", "weather");
        // The start time is now and the duration 25; the card param shows that params besides the
        // mark are stored.
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, "A100|10001", System.currentTimeMillis(), 25L, params));

        assertTrue("single event not stored",
                waitFor(() -> findSingle("A100|10001", "mark", mark) != null));
        SingleEventEntity row = findSingle("A100|10001", "mark", mark);
        assertEquals(MODULE_ID, row.getModuleId());
        assertEquals("weather", row.getParams().get("card"));
    }

    @Test
    public void traceEventIsStoredAndAnOversizedOneIsDropped() throws InterruptedException {
        awaitStarted();
        // The drop counter is read before sending, because the reporter outlives single tests.
        final long droppedBefore = StatsReporter.getInstance().getModuleStats(MODULE_ID).get("drop_2");
        // T followed by up to eight digits from nanoTime gives each run a fresh trace id.
        final String small = "T" + System.nanoTime() % 100000000L;
        Map<String, String> params = new HashMap<>();
        params.put("step", "open");
        Tracker.onTraceEvent(new TraceEvent(MODULE_ID, small, params));

        final String big = "B" + System.nanoTime() % 100000000L;
        StringBuilder text = new StringBuilder();
        // Appends 16 characters at a time until the length reaches 21504, which 1344 appends hit
        // exactly: 21 KB, above the 20 KB limit.
        while (text.length() < 21 * 1024) {
            text.append("0123456789abcdef");
        }
        Map<String, String> bigParams = new HashMap<>();
        bigParams.put("payload", text.toString());
        Tracker.onTraceEvent(new TraceEvent(MODULE_ID, big, bigParams));

        assertTrue("trace event not stored", waitFor(() -> findTrace(small) != null));
        assertEquals("open", findTrace(small).getParams().get("step"));
        // the oversized one is counted as dropped (over 20 KB) and never reaches the table
        assertTrue("oversized trace event not dropped", waitFor(() ->
                StatsReporter.getInstance().getModuleStats(MODULE_ID).get("drop_2") > droppedBefore));
        // The big event's absence is checked only after the drop count has risen, so by then the
        // drop has happened.
        assertEquals(null, findTrace(big));
    }

    @Test
    public void dataEventIsQueuedWithItsFile() throws InterruptedException {
        awaitStarted();
        final String eventId = "D" + System.nanoTime() % 100000000L;
        // 2048 bytes set to i cast to byte, which runs through all 256 byte values eight times, so
        // any change in order or content fails the array compare.
        final byte[] data = new byte[2048];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Tracker.onDataEvent(new DataEvent(MODULE_ID, eventId, "log.bin", data));

        assertTrue("data event not queued", waitFor(() -> {
            for (FileEvent row : FileEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
                if (eventId.equals(row.getEventId())) {
                    return true;
                }
            }
            return false;
        }));
        FileEvent queued = null;
        // Keeps the last matching row; the id is unique to each run, so at most one match is
        // expected.
        for (FileEvent row : FileEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
            if (eventId.equals(row.getEventId())) {
                queued = row;
            }
        }
        assertNotNull(queued.getUrl());
        assertTrue(queued.getUrl().endsWith("log.bin"));
        // The url is stored relative to FileStorage's base directory.
        File file = new File(FileStorage.getBaseDir(), queued.getUrl());
        assertTrue(file.exists());
        assertArrayEquals(data, FileUtil.readFileData(file));
        // The file id must still be null or empty: the file is queued but has not been given an
        // id.
        assertFalse(queued.getFileId() != null && !queued.getFileId().isEmpty());
    }
}
