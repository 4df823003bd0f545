/*
 * Keeps the elapsed-realtime timestamps of recent events, pruned to the last second, behind one
 * lock object shared by record and count.
 */
package app.ratelimit;

import android.os.SystemClock;

import util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class TimestampWindow {
    public final ArrayList<Long> timestamps = new ArrayList<>();
    public final Object lock = new Object();

    // Adds the current time and drops leading entries older than one second.
    public final void record() {
        long currentTime = SystemClock.elapsedRealtime();
        synchronized (lock) {
            timestamps.add(currentTime);
            ArrayList<Long> list = timestamps;
            if (!CollectionUtil.isEmpty(list)) {
                Iterator<Long> it = list.iterator();
                while (it.hasNext()) {
                    Object value = it.next();
                    if (value == null) {
                        it.remove();
                        continue;
                    }
                    if (!(value instanceof Long)) {
                        continue;
                    }
                    // The scan starts at the oldest entry and stops at the first one within 1000
                    // ms, and the entry just added always qualifies; with entries at 0 and 500 ms,
                    // a record at 1600 drops both and leaves one.
                    if (Math.abs(currentTime - ((Long) value).longValue()) <= 1000L) {
                        return;
                    }
                    it.remove();
                }
            }
        }
    }

    public final int count() {
        // Reading the size under the same lock sees a list that record has finished pruning.
        synchronized (lock) {
            return timestamps.size();
        }
    }
}
