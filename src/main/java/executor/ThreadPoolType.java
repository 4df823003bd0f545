/*
 * Supplies three named executors that are built lazily and rebuilt after shutdown. Callers reach a
 * pool through executorParameters, either by calling build() directly or by wrapping a Runnable
 * into a TaskHandle bound to that pool. The three constants share the same ExecutorParameters code
 * and differ only in name and thread count.
 */
package executor;

import task.TaskHandle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// The widget's thread pools: CPU (one thread a core), IO (grows as needed), SINGLE (one thread, in order).
public enum ThreadPoolType {
    /**
     * At least two threads even on a single-core device: 1 core gives 2 threads, 8 cores give 8.
     */
    CPU(new ExecutorParameters("suggestion-cpu", Math.max(2, Runtime.getRuntime().availableProcessors()))),
    IO(new ExecutorParameters("suggestion-io", 0)),
    SINGLE(new ExecutorParameters("suggestion-single", 1));

    public final ExecutorParameters executorParameters;

    ThreadPoolType(ExecutorParameters executorParameters) {
        this.executorParameters = executorParameters;
    }

    // a pool's name and size (0: unbounded); the pool is made on first use
    public static final class ExecutorParameters {
        public final String name;
        public final int threads;
        /**
         * Guarded by build()'s lock; null until the first call.
         */
        private ExecutorService executor;

        ExecutorParameters(String name, int threads) {
            this.name = name;
            this.threads = threads;
        }

        public synchronized ExecutorService build() {
            // A shut-down pool is replaced, and the new pool's thread numbering starts again at 1,
            // e.g. "suggestion-io-1".
            if (executor == null || executor.isShutdown()) {
                final AtomicInteger count = new AtomicInteger();
                ThreadFactory factory = runnable -> {
                    Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                    // Daemon threads do not keep the JVM alive once only they remain.
                    thread.setDaemon(true);
                    return thread;
                };
                executor = threads > 0 ? Executors.newFixedThreadPool(threads, factory)
                        : Executors.newCachedThreadPool(factory);
            }
            return executor;
        }

        public TaskHandle<Object> wrap(Runnable task) {
            // The Runnable becomes a Callable that returns null, so it fits TaskHandle<Object>.
            return new TaskHandle<>(() -> {
                task.run();
                return null;
            }, build());
        }
    }
}
