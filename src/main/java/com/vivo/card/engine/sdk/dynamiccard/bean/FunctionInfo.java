/*
 * Wraps one function entry's JSON object together with its required string id.
 */
package com.vivo.card.engine.sdk.dynamiccard.bean;

import com.vivo.card.engine.core.Util.VivoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionInfo {
    private static final String TAG = "DynamicCardService.FunctionInfo";
    private JSONObject function;
    private String id;

    public FunctionInfo(JSONObject function) {
        try {
            // getString throws when id is absent, and because function is assigned afterwards,
            // both fields then stay null. FunctionHelper skips such entries because their id is
            // null.
            this.id = function.getString("id");
            this.function = function;
        } catch (JSONException e) {
            VivoLog.i("DynamicCardService.FunctionInfo", "parse function error", e);
        }
    }

    public JSONObject getFunction() {
        return function;
    }

    public String getId() {
        return id;
    }

    public void setFunction(JSONObject function) {
        this.function = function;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id + function.toString();
    }
}
