/*
 * Runs the scheduled report and quality jobs the way the system would, and checks what they send
 * to the local collection server. runScheduledJob finds the pending JobInfo that the tracker put
 * on the JobScheduler, builds JobParameters from it and calls VCodeJobService.onStartJob. charge
 * posts a sticky charging state, so power saving does not hold the job back. qualityEvents and
 * stored read what reached the server and what is left in SingleEventDb. Before each test the
 * config is wiped and the server is set to succeed; after each test, power saving is turned off
 * and the battery broadcast is removed.
 */
package com.vivo.vcodeimpl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.VCodeJobService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import singledb.SingleEventDb;
import singledb.SingleEventEntity;
import stats.StatsReporter;
import vcodeserver.CollectionFixture;
import vcodeserver.CollectionServer;

import static vcodeserver.CollectionFixture.MODULE_ID;

/**
 * Stored (delayed) single events sent by the scheduled report job: the power-saving scheduler puts
 * QualityReportJob on the JobScheduler through SmartScheduler; the system starts VCodeJobService, which runs it
 * (SystemJobManager → JobManager → QualityReportJob → SingleEventManager.reportFromDb): the events are kept while
 * the server fails, deleted once it took them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class QualityReportJobTest {

    /**
     * One server, with its log of received requests, is shared by every test in the class, which
     * is why the tests compare against counts taken before each step.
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
        CollectionFixture.resetConfig();
        // A test that makes the server fail may stop partway; resetting here lets the next test's
        // uploads succeed.
        CollectionFixture.server.setFailing(false);
    }

    @After
    public void powerSavingOff() {
        // Undoes the power-saving mode and the sticky charging broadcast a test set, because the
        // tracker and its context outlive a single test.
        TrackerConfigImpl.getInstance().setPowerModule(0);
        EventManager.getInstance().updatePowerSaving(false);
        TrackerConfigImpl.getInstance().getContext().removeStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    /** A job as the system holds it (ShadowJobScheduler): run by VCodeJobService as the system would */
    private static JobInfo runScheduledJob(String name) throws Exception {
        // the tracker keeps the context it was started with (the first test's application in this sandbox)
        JobScheduler scheduler = (JobScheduler) TrackerConfigImpl.getInstance().getContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand the match back.
        final JobInfo[] found = new JobInfo[1];
        // the tracker's start schedules on its own thread
        CollectionFixture.waitFor(() -> {
            for (JobInfo pending : scheduler.getAllPendingJobs()) {
                // A job counts only if it targets VCodeJobService and its smc_job_name extra
                // equals the requested name; if several match, the last one found is kept.
                if (VCodeJobService.class.getName().equals(pending.getService().getClassName())
                        && name.equals(pending.getExtras().getString("smc_job_name"))) {
                    found[0] = pending;
                }
            }
            return found[0] != null;
        });
        JobInfo info = found[0];
        // The result of waitFor is not checked itself; a null here means the job was not scheduled
        // within the wait.
        assertNotNull(name + " not scheduled", info);
        // Built by reflection with this thirteen-argument constructor: the job id, extras and
        // transient extras come from the JobInfo, and every other argument is null, zero or false.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, info.getId()),
                ClassParameter.from(PersistableBundle.class, info.getExtras()),
                ClassParameter.from(Bundle.class, info.getTransientExtras()),
                ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        // Robolectric builds and creates the service, and onStartJob is then called directly with
        // the parameters of the found job.
        Robolectric.buildService(VCodeJobService.class).create().get().onStartJob(params);
        return info;
    }

    /** The device is charging (the sticky battery broadcast) */
    private static void charge() {
        // ACTION_BATTERY_CHANGED is sent sticky, so code that reads the battery state later gets
        // this charging intent at level 100 of 100.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 100);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        TrackerConfigImpl.getInstance().getContext().sendStickyBroadcast(battery);
    }

    /** The module's quality events that reached the server */
    private static List<JSONObject> qualityEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (CollectionServer.Received r : CollectionFixture.server.received("/api/v1/data/reportor")) {
            // A request without decrypted text, or a report without a data array, adds nothing.
            JSONArray data = r.text == null ? null : new JSONObject(r.text).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                // Only events carrying the module's quality event id count; other events in the
                // same report are skipped.
                if (CommonEventUtil.getQualityEventId(MODULE_ID).equals(data.getJSONObject(i).optString("eventId"))) {
                    events.add(data.getJSONObject(i));
                }
            }
        }
        return events;
    }

    private static int stored(String eventId, String mark) {
        int count = 0;
        for (SingleEventEntity row : SingleEventDb.Holder.INSTANCE.queryEntities(MODULE_ID)) {
            // Only rows that carry this test's mark are counted, so rows from other runs with the
            // same event id are ignored.
            if (eventId.equals(row.getEventId()) && mark.equals(row.getParams().get("mark"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void storedEventsAreKeptAfterAFailureAndDeletedOnceUploaded() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        // The event is switched on and delayed, so it is stored in SingleEventDb instead of being
        // sent at once.
        final String eventId = "A14|later" + System.nanoTime() % 100000000L;
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, true});

        final String mark = "m" + System.nanoTime();
        // The two events differ only in n, so the test can later find both, n 0 and n 1, among the
        // uploads.
        for (int i = 0; i < 2; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("mark", mark);
            params.put("n", String.valueOf(i));
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params));
        }
        // Both rows must exist before the job runs; otherwise the job could run with nothing to
        // send.
        assertTrue("events not stored", CollectionFixture.waitFor(() -> stored(eventId, mark) == 2));

        // the app turns power saving on; the device is charging, so the job is not held back
        charge();
        TrackerConfigImpl.getInstance().setPowerModule(1);
        EventManager.getInstance().updatePowerSaving(true);

        // the job runs while the server fails: the rows stay
        CollectionFixture.server.setFailing(true);
        // When report_5 grows after the job runs, that shows an upload was tried against the
        // failing server.
        final long failedBefore = StatsReporter.getInstance().getModuleStats(MODULE_ID).get("report_5");
        JobInfo job = runScheduledJob("ReprotJob");
        // the report job is run on the scheduler's own thread
        assertEquals(Job.CallbackPolicy.BuiltInAsyncThread.ordinal(), job.getExtras().getInt("smc_callback_policy"));
        assertTrue("upload not tried", CollectionFixture.waitFor(() ->
                StatsReporter.getInstance().getModuleStats(MODULE_ID).get("report_5") > failedBefore));
        // The short pause after the failed upload gives any deletion time to happen, so a count of
        // 2 shows the rows were kept.
        Thread.sleep(300L);
        assertEquals(2, stored(eventId, mark));

        // the next run gets them through and deletes them
        CollectionFixture.server.setFailing(false);
        // The same pending job is run a second time, now against a working server.
        runScheduledJob("ReprotJob");
        // Both events, told apart by their n parameter, must reach the reportod path before the
        // rows are expected to be gone.
        assertTrue("stored events not uploaded", CollectionFixture.waitFor(() ->
                CollectionFixture.findEvent("/api/v1/data/reportod", eventId, "n", "0") != null
                        && CollectionFixture.findEvent("/api/v1/data/reportod", eventId, "n", "1") != null));
        // Rows are deleted only after a successful upload, so their removal is polled after the
        // upload is seen.
        assertTrue("uploaded events not deleted", CollectionFixture.waitFor(() -> stored(eventId, mark) == 0));
    }

    @Test
    public void qualityJobScheduledAtStartMakesOneQualityEventWhileCharging() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        // The module's quality event is configured switched on and not delayed, so the quality
        // report is sent at once.
        CollectionFixture.fetchConfig(info, new Object[] {CommonEventUtil.getQualityEventId(MODULE_ID), true, false});
        // an event of the module gives its quality report something to count
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, "A14|q", System.currentTimeMillis(), 0L, new HashMap<>()));
        // The module's event counter must be above zero before the job runs, so the quality report
        // has something to count.
        assertTrue(CollectionFixture.waitFor(() -> StatsReporter.getInstance().getModuleStats(MODULE_ID).get("event") > 0));
        // Earlier tests may already have sent quality events to the shared server, so their count
        // is taken as a baseline.
        final int before = qualityEvents().size();
        charge();

        assertTrue("quality job not periodic", runScheduledJob("QualityJob").isPeriodic());
        assertTrue("no quality event", CollectionFixture.waitFor(() -> qualityEvents().size() > before));
        // Waiting a little longer and then expecting exactly one more event shows that the job
        // sent a single quality event, not several.
        Thread.sleep(300L);
        assertEquals(before + 1, qualityEvents().size());
    }

    @Test
    public void requestTrafficShowsInItsModulesQualityReport() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        // the config request's traffic (type 1) is counted for the module
        CollectionFixture.fetchConfig(info, new Object[] {CommonEventUtil.getQualityEventId(MODULE_ID), true, false});
        final int before = qualityEvents().size();
        charge();

        runScheduledJob("QualityJob");
        assertTrue("no quality event", CollectionFixture.waitFor(() -> qualityEvents().size() > before));
        // The first quality event after the baseline is the one this job sent; its params hold the
        // traffic counted per network.
        JSONObject params = qualityEvents().get(before).getJSONObject("params");
        // The traffic may be counted under wifi or under mobile depending on the network, so the
        // sum of the two must be positive.
        assertTrue("no traffic in " + params, params.optLong("traffic_wifi_1") + params.optLong("traffic_mobile_1") > 0);
    }
}
