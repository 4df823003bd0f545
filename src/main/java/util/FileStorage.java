/*
 * Files live under files/vcode_file of the tracker's context. getBaseDir creates that folder on
 * demand and returns its path even when creation fails. Each file name starts with the module id
 * and an underscore, which is how clearExpiredFiles picks out one module's files.
 */
package util;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;

import prefs.SdkPreferences;

/**
 * 数据事件文件的存放目录 files/vcode_file，文件名为 模块Id_时间_原文件名；过期文件（7 天）按模块清理
 */
public final class FileStorage {
    public static final String TAG = RuleUtil.genTag(FileStorage.class);
    private static final String DIR_NAME = "vcode_file";
    private static final long EXPIRE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private FileStorage() {
    }

    public static String getBaseDir() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "mkdirs fail " + dir.getPath());
        }
        return dir.getPath();
    }

    public static String buildFileName(String moduleId, String fileName) {
        String name = fileName == null ? "" : new File(fileName).getName();
        // Only the last path segment of fileName is kept: module m1 and /a/b/log.txt give
        // m1_<current millis>_log.txt.
        return moduleId + "_" + System.currentTimeMillis() + "_" + name;
    }

    /**
     * 删除模块过期的文件，记下清理时间
     */
    public static void clearExpiredFiles(String moduleId) {
        File[] files = new File(getBaseDir()).listFiles();
        long now = System.currentTimeMillis();
        if (files != null) {
            String prefix = moduleId + "_";
            for (File file : files) {
                // The prefix m1_ matches m1's files but not m10_'s, and a matching file is deleted
                // once its lastModified is more than 604,800,000 ms ago.
                if (file.getName().startsWith(prefix) && now - file.lastModified() > EXPIRE_MILLIS
                        && !file.delete()) {
                    LogUtil.w(TAG, "delete expired file fail " + file.getName());
                }
            }
        }
        // The clear time is stored even when the folder could not be listed.
        SdkPreferences.preferences.edit().putLong("file_clear_time", now).apply();
    }
}
