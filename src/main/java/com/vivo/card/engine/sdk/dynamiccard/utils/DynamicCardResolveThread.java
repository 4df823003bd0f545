/*
 * Supplies two lazily created handlers: one on the main looper, and one on a single background
 * HandlerThread shared by every caller of getWorkerHandler. reset stops that thread and clears
 * both worker fields, so the next getWorkerHandler call starts a new thread.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class DynamicCardResolveThread {
    private static Handler sUIHandler = null;
    private static Handler sWorkerHandler = null;
    private static HandlerThread sWorkerThread = null;

    public static Handler getUIhandler() {
        if (sUIHandler == null) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    @SuppressLint({"SecDev_Quality_DR_14"})
    public static synchronized Handler getWorkerHandler() {
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("Dynamic-card-loader");
            sWorkerThread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
            sWorkerThread.start();
        }
        if (sWorkerHandler == null) {
            sWorkerHandler = new Handler(sWorkerThread.getLooper());
        }
        return sWorkerHandler;
    }

    public static void reset() {
        if (sWorkerHandler != null && sWorkerThread != null) {
            // Quitting the looper stops the thread. Nulling both fields makes the next
            // getWorkerHandler build a fresh thread and handler, because a quit looper accepts no
            // more messages.
            sWorkerThread.quit();
            sWorkerHandler.removeCallbacksAndMessages(null);
            sWorkerHandler = null;
            sWorkerThread = null;
        }
    }
}
