/*
 * Keeps module configurations as Gson JSON strings, one key per module, in a single store shared
 * by all modules and created on first use. getStore checks the id and builds the store once from
 * the tracker's context. getConfig and putConfig both go through getStore and use configKey for
 * the key.
 */
package modulestore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;

import prefs.MemorySharedPreferences;

/**
 * 模块配置的本地存储：保存在 "modules" 配置文件中（省内存模式下只在内存）
 */
public final class ModuleStoreProvider {
    private static final String TAG = RuleUtil.genTag(ModuleStoreProvider.class);
    private static final String NAME = "modules";
    private static final Gson GSON = new Gson();
    /**
     * volatile, so the double-checked creation in getStore hands a fully built store to other
     * threads.
     */
    private static volatile ModuleStore sStore;

    private ModuleStoreProvider() {
    }

    public static ModuleStore getStore(String moduleId) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            return null;
        }
        // The store does not depend on moduleId: every legal id gets the same instance, and the id
        // is still checked on every call after creation.
        if (sStore == null) {
            synchronized (ModuleStoreProvider.class) {
                if (sStore == null) {
                    Context context = TrackerConfigImpl.getInstance().getContext();
                    // Without a tracker context nothing is stored in sStore, so a later call tries
                    // the creation again.
                    if (context == null) {
                        return null;
                    }
                    // In memory-optimization mode a MemorySharedPreferences named "modules" is
                    // used in place of the prefs file of that name.
                    SharedPreferences prefs = SystemUtil.isMemoryOptimization(context)
                            ? new MemorySharedPreferences(NAME) : context.getSharedPreferences(NAME, 0);
                    sStore = new ModuleStore(prefs, "");
                }
            }
        }
        return sStore;
    }

    public static ModuleConfig getConfig(String moduleId) {
        ModuleStore store = getStore(moduleId);
        if (store == null) {
            return null;
        }
        String json = store.prefs.getString(store.configKey(moduleId), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A stored string that Gson cannot parse is logged and treated like a missing config.
        try {
            return GSON.fromJson(json, ModuleConfig.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "read config error " + moduleId, e);
            return null;
        }
    }

    public static void putConfig(String moduleId, ModuleConfig config) {
        ModuleStore store = getStore(moduleId);
        // A null config is ignored and does not clear the stored one. apply() writes in the
        // background.
        if (store == null || config == null) {
            return;
        }
        store.prefs.edit().putString(store.configKey(moduleId), GSON.toJson(config)).apply();
    }
}
