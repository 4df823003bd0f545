/*
 * Null-tolerant helpers for collections, count maps and id arrays, plus a random sampling test.
 * Empty checks treat null as empty, and the map lookups answer 0 when the key, the map or the
 * entry is missing. Every method is static, and the only shared state is one Random.
 */
package util;

import java.util.Collection;
import java.util.Map;
import java.util.Random;

/**
 * 集合的判空、计数表取值、数组合并和采样命中
 */
public final class CollectionUtil {
    private static final Random RANDOM = new Random();

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 集合大小，不是集合时取默认的 10（新建列表的初始容量）
     */
    public static int sizeOrDefault(Iterable<?> iterable) {
        // Any Iterable that is not a Collection gives 10 without being iterated, so the result is
        // only a size hint for it.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }

    /**
     * 计数表中 key 的计数，没有时为 0
     */
    public static <K> Integer getValue(K key, Map<K, Integer> map) {
        if (key == null || map == null) {
            return 0;
        }
        // A key that is present but mapped to null also gives 0.
        Integer value = map.get(key);
        return value == null ? 0 : value;
    }

    public static <K> Integer getInt(K key, Map<K, Integer> map) {
        return getValue(key, map);
    }

    public static <K> long getLongValue(K key, Map<K, Long> map) {
        if (key == null || map == null) {
            return 0L;
        }
        Long value = map.get(key);
        return value == null ? 0L : value;
    }

    /**
     * 两个 id 数组首尾相接，任一为空时返回另一个
     */
    public static String[] concat(String[] first, String[] second) {
        // The other array itself is returned, not a copy, and both sides null gives null.
        if (first == null || first.length == 0) {
            return second;
        }
        if (second == null || second.length == 0) {
            return first;
        }
        // Example: {"a"} and {"b","c"} give {"a","b","c"}, with the second array starting at index
        // first.length.
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String[] merge(String[] first, String[] second) {
        return concat(first, second);
    }

    /**
     * 采样：在 sampleTotal 份中取 sampleRate 份，命中返回 true
     */
    public static boolean isHit(int sampleTotal, int sampleRate) {
        if (sampleRate <= 0 || sampleTotal <= 0) {
            return false;
        }
        // A rate at or above the total always hits. With isHit(100, 5), nextInt(100) gives 0..99
        // and only 0..4 hit, so about 5 calls in 100 return true.
        if (sampleRate >= sampleTotal) {
            return true;
        }
        return RANDOM.nextInt(sampleTotal) < sampleRate;
    }
}
