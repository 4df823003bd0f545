package oldconfig;

/**
 * 旧版本的 SDK 配置 SdkConfigs
 */
public final class SdkOldConfig extends OldConfig {

    public SdkOldConfig(String name) {
        super(name, "SdkConfigs");
    }
}
