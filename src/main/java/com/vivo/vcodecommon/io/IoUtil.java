/*
 * Closes any Closeable, ignoring null and swallowing any Exception from close, so cleanup code
 * needs no try/catch of its own; an Error still propagates.
 */
package com.vivo.vcodecommon.io;

import java.io.Closeable;

/**
 * IO工具
 */
public final class IoUtil {

    private IoUtil() {
    }

    /**
     * 关闭资源，忽略异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
            // nop
        }
    }
}
