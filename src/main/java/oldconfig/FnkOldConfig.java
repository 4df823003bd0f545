package oldconfig;

/**
 * 旧版本按层级（F / N / K）保存的模块配置 FNKConfigs-x
 */
public final class FnkOldConfig extends OldConfig {

    public FnkOldConfig(String layer) {
        super(layer, "FNKConfigs-" + layer);
    }
}
