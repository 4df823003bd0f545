/*
 * Tracks launcher badge state through the system notification service: one global badging setting
 * plus per-app badge and notification switches. refresh registers a broadcast receiver and a
 * settings observer, and reload unregisters them and clears all cached state, so the two are meant
 * to alternate. Per-app values live in concurrent maps under buildCacheKey strings and are filled
 * on demand by the update methods, which the receiver also calls when a badge-change broadcast
 * arrives. The global value is re-read whenever the settings observer fires, and each registered
 * listener is then told to refresh.
 */
package com.vivo.suggestion.component.apprecommend.manager

import logging.LogHelper
import app.log.ReflectGsonUtils
import android.app.INotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.ServiceManager
import android.provider.Settings
import java.util.concurrent.ConcurrentHashMap

class AppBadgeFetcherV36 : AbsAppBadgeFetcher() {
    /**
     * -1 marks the value as not yet read; isAllBadgeSupported loads it lazily and reload sets it
     * back to -1.
     */
    private var mAllAppsBadgeSwitchState = -1
    @Volatile
    private var mEnable = false
    /**
     * Both caches map buildCacheKey strings to the last state read from the notification service;
     * a key with no entry reads as false.
     */
    private val notificationSwitchCache = ConcurrentHashMap<String, Boolean?>()
    private val badgeSwitchCache = ConcurrentHashMap<String, Boolean?>()
    /**
     * Binder proxy obtained once at construction; every per-app query and the badge write go
     * through it.
     */
    private val notificationManager: INotificationManager =
        INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE))
    private val bridgeStateChangeReceiver: BroadcastReceiver = BridgeStateChangeReceiver(this)
    /**
     * Runs on the given handler when NOTIFICATION_BADGING or a descendant URI changes; the global
     * value is re-read first so listeners see the new state in onRefresh.
     */
    private val mSettingsObserver: ContentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            updateAllAppsBadgeSwitchState()
            for (switchStateListener in switchStateListeners) {
                switchStateListener.onRefresh()
            }
        }
    }

    /**
     * mEnable is set before registering, so repeated calls return early until reload clears the
     * flag.
     */
    override fun refresh() {
        LogHelper.logBoolean("init v36 badge fetcher ", mEnable, TAG)
        if (mEnable) return
        mEnable = true
        try {
            // The registerReceiver overload that takes flags exists only from API 33, so older
            // releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    bridgeStateChangeReceiver,
                    IntentFilter("android.app.action.APP_BADGE_STATE_CHANGE"),
                    2
                )
            } else {
                context.registerReceiver(
                    bridgeStateChangeReceiver,
                    IntentFilter("android.app.action.APP_BADGE_STATE_CHANGE")
                )
            }
            context.contentResolver.registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.NOTIFICATION_BADGING), true, mSettingsObserver
            )
            ReflectGsonUtils.logDebug(TAG, "init AppBadgeFetcherV36")
        } catch (e: java.lang.Exception) {
            ReflectGsonUtils.logDebug(TAG, "init AppBadgeFetcherV36 error: $e")
        }
    }

    override fun isAllBadgeSupported(): Boolean
        //（总开关）
        {
        if (mAllAppsBadgeSwitchState == -1) {
            updateAllAppsBadgeSwitchState()
        }
        LogHelper.logInt(
            "isAllBadgeEnabled, mAllAppsBadgeSwitchState = ", mAllAppsBadgeSwitchState, TAG
        )
        // Any value other than 0 counts as on, so an absent setting, read as the default 2,
        // reports true.
        return mAllAppsBadgeSwitchState != 0
    }

    override fun isSwitchOpen(uid: Int, packageName: String): Boolean {
        val access = buildCacheKey(uid, packageName)
        // contains() tests the map's values, so the state is read again on every call
        if (!badgeSwitchCache.contains(access)) {
            updateAppBadgeSwitchState(uid, packageName)
        }
        // If canShowBadge threw, no entry was stored and the result falls back to false.
        val appSwitch = badgeSwitchCache[access] ?: false
        ReflectGsonUtils.logDebug(
            TAG,
            "isAppBadgeSwitchOpen, pkg = $packageName uid = $uid, appSwitch = $appSwitch"
        )
        return appSwitch
    }

    override fun isBadgeVisible(uid: Int, packageName: String): Boolean {
        // contains() tests the map's values, so the state is read again on every call
        if (!notificationSwitchCache.contains(buildCacheKey(uid, packageName))) {
            updateAppNotificationSwitchState(uid, packageName)
        }
        return notificationSwitchCache[buildCacheKey(uid, packageName)] ?: false
    }

    /**
     * The reflective result is cast to Boolean, so a null or non-Boolean return throws here and is
     * caught, giving false.
     */
    override fun isPackageSupported(uid: Int, packageName: String): Boolean {
        return try {
            val isSupportBadge = ReflectGsonUtils.callMethodByClassName(
                notificationManager.javaClass.name, notificationManager, "supportBadge", arrayOf<Class<*>>(
                    String::class.java
                ), packageName
            ) as Boolean
            ReflectGsonUtils.logDebug(
                TAG,
                "isAppSupportBadge, pkg = $packageName uid = $uid support = $isSupportBadge"
            )
            isSupportBadge
        } catch (e: java.lang.Exception) {
            ReflectGsonUtils.logDebug(TAG, "supportBadge error: $e")
            false
        }
    }

    override fun setSwitchState(packageName: String, uid: Int, isOpen: Boolean) {
        try {
            ReflectGsonUtils.logDebug(
                TAG,
                "operateDesktopBadgeSwitch, pkg = $packageName, uid = $uid, isOpen = $isOpen"
            )
            // Only the notification service is written; badgeSwitchCache changes only when
            // updateAppBadgeSwitchState runs.
            notificationManager.setShowBadge(packageName, uid, isOpen)
        } catch (e: java.lang.Exception) {
            ReflectGsonUtils.logDebug(TAG, "operateDesktopBadgeSwitch error: $e")
        }
    }

    /**
     * Undoes refresh and resets the global value to -1 so the next read goes back to Settings.
     */
    override fun reload() {
        LogHelper.logBoolean("release v36 badge fetcher ", mEnable, TAG)
        if (!mEnable) return
        mEnable = false
        try {
            context.unregisterReceiver(bridgeStateChangeReceiver)
            context.contentResolver.unregisterContentObserver(mSettingsObserver)
            badgeSwitchCache.clear()
            notificationSwitchCache.clear()
            mAllAppsBadgeSwitchState = -1
            ReflectGsonUtils.logDebug(TAG, "release AppBadgeFetcherV36")
        } catch (e: Exception) {
            ReflectGsonUtils.logDebug(TAG, "release AppBadgeFetcherV36 error: $e")
        }
    }

    fun updateAllAppsBadgeSwitchState() {
        mAllAppsBadgeSwitchState = Settings.Secure.getInt(
            context.contentResolver, Settings.Secure.NOTIFICATION_BADGING,
            2
        )
        LogHelper.logInt(
            "updateAllAppsBadgeSwitchState, mAllAppsBadgeSwitchState = ",
            mAllAppsBadgeSwitchState, TAG
        )
    }

    fun updateAppBadgeSwitchState(uid: Int, packageName: String) {
        try {
            val canBadge = notificationManager.canShowBadge(packageName, uid)
            ReflectGsonUtils.logDebug(
                TAG, "updateAppBadgeSwitchState, pkg = " + packageName + ", uid = " + uid + ", switch = " + canBadge
            )
            badgeSwitchCache[buildCacheKey(uid, packageName)] = canBadge
        } catch (e: java.lang.Exception) {
            ReflectGsonUtils.logDebug(TAG, "updateAppBadgeSwitchState error: $e")
        }
    }

    /**
     * On an exception the failure is logged and any earlier cached entry for the key is kept, as
     * in updateAppBadgeSwitchState.
     */
    fun updateAppNotificationSwitchState(uid: Int, packageName: String) {
        try {
            val notifyOn = notificationManager.areNotificationsEnabledForPackage(packageName, uid)
            ReflectGsonUtils.logDebug(
                TAG,
                "updateAppNotificationSwitchState, pkg = $packageName, uid = $uid, switch = $notifyOn"
            )
            notificationSwitchCache[buildCacheKey(uid, packageName)] =
                java.lang.Boolean.valueOf(notifyOn)
        } catch (e: java.lang.Exception) {
            LogHelper.logException("updateAppNotificationSwitchState error: ", e, TAG)
        }
    }

    companion object {
        const val TAG = "AppBadgeFetcherV36"

        @JvmStatic
        fun buildCacheKey(uid: Int, packageName: String): String {
            val sb = StringBuilder()
            sb.append(packageName)
            sb.append('|')
            return sb.append(if (uid / 100000 > 0) 999 else 0).toString()
        }
    }
}
