/*
 * Packs a list of files and directories into a zip archive whose entries are all stored
 * uncompressed. It can also predict how many bytes such an archive will take before writing it,
 * and extract an archive into a directory with progress callbacks. Packing recurses through
 * directories and names each entry by its relative path with '/' separators. Each file is read
 * twice: once to compute its CRC-32 into the shared checksum, then to copy its bytes. Size
 * prediction writes the same entry headers with empty bodies into the target file, reading the
 * stream's private byte counter by reflection around each write, then adds the value FolderUtils
 * gives.
 */
package com.evmerel.widget.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩解压文件工具类
 */
public class ZipUtils {

    public static final String TAG = "ZipUtils";

    /**
     * Shared checksum used by zipFile and getSingleHeaderLength; each resets it before feeding it
     * bytes, so its value only describes the entry currently being built.
     */
    public static CRC32 crc32 = new CRC32();

    public interface OnZipFileCompleteProgressListener {

        /**
         * Called once, after the top-level list has been walked, not for nested directories.
         */
        void onZipFileComplete();

    }

    public interface OnUnZipProgressListener {

        void onUnZipComplete();

        /**
         * progress is the running count of uncompressed bytes written across all extracted files
         * so far, while total is the length of the archive file on disk, so the two do not count
         * the same bytes.
         */
        void onUnZipProgress(long progress, long total);
    }

