/*
 * Fills AppContext's context and weak reference once, preferring the application context over the
 * given one, and never replaces a context that is already set.
 */
package app.setup;

import android.content.Context;

import java.lang.ref.WeakReference;

import core.AppContext;

/**
 * 卡片视图创建时确保全局上下文已就绪：宿主未初始化 AppContext 时用视图的应用上下文补上
 */
public final class ContextSetup {
    private ContextSetup() {
    }

    public static void init(Context context) {
        if (context == null || AppContext.context != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        AppContext.context = appContext != null ? appContext : context;
        AppContext.contextRef = new WeakReference<>(AppContext.context);
    }
}
