/*
 * Key builder over one SharedPreferences. Both keys join the prefix, a fixed word and the module
 * id: prefix "" and id "A1" give "config_A1" and "refresh_time_A1".
 */
package modulestore;

import android.content.SharedPreferences;

/**
 * 一个模块配置所在的 SharedPreferences 与其键
 */
public final class ModuleStore {
    public final SharedPreferences prefs;
    public final String prefix;

    public ModuleStore(SharedPreferences prefs, String prefix) {
        this.prefs = prefs;
        this.prefix = prefix;
    }

    /**
     * 模块配置刷新时间的键
     */
    public String keyFor(String moduleId) {
        return prefix + "refresh_time_" + moduleId;
    }

    public String configKey(String moduleId) {
        return prefix + "config_" + moduleId;
    }
}
