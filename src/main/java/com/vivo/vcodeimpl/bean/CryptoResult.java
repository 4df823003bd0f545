/*
 * Carries the encrypted key and encrypted data given to the constructor, returned by the getters
 * as the same arrays, along with an int result code that only has a getter.
 */
package com.vivo.vcodeimpl.bean;

import annotation.Keep;

@Keep
public class CryptoResult {
    private final byte[] encryptedKey;
    private final byte[] encryptedData;
    private int retCode;

    public CryptoResult(byte[] encryptedKey, byte[] encryptedData) {
        this.encryptedKey = encryptedKey;
        this.encryptedData = encryptedData;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public int getRetCode() {
        return retCode;
    }
}
