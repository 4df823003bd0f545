/*
 * These tests check a skill call made through ZentaLinClient with the agent's link service and one
 * target app's link service installed into the test application. Each test resets the
 * GptLinkManager singleton, clears the agent's report list, installs both services and clears the
 * global search context. It then calls with a JSON request and reads the Recorder callback.
 * Recorder keeps the last status update and the completion bundle, and counts down its latch on
 * completion, so a test can wait for an answer that arrives later.
 */
package com.vivo.ai.gptlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.zentalin.ProgressState;
import app.zentalin.ZentaLinCallback;
import app.zentalin.ZentaLinClient;
import app.zentalin.ZentaLinResult;

import com.vivo.ai.gptagent.service.GptLinkManagerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import core.AppContext;
import searchsdk.VivoSearchSdk;
import targetapp.TargetAppService;

/**
 * A skill called through the agent's link service: the agent locates the target app's link service, the
 * target runs the operation and its answer comes back to the caller's callback, with the tracker's start and
 * finish events and a report to the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class GptLinkCallTest {
    /**
     * trackerLogs reads the ShadowLog entries logged under this tag.
     */
    private static final String TRACKER_TAG = "VivoGPTLink-GPTLinkTracker";

    private static final class Recorder extends ZentaLinCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Bundle completed;
        ProgressState state;
        Bundle stateExtras;

        @Override
        public void onStatusUpdate(ZentaLinResult result, ProgressState progress, Bundle extras) {
            // The tests treat any status update as a failure and print its extras in the assertion
            // message.
            state = progress;
            stateExtras = extras;
        }

        @Override
        public void onCompleted(ZentaLinResult result, Bundle data) {
            completed = data;
            done.countDown();
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton keeps a manager left from an earlier test out of this one.
        GptLinkManager.instance = null;
        GptLinkManagerService.reports.clear();
        GptLinkManagerService.install(app);
        // Only com.x.app gets a target service, so a call naming any other package finds none,
        // which the retCode 12 test relies on.
        TargetAppService.install(app, "com.x.app");
        AppContext.globalSearch = null;
    }

    private static List<String> trackerLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TRACKER_TAG)) {
            // the events reported: "skill started." (S816|10008) and "skill finished." (S816|10005)
            if (item.msg.startsWith("skill ")) {
                logs.add(item.msg);
            }
        }
        return logs;
    }

    @Test
    public void skillCallIsAnsweredWithTheTargetsOutput() throws Exception {
        Recorder callback = new Recorder();
        new ZentaLinClient(app).call(
                "{\"serviceId\":\"com.x.app\",\"operationId\":\"open\",\"params\":{\"page\":\"inbox\"}}",
                null, callback, false);

        // There is no latch wait here: the test expects the answer to have arrived by the time
        // call returns.
        assertNull("failed: " + callback.stateExtras, callback.state);
        assertNotNull(callback.completed);
        assertEquals(0, callback.completed.getInt("retCode", -1));
        // output is a JSON string, and the target puts the requested page under opened.
        assertEquals("inbox", new JSONObject(callback.completed.getString("output")).getString("opened"));
        assertEquals("com.x.app", callback.completed.getString("serviceId"));
        assertEquals("open", callback.completed.getString("operationId"));

        List<String> logs = trackerLogs();
        // Exactly one started and one finished event, in that order, each naming
        // serviceId/operationId as the funcId.
        assertEquals(logs.toString(), 2, logs.size());
        assertEquals(true, logs.get(0).startsWith("skill started. funcId: com.x.app/open"));
        assertEquals(true, logs.get(1).startsWith("skill finished. funcId: com.x.app/open"));

        // One report reaches the agent, carrying the call's ids and its return code.
        assertEquals(1, GptLinkManagerService.reports.size());
        JSONObject report = new JSONObject(GptLinkManagerService.reports.get(0));
        assertEquals("com.x.app", report.getString("serviceId"));
        assertEquals("open", report.getString("operationId"));
        assertEquals(0, report.getInt("retCode"));
    }

    @Test
    public void answerNamingLocalSearchRunsTheLocalSkill() throws Exception {
        // Three of the five items contain the query. The test expects the exact match first, then
        // the one starting with it, then the one containing it later.
        VivoSearchSdk.getInstance().setItems(Arrays.asList("相册", "今日天气", "天气预报", "天气", "设置"));
        Recorder callback = new Recorder();
        new ZentaLinClient(app).call("{\"serviceId\":\"com.x.app\",\"operationId\":\"reply\","
                + "\"params\":{\"resultType\":\"localSearch\",\"query_criteria\":\"天气\"}}", null, callback, false);

        // Unlike the first test, this one waits on the latch for up to five seconds before reading
        // the answer.
        assertTrue("no answer: " + callback.stateExtras, callback.done.await(5, TimeUnit.SECONDS));
        assertEquals("localSearch", callback.completed.getString("resultType"));
        assertEquals("reply", callback.completed.getString("operationId"));
        JSONArray hits = new JSONObject(callback.completed.getString("output")).getJSONArray("content");
        assertEquals(3, hits.length());
        assertEquals("天气", hits.getJSONObject(0).getString("title"));
        assertEquals("天气预报", hits.getJSONObject(1).getString("title"));
        assertEquals("今日天气", hits.getJSONObject(2).getString("title"));
    }

    @Test
    public void locateAnswerWithRetCode12CompletesWithIt() throws Exception {
        // No target service is registered for com.y.absent. The locate answer's retCode 12 must
        // reach both the callback and the single report, with no status update.
        Recorder callback = new Recorder();
        new ZentaLinClient(app).call(
                "{\"serviceId\":\"com.y.absent\",\"operationId\":\"open\",\"params\":{}}",
                null, callback, false);

        assertNull(callback.state);
        assertEquals(12, callback.completed.getInt("retCode"));
        assertEquals(1, GptLinkManagerService.reports.size());
        assertEquals(12, new JSONObject(GptLinkManagerService.reports.get(0)).getInt("retCode"));
    }
}
