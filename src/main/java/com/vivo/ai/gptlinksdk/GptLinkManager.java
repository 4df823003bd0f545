/*
 * Routes an SDK operation call to agent-side services over binder connections. doCall handles
 * _list and _report directly on the shared manager connection. Any other operation goes through
 * _preProcess and then _locate, which names the remote service; a new connection to that service
 * then runs the operation, with a GptLinkResultCallback wrapping the caller's callback. When the
 * input bundle carries tracker timing, a start event is reported and the callback is also wrapped
 * in a GptLinkTrackingCallback. The shared connection is released by callOperation when no
 * callback is given, and otherwise by the result callback once a complete result arrives.
 */
package com.vivo.ai.gptlinksdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LocalSkillRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;
import org.json.JSONException;
import vivo.util.VLog;

/**
 * Internal entry for the GPT Link SDK. Routes calls by operation name.
 */
public final class GptLinkManager implements GptLinkComponentCallbacks {
    /** Bundle key for caller-provided input bundle. */
    public static final String KEY_INPUT_BUNDLE = "inputBundle";
    /** Bundle key for normalized msg JSON string. */
    public static final String KEY_MSG_JSON_STR = "msgJsonStr";

    /**
     * Shared manager held statically; volatile so a reference set on one thread is seen by others.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile GptLinkManager instance;

    /**
     * Names of the operations served by the manager service itself; GptLinkResultCallback uses
     * this to skip sending a _report for them.
     */
    public static boolean isInternalOperation(String operation) {
        return "_preProcess".equals(operation)
                || "_locate".equals(operation)
                || "_report".equals(operation)
                || "_list".equals(operation);
    }

    public final Context context;
    /**
     * Registry that maps a result's resultType to a skill handler; it is read under the manager
     * lock by GptLinkResultCallback.
     */
    public final LocalSkillRegistry skillHandlers = new LocalSkillRegistry(1);
    /**
     * Listeners that receive the component callbacks this manager gets; the three callback methods
     * read this field under the lock and iterate outside it.
     */
    public final ArrayList<GptLinkComponentCallbacks> componentCallbacks = new ArrayList<>(4);
    /**
     * Connection to the manager service, used for _list, _report, _preProcess and _locate; the
     * operation itself runs on a separate per-call connection.
     */
    public final GptLinkServiceConnector serviceClient;
    public final GptLinkTracker tracker;

    /**
     * Create a new instance bound to the application context.
     *
     * @param context application context
     */
    public GptLinkManager(Context context) {
        this.context = context;
        tracker = new GptLinkTracker();

        // The connector is only constructed here; binding is left to the connector's call methods,
        // and unbind happens through releaseClient.
        this.serviceClient = new GptLinkServiceConnector(context,
                "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptLinkManagerService");
    }

    /**
     * Entry point that wraps doCall. With a null callback no result will arrive later to release
     * the shared connection, so it is unbound as soon as the call returns or throws.
     */
    public GptLinkRequest callOperation(String operation, String msg,
            Bundle inputBundle, GptLinkCallback callback, boolean throwOnError) throws Exception {
        try {
            return doCall(operation, msg, inputBundle, callback, throwOnError);
        } finally {
            if (callback == null) {
                releaseClient();
            }
        }
    }

    // 释放 client
    public synchronized void releaseClient() {
        // Synchronized so that unbinding from callOperation and from a result callback on another
        // thread does not run concurrently.
        serviceClient.unbind();
    }

