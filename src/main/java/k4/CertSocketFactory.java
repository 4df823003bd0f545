/*
 * Tool record for a single event. fill adds kind "single", the rid, the module and event ids, and
 * the params map, where a null map becomes {}.
 */
package k4;

import com.vivo.vcode.bean.SingleEvent;

import org.json.JSONObject;

/**
 * 单次事件
 */
public final class CertSocketFactory extends ToolReport {
    public final SingleEvent event;

    public CertSocketFactory(SingleEvent event) {
        this.event = event;
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("kind", "single");
        json.put("rid", event.getRid());
        json.put("mid", event.getModuleId());
        json.put("eid", event.getEventId());
        json.put("params", params(event.getParams()));
    }
}
