/*
 * Packages one allow-enter-pip result with its widget id and extras, and hands them to the shared
 * WidgetCmdHandle when run.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

public final class AllowEnterPipAltRunnable implements Runnable {
   public final boolean allowed;
   public final int widgetId;
   public final Bundle extras;

   public AllowEnterPipAltRunnable(boolean allowed, int widgetId, Bundle extras) {
      this.allowed = allowed;
      this.widgetId = widgetId;
      this.extras = extras;
   }

   @Override
   public final void run() {
      // This only reaches a registered Callback; if none is set, the result is dropped.
      WidgetCmdHandle.getInstance().onAllowEnterPip(this.allowed, this.widgetId, this.extras);
   }
}
