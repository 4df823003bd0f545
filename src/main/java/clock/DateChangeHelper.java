/*
 * Holds today as a yyyy-MM-dd string and tells listeners when it changes. A daemon single-thread
 * scheduler fires one second after each coming midnight, rechecks the date and schedules itself
 * again. getToday also rechecks, so a change noticed by a caller notifies the listeners right
 * away, on that caller's thread. The holder-based singleton starts this chain on the first
 * getInstance call.
 */
package clock;

import com.vivo.vcodeimpl.date.AnotherDayListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 日期变化通知：每到零点（或发现日期已变）通知所有监听者新的一天
 */
public final class DateChangeHelper {

    private final List<AnotherDayListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A daemon thread, so the pending midnight task never keeps the process alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DateChangeHelper");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Guarded by this; it is only read or written inside synchronized blocks.
     */
    private String currentDay;

    private DateChangeHelper() {
        currentDay = formatDay(new Date());
        scheduleNextMidnight();
    }

    public static DateChangeHelper getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final DateChangeHelper INSTANCE = new DateChangeHelper();
    }

    /**
     * 今天，yyyy-MM-dd
     */
    public String getToday() {
        checkDayChanged();
        synchronized (this) {
            return currentDay;
        }
    }

    public void addListener(AnotherDayListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AnotherDayListener listener) {
        listeners.remove(listener);
    }

    private void checkDayChanged() {
        String today = formatDay(new Date());
        synchronized (this) {
            // Comparing and setting under the lock means only one thread that sees a new date
            // sends the notices.
            if (today.equals(currentDay)) {
                return;
            }
            currentDay = today;
        }
        // Listeners are called outside the lock. The copy-on-write list lets them add or remove
        // listeners during the loop.
        for (AnotherDayListener listener : listeners) {
            listener.onAnotherDay(today);
        }
    }

    private void scheduleNextMidnight() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        // Aims at 00:00:01 rather than exactly midnight, so the formatted date has already turned
        // over when the check runs.
        next.set(Calendar.SECOND, 1);
        next.set(Calendar.MILLISECOND, 0);
        // Clamped at zero so that a late computation runs at once instead of passing a negative
        // delay.
        long delay = Math.max(0L, next.getTimeInMillis() - System.currentTimeMillis());
        scheduler.schedule(() -> {
            checkDayChanged();
            scheduleNextMidnight();
        }, delay, TimeUnit.MILLISECONDS);
    }

    private static String formatDay(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // this runs on several threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
