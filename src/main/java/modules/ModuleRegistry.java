/*
 * Looks a module id up through CoreModuleUtil and, if it is known, pairs it with the tracker's
 * context.
 */
package modules;

import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreModuleUtil;

/**
 * 已登记模块的记录，未登记时为 null
 */
public final class ModuleRegistry {
    private ModuleRegistry() {
    }

    public static ModuleRecord getModule(String moduleId) {
        if (CoreModuleUtil.getModuleInfo(moduleId) == null) {
            return null;
        }
        // Builds a new record on every call; nothing is cached.
        return new ModuleRecord(moduleId, TrackerConfigImpl.getInstance().getContext());
    }
}
