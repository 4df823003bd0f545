/*
 * Outcome of a local search; SearchResult starts out at Success.
 */
package globalsearch

/**
 * 本地搜索的结果状态
 */
enum class SearchStatus {
    Success,
    NoResult,
    Fail,
}
