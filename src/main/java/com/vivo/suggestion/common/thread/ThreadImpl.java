/*
 * Gives one shared entry point for running work on the CPU, IO and SINGLE pools that
 * ThreadPoolType defines. The build methods wrap a TaskFunction in a TaskHandle that the caller
 * keeps. The post methods hand a Runnable to the pool and return nothing. The instance is created
 * lazily with double-checked locking.
 */
package com.vivo.suggestion.common.thread;

import task.TaskFunction;
import task.TaskHandle;

import executor.ThreadPoolType;

import annotation.Keep;

@Keep
public class ThreadImpl {
    private volatile static ThreadImpl sInstance;

    private ThreadImpl() {
    }

    public static ThreadImpl getInstance() {
        if (sInstance == null) {
            synchronized (ThreadImpl.class) {
                if (sInstance == null) {
                    sInstance = new ThreadImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * build() is called again on every call, so each handle gets its own result from the CPU
     * pool's parameters. The IO and SINGLE variants below differ only in the pool type.
     */
    public <T1> TaskHandle<T1> buildCpuTask(TaskFunction<T1> taskFunc) {
        return new TaskHandle<>(taskFunc, ThreadPoolType.CPU.executorParameters.build());
    }

    public <M> TaskHandle<M> buildIoTask(TaskFunction<M> taskFunc) {
        return new TaskHandle<>(taskFunc, ThreadPoolType.IO.executorParameters.build());
    }

    public <T> TaskHandle<T> buildSingleTask(TaskFunction<T> taskFunc) {
        return new TaskHandle<>(taskFunc, ThreadPoolType.SINGLE.executorParameters.build());
    }

    /**
     * Fire-and-forget: the wrapped task is posted right away, and the caller gets no handle to
     * wait on or cancel.
     */
    public void postCpuTask(Runnable task) {
        ThreadPoolType.CPU.executorParameters.wrap(task).post();
    }

    public void postIoTask(Runnable task) {
        ThreadPoolType.IO.executorParameters.wrap(task).post();
    }
    public void postSingleTask(Runnable task) {
        ThreadPoolType.SINGLE.executorParameters.wrap(task).post();
    }
}
