/*
 * Exercises four tracker rules one at a time: the module id read from the app's manifest
 * meta-data, the length checks on module and event ids, the per-key call limit kept by
 * SharedRegistry, and the traffic count that NetworkTrafficStat feeds into StatsReporter. The
 * traffic test depends on call order. It points TrackerHolder.networkTraffic at the reporter,
 * reports traffic, then queues an empty task on TrackerExecutor and waits for it, and only then
 * reads the count.
 */
package com.vivo.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ratelimit.SharedRegistry;

import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tracker.TrackerExecutor;

import com.vivo.vcode.net.NetworkTrafficStat;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stats.StatsReporter;
import tracker.TrackerHolder;

/**
 * The tracker's rules: the module id from the manifest, the id lengths, the call-rate limit and the traffic count.
 */
@RunWith(RobolectricTestRunner.class)
public class VcodeRulesTest {

    @Test
    public void moduleIdComesFromTheManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("S816", PackageUtil.getMyModuleId(app));
    }

    @Test
    public void oneCharModuleIdIsRefused() {
        // The length bounds these asserts pin down: a module id of 1 character is refused, 4
        // accepted, 11 refused; an event id of 1 character is refused and one of 10 accepted.
        assertFalse(RuleUtil.isLegalModuleId("S"));
        assertTrue(RuleUtil.isLegalModuleId("S816"));
        assertFalse(RuleUtil.isLegalModuleId("S8161234567"));
        assertFalse(RuleUtil.isLegalEventId("x"));
        assertTrue(RuleUtil.isLegalEventId("S816|10005"));
    }

    @Test
    public void callsOverTheRateLimitAreRefused() {
        SharedRegistry registry = SharedRegistry.getInstance();
        // The limit is 3 per key: three calls for R1 pass and the fourth fails, while R2 still
        // passes because each key keeps its own count.
        assertTrue(registry.isOkay("R1", 3));
        assertTrue(registry.isOkay("R1", 3));
        assertTrue(registry.isOkay("R1", 3));
        assertFalse(registry.isOkay("R1", 3));
        assertTrue(registry.isOkay("R2", 3));
    }

    @Test
    public void trafficIsCountedOnTheTrackerThread() throws InterruptedException {
        StatsReporter reporter = StatsReporter.getInstance();
        TrackerHolder.networkTraffic = reporter;
        // The baseline is read first because the reporter is a process-wide singleton whose count
        // may already be above zero. The assert expects the call with 4 and false to land on this
        // key.
        long before = reporter.getModuleStats(null).get("traffic_mobile_4");
        NetworkTrafficStat.onTrafficUsed(2048, 4, false);
        final CountDownLatch done = new CountDownLatch(1);
        // An empty task posted after the report; once it has run, the count queued before it is
        // expected to have been applied.
        TrackerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Reporting 2048 bytes must raise the key by exactly 2048 over the baseline.
        assertEquals(before + 2048, reporter.getModuleStats(null).get("traffic_mobile_4"));
    }
}
