/*
 * Checks, against the local collection server started once for the class, that a module config the
 * tracker requests is saved and then decides what happens to each event. Each test waits for the
 * tracker through CollectionFixture.awaitTracker, gives the server a config and makes the tracker
 * fetch it. Before each test the in-memory and saved configs are wiped, so one test's config does
 * not carry over. The first test sends three events through Tracker.onSingleEvent and looks for
 * them among the server's received reports and in SingleEventDb. The second turns the app's stats
 * off through the config's reportFlag and back on again.
 */
package com.vivo.vcodeimpl.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modulestore.ModuleStoreProvider;
import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import stats.StatsReporter;
import vcodeserver.CollectionFixture;
import vcodeserver.CollectionServer;

import static vcodeserver.CollectionFixture.MODULE_ID;

/**
 * The module config fetched from the collection stand-in through ConfigManager.requestConfig → ConfigSyncer →
 * ModuleConfigRequest, saved, and deciding which events are reported.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class ConfigSyncTest {

    /**
     * Starting the server also installs its certificate as the default TLS trust, so the tracker's
     * HTTPS requests reach it; one server serves every test in the class.
     */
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
        // Clears ConfigManager's in-memory maps and the module's saved preferences, so hasConfig
        // and getEventConfig reflect only this test's fetch.
        CollectionFixture.resetConfig();
    }

    @Test
    public void configIsFetchedAndAnEventItSwitchesOffIsNotReported() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        // The nanosecond clock modulo 100000000 keeps at most eight digits, for example
        // 123456789012 gives 56789012; it makes the ids unique to this run, so rows or reports
        // left by an earlier run are not mistaken for this one's.
        long n = System.nanoTime() % 100000000L;
        final String off = "A14|off" + n;
        final String on = "A14|on" + n;
        final String kept = "A14|kept" + n;
        // Each array is {eventId, postSwitchOn, delayReport[, saveOnClose]}: off is switched off,
        // kept is switched off but saved on close, and on is switched on and not delayed;
        // fetchConfig returns only once the config of the last listed event is present.
        CollectionFixture.fetchConfig(info, new Object[] {off, false, false}, new Object[] {kept, false, true, true},
                new Object[] {on, true, false});

        List<CollectionServer.Received> requests = CollectionFixture.server.received("/api/v1/rule/get.do");
        assertFalse("no config request", requests.isEmpty());
        // The last request is the one this fetch triggered, and its mid query parameter must name
        // the module.
        assertEquals(MODULE_ID, requests.get(requests.size() - 1).query.get("mid"));
        assertTrue(ConfigManager.getInstance().hasConfig(MODULE_ID));
        assertNotNull("config not saved", ModuleStoreProvider.getConfig(MODULE_ID));
        assertFalse(ConfigManager.getInstance().getEventConfig(MODULE_ID, off).isPostSwitchOn());
        assertTrue(ConfigManager.getInstance().getEventConfig(MODULE_ID, on).isImmediate());

        // Read before sending, so the later check compares against this test's starting count
        // rather than an absolute value.
        final long closedBefore = StatsReporter.getInstance().getModuleStats(MODULE_ID).get("event_12");
        final String mark = "m" + n;
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, off, System.currentTimeMillis(), 0L, params));
        // Each event gets its own copy of the params map, so the events share no map.
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, on, System.currentTimeMillis(), 0L, new HashMap<>(params)));
        // switched off but saved on close: kept for a later report
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, kept, System.currentTimeMillis(), 0L, new HashMap<>(params)));
        // Storing happens off this thread, so the database is polled until the saved-on-close row
        // appears.
        assertTrue("event saved on close not stored", CollectionFixture.waitFor(() -> {
            for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
                if (kept.equals(row.getEventId())) {
                    return true;
                }
            }
            return false;
        }));

        // the event sent after it arrives; the switched-off one is neither sent nor kept
        assertTrue("reported event did not arrive", CollectionFixture.waitFor(() ->
                CollectionFixture.findEvent("/api/v1/data/reportor", on, "mark", mark) != null));
        assertTrue(StatsReporter.getInstance().getModuleStats(MODULE_ID).get("event_12") > closedBefore);
        // The search uses an empty path end rather than the report path, so it is not tied to the
        // path the switched-on event used.
        assertNull(CollectionFixture.findEvent("", off, "mark", mark));
        for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
            assertFalse("switched-off event stored", off.equals(row.getEventId()));
        }
    }

    @Test
    public void serverReportFlagOffTurnsTheAppsStatsOff() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        // This config has no events, so requestConfig is called directly: fetchConfig waits for
        // the config of a listed event and would have none to wait for.
        CollectionFixture.server.setConfig(MODULE_ID, "{\"mid\":\"" + MODULE_ID + "\",\"pstatus\":\"1\",\"cstatus\":\"1\","
                + "\"params\":{\"settings\":{\"reportFlag\":\"0\"}},\"events\":[]}");
        ConfigManager.getInstance().requestConfig(info, true);
        try {
            // The flag shows in StatsReporter.enabled, which is polled because the config is
            // applied off this thread.
            assertTrue("the app's stats stayed on", CollectionFixture.waitFor(() -> !StatsReporter.getInstance().enabled));
        } finally {
            // the next config (reportFlag 1 by default) turns them on again
            CollectionFixture.fetchConfig(info, new Object[] {"A14|on" + System.nanoTime() % 100000000L, true, false});
        }
        // Checked after the finally block, so stats left off are reported here instead of going on
        // to affect later tests.
        assertTrue(StatsReporter.getInstance().enabled);
    }
}
