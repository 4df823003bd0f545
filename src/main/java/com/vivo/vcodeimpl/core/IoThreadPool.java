/*
 * Runs flushes and stored-event uploads on a bounded pool whose threads are named
 * "VCodeIOThreadPool#n"; EventDispatcher.reportImmediate looks for that prefix to decide whether
 * to run inline. The core size equals the CPU count, and the maximum size and queue capacity are
 * both twice that. Idle threads, core ones included, exit after 20 seconds. When every thread is
 * busy and the queue is full, DiscardPolicy drops the new task silently. For example, with 4 CPUs,
 * 4 core threads and 8 queued tasks fill first, then 4 more threads start, and a 17th concurrent
 * task is dropped.
 */
package com.vivo.vcodeimpl.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <P>DESC: 数据接入专用线程池
 */
public class IoThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT;

    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 2;

    private static final int QUEUE_CAPACITY = MAXIMUM_POOL_SIZE;

    /**
     * The queue is bounded, so extra threads beyond the core size start only once the queue is
     * full.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The name must begin with the same text that getThreadNamePrefix returns, or
            // IO-thread detection elsewhere would fail.
            Thread thread = new Thread(runnable, "VCodeIOThreadPool#" + threadCounter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    /**
     * The maximum-size argument is QUEUE_CAPACITY, which equals twice the CPU count.
     */
    private static final Executor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            QUEUE_CAPACITY,
            20L, TimeUnit.SECONDS,
            taskQueue,
            threadFactory,
            new ThreadPoolExecutor.DiscardPolicy()) {
        {
            // 支持核心线程池销毁
            allowCoreThreadTimeOut(true);
        }
    };

    private IoThreadPool() {

    }

    public static IoThreadPool getInstance() {
        return IoThreadPoolHolder.getInstance();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Must stay equal to the prefix used in threadFactory.
     */
    public String getThreadNamePrefix() {
        return "VCodeIOThreadPool#";
    }

    private static class IoThreadPoolHolder {
        private static final IoThreadPool INSTANCE = new IoThreadPool();

        private static IoThreadPool getInstance() {
            return INSTANCE;
        }
    }
}
