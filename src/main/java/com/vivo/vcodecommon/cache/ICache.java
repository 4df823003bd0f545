/*
 * Contract for one persisted object: read it back, write it and report success, or delete it.
 */
package com.vivo.vcodecommon.cache;

/**
 * 以文件持久化的一个对象
 */
public interface ICache<T> {
    T read();

    boolean write(T data);

    void clear();
}
