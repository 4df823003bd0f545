/*
 * Builds object arrays from a collection by walking its iterator instead of trusting size, so a
 * collection whose count changes during iteration still yields an array holding exactly the
 * elements seen. Both functions share one loop: fill a slot, grow by about 1.5 times when the
 * iterator outlasts the array, and trim when it ends early. The second variant also reuses the
 * caller's array when it is large enough.
 */
package app.nullcheck

import java.util.Arrays

/**
 * 集合转数组的辅助实现。
 */
internal object CollectionArrays {

    /**
     * Shared zero-length result, returned for every empty input so no new array is allocated per
     * call.
     */
    private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    /**
     * 按迭代器实际返回的元素数量生成数组；集合为空时返回共享的空数组。
     */
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY_ARRAY
        }
        val iterator = collection.iterator()
        // size can report a nonzero count while the iterator is already exhausted, so this second
        // check still returns the empty array.
        if (!iterator.hasNext()) {
            return EMPTY_ARRAY
        }

        // 初始分配
        var r = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            val next = i + 1
            r[i] = iterator.next()
            if (next >= r.size) {
                if (!iterator.hasNext()) {
                    return r
                }
                // 迭代器元素多于 size 时按 1.5 倍扩容
                var c = (next * 3 + 1) ushr 1
                if (c <= next) {
                    c = 0x7ffffffd
                    if (next >= 0x7ffffffd) {
                        throw OutOfMemoryError()
                    }
                }
                r = Arrays.copyOf(r, c)
            } else if (!iterator.hasNext()) {
                // 元素少于 size 时截断到实际大小
                return Arrays.copyOf(r, next)
            }
            i = next
        }
    }

    /**
     * 与 toArray(Collection) 算法类似，但在 arrayCopyFrom 足够大时直接写入它，
     * 并在元素之后写入 null 作为结束标记。
     */
    fun toArray(collection: Collection<*>, arrayCopyFrom: Array<Any?>): Array<Any?> {
        val size = collection.size
        val result: Array<Any?> = arrayCopyFrom
        if (size == 0) {
            if (result.isNotEmpty()) {
                result[0] = null
            }
            return result
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (result.isNotEmpty()) {
                result[0] = null
            }
            return result
        }

        // 初始分配（基于 arrayCopyFrom 的长度选择，新数组沿用其元素类型）
        @Suppress("UNCHECKED_CAST")
        var r = if (size <= arrayCopyFrom.size) arrayCopyFrom
            else java.lang.reflect.Array.newInstance(arrayCopyFrom.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            val next = i + 1
            r[i] = iterator.next()
            if (next >= r.size) {
                if (!iterator.hasNext()) {
                    return r
                }
                var c = (next * 3 + 1) ushr 1
                if (c <= next) {
                    c = 0x7ffffffd
                    if (next >= 0x7ffffffd) {
                        throw OutOfMemoryError()
                    }
                }
                r = Arrays.copyOf(r, c)
            } else if (!iterator.hasNext()) {
                // Only the caller's own array is ended with a null in place. An array allocated
                // here is trimmed to the element count instead.
                if (r === arrayCopyFrom) {
                    arrayCopyFrom[next] = null
                    return arrayCopyFrom
                }
                return Arrays.copyOf(r, next)
            }
            i = next
        }
    }
}
