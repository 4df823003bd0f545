/*
 * Base of the old-config wrappers: each subclass passes a category name and the name of its prefs
 * file.
 */
package oldconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * 旧版本 SDK 留下的一个配置文件，升级后被清空
 */
public abstract class OldConfig {
    /** 配置的类别 */
    public final String name;
    public final SharedPreferences preferences;

    protected OldConfig(String name, String fileName) {
        this.name = name;
        // The prefs are opened in the constructor, so the tracker context must be set before any
        // subclass is built.
        this.preferences = TrackerConfigImpl.getInstance().getContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
