/*
 * Mutable result that is filled in step by step; a new instance reads as Success, with every text
 * field empty until set.
 */
package globalsearch

/**
 * 本地搜索结果：状态、原因、给用户的回复和输出数据
 */
class SearchResult {
    var status: SearchStatus = SearchStatus.Success
    var reason: String = ""
    var rspForHuman: String = ""
    var output: String = ""
    var label: String = ""

    override fun toString(): String {
        return "SearchResult(status=$status, reason=$reason, rspForHuman=$rspForHuman, label=$label, output=$output)"
    }
}
