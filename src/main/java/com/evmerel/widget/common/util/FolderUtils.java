/*
 * Sums the byte lengths of a file, of every file under a directory by recursion, or of a list of
 * such paths.
 */
package com.evmerel.widget.common.util;

import java.io.File;
import java.util.List;

public class FolderUtils {

    public static final String TAG = "FolderUtils";

    /**
     * 计算文件或文件夹占用大小
     *
     * @param fileAbsolutePath fileAbsolutePath
     * @return long
     */
    public static long computeTranslateFilesSize(String fileAbsolutePath) {
        // 初始状态是0
        long blockSize = 0;
        File f = new File(fileAbsolutePath);
        // A missing path counts as 0 instead of failing.
        if (!f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            // 若是文件,直接取length()
            blockSize = f.length();
        } else { // 若是文件夹,去获取里面的文件 File[]
            File[] flist = f.listFiles();
            // 若文件夹为空
            if (flist == null || flist.length == 0) {
                return 0;
            }
            // 若文件夹不为0有内容
            for (File fx : flist) {
                // 递归计算每个子项的大小
                blockSize += computeTranslateFilesSize(fx.getAbsolutePath());
            }
        }
        return blockSize;
    }

    /**
     * 计算传送大文件数组占用内存
     *
     * @param fileList fileList
     * @return long
     */
    public static long computTranslateFilesSize(List<File> fileList) {
        long fileSize = 0;
        if (fileList == null || fileList.size() == 0) {
            return 0;
        }
        // For example, two files of 100 and 250 bytes plus a directory holding one 50-byte file
        // give 400.
        for (File f : fileList) {
            fileSize += computeTranslateFilesSize(f.getAbsolutePath());
        }
        return fileSize;
    }
}
