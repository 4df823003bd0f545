/*
 * Computes HMAC-SHA256 of data under key, with both taken as UTF-8, and returns the 32-byte digest
 * as 64 lowercase hex characters. A null argument or any crypto exception yields null, and the
 * exception is logged.
 */
package com.vivo.vcodeimpl.security;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要算法：HMAC-SHA256（十六进制小写）
 */
public final class CryptoUtil {
    private static final String TAG = RuleUtil.genTag(CryptoUtil.class);
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptoUtil() {
    }

    public static String hmacSha256(String key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first, then the low one. The & 0x0f mask removes sign
                // extension, so byte -85 (0xAB) gives 'a' then 'b'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            LogUtil.e(TAG, "hmacSha256 error", e);
            return null;
        }
    }
}
