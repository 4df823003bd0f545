package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

// A task bound to its thread pool: post() starts it, get() waits for its value, cancel() stops it.
public final class TaskHandle<T> {
    private final TaskFunction<T> function;
    private final ExecutorService executor;
    private volatile Future<T> future;

    public TaskHandle(TaskFunction<T> function, ExecutorService executor) {
        this.function = function;
        this.executor = executor;
    }

    public TaskHandle<T> post() {
        future = executor.submit(function::run);
        return this;
    }

    public T get() throws Exception {
        Future<T> started = future;
        if (started == null) {
            throw new IllegalStateException("task not posted");
        }
        return started.get();
    }

    public void cancel() {
        Future<T> started = future;
        if (started != null) {
            started.cancel(true);
        }
    }
}
