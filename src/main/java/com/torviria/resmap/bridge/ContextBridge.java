/*
 * Wraps a Context so that code reading resources through it gets a ResourcesBridge applying the
 * attached ResourceHelper. With no helper it behaves like the base context.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * 包装控件的 Context：取到的 Resources 按 ResourceHelper 的规则映射资源 id。
 */
public class ContextBridge extends ContextWrapper {
    private ResourceHelper resourceHelper;
    private ResourcesBridge resourcesBridge;

    public ContextBridge(Context base) {
        super(base);
    }

    public ContextBridge setResourceHelper(ResourceHelper helper) {
        this.resourceHelper = helper;
        // Drops the old wrapper so the next getResources call builds one around the new helper.
        this.resourcesBridge = null;
        return this;
    }

    public boolean isFitConfig() {
        return resourceHelper != null && resourceHelper.isFitConfig();
    }

    public int mapId(int resId) {
        return resourceHelper != null ? resourceHelper.map(super.getResources(), resId) : resId;
    }

    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        if (resourceHelper == null) {
            return base;
        }
        // Rebuilt whenever the base context returns a different Resources instance, so the wrapper
        // never serves an outdated configuration.
        if (resourcesBridge == null || resourcesBridge.base != base) {
            resourcesBridge = new ResourcesBridge(base, resourceHelper);
        }
        return resourcesBridge;
    }
}
