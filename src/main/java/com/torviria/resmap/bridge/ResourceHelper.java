/*
 * Base for id-mapping rules: a subclass supplies one lookup, and map wraps it with argument
 * checks, exception handling and a per-instance cache of results, including ids that map to
 * themselves.
 */
package com.torviria.resmap.bridge;

import android.content.res.Resources;
import android.util.SparseIntArray;

/**
 * 资源映射规则：把一个资源 id 映射为适配当前 ROM 版本或设备的同类资源 id，没有适配资源时返回原 id。
 */
public abstract class ResourceHelper {
    private final SparseIntArray cache = new SparseIntArray();

    /**
     * @return 适配后的资源 id，没有适配资源时返回 0
     */
    protected abstract int findMappedId(Resources resources, int resId);

    public final int map(Resources resources, int resId) {
        // 0 and -1 pass through untouched, so they never reach the lookup or the cache.
        if (resources == null || resId == 0 || resId == -1) {
            return resId;
        }
        synchronized (cache) {
            int cached = cache.get(resId, 0);
            if (cached != 0) {
                return cached;
            }
        }
        // The lock is not held during the lookup, so two threads may compute the same id at once;
        // the later put wins.
        int mapped = 0;
        try {
            mapped = findMappedId(resources, resId);
        } catch (Resources.NotFoundException ignored) {
        }
        // A failed or empty lookup caches the id as its own mapping, so a miss is not looked up
        // again until clearCache runs.
        if (mapped == 0) {
            mapped = resId;
        }
        synchronized (cache) {
            cache.put(resId, mapped);
        }
        return mapped;
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /**
     * 是否按配置（屏幕、夜间模式）记录控件属性，以便配置变化时重新适配。
     */
    public boolean isFitConfig() {
        return false;
    }
}
