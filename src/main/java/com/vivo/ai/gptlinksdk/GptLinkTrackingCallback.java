/*
 * Wraps a callback to record each result as a step and report a finish event once. Each result is
 * forwarded to the delegate first. Until the run is marked finished, selected result keys are
 * recorded together with a timestamp and the time since the previous step. The run finishes on a
 * complete result or on a userinteraction message, and buildParams plus reportEvent then send the
 * finish event with all steps.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import vivo.util.VLog;

/**
 * Callback of skill running result( when getting result of each step )
 *
 */
public final class GptLinkTrackingCallback extends GptLinkCallback.GptLinkCallbackStub {
    public final GptLinkTracker tracker;
    public final GptLinkCallback delegate;
    public final Bundle requestBundle;
    public final String funcId;
    public final String requestMsg;
    public final long startTime;
    public final long elapsedStart;
    /**
     * Steps collected in order of arrival and serialized into the finish event; they are never
     * cleared.
     */
    public final ArrayList<Map<String, Object>> steps = new ArrayList<>();
    /**
     * elapsedRealtime of the previous step; 0 means that no step has been recorded yet.
     */
    public long lastStepTime = 0;
    /**
     * Set when the finish event is sent, so that later results are forwarded but not recorded or
     * reported again.
     */
    public boolean completed = false;

    /**
     * Constructor of Default Impl
     *
     * @param tracker        tracker used for reporting
     * @param delegate       delegate callback
     * @param requestBundle  request bundle
     * @param funcId         request operation
     * @param requestMsg     request msg string
     * @param startTime      start time by current timeMillis
     * @param elapsedStart   when no timeMillis, can use elapsedTime
     */
    public GptLinkTrackingCallback(
            GptLinkTracker tracker, GptLinkCallback delegate,
            Bundle requestBundle,
            String funcId, String requestMsg,
            long startTime,
            long elapsedStart
    ) {
        this.tracker = tracker;
        this.delegate = delegate;
        this.requestBundle = requestBundle;
        this.funcId = funcId;
        this.requestMsg = requestMsg;
        this.startTime = startTime;
        this.elapsedStart = elapsedStart;
    }

    @Override
    public void destroy() throws RemoteException {
        delegate.destroy();
    }

    @Override
    public void onResult(GptLinkRequest request, boolean keepAlive, Bundle result) throws RemoteException {
        // The delegate is called before any tracking, so it gets every result, including those
        // that arrive after completion.
        delegate.onResult(request, keepAlive, result);
        if (completed) {
            VLog.w("VivoGPTLink-".concat(GptLinkTracker.TAG),
                    "onResult() of after completed!"
                            + " isComplete: " + keepAlive
                            + ", result: " + result);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long currentElapsedTime = SystemClock.elapsedRealtime();
        long lastTime = lastStepTime;
        Map<String, Object> stepParams = new LinkedHashMap<>();
        String paramName;

        // Only these result keys are copied into a step; keys that are missing are left out, not
        // stored as null.
        paramName = "result_key_msg";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }
        paramName = "result_key_code";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }
        paramName = "result_key_clientstate";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }
        paramName = "output";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }
        paramName = "resultType";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }
        paramName = "resultTypeStateHooks";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }
        paramName = "result_key_reason";
        if (result.containsKey(paramName)) {
            stepParams.put(paramName, result.get(paramName));
        }

        stepParams.put("timeStamp", currentTime);
        // The first step has cost 0. Later steps measure monotonic time since the previous step;
        // for example, steps at 2000 and 2350 give a cost of 350 for the second.
        stepParams.put("cost", lastTime > 0 ? (currentElapsedTime - lastTime) : 0);
        steps.add(stepParams);
        lastStepTime = currentElapsedTime;

        VLog.i("VivoGPTLink-".concat(GptLinkTracker.TAG),
                "onResult() tracker isComplete: " + keepAlive
                        + ", stepParams: " + stepParams
                        + ", result: " + result
        );

        // The second argument serves as the completion flag; a non-complete result whose
        // result_key_msg is "userinteraction" also ends tracking, since the run then waits for the
        // user.
        boolean isFinish = keepAlive;
        if (!isFinish && result != null) {
            // 返回多轮交互消息时，应该会只出现以下操作
            if ("userinteraction".equals(
                    result.getString("result_key_msg", "")
            )) {
                isFinish = true;
            }
        }

        if (isFinish) {
            completed = true;
            // The finish parameters include the final result's retCode and reason, and the cost is
            // measured from the start time given at construction.
            LinkedHashMap<String, String> params = GptLinkTracker.buildParams(
                    requestBundle, result,
                    funcId, requestMsg,
                    startTime,
                    elapsedStart
            );
            String message = "skill finished. "
                    + "funcId: " + funcId
                    + ", params: " + params
                    + ", steps: " + steps;
            VLog.i("VivoGPTLink-".concat(GptLinkTracker.TAG), message);
            tracker.reportEvent("S816|10005", params, steps);
        }
    }

}
