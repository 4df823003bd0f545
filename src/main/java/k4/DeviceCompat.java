/*
 * Tool record for a trace event, with kind "trace", the rid, the module and event ids, and params
 * as a JSON object that is empty when the event has none.
 */
package k4;

import com.vivo.vcode.bean.TraceEvent;

import org.json.JSONObject;

/**
 * 链路事件
 */
public final class DeviceCompat extends ToolReport {
    public final TraceEvent event;

    public DeviceCompat(TraceEvent event) {
        this.event = event;
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("kind", "trace");
        json.put("rid", event.getRid());
        json.put("mid", event.getModuleId());
        json.put("eid", event.getEventId());
        json.put("params", params(event.getParams()));
    }
}
