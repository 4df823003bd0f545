/*
 * Unless the caller sets the inherited fields, send writes type 0 and no msg beside the rid.
 */
package k4;

import org.json.JSONObject;

/**
 * 只带流水号的记录
 */
public final class RidReport extends ToolReport {
    public final String rid;

    public RidReport(String rid) {
        this.rid = rid;
    }

    @Override
    protected void fill(JSONObject json) throws Exception {
        json.put("rid", rid);
    }
}
