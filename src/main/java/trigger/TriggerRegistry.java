/*
 * Keeps a copy-on-write listener list per event id in a ConcurrentHashMap. register adds to an
 * id's list, and notifyTrigger fans an event out to that list. Because the registry is itself an
 * EventTriggerListener, it can be passed wherever such a listener is expected.
 */
package trigger;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.EventTriggerListener;

/**
 * 事件触发的登记处：按事件Id登记回调，事件打点时分发
 */
public final class TriggerRegistry implements EventTriggerListener {
    private static final String TAG = RuleUtil.genTag(TriggerRegistry.class);

    private final Map<String, List<EventTriggerListener>> listeners = new ConcurrentHashMap<>();

    private TriggerRegistry() {
    }

    /**
     * The holder creates the instance on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final TriggerRegistry INSTANCE = new TriggerRegistry();
    }

    public static TriggerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 登记事件的回调
     */
    public void register(String eventId, EventTriggerListener listener) {
        if (eventId == null || listener == null) {
            return;
        }
        List<EventTriggerListener> list = listeners.get(eventId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race between two first registrations for one id: the losing
            // thread drops its new list and adds to the winner's.
            List<EventTriggerListener> previous = ((ConcurrentHashMap<String, List<EventTriggerListener>>) listeners)
                    .putIfAbsent(eventId, list);
            if (previous != null) {
                list = previous;
            }
        }
        // Duplicates are kept, so a listener registered twice is notified twice and needs two
        // unregister calls.
        list.add(listener);
    }

    public void unregister(String eventId, EventTriggerListener listener) {
        List<EventTriggerListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void notifyTrigger(String eventId) {
        if (eventId == null) {
            return;
        }
        List<EventTriggerListener> list = listeners.get(eventId);
        if (list == null) {
            return;
        }
        // The copy-on-write iterator walks a snapshot, so listeners that register or unregister
        // during dispatch do not disturb this loop. An exception from one listener is logged, and
        // the rest still run.
        for (EventTriggerListener listener : list) {
            try {
                listener.notifyTrigger(eventId);
            } catch (Exception e) {
                LogUtil.e(TAG, "notifyTrigger error " + eventId, e);
            }
        }
    }
}
