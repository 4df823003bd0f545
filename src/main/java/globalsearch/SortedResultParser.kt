/*
 * Parses once in the constructor. Text that is not a JSON object leaves json null, so isValid is
 * false and both accessors return "".
 */
package globalsearch

import org.json.JSONObject

/**
 * 解析排序结果 {"code":0,"message":"..","content":[..]}
 */
class SortedResultParser(sortedResult: String) {
    private val json: JSONObject? = try {
        JSONObject(sortedResult)
    } catch (e: Exception) {
        null
    }

    val isValid: Boolean = json != null && json.optInt("code", -1) == 0

    fun message(): String = json?.optString("message", "") ?: ""

    fun content(): String {
        val content = json?.optJSONArray("content")
        // A missing or empty content array also gives "".
        return if (content == null || content.length() == 0) "" else content.toString()
    }
}
