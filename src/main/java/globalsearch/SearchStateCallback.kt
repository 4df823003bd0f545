/*
 * Copies the search SDK's connection state into impl.initialized. Only the connected state counts
 * down impl.initLatch, and only when a latch exists; every other state just clears the flag.
 */
package globalsearch

import core.AppContext
import searchsdk.VivoSearchSdk

/**
 * 全搜SDK连接状态回调：连上后标记初始化完成并唤醒等待初始化的搜索
 */
class SearchStateCallback(private val impl: GlobalSearchImpl) : VivoSearchSdk.SearchStateListener {
    override fun onStateChanged(state: Int) {
        AppContext.logInfo(TAG, "searchSDK state=$state")
        if (state == VivoSearchSdk.STATE_CONNECTED) {
            impl.initialized = true
            impl.initLatch?.countDown()
        } else {
            impl.initialized = false
        }
    }

    companion object {
        private const val TAG = "GlobalSearchImpl"
    }
}
