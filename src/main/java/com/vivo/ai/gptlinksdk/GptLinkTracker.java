/*
 * Builds and sends skill-run tracking events. Timing and base parameters come from the
 * _passthrough.trackerBundle inside a request bundle. getTrackedTime reads the start values,
 * buildParams turns the bundle, an optional result and the elapsed cost into a string map, and
 * reportEvent adds serialized steps and submits the map as a single tracker event. GptLinkManager
 * uses these for the start event and GptLinkTrackingCallback uses them for the finish event.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;
import vivo.util.VLog;

/**
 * The tracker processing to skill running.
 *
 */
public final class GptLinkTracker {
    /* package */ static final String TAG = "GPTLinkTracker";

    /**
     * Used only to serialize the step list into the steps parameter.
     */
    public final Gson gson = new Gson();

    /**
     * Walks requestBundle → _passthrough → trackerBundle and returns elapsedTime or timeStamp; it
     * returns 0 when any level is null or empty, or when the key is missing.
     */
    public static long getTrackedTime(
            Bundle requestBundle, boolean isElapsedTime
    ) {
        if (requestBundle != null && !requestBundle.isEmpty()) {
            Bundle passthrough = requestBundle.getBundle("_passthrough");
            if (passthrough != null && !passthrough.isEmpty()) {
                Bundle trackerBundle
                        = passthrough.getBundle("trackerBundle");
                if (trackerBundle != null && !trackerBundle.isEmpty()) {
                    return isElapsedTime
                            ? trackerBundle.getLong("elapsedTime", 0)
                            : trackerBundle.getLong("timeStamp", 0);
                }
            }
        }
        return 0;
    }

    /**
     * Returns an empty map unless the request carries a non-empty trackerBundle, and reportEvent
     * then sends nothing.
     */
    public static LinkedHashMap<String, String> buildParams(
            Bundle requestBundle, Bundle result,
            String funcId, String operationMsg,
            long startTime, long elapsedStart
    ) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (requestBundle == null || requestBundle.isEmpty()) {
            return params;
        }

        Bundle passthrough = requestBundle.getBundle("_passthrough");
        if (passthrough != null && !passthrough.isEmpty()) {
            Bundle trackerBundle
                    = passthrough.getBundle("trackerBundle");
            if (trackerBundle != null && !trackerBundle.isEmpty()) {
                // Every tracker bundle entry is copied as its string form, so the event carries
                // whatever the caller placed there.
                for (String key : trackerBundle.keySet()) {
                    params.put(key, String.valueOf(trackerBundle.get(key)));
                }

                // GptLinkManager passes a null result for the start event, so retCode, log and
                // reason appear only in the finish event; log is added only for a non-zero
                // retCode.
                if (result != null) {
                    int retCode = result.getInt("retCode", -1);
                    params.put("retCode", String.valueOf(retCode));
                    if (retCode != 0) {
                        params.put("log",
                                String.valueOf(result.get("log")));
                    }

                    String resultReason = result.getString(
                            "result_key_reason", "");
                    if (!TextUtils.isEmpty(resultReason)) {
                        params.put("reason", resultReason);
                    }
                }

                // Cost uses the monotonic clock when an elapsed start exists and wall-clock time
                // otherwise; for example, elapsedStart 1000 with elapsedRealtime 1500 gives cost
                // 500.
                long elapsedTime = elapsedStart > 0
                        ? SystemClock.elapsedRealtime()
                        : System.currentTimeMillis();
                long costTime = elapsedTime - (elapsedStart > 0 ? elapsedStart : startTime);
                params.put("cost", String.valueOf(costTime));

                params.put("func_id", funcId);

                // For this one function id, the NLU action is taken from
                // params.data.scene_list[0].action, or from data.nlu_action when that is empty. A
                // parse failure only logs a warning and leaves nluAction out.
                if ("joviNLU/sceneAction".equals(funcId)) {
                    String nluAction = "";
                    try {
                        JSONObject paramsObj = new JSONObject(operationMsg).optJSONObject("params");
                        if (paramsObj != null) {
                            JSONObject dataObj = paramsObj.optJSONObject("data");
                            if (dataObj != null) {
                                // 优先从 scene_list[0].action 提取
                                JSONArray sceneList = dataObj.optJSONArray("scene_list");
                                if (sceneList != null && sceneList.length() > 0) {
                                    JSONObject firstScene = sceneList.optJSONObject(0);
                                    if (firstScene != null) {
                                        nluAction = firstScene.optString("action", "");
                                    }
                                }
                                if (TextUtils.isEmpty(nluAction)) {
                                    nluAction = dataObj.optString("nlu_action", "");
                                }
                            }
                        }
                    } catch (Throwable e) {
                        AppContext.logWarn(TAG, "command parse json failed!");
                    }
                    if (!TextUtils.isEmpty(nluAction)) {
                        params.put("nluAction", nluAction);
                    }
                }
            }
        }
        return params;
    }

    /**
     * msg becomes the event id; the module id is fixed to S816.
     */
    public void reportEvent(
            String msg,
            LinkedHashMap<String, String> trackerParams,
            ArrayList<Map<String, Object>> steps
    ) {
        // An empty map means the request had no tracker bundle, so nothing is reported.
        if (trackerParams.isEmpty()) {
            VLog.i("VivoGPTLink-".concat(TAG), "no tracker params");
            return;
        }
        Map<String, String> params = new HashMap<>(trackerParams);
        String stepsStr = "";
        // Steps are attached as one JSON string, and only when the list has entries.
        if (steps != null && !steps.isEmpty()) {
            stepsStr = gson.toJson(steps);
        }
        if (!TextUtils.isEmpty(stepsStr)) {
            params.put("steps", stepsStr);
        }

        long reportTime = System.currentTimeMillis();
        SingleEvent event
                = new SingleEvent(
                "S816", msg,
                reportTime, 0, params
        );
        Tracker.onSingleEvent(event);
    }
}
