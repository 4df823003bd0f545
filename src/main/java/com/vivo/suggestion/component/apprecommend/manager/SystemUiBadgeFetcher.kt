/*
 * Tracks per-app desktop badge switches and a global show-all switch, reading them from a system
 * UI content provider and from Settings, and writes switch changes through a bound remote
 * IDesktopIconService. refresh starts the bind, caches the global flag and the per-app map, and
 * registers one ContentObserver for both sources; reload undoes this and schedules a delayed
 * unbind. Binding, unbinding, connection timeouts and retries all run as messages on handler2's
 * single thread, and observer callbacks are delivered there too. Switch writes made before the
 * service connects wait in pendingTasks and run once it connects, after which listeners get
 * onRefresh.
 */
package com.vivo.suggestion.component.apprecommend.manager

import app.recommend.widget.AuthTipsManager
import widgetstyle.BadgeSwitchTask
import deskicon.IDesktopIconService
import logging.LogHelper
import app.log.ReflectGsonUtils as LogUtil
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.UriMatcher
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import com.vivo.suggestion.common.thread.HandlerThreadImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SystemUiBadgeFetcher : AbsAppBadgeFetcher() {

    companion object {
        private const val TAG = "AppBadgeFetcherOld"
        private const val AUTHORITY = "com.android.systemui.desktopiconprovider"
        private const val TABLE_PATH = "desktopIcon"
        private const val SYSTEM_UI_PKG = "com.vivo.systemuiplugin"

        private const val MSG_WHAT_BIND_SVC = 1
        private const val MSG_WHAT_UNBIND_SVC = 2
        private const val MSG_WHAT_UPDATE_SVC = 3
        private const val MSG_WHAT_SERVICE_CONNECT_TIME_OUT = 4
        private const val MSG_WHAT_TRY_TO_RETRY_BIND_SYSTEM_UI_SERVICE = 5

        private const val DELAYED_UNBIND_WORKING = 3000L
        private const val DELAY_CONNECT_TIMEOUT = 3000L
        private const val DELAY_RETRY_CONNECT_TIME = 3000L
        private const val MAX_BIND_RETRY_COUNT = 3

        /**
         * Lives in the companion, so every instance shares it. Values set in this class: 0 before
         * any attempt, 1 after bindService is accepted, 2 once connected, 3 after a failure, 4
         * while a retry is scheduled, 5 after an unbind.
         */
        private var connectState: Int = 0
        /**
         * Counts scheduled rebinds since the last success or unbind. retryBindService stops once
         * it reaches MAX_BIND_RETRY_COUNT, so a failing bind is tried at most four times: the
         * first attempt plus three retries.
         */
        private var retryConnectCount = 0

        /**
         * 角标开关设置变化时的处理：总开关变化时刷新，单个应用开关变化时通知对应的变更
         */
        private fun onSwitchUriChanged(badgeFetcher: SystemUiBadgeFetcher, changeUri: Uri) {
            LogUtil.logDebug(TAG, "onAppBridgeSwitchChange, changeUri = $changeUri")
            val uriString = changeUri.toString()
            if (uriString.contains("show_all_desktop_icon")) {
                badgeFetcher.updateNotificationState()
                LogUtil.logDebug(TAG, "allAppsNotificationSwitchStateChange, isOpen = " + (badgeFetcher.notificationState == 1))
                // 所有应用通知开关变化，通知监听者刷新
                badgeFetcher.switchStateListeners.forEach{
                    it.onRefresh()
                }
            } else {
                // This cursor is only used to test whether the changed URI still has rows. The
                // diff itself always re-reads the whole table through querySwitchStates.
                val cursor: Cursor? = badgeFetcher.context.contentResolver.query(changeUri, arrayOf("uid", "pkg", "isOn"), null, null, null)
                val lastSwitchStateMap = badgeFetcher.switchStates
                try {
                    if (cursor != null && cursor.count > 0) {
                        LogUtil.logDebug(TAG, "app notification switch state change")
                        val nowSwitchStateMap = badgeFetcher.querySwitchStates()
                        // 某个应用通知状态变化
                        nowSwitchStateMap.forEach {
                            val lastStateKey = it.key
                            val newStateValue = it.value
                            val isLast = lastSwitchStateMap[lastStateKey]
                            // Only new or changed entries reach listeners here. A key that
                            // disappears from the table is dropped from the cache without a
                            // per-app notification.
                            if (isLast == null || isLast != newStateValue) {
                                // 缓存中没有该应用的状态，或者前后状态不一致时，通知变更
                                val pkgName = lastStateKey.split("|")[0]
                                val userId = lastStateKey.split("|")[1].toInt()
                                badgeFetcher.switchStateListeners.forEach { observer ->
                                    observer.onSwitchStateChange(pkgName, userId, newStateValue)
                                }
                            }
                        }
                        // The cache is replaced only after listeners are told, so the next change
                        // is diffed against the state just reported.
                        lastSwitchStateMap.clear()
                        lastSwitchStateMap.putAll(nowSwitchStateMap)
                        try {
                            cursor.close()
                        } catch (e: Exception) {
                            LogUtil.logError(TAG, "close switch cursor error: $e")
                        }
                    } else {
                        // 这里判断是否清除了所有通知开关
                        when (badgeFetcher.uriMatcher.match(changeUri)) {
                            1 -> {
                                LogUtil.logDebug(TAG, "remove on data")
                            }
                            2 -> {
                                LogUtil.logDebug(TAG, "remove all data")
                                lastSwitchStateMap.clear()
                            }
                            else -> {
                                LogUtil.logDebug(TAG, "other match case")
                            }
                        }
                        lastSwitchStateMap.clear()
                        val querySwitchStates = badgeFetcher.querySwitchStates()
                        lastSwitchStateMap.putAll(querySwitchStates)
                        badgeFetcher.switchStateListeners.forEach{
                            it.onRefresh()
                        }
                    }
                } catch (t: Throwable) {
                    LogUtil.logErrorWithThrowable(TAG, "error is:", t)
                } finally {
                    try {
                        cursor?.close()
                    } catch (t: Throwable) {
                        LogUtil.logErrorWithThrowable(TAG, "close err:", t)
                    }
                }
            }
        }

    }

    /**
     * Set only on handler2 when the binder arrives, and cleared on unbind or timeout. Every remote
     * call first checks it for null.
     */
    private var desktopIconService: IDesktopIconService? = null
    /**
     * Copy-on-write lets the connect handler remove entries while it iterates over the list.
     */
    private val pendingTasks = CopyOnWriteArrayList<Runnable>()
    /**
     * Cache of per-app switches keyed "pkg|userId". Entries missing from it count as open in
     * isSwitchOpen.
     */
    private val switchStates = ConcurrentHashMap<String, Boolean>()

    @Volatile
    private var initialized = false

    /**
     * Both patterns use the same path, so the URI alone decides which code match returns.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, TABLE_PATH, 1)
        addURI(AUTHORITY, TABLE_PATH, 2)
    }

    /**
     * A value of -1 means not read yet. It is reset by reload, and isAllBadgeSupported reads it
     * lazily when it is -1.
     */
    private var notificationState = -1

    private val bindCallbacks = CopyOnWriteArrayList<BindCallback>()

    /**
     * Every message below runs one at a time on this handler's looper, so bind, unbind, timeout
     * and retry steps never interleave with each other.
     */
    private val handler2: Handler = run {
        val looper = HandlerThreadImpl.getInstance().generateBusinessHandlerThread("com.vivo.suggestion.component", "appBridge").looper
        object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // onStart posts an empty message, so its obj is null and no callback is
                // registered.
                if (msg.what == MSG_WHAT_BIND_SVC) {
                    if (msg.obj is NoOpBindCallback) {
                        bindSystemUiService(msg.obj as NoOpBindCallback)
                    } else {
                        bindSystemUiService(null)
                    }
                } else if (msg.what == MSG_WHAT_UNBIND_SVC) {
                    // The retry count is reset on unbind, so a later onStart gets a full set of
                    // retries again.
                    try {
                        connectState = 5
                        retryConnectCount = 0
                        LogUtil.logDebug(TAG, "unbind systemui service")
                        context?.unbindService(serviceConnection)
                    } catch (t: Throwable) {
                        LogUtil.logError(TAG, "unBindSystemUiProxyStart error:$t")
                    }
                    desktopIconService = null
                } else if (msg.what == MSG_WHAT_TRY_TO_RETRY_BIND_SYSTEM_UI_SERVICE) {
                    // The count is raised before the rebind. When that rebind fails,
                    // retryBindService compares against the new count.
                    retryConnectCount++
                    bindSystemUiService(null)
                } else if (msg.what == MSG_WHAT_UPDATE_SVC) {
                    // This branch is posted by onServiceConnected with a non-null binder.
                    val binder = msg.obj as IBinder
                    // 移除连接超时消息
                    handler2.removeMessages(MSG_WHAT_SERVICE_CONNECT_TIME_OUT)
                    desktopIconService = IDesktopIconService.DesktopIconServiceStub.asInterface(binder)
                    LogUtil.logDebug(TAG, "binded to systemui success")
                    connectState = 2
                    retryConnectCount = 0
                    // Each queued task is removed before it runs. Tasks that fail or queue again
                    // are therefore not run twice by this loop.
                    pendingTasks.forEach { pendingTasks.remove(it); it.run() }
                    notifyBindCallbacks(true)
                    LogUtil.logDebug(TAG, "binded to systemui success")
                    // 绑定成功后，通知监听者刷新
                    LogHelper.logDebugValue("allAppsNotificationSwitchStateChange, isOpen = ", notificationState == 1, TAG)
                    switchStateListeners.forEach{
                        it.onRefresh()
                    }
                } else if (msg.what == MSG_WHAT_SERVICE_CONNECT_TIME_OUT) {
                    // This branch is also reached from onBindingDied, onServiceDisconnected and
                    // failed remote calls, not only from the 3-second connect timer.
                    LogUtil.logWarn(TAG, "onBindFailed!")
                    connectState = 3
                    try {
                        // Unbinding happens only if a service had been obtained. A bind that never
                        // connected keeps its ServiceConnection registration.
                        if (desktopIconService != null) {
                            desktopIconService = null
                            context?.unbindService(serviceConnection)
                        }
                    } catch (e: Exception) {
                        LogUtil.logError(TAG, "onBindFailed:$e")
                    } finally {
                        notifyBindCallbacks(false)
                        //连接失败，需要重试
                        retryBindService()
                    }
                }
            }

        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onBindingDied(name: ComponentName?) {
            LogUtil.logWarn(TAG, "system ui service binding died")
            handler2.sendEmptyMessage(MSG_WHAT_SERVICE_CONNECT_TIME_OUT)
        }

        // The binder is handed to handler2, so desktopIconService and connectState change on the
        // same thread as the rest of the state machine. A null binder is ignored, and the pending
        // timeout then treats the attempt as failed.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service == null) {
                return
            }
            val msg = Message.obtain()
            msg.what = MSG_WHAT_UPDATE_SVC
            msg.obj = service
            handler2.sendMessage(msg)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtil.logWarn(TAG, "system ui service disconnected")
            handler2.sendEmptyMessage(MSG_WHAT_SERVICE_CONNECT_TIME_OUT)
        }

    }

    /**
     * Built with handler2, so onChange runs on that handler thread and not on the main thread.
     */
    private val contentObserver = object : ContentObserver(handler2) {
        override fun onChange(selfChange: Boolean, changeUri: Uri?) {
            super.onChange(selfChange, changeUri)
            try {
                if (changeUri != null) {
                    onSwitchUriChanged(this@SystemUiBadgeFetcher, changeUri)
                }
            } catch (e: Exception) {
                LogHelper.logErrorWithThrowable("onBadgeSwitchSettingChange error: ", e, TAG)
            }
        }
    }

    override fun getHandler(): Handler {
        return throw NullPointerException()
    }

    /**
     * The initialized flag makes repeat calls no-ops until reload. The per-app cache is filled
     * before the provider URI is observed, so the first change notification has a baseline to diff
     * against.
     */
    override fun refresh() {
        LogHelper.logDebugValue("init old badge fetcher ", initialized, TAG)
        if (initialized) {
            return
        }
        initialized = true
        onStart()
        updateNotificationState()
        // Descendant notifications are on, so changes under this settings URI also reach the
        // observer.
        context.contentResolver.registerContentObserver(Settings.System.getUriFor("show_all_desktop_icon"), true, contentObserver)
        switchStates.clear()
        switchStates.putAll(querySwitchStates())
        val queryUri = Uri.parse("content://$AUTHORITY/$TABLE_PATH")
        context.contentResolver.registerContentObserver(queryUri, true, contentObserver)
    }

    /**
     * A missing setting reads as 1, which is treated as supported.
     */
    override fun isAllBadgeSupported(): Boolean {
        if (notificationState == -1) {
            updateNotificationState()
        }
        return notificationState == 1
    }

    override fun isSwitchOpen(userId: Int, pkgName: String?): Boolean {
        // For example, userId 5 gives 5 / 100000 = 0 and the key "pkg|0"; userId 1010123 gives 10,
        // so the key is "pkg|999". This matches the key scheme in querySwitchStates.
        val key = pkgName + "|" + if (userId / 100000 > 0) 999 else 0
        return switchStates.getOrElse(key) { true }!!
    }

    /**
     * With no connected service this returns false without queuing anything. A remote failure also
     * returns false and sends the timeout message, which starts the reconnect path.
     */
    override fun isBadgeVisible(userId: Int, packageName: String?): Boolean {
        return try {
            desktopIconService?.isAppNotificationOpen(userId, packageName) ?: false
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable(TAG, "isAppNotificationSwitchOpen err:", t)
            handler2.sendEmptyMessage(MSG_WHAT_SERVICE_CONNECT_TIME_OUT)
            false
        }
    }

    override fun isPackageSupported(userId: Int, packageName: String?): Boolean {
        return try {
            desktopIconService?.isAppSupportBadge(userId, packageName) ?: false
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable(TAG, "isAppSupportBadge err:", t)
            handler2.sendEmptyMessage(MSG_WHAT_SERVICE_CONNECT_TIME_OUT)
            false
        }
    }

    override fun setSwitchState(pkgName: String, userId: Int, newValue: Boolean) {
        // Both checks are needed, because the service reference can be set before connectState is
        // 2 only inside the connect handler. switchStates is not touched here; it changes only
        // through the observer or refresh.
        if (connectState == 2 && desktopIconService != null) {
            try {
                desktopIconService?.setAppBadgeSwitch(userId, pkgName, newValue)
            } catch (t: Throwable) {
                LogUtil.logErrorWithThrowable(TAG, "connectState operateDesktopBadgeSwitch err:", t)
                //跨进程调用异常，按连接失败处理
                handler2.sendEmptyMessage(MSG_WHAT_SERVICE_CONNECT_TIME_OUT)
            }
        } else {
            // The queued task is run by the connect handler once the bind succeeds.
            pendingTasks.add(BadgeSwitchTask(this, pkgName, userId, newValue))
        }
    }

    /**
     * After this runs, the next isAllBadgeSupported call reads Settings again, and one unregister
     * call detaches the observer from both URIs.
     */
    override fun reload() {
        LogHelper.logDebugValue("release old badge fetcher ", initialized, TAG)
        if (!initialized) {
            return
        }
        initialized = false
        onDestroy()
        notificationState = -1
        context.contentResolver.unregisterContentObserver(contentObserver)
        switchStates.clear()
    }

    /**
     * Pending bind and unbind messages are removed before posting, so only one delayed unbind is
     * ever queued. An onStart within 3 seconds cancels it and keeps the connection.
     */
    override fun onDestroy() {
        handler2.removeMessages(MSG_WHAT_BIND_SVC)
        handler2.removeMessages(MSG_WHAT_UNBIND_SVC)
        handler2.sendEmptyMessageDelayed(MSG_WHAT_UNBIND_SVC, DELAYED_UNBIND_WORKING)
    }

    override fun onStart() {
        // Without authorization no bind is posted, although refresh still registers the observers
        // and fills the cache.
        if (!AuthTipsManager.isAieAuthorized()) {
            LogUtil.logWarn(TAG, "bindSysUiProxy return, no Auth!")
            return
        }
        handler2.removeMessages(MSG_WHAT_BIND_SVC)
        handler2.removeMessages(MSG_WHAT_UNBIND_SVC)
        handler2.sendEmptyMessage(MSG_WHAT_BIND_SVC)
    }

    /**
     * The callback is recorded even when no bind is attempted. The same instance is never added
     * twice, because NoOpBindCallback uses identity equality.
     */
    private fun bindSystemUiService(bindCallback: NoOpBindCallback?) {
        bindCallback?.let { callBack ->
            if (!bindCallbacks.contains(callBack)) {
                bindCallbacks.add(callBack)
            }
        }
        // State 1 means a bind call is still waiting for a connection or a timeout, so a second
        // bind would duplicate the connection.
        if (connectState == 1) {
            LogUtil.logWarn(TAG, "service is connecting,no need bind again!")
            return
        }
        if (desktopIconService == null) {
            LogUtil.logDebug(TAG, "try to connect systemui service")
            val intent = Intent().apply {
                action = "com.vivo.systemuiplugin.action.BIND_SERVICE"
                `package` = SYSTEM_UI_PKG
            }
            try {
                if (context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE) == true) {
                    // 连接超时检测
                    handler2.sendEmptyMessageDelayed(MSG_WHAT_SERVICE_CONNECT_TIME_OUT, DELAY_CONNECT_TIMEOUT)
                    connectState = 1
                    LogUtil.logDebug(TAG, "bindService success!")
                }
            } catch (e: Exception) {
                LogUtil.logError(TAG, "connect systemui service error: $e")
            } finally {
                // State 1 is only set when bindService returns true. A false result or an
                // exception therefore marks the attempt as failed and asks for a retry.
                if (connectState != 1) {
                    connectState = 3
                    retryBindService()
                }
            }
        }
    }

    /**
     * The callback list is cleared after each bind outcome, so every registered callback is used
     * for a single result only.
     */
    private fun notifyBindCallbacks(isBind: Boolean) {
        val notifySize = bindCallbacks.size
        LogUtil.logDebug(TAG, "notifyBindCallBack isBind:$isBind, notifySize:$notifySize")
        if (notifySize > 0) {
            for (callBack in bindCallbacks) {
                if (isBind) {
                }
            }
            bindCallbacks.clear()
        }
    }

    /**
     * Any query or cursor error is logged and the map read so far is returned, so callers get a
     * partial or empty map instead of an exception. The LinkedHashMap keeps cursor order, and a
     * later row with the same key overwrites an earlier one.
     */
    private fun querySwitchStates(): LinkedHashMap<String, Boolean> {
        val switches = LinkedHashMap<String, Boolean>()
        try {
            val queryUri = Uri.parse("content://$AUTHORITY/$TABLE_PATH")
            context.contentResolver.query(queryUri, arrayOf("uid", "pkg", "isOn"), null, null, null)?.use {
                try {
                    while (it.moveToNext()) {
                        val uid = it.getInt(it.getColumnIndexOrThrow("uid"))
                        val pkg = it.getString(it.getColumnIndexOrThrow("pkg"))
                        // Only the exact string "true" counts as on. Anything else, including a
                        // null column, gives false.
                        val isOn = TextUtils.equals("true", it.getString(it.getColumnIndexOrThrow("isOn")))
                        // For example, uid 10123 gives 0 and uid 1010123 gives 999. This is the
                        // same mapping isSwitchOpen uses for userId.
                        val userId = if (uid / 100000 > 0) 999 else 0
                        switches["$pkg|$userId"] = isOn
                    }
                } catch (t: Throwable) {
                    LogUtil.logErrorWithThrowable(TAG, "error is:", t)
                } finally {
                    try {
                        it.close()
                    } catch (t: Throwable) {
                        LogUtil.logErrorWithThrowable(TAG, "close err:", t)
                    }
                }
            }

        } catch (e: Exception) {
            LogHelper.logErrorWithMessage("queryAppsNotificationsSwitch error: ", e.message, TAG)
        }
        LogUtil.logDebug(TAG, "queryAppsNotificationsSwitch, result = $switches")
        return switches
    }

    /**
     * Retries run only from the failed state 3 and below the cap. Setting state 4 stops a second
     * failure from scheduling another retry before this one fires.
     */
    private fun retryBindService() {
        if (retryConnectCount >= MAX_BIND_RETRY_COUNT) {
            LogUtil.logWarn(TAG, "current retryConnectCount is max!")
            return
        }
        if (connectState != 3) {
            LogUtil.logWarn(TAG, "service is connecting or has connected! connectState:$connectState")
            return
        }
        connectState = 4
        LogHelper.logInfoValue("retryBindService start! current retryConnectCount:", retryConnectCount, TAG)
        handler2.removeMessages(MSG_WHAT_TRY_TO_RETRY_BIND_SYSTEM_UI_SERVICE)
        // Any earlier retry message is removed first, so at most one is pending.
        handler2.sendEmptyMessageDelayed(MSG_WHAT_TRY_TO_RETRY_BIND_SYSTEM_UI_SERVICE, DELAY_RETRY_CONNECT_TIME)
    }

    private fun updateNotificationState() {
        try {
            // If the read throws, notificationState keeps its previous value.
            notificationState = Settings.System.getInt(context.contentResolver, "show_all_desktop_icon", 1)
        } catch (e: Exception) {
            LogHelper.logErrorWithThrowable("updateNotificationState error: ", e, TAG)
        }
    }

    private interface BindCallback

    /**
     * This class has no members, so equality is by instance.
     */
    private class NoOpBindCallback : BindCallback

}