    /**
     * Replaces any content of the target file with a fresh archive, writes the entries through the
     * list overload, then closes the stream so the central directory is written. Returns false if
     * the walk failed or the stream could not be closed.
     */
    public static boolean zipFiles(List<File> files, File targetZipFile, OnZipFileCompleteProgressListener onZipFileCompleteProgressListener) {
        String targetPathName = targetZipFile.getAbsolutePath();
        ZipOutputStream outputStream = null;
        boolean success = false;
        try {
            outputStream = new ZipOutputStream(new FileOutputStream(new File(targetPathName)));
            // The comment is stored in the archive's end record, so getHeadersLength sets the same
            // text to make its measured tail length match this archive.
            outputStream.setComment("Component Resource");
            success = zipFiles(files, outputStream, "", onZipFileCompleteProgressListener);
        } catch (Exception e) {
            VivoLog.d(TAG, "zipFiles", e);
            success = false;
        } finally {
            if (outputStream != null) {
                try {
                    // 通过反射读取 ZipOutputStream 已写入的字节数
                    Field f = outputStream.getClass().getDeclaredField("written");
                    f.setAccessible(true);
                    // The counter is read before and after close to log how many bytes the central
                    // directory and end record added.
                    long startWritten = f.getLong(outputStream);
                    outputStream.flush();
                    outputStream.close();
                    VivoLog.d(TAG, "finally zipFile zipEntry size " + (f.getLong(outputStream) - startWritten));
                } catch (Exception e) {
                    VivoLog.d(TAG, "finally close", e);
                    // Reached when reflection or closing failed; close is tried again to release
                    // the file handle, and a failure here marks the archive as failed.
                    try {
                        outputStream.close();
                    } catch (IOException closeException) {
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    @SuppressWarnings("rawtypes")
    public static boolean zipFiles(List<File> files, ZipOutputStream outputStream, String baseDir, OnZipFileCompleteProgressListener onZipFileCompleteProgressListener) {
        int size = files.size();
        try {
            for (int i = 0; i < size; i++) {
                File file = files.get(i);
                if (!file.exists() || file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    String targetPath = baseDir + file.getName() + "/";
                    File[] children = file.listFiles();
                    if (null == children || children.length == 0) {
                        ZipEntry zipEntry = new ZipEntry(targetPath);
                        zipEntry.setMethod(0);
                        outputStream.putNextEntry(zipEntry);
                        outputStream.closeEntry();
                    } else {
                        List<File> filesTemp = new ArrayList<File>();
                        int flength = children.length;
                        for (int j = 0; j < flength; j++) {
                            filesTemp.add(children[j]);
                        }
                        // Nested calls get a no-op listener so the caller's listener fires only
                        // for the top-level list.
                        zipFiles(filesTemp, outputStream, targetPath, new OnZipFileCompleteProgressListener() {
                            @Override
                            public void onZipFileComplete() {
                            }
                        });
                    }

                } else {
                    zipFile(file, outputStream, baseDir);
                }
            }
            onZipFileCompleteProgressListener.onZipFileComplete();
            return true;
        } catch (Exception e) {
            VivoLog.d(TAG, "zipFiles", e);
            return false;
        }
    }

    /**
     * Writes one regular file as a STORED entry named parentPath plus the file name. STORED
     * entries need size, compressed size and CRC set before putNextEntry, so the file is read
     * fully once for the CRC and then reopened for the copy. closeEntry checks the copied byte
     * count and CRC against those values. The extra field holds the modification time in
     * milliseconds as decimal text.
     */
    @SuppressWarnings({ "resource" })
    public static boolean zipFile(File file, ZipOutputStream zipOutputSteam, String parentPath) {
        boolean success = false;
        FileInputStream fis = null;
        byte[] buf = new byte[1024 * 50];
        int readLen = 0;
        try {
            fis = new FileInputStream(file);

            String pathName = parentPath + file.getName();// 相对路径
            ZipEntry zipEntry = new ZipEntry(pathName);
            zipEntry.setMethod(0);
            // Placeholder until the first pass below computes the real CRC.
            zipEntry.setCrc(0);
            zipEntry.setExtra(Long.toString(file.lastModified()).getBytes("UTF-8"));
            zipEntry.setCompressedSize(fis.available());
            zipEntry.setSize(fis.available());
            // Reset because the checksum object is shared and may still hold the previous entry's
            // value.
            crc32.reset();
            while ((readLen = fis.read(buf)) != -1) {
                crc32.update(buf, 0, readLen);
            }
            // 写入条目前先补上真实的 CRC，供本地头与 closeEntry 校验
            zipEntry.setCrc(crc32.getValue());
            // The first pass consumed the stream, so it is reopened to copy the same bytes into
            // the entry.
            fis.close();
            fis = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);

            while ((readLen = fis.read(buf)) != -1) {
                zipOutputSteam.write(buf, 0, readLen);
            }
            zipOutputSteam.closeEntry();
            success = true;

        } catch (Exception e) {
            VivoLog.d(TAG, "ZipUtils ", e);
            success = false;
        } finally { // 关闭流
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return success;

    }

    /**
     * Predicts the bytes a zipFiles call would write for the same list, apart from file contents.
     * It builds an archive in targetZipFile with empty entries, sums each local header length,
     * then adds the bytes written on close. The target file is left holding this header-only
     * archive. Returns 0 if the archive cannot be started.
     */
    public static long getHeadersLength(List<File> files, File targetZipFile) {
        long start = 0;
        String targetPathName = targetZipFile.getAbsolutePath();
        VivoLog.d(TAG, "getPackageDataSize getHeadersLength start");
        ZipOutputStream outputStream = null;
        try {
            outputStream = new ZipOutputStream(new FileOutputStream(new File(targetPathName)));
            outputStream.setComment("Component Resource");
            start = getSingleHeadersLength(files, targetZipFile, "", outputStream);
        } catch (Exception e) {
            VivoLog.d(TAG, "getHeadersLength ", e);
            start = 0;
        } finally {
            if (outputStream != null) {
                try {
                    Field f = outputStream.getClass().getDeclaredField("written");
                    f.setAccessible(true);
                    long startWritten = f.getLong(outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // 关闭时写入的中央目录等尾部数据长度
                    long written = f.getLong(outputStream) - startWritten;
                    VivoLog.d(TAG, "finally zipFile zipEntry size " + written);
                    // Adds the tail to the per-entry total; for example, 120 bytes of headers plus
                    // a 90-byte tail give 210.
                    start += written;
                } catch (Exception e) {
                    VivoLog.d(TAG, "getHeadersLength finally close", e);
                    try {
                        outputStream.close();
                    } catch (IOException closeException) {
                        VivoLog.d(TAG, "getHeadersLength finally close", closeException);
                    }
                }
            }
        }
        VivoLog.d(TAG, "getPackageDataSize getHeadersLength end");
        return start;
    }

    /**
     * Writes one empty STORED entry with the same name and extra field that zipFile would use, and
     * returns how many bytes putNextEntry wrote, which is the entry's local header. For instance,
     * a counter of 1052 before and 1104 after gives 52. Sizes and CRC are set to zero so the
     * STORED entry is accepted and closeEntry finds an empty body matching them. Returns 0 on
     * failure.
     */
    public static long getSingleHeaderLength(File file, File zipParentFile, String parentPath, ZipOutputStream zipOutputSteam) {
        long start = 0;
        try {

            String pathName = parentPath + file.getName();// 相对路径
            ZipEntry zipEntry = new ZipEntry(pathName);
            zipEntry.setMethod(0);
            zipEntry.setCrc(0);
            zipEntry.setExtra(Long.toString(file.lastModified()).getBytes("UTF-8"));
            zipEntry.setCompressedSize(0);
            zipEntry.setSize(0);
            // After reset, getValue is the CRC of no data, the same value closeEntry computes for
            // the empty body.
            crc32.reset();
            Field f = zipOutputSteam.getClass().getDeclaredField("written");
            f.setAccessible(true);
            long startWritten = f.getLong(zipOutputSteam);
            zipOutputSteam.putNextEntry(zipEntry);
            long endWritten = f.getLong(zipOutputSteam);
            zipEntry.setCrc(crc32.getValue());
            zipOutputSteam.closeEntry();
            start = endWritten - startWritten;
        } catch (IllegalAccessException | IOException | NoSuchFieldException e) {
            VivoLog.d(TAG, "getSingleHeaderLength ", e);
        }
        return start;
    }

    @SuppressWarnings("rawtypes")
    public static long getSingleHeadersLength(List<File> files, File targeFile, String baseDir, ZipOutputStream outputStream) {
        long start = 0;
        try {
            int size = files.size();
            for (int i = 0; i < size; i++) {

                File file = files.get(i);
                if (!file.exists() || file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    String targetPath = baseDir + file.getName() + "/";
                    File[] children = file.listFiles();
                    if (null == children || children.length == 0) {
                        ZipEntry zipEntry = new ZipEntry(targetPath);
                        zipEntry.setMethod(0);
                        outputStream.putNextEntry(zipEntry);
                        outputStream.closeEntry();
                    } else {
                        List<File> filesTemp = new ArrayList<File>();
                        int flength = children.length;
                        for (int j = 0; j < flength; j++) {
                            filesTemp.add(children[j]);
                        }
                        start += getSingleHeadersLength(filesTemp, targeFile, targetPath, outputStream);
                    }

                } else {
                    start += getSingleHeaderLength(file, targeFile, baseDir, outputStream);
                }
            }

        } catch (Exception e) {
            VivoLog.d(TAG, "getSingleHeadersLength ", e);
            return start;
        }
        return start;
    }

    public static long getTransferDataSize(List<File> files, File targetZipFile) {
        // getHeadersLength overwrites targetZipFile while measuring, so this should not be called
        // on an archive that is still needed.
        long start = getHeadersLength(files, targetZipFile) + FolderUtils.computTranslateFilesSize(files);
        return start;
    }

    /**
     * 解压文件
     * 
     * @param zipFile
     * @param outPath
     */
    public static boolean unZipFile(File zipFile, String outPath, OnUnZipProgressListener uNZipListener) {
        // Any null argument returns false before the file system is touched.
        if (zipFile == null || outPath == null || uNZipListener == null) {
            return false;
        }
        File dirFile = new File(outPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        try {
            ZipFile zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> e = zip.entries();
            ZipEntry entry = null;
            // The progress total is the archive's length on disk, read once.
            long zipSize = zipFile.length();
            long progress = 0;
            int readLen = 0;
            String srcString;
            byte[] inSb = new byte[1024 * 40];
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) {
                    // Called here only for the name check, so a name resolving outside dirFile
                    // throws before mkdir.
                    resolveEntryFile(dirFile, entry.getName());
                    srcString = outPath + entry.getName();
                    File dirs = new File(srcString);
                    dirs.mkdir();
                } else {
                    File entryFile = resolveEntryFile(dirFile, entry.getName());
                    // Parent directories are created under outPath because an archive may list a
                    // file before its directory entry, or without one.
                    int index = entry.getName().lastIndexOf("/");
                    if (index != -1) {
                        File parent = new File(outPath, entry.getName().substring(0, index));
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                    }
                    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(entryFile));
                    BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));
                    while ((readLen = is.read(inSb, 0, inSb.length)) != -1) {
                        os.write(inSb, 0, readLen);
                        progress += readLen;
                        // Called once per chunk of at most 40 KiB, with progress cumulative across
                        // all files.
                        uNZipListener.onUnZipProgress(progress, zipSize);
                    }
                    is.close();
                    os.close();
                }
            }
            zip.close();
            VivoLog.d(TAG, "unZipFile onUnZipComplete");
            uNZipListener.onUnZipComplete();
        } catch (IOException e) {
            VivoLog.d(TAG, "unZipFile ", e);
            return false;
        }
        return true;
    }

    /**
     * Builds the entry's target under dir and compares canonical paths, so '..' segments and
     * symbolic links are resolved before the check. A name resolving to dir itself or below it
     * passes; for dir /out, the name ../a.txt resolves to /a.txt and throws IOException.
     */
    private static File resolveEntryFile(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling such as /out2 does not pass as a prefix of
        // /out.
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
            throw new IOException("Zip entry outside of target dir: " + name);
        }
        return target;
    }

}