    /**
     * Returns the request handle from the target connector, or null when the call ends early on an
     * error, on located code 12, or after the error result is passed to the callback.
     */
    public GptLinkRequest doCall(String operation, String msg,
            Bundle inputBundle, GptLinkCallback callback, boolean throwOnError) throws Exception {
        // Starts as the caller's operation; the preprocess step and a successful locate can each
        // replace it.
        String funcId = operation;

        AppContext.logInfo("GPTLinkManager", "call msg=" + msg);

        // An empty operation name ends the call here: it either throws or reports retCode 1
        // through the callback, and no service is contacted.
        if (TextUtils.isEmpty(operation)) {
            if (throwOnError) {
                throw new IllegalArgumentException("serviceId or operationId is null");
            }
            if (callback != null) {
                Bundle info = new Bundle();
                info.putInt("retCode", 1);
                info.putString("log", "serviceId or operationId is null");
                callback.onResult(null, true, info);
            }
            return null;
        }

        // The original msg is parsed before any service call, so malformed JSON throws here; the
        // operationId, serviceId and pkgName read later come from this object, not from the
        // preprocessed message.
        JSONObject msgJsonObject = new JSONObject(msg);

        synchronized (this) {
            // Only acquires and releases the manager lock.
        }
        GptLinkCallback workingCallback = callback;
        // Both values come from _passthrough.trackerBundle in the input bundle and are 0 when it
        // is absent, so tracking is only switched on for callers that supply timing.
        long timeStamp = GptLinkTracker.getTrackedTime(inputBundle, false);
        long elapsedTime = GptLinkTracker.getTrackedTime(inputBundle, true);
        if (timeStamp > 0 || elapsedTime > 0) {
            LinkedHashMap<String, String> params =
                    GptLinkTracker.buildParams(inputBundle, null,
                            operation, msg,
                            timeStamp, elapsedTime);
            String message = "skill started. "
                    + "funcId: " + operation
                    + ", elapsedTime: " + elapsedTime
                    + ", params: " + params;
            VLog.i("VivoGPTLink-".concat(GptLinkTracker.TAG), message);
            tracker.reportEvent("S816|10008", params, null);
            // Only the located path uses workingCallback; the early error returns and the _list
            // path report through the caller's callback directly.
            workingCallback = new GptLinkTrackingCallback(
                    tracker, callback,
                    inputBundle,
                    operation, msg,
                    timeStamp, elapsedTime);
        }
        // 使用当前client直接处理
        if ("_list".equals(operation)) {
            // _list is forwarded with the caller's callback and _report with none, both on the
            // shared connection and without preprocessing or locating.
            return serviceClient.callWithRetry("_list", msg, inputBundle, callback);
        } else if ("_report".equals(operation)) {
            return serviceClient.callWithRetry("_report", msg, inputBundle, null);
        }
        AppContext.logInfo("GPTLinkManager", "call funcId=" + operation);
        String msgJsonStr = msg;
        try {
            // Asks the manager service to rewrite the call. A returned bundle replaces both the
            // message (ppmsg) and the function (ppfunc); if it lacks ppfunc, funcId becomes null
            // and the check below stops the call. Any failure is only logged, and the original
            // values are kept.
            Bundle preProcessArguments = new Bundle(1);
            preProcessArguments.putString("ppfunc", operation);
            Bundle ppBundle = serviceClient.blockingCall("_preProcess", msg, preProcessArguments);
            AppContext.logInfo("GPTLinkManager",
                    "call " + operation + " ppResult=" + ppBundle);
            if (ppBundle != null) {
                msgJsonStr = ppBundle.getString("ppmsg");
                funcId = ppBundle.getString("ppfunc");
            }
        } catch (Throwable e) {
            AppContext.logError("GPTLinkManager", "preprocess error: ", e);
        }
        if (TextUtils.isEmpty(funcId)) {
            if (throwOnError) {
                throw new IllegalStateException("serviceId or operationId is null");
            }
            if (callback != null) {
                Bundle info = new Bundle();
                info.putInt("retCode", 1);
                info.putString("log", "serviceId or operationId is null");
                callback.onResult(null, true, info);
            }
            return null;
        }

        Bundle extras = new Bundle();

        // Resolves the target service. A missing serviceId falls back to pkgName and marks the
        // call for conversion; for example, msg {"pkgName":"p","operationId":"o"} gives serviceId
        // "p" and isNeedConvert true. Unlike the earlier checks, these failures never throw.
        boolean isNeedConvert = false;
        String operationId = msgJsonObject.optString("operationId");
        String serviceId = msgJsonObject.optString("serviceId");
        String pkgName = msgJsonObject.optString("pkgName");
        if (TextUtils.isEmpty(serviceId)) {
            if (!TextUtils.isEmpty(pkgName)) {
                isNeedConvert = true;
                extras.putString("serviceId", pkgName);
                serviceId = pkgName;
            } else {
                if (callback != null) {
                    Bundle info = new Bundle();
                    info.putInt("retCode", 1);
                    info.putString("log", "pkgName is null or empty");
                    callback.onResult(null, true, info);
                }
                return null;
            }
        } else {
            extras.putString("serviceId", serviceId);
        }
        // After the fallback serviceId is non-empty, so in practice this rejects a message without
        // operationId, with retCode 1.
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(operationId)) {
            if (callback != null) {
                Bundle info = new Bundle();
                info.putInt("retCode", 1);
                info.putString("log", "serviceId or operationId is isNullOrEmpty");
                callback.onResult(null, true, info);
            }
            return null;
        }
        extras.putBoolean("isNeedConvert", isNeedConvert);
        extras.putString("operationId", operationId);

