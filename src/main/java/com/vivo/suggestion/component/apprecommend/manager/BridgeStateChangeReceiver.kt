/*
 * Receives the badge state change broadcast and posts it to the fetcher's handler as a
 * DispatchRunnable instead of handling it inside onReceive. onBadgeStateChanged resolves the app's
 * uid from the package and user in the intent, refreshes both per-app caches in the fetcher, then
 * reports the new availability to each switch-state listener.
 */
package com.vivo.suggestion.component.apprecommend.manager

import logging.LogHelper
import app.log.ReflectGsonUtils
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.UserHandle
import android.text.TextUtils
import app.recommend.ui.DispatchRunnable

class BridgeStateChangeReceiver(
    private val fetcher: AppBadgeFetcherV36
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only posts work: the intent and fetcher travel with the runnable, and the action is not
        // checked here.
        fetcher.handler.post(
            DispatchRunnable(
                4,
                intent,
                fetcher
            )
        )
    }

    companion object {
        @JvmStatic
        fun onBadgeStateChanged(intent: Intent, fetcher: AppBadgeFetcherV36) {
            if (TextUtils.equals(
                    "android.app.action.APP_BADGE_STATE_CHANGE",
                    intent.action
                )
            ) {
                try {
                    val pkg =
                        intent.getStringExtra("APP_BADGE_ENABLE_PKG") ?: ""
                    // Defaults to -1 when absent and is used only in the log; the states are
                    // re-read from the notification service instead.
                    val value = intent.getIntExtra("APP_BADGE_ENABLE_STATE", -1)
                    // A missing EXTRA_USER makes this cast throw, which reaches the outer catch,
                    // so no cache update or listener call happens.
                    val userHandle =
                        intent.getParcelableExtra(Intent.EXTRA_USER, UserHandle::class.java) as UserHandle
                    // Stays 0 if the package cannot be resolved for that user, so the updates
                    // below then use the user-0 key.
                    var uid = 0
                    try {
                        uid = fetcher.context.packageManager.getApplicationInfoAsUser(
                            pkg,
                            0,
                            userHandle
                        ).uid
                    } catch (e: Exception) {
                        ReflectGsonUtils.logDebug(
                            AppBadgeFetcherV36.TAG,
                            "get uid error: $e"
                        )
                    }
                    ReflectGsonUtils.logDebug(
                        AppBadgeFetcherV36.TAG, "onReceive app badge switch change, pkg = " + pkg + ", value = " + value + ", uid = " + uid
                    )
                    // Both caches are refreshed before listeners run, so anything they read back
                    // from the caches is already current.
                    fetcher.updateAppNotificationSwitchState(uid, pkg)
                    fetcher.updateAppBadgeSwitchState(uid, pkg)
                    // Same bucketing as buildCacheKey: uid 10057 gives 0, and any uid of 100000 or
                    // more gives 999.
                    val userId = if (uid / 100000 > 0) 999 else 0
                    for (item in fetcher.switchStateListeners) {
                        item.onSwitchStateChange(pkg, userId, fetcher.isAvailable(uid, pkg))
                    }
                } catch (e: java.lang.Exception) {
                    LogHelper.logException(
                        "onReceive app badge switch change, update error: ",
                        e,
                        AppBadgeFetcherV36.TAG
                    )
                }
            }
        }
    }
}
