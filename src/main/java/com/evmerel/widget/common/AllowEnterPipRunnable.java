/*
 * Holds a result flag, widget id and extras, and when run passes them to
 * WidgetCmdHandle.onExpandPip.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

public final class AllowEnterPipRunnable implements Runnable {
    public final boolean allowed;
    public final int widgetId;
    public final Bundle extras;

    public AllowEnterPipRunnable(boolean allowed, int widgetId, Bundle extras) {
        this.allowed = allowed;
        this.widgetId = widgetId;
        this.extras = extras;
    }

    @Override
    public final void run() {
        // The allowed flag becomes onExpandPip's result argument, and nothing happens unless a
        // callback is registered.
        WidgetCmdHandle.getInstance().onExpandPip(allowed, widgetId, extras);
    }
}