        // When serviceId came from pkgName it is written into the message that is sent on, so the
        // remote side sees the serviceId field filled.
        if (isNeedConvert) {
            // 替换 __msg__ 里的 serviceId 和 msg字符串本身
            JSONObject jsonObject = new JSONObject(msgJsonStr);
            jsonObject.put("serviceId", pkgName);
            msgJsonStr = jsonObject.toString();
        }

        // The normalized message and the caller's bundle travel to _locate inside extras, while
        // funcId is passed as its message argument.
        extras.putString(KEY_MSG_JSON_STR, msgJsonStr);
        extras.putBundle(KEY_INPUT_BUNDLE, inputBundle);

        String locateOperationId = "_locate";

        Bundle finalResult = serviceClient.blockingCall(locateOperationId, funcId, extras);

        // Created because the steps below put _internalParams and paramNameTypes into it and pass
        // it to the target service.
        if (inputBundle == null) {
            inputBundle = new Bundle();
        }

        if (finalResult.getBundle("_internalParams") != null) {
            inputBundle.putBundle("_internalParams", finalResult.getBundle("_internalParams"));
        }
        // On locate code 0, a non-empty msgJsonStr in the result replaces the message, and funcId
        // is derived again from that JSON.
        int resultCode = finalResult.getInt("retCode", -1);
        AppContext.logInfo("GPTLinkManager",
            "locateRetCode = " + resultCode);
        if (resultCode == 0) {
            if (!TextUtils.isEmpty(finalResult.getString(KEY_MSG_JSON_STR))) {
                msgJsonStr = finalResult.getString(KEY_MSG_JSON_STR);
                JSONObject jsonObject = new JSONObject(msgJsonStr);
                funcId = AppContext.getFuncId(jsonObject);
                AppContext.logInfo("GPTLinkManager",
                "atomic finalMsg=" + msgJsonStr);
                AppContext.logInfo("GPTLinkManager",
                "atomic finalFunc=" + funcId);
            }
        }
        String locatedServiceId = finalResult.getString("remoteId");
        resultCode = finalResult.getInt("retCode");
        // The call continues only with code 0 or 12 and a non-empty remoteId; any other result
        // takes the error branch below.
        if ((resultCode == 0 || resultCode == 12)
                && !TextUtils.isEmpty(locatedServiceId)) {
            // 解析paramNameTypes
            String[] paramNameTypes = null;
            // Turns the JSON schema in raw_protocol into "name|type|required" strings for the
            // target. For example, properties {"city":{"type":"string"}} with required ["city"]
            // gives "city|string|1". A property without a type string throws a JSONException out
            // of doCall.
            String raw_protocol = finalResult.getString("raw_protocol", "");
            if (!TextUtils.isEmpty(raw_protocol)) {
                JSONObject jsonObject = new JSONObject(raw_protocol);
                JSONObject parameters = jsonObject.optJSONObject("parameters");
                if (parameters != null && parameters.has("properties")) {
                    JSONObject properties = parameters.getJSONObject("properties");
                    JSONArray requiredArray = parameters.optJSONArray("required");
                    ArrayList<String> requiredList = new ArrayList<>();
                    for (int i = 0; requiredArray != null && i < requiredArray.length(); i++) {
                        requiredList.add(requiredArray.getString(i));
                    }
                    Iterator<String> it = properties.keys();
                    ArrayList<String> paramNameTypeList = new ArrayList<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONObject property = properties.getJSONObject(key);
                        String type = property.getString("type");
                        String isRequired = requiredList.contains(key) ? "1" : "0";
                        paramNameTypeList.add(key + "|" + type + "|" + isRequired);
                    }
                    paramNameTypes = paramNameTypeList.toArray(new String[0]);
                }
            }
            if (paramNameTypes != null) {
                AppContext.logInfo("GPTLinkManager", "put paramNameTypes to result bundle:" + Arrays.toString(paramNameTypes));
                inputBundle.putStringArray("paramNameTypes", paramNameTypes);
            }

