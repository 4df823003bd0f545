/*
 * Tool record for a data event. Besides the ids and params, it names the file and gives the
 * payload's length in bytes, or 0 when there is no payload, so a 2048-byte array shows as 2048.
 */
package k4;

import com.vivo.vcode.bean.DataEvent;

import org.json.JSONObject;

/**
 * 数据事件
 */
public final class DataEventReport extends ToolReport {
    public final DataEvent event;

    public DataEventReport(DataEvent event) {
        this.event = event;
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("kind", "data");
        json.put("rid", event.getRid());
        json.put("mid", event.getModuleId());
        json.put("eid", event.getEventId());
        json.put("file", event.getFileName());
        json.put("size", event.getData() == null ? 0 : event.getData().length);
        json.put("params", params(event.getParams()));
    }
}
