/*
 * Rate-checks callers per key through one process-wide registry of TimestampWindow instances
 * reached via getInstance.
 */
package app.ratelimit;

import java.util.concurrent.ConcurrentHashMap;

public final class SharedRegistry {
    public final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();

    public static SharedRegistry getInstance() {
        return SharedRegistryHolder.INSTANCE;
    }

    // Records a call for the key; false once more than maxCount calls fell within the last second.
    public boolean isOkay(String key, int maxCount) {
        // A null key or a non-positive limit disables the check and records nothing.
        if (key == null || maxCount <= 0) {
            return true;
        }
        Object obj = instances.get(key);
        TimestampWindow window;
        if (obj instanceof TimestampWindow) {
            window = (TimestampWindow) obj;
        } else {
            window = new TimestampWindow();
            // putIfAbsent makes two threads racing on a new key share whichever window landed
            // first.
            Object previous = instances.putIfAbsent(key, window);
            if (previous instanceof TimestampWindow) {
                window = (TimestampWindow) previous;
            }
        }
        window.record();
        // Refused calls are still recorded, so with maxCount 3 the fourth call in a second returns
        // false and later calls stay refused until older entries age out.
        return window.count() <= maxCount;
    }

    public static final class SharedRegistryHolder {
        public static final SharedRegistry INSTANCE = new SharedRegistry();
    }
}
