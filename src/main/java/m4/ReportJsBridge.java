/*
 * Receives analytics events from web page script and hands them to Tracker as single or trace
 * events. Page code can call the two typed entry points directly, or send one JSON object to
 * report, which parses it and dispatches to them. Both paths reach toMap, which turns a params
 * JSON text into a string map.
 */
package m4;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网页通过名为 "report" 的 JS 接口打点：report.onSingleEvent / report.onTraceEvent
 */
public class ReportJsBridge {
    private static final String TAG = RuleUtil.genTag(ReportJsBridge.class);

    public Object webView;

    @JavascriptInterface
    public void onSingleEvent(String moduleId, String eventId, long startTime, long duration, String params) {
        // Events without both ids are dropped with a warning. TextUtils.isEmpty treats null and ""
        // alike, so a field missing from report's JSON (optString gives "") is rejected here.
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(eventId)) {
            LogUtil.w(TAG, "js onSingleEvent invalid ids");
            return;
        }
        Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, startTime, duration, toMap(params)));
    }

    @JavascriptInterface
    public void onTraceEvent(String moduleId, String eventId, String params) {
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(eventId)) {
            LogUtil.w(TAG, "js onTraceEvent invalid ids");
            return;
        }
        Tracker.onTraceEvent(new TraceEvent(moduleId, eventId, toMap(params)));
    }

    /**
     * 网页的 report(json)：{"moduleId":..,"eventId":..,"type":"single"|"trace","params":{..}}
     */
    @JavascriptInterface
    public void report(String json) {
        try {
            // A null or malformed json throws and is caught below, so nothing is tracked. A type
            // other than "trace", or none at all, makes a single event, with startTime defaulting
            // to now and duration to 0. A params value that is not a JSON object counts as absent.
            // Example: {"moduleId":"m","eventId":"e","type":"trace","params":{"k":1}} becomes
            // onTraceEvent("m", "e", "{\"k\":1}"), and toMap yields {k="1"}.
            JSONObject object = new JSONObject(json);
            String moduleId = object.optString("moduleId");
            String eventId = object.optString("eventId");
            JSONObject params = object.optJSONObject("params");
            String paramsText = params == null ? null : params.toString();
            if ("trace".equals(object.optString("type"))) {
                onTraceEvent(moduleId, eventId, paramsText);
            } else {
                onSingleEvent(moduleId, eventId, object.optLong("startTime", System.currentTimeMillis()),
                        object.optLong("duration", 0L), paramsText);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "js report error", e);
        }
    }

    private static Map<String, String> toMap(String params) {
        // Always returns a non-null map. It is empty for empty or unparseable text, because the
        // JSONObject constructor throws before any entry is added. Each value is stored as its
        // optString text.
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(params);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "js params error", e);
        }
        return map;
    }
}
