/*
 * Runs tasks one at a time on a single background thread created lazily by the holder class; while
 * running is false, tasks are logged and dropped.
 */
package app.tracker;

import core.AppContext;
import com.vivo.vcodecommon.RuleUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TrackerExecutor {
    public static ExecutorService executor;
    public static final String TAG = RuleUtil.genTag(TrackerExecutor.class);
    public static boolean running = true;

    public TrackerExecutor() {
        executor = Executors.newSingleThreadExecutor(new TrackerThreadFactory());
    }

    public static void execute(Runnable runnable) {
        if (!running) {
            AppContext.log(TAG, "thread had stop");
            return;
        }
        // Forces the holder to build the instance, whose constructor assigns executor; without it
        // the next line sees null on first use.
        getInstance();
        executor.execute(runnable);
    }

    public static TrackerExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        public static final TrackerExecutor INSTANCE = new TrackerExecutor();
    }
}
