/*
 * Immutable pair of a module id and the context it was found with, built by
 * ModuleRegistry.getModule.
 */
package modules;

import android.content.Context;

/**
 * 一个已登记模块与其所在的上下文
 */
public final class ModuleRecord {
    public final String moduleId;
    public final Context context;

    public ModuleRecord(String moduleId, Context context) {
        this.moduleId = moduleId;
        this.context = context;
    }
}