            final String finalTargetFunc = funcId;
            // The connection to the located service is new for each call; the wrapped callback
            // owns it and unbinds it when the result completes.
            GptLinkServiceConnector targetClient = new GptLinkServiceConnector(context, locatedServiceId);
            // Tells the later _report where the call came from; "skill" is used when the caller
            // did not set _callsite.
            String callsite = inputBundle.getString("_callsite", "skill");
            // 先用对应 locatedServiceId 的 client 继续执行 operation
            GptLinkCallback wrappedCallback = new GptLinkResultCallback(
                    this, finalTargetFunc, workingCallback,
                    targetClient, callsite);
            // Code 12 sends the locate result straight through the wrapped callback, so the skill
            // handler lookup, reporting and unbinding run on it, and no remote call is made.
            if (resultCode == 12) {
                // 直接返回拼好的msg
                wrappedCallback.onResult(null, true, finalResult);
                return null;
            }
            return targetClient.callWithRetry(finalTargetFunc, msgJsonStr, inputBundle, wrappedCallback);
        } else {
            // The error carries the service's log text when present; a callback receives the whole
            // locate result, including its retCode.
            String errMsg = "";
            if (!TextUtils.isEmpty(finalResult.getString("log"))) {
                errMsg = finalResult.getString("log");
            }
            if (throwOnError) {
                throw new IllegalStateException("LinkManagerService cannot locate remote for func=" + funcId + ": " + errMsg);
            }
            if (callback != null) {
                callback.onResult(null, true, finalResult);
            }
            return null;
        }
    }

    /**
     * Forwards the configuration change to every registered listener in list order.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ArrayList<GptLinkComponentCallbacks> callbacks;
        synchronized (this) {
            callbacks = this.componentCallbacks;
        }
        for (GptLinkComponentCallbacks callback : callbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Forwards the low-memory signal to every registered listener.
     */
    @Override
    public void onLowMemory() {
        ArrayList<GptLinkComponentCallbacks> callbacks;
        synchronized (this) {
            callbacks = this.componentCallbacks;
        }
        for (GptLinkComponentCallbacks callback : callbacks) {
            callback.onLowMemory();
        }
    }

    /**
     * Forwards the trim level unchanged to every registered listener.
     */
    @Override
    public void onTrimMemory(int level) {
        ArrayList<GptLinkComponentCallbacks> callbacks;
        synchronized (this) {
            callbacks = this.componentCallbacks;
        }
        for (GptLinkComponentCallbacks callback : callbacks) {
            callback.onTrimMemory(level);
        }
    }

}
