/*
 * Accepts .xml names starting with AppConfigs, SdkConfigs or FNKConfigs-. For example,
 * "FNKConfigs-F.xml" passes and "modules.xml" does not.
 */
package oldconfig;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 挑出旧版本 SDK 的配置文件
 */
public final class ConfigFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.endsWith(".xml")
                && (name.startsWith("AppConfigs") || name.startsWith("SdkConfigs") || name.startsWith("FNKConfigs-"));
    }
}
