/*
 * Keeps a static listener list. When onKillProcess is called on the singleton, each listener is
 * called in registration order. register and unregister are static and work without the instance.
 */
package lifecycle;

import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程被 kill 前需要落盘的组件在此登记，Tracker.onKillProcess 时逐个回调
 */
public final class LifecycleRegistry {
    private static final String TAG = RuleUtil.genTag(LifecycleRegistry.class);
    private static final CopyOnWriteArrayList<IKillProcess> listeners = new CopyOnWriteArrayList<>();

    private static final class InstanceHolder {
        private static final LifecycleRegistry INSTANCE = new LifecycleRegistry();
    }

    private LifecycleRegistry() {
    }

    public static LifecycleRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void register(IKillProcess listener) {
        // A null listener, or one already registered by equals, is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(IKillProcess listener) {
        listeners.remove(listener);
    }

    public void onKillProcess() {
        // Iteration runs over a snapshot of the list, so registering or removing during a round
        // takes effect next time; a throwing listener is logged and the rest still run.
        for (IKillProcess listener : listeners) {
            try {
                listener.onKillProcess();
            } catch (Exception e) {
                LogUtil.e(TAG, "onKillProcess error", e);
            }
        }
    }
}
