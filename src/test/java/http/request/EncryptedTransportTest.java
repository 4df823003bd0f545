/*
 * Checks the upload transport end to end against the local collection server. An immediate event
 * must arrive with its fields and with mid, ver, key and iv in the query, while the raw body is
 * neither plain text nor a bare gzip stream. A failed immediate upload must be stored for later.
 * Immediate and delayed traces must go to reportpr and reportpd, and stored traces of two app
 * versions must go up in one request per version. Every test waits for the tracker, fetches its
 * own event rules under ids made unique from the clock, and then polls the server's log through
 * waitFor.
 */
package http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.trace.upload.TraceReporter;
import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import util.IdGenerator;
import vcodeserver.CollectionFixture;
import vcodeserver.CollectionServer;

import static vcodeserver.CollectionFixture.MODULE_ID;

/**
 * An immediate single event through SingleDataReporter → HttpRequest: zipped, AES-encrypted with a fresh IV,
 * posted over HTTPS with mid, ver, key and iv in the URL.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class EncryptedTransportTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CollectionFixture.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        CollectionFixture.stop();
    }

    @Before
    public void forgetConfig() throws Exception {
        CollectionFixture.resetConfig();
        // Resets failing mode, because the failure test switches it on.
        CollectionFixture.server.setFailing(false);
    }

    @Test
    public void immediateSingleEventArrivesDecryptedWithItsParams() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        final String eventId = "A14|imm" + System.nanoTime() % 100000000L;
        // The arrival check at reportor shows that this rule sends its events at once, not in a
        // later delayed batch.
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, false});

        final String mark = "m" + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        params.put("card", "weather");
        // A duration of 25 is passed in, and the decoded event must report the same value under
        // "duration".
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 25L, params));

        assertTrue("event did not arrive", CollectionFixture.waitFor(() ->
                CollectionFixture.findEvent("/api/v1/data/reportor", eventId, "mark", mark) != null));
        // Looked up again, because the lambda above returns only a boolean.
        JSONObject event = CollectionFixture.findEvent("/api/v1/data/reportor", eventId, "mark", mark);
        assertEquals(MODULE_ID, event.getString("moduleId"));
        assertEquals("weather", event.getJSONObject("params").getString("card"));
        assertEquals(25L, event.getLong("duration"));

        CollectionServer.Received request = null;
        // Finds the request that carried this test's mark in its decoded text. If several match,
        // the last one is kept.
        for (CollectionServer.Received r : CollectionFixture.server.received("/api/v1/data/reportor")) {
            if (r.text != null && r.text.contains(mark)) {
                request = r;
            }
        }
        assertEquals(MODULE_ID, request.query.get("mid"));
        // The query's ver must be "4".
        assertEquals("4", request.query.get("ver"));
        assertNotNull(request.query.get("key"));
        assertNotNull(request.query.get("iv"));
        // what travelled was neither plain nor merely zipped
        assertFalse(new String(request.raw, StandardCharsets.ISO_8859_1).contains(mark));
        // Every gzip stream begins with the bytes 0x1f 0x8b. Because the raw body does not begin
        // with them, compression was not the last step applied.
        assertFalse((request.raw[0] & 0xff) == 0x1f && (request.raw[1] & 0xff) == 0x8b);
        // The decoded body is JSON that carries a "vi" key.
        assertTrue(new JSONObject(request.text).has("vi"));
    }

    @Test
    public void immediateSingleEventThatFailsIsKeptForDelayedUpload() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        final String eventId = "A14|down" + System.nanoTime() % 100000000L;
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, false});
        // The server fails from now on, so the immediate upload below cannot succeed.
        CollectionFixture.server.setFailing(true);

        final String mark = "m" + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params));

        assertTrue("failed event not kept", CollectionFixture.waitFor(() -> {
            for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
                if (eventId.equals(row.getEventId()) && mark.equals(row.getParams().get("mark"))) {
                    // Returns on the first matching row. The test passes only once that row is
                    // stored with a delay time of 0.
                    return row.getDelayTime() == 0L;
                }
            }
            return false;
        }));
        // The server must have failed at least one reportor request, which shows the failure path
        // was taken rather than no upload at all.
        assertTrue(CollectionFixture.server.failures("/api/v1/data/reportor") > 0);
    }

    @Test
    public void tracesGoToTheTraceEndpointsImmediateAndDelayed() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        long n = System.nanoTime() % 100000000L;
        final String now = "T|now" + n;
        final String later = "T|later" + n;
        // "now" is an immediate rule and "later" is a delayed rule, checked against reportpr and
        // reportpd respectively.
        CollectionFixture.fetchConfig(info, new Object[] {now, true, false}, new Object[] {later, true, true});

        final String mark = "m" + n;
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        Tracker.onTraceEvent(new TraceEvent(MODULE_ID, now, params));
        // Uses a copy of the params, so the two traces do not share one map.
        Tracker.onTraceEvent(new TraceEvent(MODULE_ID, later, new HashMap<>(params)));
        assertTrue("immediate trace not at reportpr", CollectionFixture.waitFor(() ->
                CollectionFixture.findEvent("/api/v1/data/reportpr", now, "mark", mark) != null));

        // the delayed report's timer (the module's reportDelay, 30 minutes) fires
        assertTrue("delayed trace not at reportpd", CollectionFixture.waitFor(() -> {
            // Each poll moves the clock forward by 5 minutes, so the 30-minute delay is reached
            // after about six polls (6 × 5 = 30).
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5L));
            return CollectionFixture.findEvent("/api/v1/data/reportpd", later, "mark", mark) != null;
        }));
        // The delayed trace must not appear at reportod.
        assertNull(CollectionFixture.findEvent("/api/v1/data/reportod", later, "mark", mark));
    }

    @Test
    public void storedTracesOfTwoAppVersionsGoUpInOneRequestPerVersion() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        final String eventId = "T|ver" + System.nanoTime() % 100000000L;
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, true});

        // three traces kept from before an app update, three from after it
        final String mark = "m" + System.nanoTime();
        // Version info for an older app version, attached to the first three entities below.
        String oldVersion = JsonUtil.versionInfo2json(new VersionInfo(MODULE_ID, "1", "0.9", IdGenerator.sdkVersion));
        long now = System.currentTimeMillis();
        List<DorleNexEntity> stored = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("mark", mark);
            DorleNexEntity entity = EventManager.buildTraceEntity(new TraceEvent(MODULE_ID, eventId, params));
            // Event times run one second apart from a minute ago: i = 0 gives now − 60000 ms, and
            // i = 5 gives now − 55000 ms. The old-version traces therefore come first.
            entity.setEventTime(now - 60000L + i * 1000L);
            // Entities 0 to 2 get the old version, while 3 to 5 keep the version that
            // buildTraceEntity gave them.
            if (i < 3) {
                entity.setVersionInfo(oldVersion);
            }
            stored.add(entity);
        }
        // Writes straight to the trace store, bypassing Tracker, so that both versions sit in the
        // store together.
        DorleNexManager.getInstance().bulkInsert(stored);

        assertTrue("stored traces not uploaded", CollectionFixture.waitFor(() -> {
            // Triggers a stored-trace upload only while no request with the mark has been seen, so
            // that the retries add no extra requests.
            if (uploaded(mark)[0] == 0) {
                // the upload of the tracker's start may still hold the module: ask again until ours goes
                TraceReporter.getInstance().uploadTraceFromDb(MODULE_ID, true);
            }
            // Keeps polling until the reportpd bodies with the mark hold at least five traces in
            // all. The check that follows then requires exactly two requests.
            return uploaded(mark)[1] >= 5;
        }));
        // one request for each version's batch, not one for each trace after the version changed
        assertEquals(2, uploaded(mark)[0]);
    }

    /** {requests, traces} of the delayed trace reports carrying the mark */
    private static int[] uploaded(String mark) throws Exception {
        // Index 0 of the result counts requests and index 1 counts traces.
        int requests = 0;
        int traces = 0;
        for (CollectionServer.Received r : CollectionFixture.server.received("/api/v1/data/reportpd")) {
            if (r.text != null && r.text.contains(mark)) {
                requests++;
                // Adds the length of each matching request's "data" array, so the total is the
                // number of traces, not the number of requests.
                traces += new JSONObject(r.text).getJSONArray("data").length();
            }
        }
        return new int[] {requests, traces};
    }
}
