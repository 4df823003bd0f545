/*
 * Creates threads named TrackerCore-1, TrackerCore-2 and so on, each set to priority 10, which is
 * Thread.MAX_PRIORITY.
 */
package app.tracker;

import com.vivo.vcodecommon.StringUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackerThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // getAndIncrement returns the count before adding one, so numbering starts at 1 and stays
        // unique under concurrent calls.
        Thread thread = new Thread(runnable, StringUtil.concat("TrackerCore", "-", Integer.valueOf(this.threadCount.getAndIncrement())));
        if (thread.getPriority() != 10) {
            thread.setPriority(10);
        }
        return thread;
    }
}
