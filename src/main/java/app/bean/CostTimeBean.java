package app.bean;

// The cost time of one request (JSON of the stage times the assistant and the widget recorded), reported to
// the assistant as onReportCostTime once the request's cards are created.
public final class CostTimeBean {
    public String requestId;
    public String costJson;

    @Override
    public String toString() {
        return "CostTimeBean{requestId=" + requestId + ",costJson=" + costJson + "}";
    }
}
