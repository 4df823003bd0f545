/*
 * Runs a local search described by the argument bundle and reports the outcome through the
 * optional callback. It reads the query, timeout and sort flag. A nonzero incoming retCode skips
 * the search and yields a "no permission" result; otherwise the search goes through
 * AppContext.globalSearch. Either way it packs one result bundle and hands it to the callback.
 */
package app.skill

import android.os.Bundle
import com.vivo.ai.gptlinksdk.GptLinkCallback
import globalsearch.SearchStatus
import core.AppContext

/**
 * 全局搜索进行本地搜索
 */
class SkillLocalSearchCoroutine(
    private val args: Bundle,
    private val callback: GptLinkCallback?,
) {

    suspend fun run() {
        var output = ""
        var reason = ""
        // A caller-supplied nonzero value short-circuits the search; it is also echoed as the
        // "code" in the output JSON.
        var retCode = args.getInt("retCode", 0)
        var rspForHuman = ""
        val query = args.getString("query_criteria", "")
        val queryTimeout = args.getLong("query_timeout", 3000)
        val sortRequired = args.getBoolean("sort_required", true)

        AppContext.logInfo(
            "GlobalSearchImpl",
            "execute SkillLocalSearch: queryTimeout=$queryTimeout, sortRequired=$sortRequired, query=$query"
        )
        if (retCode != 0) {
            output = """
                    {"message":"no permission", "code":"$retCode"}
                """.trimIndent()
            reason = "common_fail"
            rspForHuman = "未获得授权，查询失败！"
        } else {
            // do actual local search.
            val searchResult = AppContext.globalSearch!!.requestLocalSearch(query, queryTimeout, sortRequired)
            // NoResult still counts as success (0); only Fail becomes 1, so an empty search is not
            // reported as an error code.
            retCode = if (searchResult.status == SearchStatus.Success || searchResult.status == SearchStatus.NoResult) 0 else 1
            output = searchResult.output
            rspForHuman = searchResult.rspForHuman
            reason = searchResult.reason
        }

        val data = Bundle()
        data.putString("resultType", "localSearch")
        data.putString("serviceId", args.getString("serviceId"))
        data.putString("operationId", args.getString("operationId"))
        
        data.putInt("retCode", retCode)
        data.putString("output", output)
        data.putString("reason", reason)
        data.putString("rspForHuman", rspForHuman)
        data.putString("query_criteria", query)
        data.putString("log", "code=$retCode, msg = $rspForHuman")
        BundleUtils.copyRoutingFields(data, args)
        // With a null callback the built bundle is dropped and nothing else reports the result.
        callback?.onResult(null, true, data)
    }
}
