/*
 * Holds the fallback refresh interval for configuration, in hours, as a mutable static that starts
 * at 24.
 */
package defaults;

/**
 * 没有远端配置时的缺省值
 */
public final class ConfigDefaults {
    /** 配置刷新间隔，单位小时 */
    public static int configInterval = 24;

    private ConfigDefaults() {
    }
}
