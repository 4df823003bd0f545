/*
 * GZIP-compresses a byte array in memory, returning null for null input or when an IOException
 * occurs.
 */
package com.vivo.vcodecommon;

import com.vivo.vcodetransfer.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 请求体的 GZIP 压缩
 */
public final class ZipUtil {
    private static final String TAG = RuleUtil.genTag(ZipUtil.class);

    private ZipUtil() {
    }

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        // The buffer starts at half the input length, but never below 32 bytes, and grows as
        // needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, data.length / 2));
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            LogUtil.e(TAG, "compress error", e);
            return null;
        }
        // This runs only after try-with-resources has closed the GZIP stream, which writes the
        // GZIP trailer; bytes taken before the close would be incomplete.
        return out.toByteArray();
    }
}
