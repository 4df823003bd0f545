/*
 * Stores one object of a given class as a UTF-8 JSON file through Gson. A write goes to a sibling
 * .tmp file that is then renamed over the target. read, write and clear are synchronized on the
 * instance, so calls on one cache object do not interleave; separate instances for the same file
 * are not coordinated.
 */
package com.vivo.vcodecommon.cache;

import com.google.gson.Gson;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 以 JSON 文件保存一个对象，写入先落到临时文件再改名
 */
public class CacheImpl<T> implements ICache<T> {
    private static final String TAG = RuleUtil.genTag(CacheImpl.class);
    private final Class<T> clazz;
    private final File file;
    private final Gson gson = new Gson();

    public CacheImpl(Class<T> clazz, File file) {
        this.clazz = clazz;
        this.file = file;
    }

    @Override
    public synchronized T read() {
        if (file == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // A missing file gives null, and a read or parse error is logged and also gives null,
            // so callers cannot tell a corrupt file from an absent one.
            return gson.fromJson(reader, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "read cache error " + file.getName(), e);
            return null;
        }
    }

    @Override
    public synchronized boolean write(T data) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Missing parent directories are created on the first write; if that fails, false is
        // returned and no file is touched.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            LogUtil.e(TAG, "write cache error " + file.getName(), e);
            return false;
        }
        // The result is the rename's outcome; when the rename fails, the old file stays and the
        // .tmp file is left on disk.
        return tmp.renameTo(file);
    }

    @Override
    public synchronized void clear() {
        if (file != null && file.exists() && !file.delete()) {
            LogUtil.w(TAG, "clear cache failed " + file.getName());
        }
    }
}
