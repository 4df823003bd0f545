/*
 * Counts in-progress upload batches per module in a map the caller supplies, locking on that map
 * so callers sharing one map run each read-modify-write one at a time.
 */
package util;

import java.util.Map;

/**
 * 每个模块进行中的上报批次计数
 */
public final class StateTracker {
    private StateTracker() {
    }

    public static void increment(String moduleId, Map<String, Integer> states) {
        synchronized (states) {
            Integer count = states.get(moduleId);
            states.put(moduleId, count == null ? 1 : count + 1);
        }
    }

    public static void decrement(String moduleId, Map<String, Integer> states) {
        synchronized (states) {
            Integer count = states.get(moduleId);
            // Reaching zero removes the key instead of storing 0, so an absent key means no batch,
            // and a decrement on an absent key does nothing rather than going negative.
            if (count == null || count <= 1) {
                states.remove(moduleId);
            } else {
                states.put(moduleId, count - 1);
            }
        }
    }

    public static int count(String moduleId, Map<String, Integer> states) {
        synchronized (states) {
            Integer count = states.get(moduleId);
            return count == null ? 0 : count;
        }
    }
}
