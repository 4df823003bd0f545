package com.vivo.suggestion.component.widget.utils;

import android.text.TextUtils;

import app.log.ReflectGsonUtils;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

// The cost time of each request: the JSON of stage times the assistant sends with its data (costTime),
// completed by the widget (SuggestionUIStartCreate when the cards start, rspshow when they are shown).
public final class CostTimeUtils {
    private static final String TAG = "CostTimeUtils";

    // requestId -> cost time JSON
    public static final ConcurrentHashMap<String, String> costTimeMap = new ConcurrentHashMap<>();

    private CostTimeUtils() {
    }

    // keeps the assistant's cost time of a request
    public static void record(String requestId, String costTime) {
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(costTime)) {
            ReflectGsonUtils.logWarn(TAG, "saveCostTime return, requestId:" + requestId + ",costTime:" + costTime);
            return;
        }
        costTimeMap.put(requestId, costTime);
        ReflectGsonUtils.logDebug(TAG, "saveCostTime requestId:" + requestId + ",costTime:" + costTime);
    }

    // the request's cost time with the moment its cards show (rspshow) added; "" when none is kept
    public static String getCostTime(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return "";
        }
        String costJson = costTimeMap.get(requestId);
        if (TextUtils.isEmpty(costJson)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(costJson);
            json.put("rspshow", System.currentTimeMillis());
            costJson = json.toString();
            costTimeMap.put(requestId, costJson);
        } catch (Exception e) {
            ReflectGsonUtils.logWarn(TAG, "getCostTime error:" + e.getMessage());
        }
        ReflectGsonUtils.logDebug(TAG, "getCostTime requestId:" + requestId + ",costJson:" + costJson);
        return costJson;
    }
}
