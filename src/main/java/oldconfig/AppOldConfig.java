/*
 * Old config with the given name, backed by the "AppConfigs" prefs file.
 */
package oldconfig;

/**
 * 旧版本的应用配置 AppConfigs
 */
public final class AppOldConfig extends OldConfig {

    public AppOldConfig(String name) {
        super(name, "AppConfigs");
    }
}
