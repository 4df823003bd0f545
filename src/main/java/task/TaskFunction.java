package task;

// A piece of work that answers a value, run by a TaskHandle on one of the widget's thread pools.
public interface TaskFunction<T> {
    T run() throws Exception;
}
