/*
 * Defines the network-change callback and a single broadcast receiver that tracks the current
 * network type. On each connectivity broadcast it refreshes the type and, only when it differs
 * from the last one seen, notifies every listener on a pool thread with the new type.
 * CallbackRegistry fills the listener set, and both sides guard it with the set's own monitor.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.util.HashSet;

/**
 * 类ConnectivityListener的介绍：
 * 网络状态回调
 */
public interface ConnectivityListener {
 /**
  * 网络状态变化时回调，params 中 "network_type" 为当前网络类型
  */
 void onNetworkChanged(Bundle params);

 /**
  * 类ConnectivityReceiver的介绍：
  * 网络状态广播接收类
  */
 class ConnectivityReceiver extends BroadcastReceiver {
  public static final String logTag = RuleUtil.genTag(ConnectivityReceiver.class);

  public static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();

  /**
   * Shared with CallbackRegistry; every access is synchronized on this set, which also drops
   * duplicate listeners.
   */
  public final HashSet<ConnectivityListener> listeners = new HashSet<>();
  public boolean registered;
  public int networkType;

  /**
   * Seeds networkType at construction, so the first broadcast notifies only if the type changed
   * after the instance was created.
   */
  private ConnectivityReceiver() {
   NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
   networkType = NetworkUtils.getNetWorkType();
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
   NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
   int type = NetworkUtils.getNetWorkType();
   // Broadcasts that leave the type unchanged, e.g. type 1 again after 1, are dropped here without
   // logging or notifying.
   if (type != networkType) {
    networkType = type;
    String msg = "on connectivity changed " + type;
    LogUtil.i(logTag, msg);

    // Listeners run on the thread pool, not the broadcast thread, and receive the captured local
    // type rather than the field, which a later broadcast may overwrite before run.
    VCodeThreadPool.getInstance().submit(new Runnable() {
     @Override
     public final void run() {
      Bundle params = new Bundle(1);
      params.putInt("network_type", type);
      synchronized (listeners) {
       for (ConnectivityListener listener : listeners) {
        listener.onNetworkChanged(params);
       }
      }
     }
    });
   }
  }
 }
}
