// Stand-in for the ROM's MaoDun security component (mode 2 encryption), which can't be had: not available, so mode 2 yields nothing and callers fall back.
package com.vivo.vcodeimpl.security;

public final class MaoDunSecUtils {
    private static volatile boolean sInitialized;

    private MaoDunSecUtils() {
    }

    public static void init() {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String encryptData(String text) {
        return null;
    }

    public static byte[] encryptData(byte[] data, String aesRand) {
        return null;
    }

    public static String decryptData(String cipherText) {
        return null;
    }
}
