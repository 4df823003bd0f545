/*
 * Adds a listener to the one shared network receiver and, on the first successful add, registers
 * that receiver with the tracker context for connectivity-change broadcasts.
 */
package app.network;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import app.network.ConnectivityListener.ConnectivityReceiver;

/**
 * 类CallbackRegistry的介绍：
 * 事件回调注册器
 */
public final class CallbackRegistry {
    /**
     * 事件回调注册方法（仅支持网络变化事件的回调）
     *
     * @param callback 回调接口实例
     */
    public static void register(ConnectivityListener callback) {
        // Null callbacks are ignored and never reach the listener set.
        if (callback == null) return;

        ConnectivityReceiver receiver = ConnectivityReceiver.INSTANCE;
        synchronized (receiver.listeners) {
            // Locking the set that the receiver also locks while notifying keeps the add and the
            // flag check together; add returns false for a duplicate, so registration happens at
            // most once.
            if (receiver.listeners.add(callback) && !receiver.registered) {
                receiver.registered = true;
                // 广播事件过滤器
                IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                filter.setPriority(1000); // high priority
                // Above TIRAMISU the overload with the exported flag is used; older API levels use
                // the two-argument form.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    TrackerConfigImpl.getInstance().getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    TrackerConfigImpl.getInstance().getContext().registerReceiver(receiver, filter);
                }
            }
        }
    }
}
