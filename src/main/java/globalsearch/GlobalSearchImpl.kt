/*
 * Wraps the search SDK so a suspend call can ask for local results and optionally rank them. The
 * constructor initializes the SDK and registers sdkCallback. requestLocalSearch then starts a
 * search and blocks on requestLatch until one of the SDK callbacks stores keyword and rawResult
 * and counts the latch down. The mutable fields are shared between those callbacks and the
 * requesting thread, and one requestLatch serves every request. When sortRequired is set, the raw
 * result is passed through ResultSort and parsed by SortedResultParser to set the status, label
 * and message.
 */
package globalsearch

import android.content.Context
import android.text.TextUtils
import com.vivo.copilot.searchAlgorithm.impl.ResultSort
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import core.AppContext
import searchsdk.VivoSearchSdk

class GlobalSearchImpl constructor(val appContext: Context) {
    var resultSorter: ResultSort? = null

    /**
     * While false, requestLocalSearch creates initLatch and waits on it; this instance is handed
     * to SearchStateCallback.
     */
    var initialized: Boolean
    var keyword: String?
    var rawResult: String?
    var initLatch: CountDownLatch? = null
    /**
     * Replaced for each search, so callbacks only release the most recently started request.
     */
    var requestLatch: CountDownLatch? = null
    val stateCallback: SearchStateCallback = SearchStateCallback(this);
    /**
     * onSuccess stores data. onError and onServerError store "" so the request ends as NoResult.
     * onServerSuccess releases the latch without touching rawResult, and onLocalSuccess only logs.
     */
    val sdkCallback: VivoSearchSdk.SearchSdkCallback = object : VivoSearchSdk.SearchSdkCallback {
        override fun onSuccess(searchKeyword: String?, searchResult: String?) {
            AppContext.logInfo(TAG, "searchSDK onSuccess：$searchKeyword")
            keyword = searchKeyword
            rawResult = searchResult
            requestLatch?.countDown()
        }

        override fun onServerError(message: String?) {
            AppContext.logError(TAG, "searchSDK onServerError：$message")
            rawResult = ""
            requestLatch?.countDown()
        }

        override fun onLocalSuccess(message: String?) {
            AppContext.logInfo(TAG, " onSuccess：$message")
        }

        override fun onError(searchKeyword: String?, errorCode: Int, extraCode: Int, message: String?) {
            AppContext.logError(TAG, "searchSDK onError：keyword=$searchKeyword, errorCode=$errorCode, $message, $extraCode")
            rawResult = ""
            requestLatch?.countDown()
        }

        override fun onServerSuccess(message: String?) {
            AppContext.logInfo(TAG, "searchSDK onServerSuccess：$message")
            requestLatch?.countDown()
        }
    }

    init {
        initialized = false
        keyword = ""
        rawResult = ""
        // The fields are set before the SDK is initialized and the callbacks are registered.
        initVivoSearchSdk()
    }

    fun initVivoSearchSdk() {
        resultSorter = ResultSort()
        AppContext.logInfo(TAG, "init..")
        VivoSearchSdk.getInstance().init(appContext, appContext.packageName, stateCallback)
        VivoSearchSdk.getInstance().setSearchCallback(sdkCallback)
        // Counts initializations across all instances, since it lives in the companion object.
        INIT_COUNT++
    }

    suspend fun requestLocalSearch(query: String, queryTimeout: Long, sortRequired: Boolean): SearchResult {
        val result = SearchResult();
        // Checked before any waiting, so an unavailable SDK fails at once.
        if (!VivoSearchSdk.getInstance().isAvailable()) {
            result.status = SearchStatus.Fail
            result.reason = "app_no_support"
            result.rspForHuman = "初始化搜索超时, 请检查全搜App的版本."
            return result
        }
        if (!initialized) {
            // waiting for initialized.
            initLatch = CountDownLatch(1)
            AppContext.logInfo(TAG, "waiting for VivoSearchSDK to initialized.")
            // await blocks the calling thread rather than suspending; if it times out after 3000
            // ms, the request fails with app_no_support.
            if (!initLatch!!.await(3000L, TimeUnit.MILLISECONDS)) {
                result.status = SearchStatus.Fail
                result.reason = "app_no_support"
                result.rspForHuman = "初始化搜索超时, 请检查全搜App的版本."
                return result
            }
        }

        // check intent support (Not SDK level supported)
        var isSupported: Boolean? = false
        // An exception from the check leaves isSupported false, so the request ends as
        // agent_no_support.
        try {
            isSupported = resultSorter?.isSupportedCheck(query)
        } catch (e: Exception) {
            AppContext.logInfo(TAG, "e: $e")
            e.printStackTrace()
        }
        if (!isSupported!!) {
            result.status = SearchStatus.Fail
            result.reason = "agent_no_support"
            result.rspForHuman = "暂不支持该功能"
            return result
        }

        // do search query
        requestLatch = CountDownLatch(1)
        // Cleared so a result from an earlier search is not mistaken for this one.
        rawResult = ""
        AppContext.logInfo(TAG, "传给全搜参数：" + query + ", queryTimeout=" + queryTimeout + ", sortRequired=" + sortRequired)
        VivoSearchSdk.getInstance().search(appContext.packageName, query)
        AppContext.logInfo(TAG, "================")
        // With queryTimeout of 0 or less there is no wait, and rawResult is whatever a callback
        // has stored by then.
        if (queryTimeout > 0) {
            if (!requestLatch!!.await(queryTimeout, TimeUnit.MILLISECONDS)) {
                result.status = SearchStatus.Fail
                result.rspForHuman = "搜索查询超时,请稍后再试!"
                result.reason = "execute_time_out"
                return result
            }
        }

        // NoResult? ： Not even one result.
        if (TextUtils.isEmpty(rawResult)) {
            result.rspForHuman = "没有搜索到相关数据"
            result.status = SearchStatus.NoResult
            return result
        }

        // skip sorting ?
        if (sortRequired) {
            // Sorting uses the SDK's returned keyword, not just the query.
            val sortedResult = requestSort(rawResult!!, keyword!!, query);
            AppContext.logInfo(TAG, "排序结果：${sortedResult}")
            val sortedResultParser = SortedResultParser(sortedResult);
            // The label reflects the parser's validity check, independent of the status set below.
            result.label = if (sortedResultParser.isValid) "good" else "bad"
            result.output = sortedResult
            result.rspForHuman = sortedResultParser.message()
            // Output and message are still filled in, but an empty parsed content downgrades the
            // status to NoResult.
            if (TextUtils.isEmpty(sortedResultParser.content())) {
                result.status = SearchStatus.NoResult
                return result
            }
        } else {
            result.output = rawResult!!
            result.rspForHuman = "Raw result data from VivoSearch SDK, without sorting."
            AppContext.logInfo(TAG, "Skip sorting. ")
        }
        AppContext.logInfo(TAG, "requestLocalSearch, sortRequired=" + sortRequired + ", result=" + result.toString())
        return result
    }

    fun requestSort(rawData: String, keyword: String, query: String): String {
        AppContext.logInfo(TAG, "requestSortSDK，入参：" + rawData + ",keyword:" + keyword + "，quResult：" + query)
        // Passes keyword, query, an empty list, null and 50 to ResultSort and returns its string
        // unchanged.
        return resultSorter!!.resultSort(keyword,query,ArrayList<String>(),rawData, null, 50);
    }

    companion object {
        private const val TAG = "GlobalSearchImpl"

        var INIT_COUNT = 0

    }
}
