/*
 * Subclasses supply their keys through fill, while send builds the JSON line, writes it at info
 * level under TOOL_TAG and catches any error.
 */
package k4;

import android.util.Log;

import org.json.JSONObject;

/**
 * 发给 PC 调试工具的一条记录：以 JSON 行写到日志标签 vcode_tool，工具经 adb 读取
 * eventType：0 收到，1 入库/上报失败，2 上报成功，3 丢弃，4 入库失败
 */
public abstract class ToolReport {
    public static final String TOOL_TAG = "vcode_tool";

    public String eventId;
    public int eventType;

    protected abstract void fill(JSONObject json) throws Exception;

    /**
     * Keys go in the order type, then msg when eventId is set, then fill's keys, so fill can
     * overwrite either. Any exception is logged as a warning, and nothing is written at info
     * level.
     */
    public void send() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", eventType);
            if (eventId != null) {
                json.put("msg", eventId);
            }
            fill(json);
            Log.i(TOOL_TAG, json.toString());
        } catch (Exception e) {
            Log.w(TOOL_TAG, "send error " + e.getMessage());
        }
    }

    /**
     * A null map becomes an empty object.
     */
    static JSONObject params(java.util.Map<String, String> params) {
        return params == null ? new JSONObject() : new JSONObject(params);
    }
}
