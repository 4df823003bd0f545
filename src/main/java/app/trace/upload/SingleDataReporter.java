/*
 * Sends one batch of events to a given url as a UTF-8 JSON body, built on the HttpRequest base
 * class. The constructor stores the version info, batch and flags; execute logs the batch size and
 * calls start. The overrides supply the request type, the url parameters, the body and a parser
 * that hands the response JSON back unchanged. The body holds the optional version info under
 * "vi", the sample flag and the events under "data". If building the body fails, it is null.
 */
package app.trace.upload;

import com.google.gson.Gson;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;

import http.request.HttpRequest;
import http.request.RequestCallback;
import http.request.RequestParams;
import http.request.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 把一批事件（JSON）压缩加密后发往上报地址；结果交给回调
 */
public final class SingleDataReporter extends HttpRequest<JSONObject> {
    public static final String TAG = RuleUtil.genTag(SingleDataReporter.class);
    private static final Gson GSON = new Gson();

    public final VersionInfo versionInfo;
    public final String url;
    /**
     * Raw list: each element is turned into JSON by Gson, so any Gson-serializable object can be
     * passed, but it must serialize to a JSON object. A null list fails in execute before anything
     * is sent.
     */
    public final ArrayList entities;
    public final boolean sampleHit;
    public final boolean hasDelayed;

    public SingleDataReporter(VersionInfo versionInfo, RequestCallback callback, String moduleId, String url,
                              ArrayList entities, boolean sampleHit, boolean hasDelayed) {
        super(moduleId, null, callback);
        this.versionInfo = versionInfo;
        this.url = url;
        this.entities = entities;
        this.sampleHit = sampleHit;
        this.hasDelayed = hasDelayed;
    }

    public void execute() {
        LogUtil.d(TAG, "report " + entities.size() + " events of " + moduleId);
        start();
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public ResponseParser<JSONObject> createParser() {
        return new ResponseParser<JSONObject>() {
            @Override
            public JSONObject parse(JSONObject responseData) {
                return responseData;
            }
        };
    }

    @Override
    public RequestParams buildParams() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.url = url;
        // hasDelayed is passed on as the builder's fq flag.
        builder.fq = hasDelayed;
        return builder.build();
    }

    @Override
    public byte[] buildBody() {
        try {
            JSONObject body = new JSONObject();
            // "vi" is left out entirely when there is no version info. Otherwise it is serialized
            // with Gson and parsed back, so it nests as an object and not as a quoted string.
            if (versionInfo != null) {
                body.put("vi", new JSONObject(GSON.toJson(versionInfo)));
            }
            // Encoded as 1 or 0, not as a JSON boolean.
            body.put("sample", sampleHit ? 1 : 0);
            JSONArray data = new JSONArray();
            // An entity that serializes to something other than an object, such as a bare string
            // or a number, makes the JSONObject constructor throw. That is caught below, and the
            // whole body is then null.
            for (Object entity : entities) {
                data.put(new JSONObject(GSON.toJson(entity)));
            }
            body.put("data", data);
            return body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "build body error", e);
            return null;
        }
    }
}
