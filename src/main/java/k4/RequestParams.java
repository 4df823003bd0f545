/*
 * Sets the inherited eventType and eventId, so send writes them as "type" and "msg"; fill itself
 * adds only the rid.
 */
package k4;

import org.json.JSONObject;

/**
 * 事件状态变化（按流水号）
 */
public final class RequestParams extends ToolReport {
    public final String rid;

    public RequestParams(int eventType, String rid, String eventId) {
        this.eventType = eventType;
        this.rid = rid;
        this.eventId = eventId;
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("rid", rid);
    }
}
