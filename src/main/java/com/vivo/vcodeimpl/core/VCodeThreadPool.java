/*
 * Runs background tasks on one shared thread pool with an unbounded queue and numbered thread
 * names. Each submit also checks the backlog. When 100 or more tasks are waiting, it records a
 * thread-count increase in the default module's stats.
 */
package com.vivo.vcodeimpl.core;

import logging.LogHelper;
import stats.StatsReporter;

import com.vivo.vcodecommon.RuleUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VCodeThreadPool {
    private static final int KEEP_ALIVE_SECONDS = 120;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Allows at most 2 core threads. For example, 8 CPUs give min(2, 4) = 2, 2 CPUs give 1 and a
     * single CPU gives 0.
     */
    private static final int CORE_POOL_SIZE = Math.min(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;

    private static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();

    private static final int MAX_THREAD_COUNT = 100;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        // Numbering starts at 1, giving VCodeThreadPool#1, #2 and so on.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VCodeThreadPool#" + threadCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    private static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                QUEUE, THREAD_FACTORY);

        // Core threads also end after 120 idle seconds, so an idle pool keeps no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = poolExecutor;
    }

    public static class InstanceHolder {
        private static final VCodeThreadPool instance = new VCodeThreadPool();

        public static VCodeThreadPool getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例
     */
    public static VCodeThreadPool getInstance() {
        return InstanceHolder.getInstance();
    }

    private VCodeThreadPool() {
    }


    public void submit(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
        // Checked after queuing, so a task that had to wait counts itself. Every submit made while
        // the backlog is at or above 100 adds one count.
        if (VCodeThreadPool.MAX_THREAD_COUNT <= VCodeThreadPool.QUEUE.size()) {
            StatsReporter reporter = StatsReporter.getInstance();
            String moduleId = CoreModuleUtil.getDefaultModuleId();
            if (reporter.enabled) {
                if (!RuleUtil.isLegalModuleId(moduleId)) {
                    LogHelper.logWithValue("onEventTrigger moduleId invalid! ", moduleId, StatsReporter.TAG);
                } else {
                    if (CoreModuleUtil.needsDefaultModuleId(moduleId)) {
                        moduleId = CoreModuleUtil.getDefaultModuleId();
                    }
                    // on the main thread the counter is updated without taking the lock
                    if (android.os.Process.myPid() == android.os.Process.myTid()) {
                        reporter.getModuleStats(moduleId).onThreadCountIncrease();
                    } else {
                        // Any other thread takes the reporter's lock before updating the module's
                        // counter.
                        synchronized (reporter.lock) {
                            reporter.getModuleStats(moduleId).onThreadCountIncrease();
                        }
                    }
                    reporter.onStatsChanged(moduleId);
                }
            }
        }
    }
}
