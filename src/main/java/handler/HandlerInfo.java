/*
 * Mutable holder for one message thread's parts; only resetCount is atomic, so concurrent
 * increments of it are not lost.
 */
package handler;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息线程信息：线程、Handler、回调、线程类型和重置次数
 */
public final class HandlerInfo {
    public Handler handler;
    public HandlerThread thread;
    public Handler.Callback callback;
    public int type;
    public final AtomicInteger resetCount = new AtomicInteger(0);
}
