/*
 * AES/CBC/PKCS5Padding encryption and decryption under a single 128-bit key. The key is made
 * lazily from SecureRandom and kept in memory for the life of the process. Each encryption draws a
 * fresh 16-byte IV and returns it with the ciphertext in an EncryptResult, and decryptData needs
 * both back. getEncodeKey returns the same key in Base64. Since the key is never stored, data
 * encrypted in one process cannot be decrypted after a restart.
 */
package com.vivo.vcodeimpl.security;

import android.util.Base64;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import encryption.EncryptResult;

/**
 * 模式 1 的加密：AES/CBC，每次随机 IV；密钥随进程生成，以 getEncodeKey 随请求带给服务端
 */
public final class SecUtils {
    private static final String TAG = RuleUtil.genTag(SecUtils.class);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * volatile plus the double-checked lock in key() makes concurrent first callers share one key.
     */
    private static volatile byte[] sKey;

    private SecUtils() {
    }

    private static byte[] key() {
        if (sKey == null) {
            synchronized (SecUtils.class) {
                if (sKey == null) {
                    byte[] key = new byte[16];
                    RANDOM.nextBytes(key);
                    // The field is published only after nextBytes has filled the array, so no
                    // thread sees a partial key.
                    sKey = key;
                }
            }
        }
        return sKey;
    }

    /**
     * 随请求上送的密钥（Base64）
     */
    public static String getEncodeKey() {
        return Base64.encodeToString(key(), Base64.NO_WRAP);
    }

    public static EncryptResult encryptData(String text) {
        if (text == null) {
            return null;
        }
        // Only the String overload fills encryptedText with Base64 of the ciphertext; the byte
        // overload leaves it unset.
        EncryptResult result = encryptData(text.getBytes(StandardCharsets.UTF_8), null);
        if (result != null) {
            result.encryptedText = Base64.encodeToString(result.data, Base64.NO_WRAP);
        }
        return result;
    }

    public static EncryptResult encryptData(byte[] data, String aesRand) {
        try {
            byte[] iv = new byte[16];
            // A new IV on every call makes equal plaintexts encrypt to different ciphertexts.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            return new EncryptResult(cipher.doFinal(data), iv);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt error", e);
            return null;
        }
    }

    public static String decryptData(EncryptResult encrypted) {
        // Without both the ciphertext and its IV, decryption can't start, so null is returned.
        if (encrypted == null || encrypted.data == null || encrypted.iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(encrypted.iv));
            return new String(cipher.doFinal(encrypted.data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error", e);
            return null;
        }
    }
}
