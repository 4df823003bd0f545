package location;

/**
 * 天气查询参数：mKeys 是要查询的天气数据掩码
 * (1 实况, 2 小时, 4 每日, 8 详情, 16 空气, 32 预警, 64 指数, 128 预警列表)。
 */
public final class LocationInfo {
    public final int mKeys;

    public LocationInfo(int keys) {
        this.mKeys = keys;
    }
}
