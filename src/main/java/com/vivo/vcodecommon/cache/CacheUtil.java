/*
 * Resolves cache file locations under the app's internal files directory and gives a day stamp for
 * once-a-day markers.
 */
package com.vivo.vcodecommon.cache;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 缓存文件的位置：SDK 目录 files/vcode 下，旧版本直接放在 files 下
 */
public final class CacheUtil {
    private static final String CACHE_DIR = "vcode";

    private CacheUtil() {
    }

    public static File getFile(Context context, String fileName, boolean legacy) {
        if (context == null) {
            return null;
        }
        if (legacy) {
            return new File(context.getFilesDir(), fileName);
        }
        // Non-legacy files live in the vcode subdirectory, for example files/vcode/name; that
        // directory is not created here.
        return new File(new File(context.getFilesDir(), CACHE_DIR), fileName);
    }

    /**
     * 今天的日期 yyyyMMdd，用作每天一次的标记
     */
    public static String getRuleExcludeToday() {
        // Eight digits, year then month then day, in the default time zone; Locale.US keeps the
        // digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
