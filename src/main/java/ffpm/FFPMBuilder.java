/*
 * Each setter forwards to a FaultReport setter and returns this, so calls chain before report():
 * setType sets the sub-type, setEventName the reason, and putInfo the data slot at index.
 */
package ffpm;

/**
 * 故障上报的构造器：类型、事件名与附加信息，report 时交给 FaultReport 投递
 */
public class FFPMBuilder extends FaultReport {

    public FFPMBuilder(int type, String version) {
        super(type, version);
    }

    public FFPMBuilder setType(String subType) {
        setSubType(subType);
        return this;
    }

    public FFPMBuilder setEventName(String eventName) {
        setReason(eventName);
        return this;
    }

    public FFPMBuilder putInfo(int index, String info) {
        setData(index, info);
        return this;
    }

    public void report() {
        submit();
    }
}
