package com.vivo.vcodeimpl.core;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import stats.StatsReporter;
import vcodeserver.CollectionFixture;

import static vcodeserver.CollectionFixture.MODULE_ID;

/**
 * Stored (delayed) single events sent by the report job (QualityReportJob → SingleEventManager.reportFromDb):
 * kept while the server fails, deleted once it took them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class QualityReportJobTest {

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
        CollectionFixture.server.setFailing(false);
    }

    private static int stored(String eventId, String mark) {
        int count = 0;
        for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
            if (eventId.equals(row.getEventId()) && mark.equals(row.getParams().get("mark"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void storedEventsAreKeptAfterAFailureAndDeletedOnceUploaded() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        final String eventId = "A14|later" + System.nanoTime() % 100000000L;
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, true});

        final String mark = "m" + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("mark", mark);
            params.put("n", String.valueOf(i));
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params));
        }
        assertTrue("events not stored", CollectionFixture.waitFor(() -> stored(eventId, mark) == 2));

        // the job runs while the server fails: the rows stay
        CollectionFixture.server.setFailing(true);
        final long failedBefore = StatsReporter.getInstance().getModuleStats(MODULE_ID).get("report_5");
        new QualityReportJob().onJobScheduled(RuntimeEnvironment.getApplication(), null);
        assertTrue("upload not tried", CollectionFixture.waitFor(() ->
                StatsReporter.getInstance().getModuleStats(MODULE_ID).get("report_5") > failedBefore));
        Thread.sleep(300L);
        assertEquals(2, stored(eventId, mark));

        // the next run gets them through and deletes them
        CollectionFixture.server.setFailing(false);
        new QualityReportJob().onJobScheduled(RuntimeEnvironment.getApplication(), null);
        assertTrue("stored events not uploaded", CollectionFixture.waitFor(() ->
                CollectionFixture.findEvent("/api/v1/data/reportod", eventId, "n", "0") != null
                        && CollectionFixture.findEvent("/api/v1/data/reportod", eventId, "n", "1") != null));
        assertTrue("uploaded events not deleted", CollectionFixture.waitFor(() -> stored(eventId, mark) == 0));
    }
}
