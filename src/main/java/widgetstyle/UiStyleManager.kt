/*
 * Keeps the widget's look in step with system settings. It registers observers and callbacks for
 * icon style and color, widget corner radius, night mode, the blur switch, blur style and blur
 * type, and passes changes on to the registered UiStyleListener objects. Most observers only post
 * a RefreshTask with a code, after a 160 ms delay, on the main-thread handler. The corner, blur
 * switch and blur type paths call the listeners directly, each inside its own try so one failure
 * does not stop the rest. startListening and stopListening run under a lock guarded by the
 * listening flag, and per-observer flags stop any register or unregister from running twice.
 */
package widgetstyle

import core.AppContext
import logging.LogHelper
import app.blur.BlurController
import app.log.ReflectGsonUtils
import app.log.SystemFeatureUtil
import android.annotation.SuppressLint
import android.database.ContentObserver
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import com.vivo.framework.themeicon.ThemeIconManager
import com.vivo.suggestion.common.thread.ThreadImpl
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils
import com.vivo.suggestion.component.widget.utils.IconCache
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import com.vivo.suggestion.component.widget.view.SuggestionRootView
import device.PrefsStore
import newcomer.guide.GuideDialog
import java.util.concurrent.CopyOnWriteArrayList
import vivo.app.themeicon.IconColorListener

@SuppressLint("StaticFieldLeak")
object UiStyleManager {
    /**
     * Set only after the blur type listener has been assigned, so startListening assigns it at
     * most once until stopListening clears it.
     */
    var blurTypeRegistered = false
    /**
     * Volatile so reads outside the lock, as in addListener and removeListener, see the latest
     * value; writes happen inside the synchronized blocks of startListening and stopListening.
     */
    @Volatile var listening = false
    /**
     * Each of these three flags records whether its observer is currently registered, so the
     * register and unregister functions can be called again without registering twice.
     */
    var blurStyleEnabled = false
    var blurSwitchEnabled = false
    var nightModeEnabled = false
    /**
     * The application context is held by this singleton for its whole lifetime, which is what the
     * StaticFieldLeak suppression on the object covers.
     */
    var context = AppContext.context
    /**
     * Main-thread handler that receives the delayed RefreshTask posts from the observers.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Plain list that the observer callbacks iterate on the main thread; addListener keeps it free
     * of duplicates.
     */
    val listeners = ArrayList<UiStyleListener>()
    /**
     * Cached radius where 0 means not loaded yet, which makes getCornerRadius read the setting.
     */
    private var cornerRadius = 0F
    /**
     * Holds the hashCode strings of listeners that are SuggestionRootView. Its emptiness decides
     * when addListener and removeListener post a RefreshTask.
     */
    val rootViewIds = CopyOnWriteArrayList<String>()
    /**
     * Registered on three icon setting URIs with descendants included; any change posts
     * RefreshTask(3) after 160 ms.
     */
    val iconStyleObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            ReflectGsonUtils.logDebug("UiStyleManager", "system icon change")
            handler.postDelayed(RefreshTask(3), 160L)
        }
    }

    /**
     * All six callback arguments are ignored, and any icon color change posts RefreshTask(4) after
     * 160 ms.
     */
    val iconColorListener = IconColorListener { _, _, _, _, _, _ ->
        ReflectGsonUtils.logDebug("UiStyleManager", "system icon color change")
        handler.postDelayed(RefreshTask(4), 160L)
    }

    val cornerObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            ReflectGsonUtils.logDebug("UiStyleManager", "widget corner callback!")
            // Reloads the radius before notifying, so every listener receives the new value from
            // getCornerRadius.
            updateCornerRadius()
            for (listener in listeners) {
                try {
                    listener.onCornerRadiusChanged(getCornerRadius())
                    // The icon cache is cleared after each listener's callback. With no listeners
                    // it is left untouched, and a callback that throws skips the clear for that
                    // round.
                    IconCache.icons.clear()
                } catch (e: Exception) {
                    LogHelper.logException("onCornerChange error: ", e, "UiStyleManager")
                }
            }
        }
    }
    val nightModeObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            ReflectGsonUtils.logDebug("UiStyleManager", "widget nightMode callback!$this")
            // Night mode changes do not call onNightModeChanged here; they only post
            // RefreshTask(6) after 160 ms.
            handler.postDelayed(RefreshTask(6), 160L)
        }
    }
    val blurSwitchObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            ReflectGsonUtils.logDebug("UiStyleManager", "widget blur switch callback!")
            // Support is read again on every switch change so the blur style observer follows it:
            // registered when blur is supported, removed otherwise, before listeners get the new
            // value.
            val isBlurSupported = BlurReflectUtils.isBlurSupported()
            if (isBlurSupported) {
                registerBlurStyleObserver()
            } else {
                unregisterBlurStyleObserver()
            }
            for (listener in listeners) {
                try {
                    listener.onBlurSwitchChanged(isBlurSupported)
                } catch (e: Exception) {
                    LogHelper.logException("onBlurSwitchChange error: ", e, "UiStyleManager")
                }
            }
        }
    }
    val blurTypeListener = object : BlurReflectUtils.BlurTypeListener {
        override fun onBlurTypeChanged(blurType: Int) { // int 型参数来自 BlurTypeListener 接口
            ReflectGsonUtils.logDebug("UiStyleManager", "widget blur type callback!")
            for (listener in listeners) {
                try {
                    listener.onBlurTypeChanged(blurType)
                } catch (e: Exception) {
                    LogHelper.logException("onBlurTypeChange error: ", e, "UiStyleManager")
                }
            }
        }
    }
    val blurStyleObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            ReflectGsonUtils.logDebug("UiStyleManager", "blur style change callback")
            // Blur style changes post RefreshTask(5) after 160 ms instead of notifying listeners
            // directly.
            handler.postDelayed(RefreshTask(5), 160L)
        }
    }

    @JvmStatic
    fun startListening() {
        // The lock and the listening flag make repeated calls do nothing until stopListening
        // resets the flag.
        synchronized(this) {
            if (!listening) {
                listening = true
                ReflectGsonUtils.logDebug("UiStyleManager", "UiStyleManager startListen:$this")
                val cr = context.contentResolver
                // One observer is registered for three URIs; the single unregisterContentObserver
                // call in stopListening removes it from all of them.
                cr.registerContentObserver(Settings.System.getUriFor("theme_icons_style_explore"), true, iconStyleObserver)
                cr.registerContentObserver(Settings.System.getUriFor("explore_theme_icons_radius_style"), true, iconStyleObserver)
                cr.registerContentObserver(Settings.System.getUriFor("deform_icons_size_explore"), true, iconStyleObserver)
                ThemeIconManager.getInstance().registerIconColorChangeListener(iconColorListener)
                registerCornerObserver()
                // Passing null registers the night mode observer without adding any dialog to
                // listeners.
                registerNightModeObserver(null)
                registerBlurSwitchObserver()
                // If the assignment throws, the flag stays false and the next startListening tries
                // again.
                if (!blurTypeRegistered) {
                    try {
                        BlurReflectUtils.blurTypeListener = blurTypeListener
                        blurTypeRegistered = true
                    } catch (e: Exception) {
                        ReflectGsonUtils.logDebug("UiStyleManager", "registerBlurTypeChangedListener error ${e.message}")
                    }
                }
                // Takes effect only when the space feature and blur are both supported; otherwise
                // it returns without registering.
                registerBlurStyleObserver()
                BlurController.register()
            }
        }
    }

    @JvmStatic
    fun stopListening() {
        synchronized(this) {
            if (listening) {
                listening = false
                ReflectGsonUtils.logDebug("UiStyleManager", "UiStyleManager stopListen:$this")
                context.contentResolver.unregisterContentObserver(iconStyleObserver)
                ThemeIconManager.getInstance().unregisterIconColorChangeListener(iconColorListener)
                ReflectGsonUtils.logDebug("UiStyleManager", "unregisterCornerChangedListener")
                context.contentResolver.unregisterContentObserver(cornerObserver)
                // With null, the night mode observer is removed only if listeners is already
                // empty; otherwise it stays registered after stopListening.
                unregisterNightModeObserver(null)
                unregisterBlurSwitchObserver()
                unregisterBlurStyleObserver()
                if (blurTypeRegistered) {
                    try {
                        BlurReflectUtils.blurTypeListener = null
                        blurTypeRegistered = false
                    } catch (e: Exception) {
                        ReflectGsonUtils.logDebug("UiStyleManager", "unRegisterBlurTypeChangedListener error ${e.message}")
                    }
                }
                BlurController.unregister()
            }
        }
    }

    @JvmStatic
    fun hasIconColorMode(): Boolean {
        // Color mode counts as active for any value other than 0 and -1. The manager is queried
        // once for each comparison.
        return ThemeIconManager.getInstance().getIconColorMode() != 0 && ThemeIconManager.getInstance().getIconColorMode() != -1
    }


    @JvmStatic
    fun getCornerSettingKey(): String {
        // The host package name decides which Secure key holds the widget radius; any package
        // other than the one checked gets the prefixed key.
        if (TextUtils.equals(AppContext.context.packageName, "com.evmerel.launcher2")) {
            ReflectGsonUtils.logDebug("UiStyleManager", "return launcher radius")
            return "com.vivo.suggestion.component.SuggestionCompWidget.widget.radius"
        } else {
            ReflectGsonUtils.logDebug("UiStyleManager", "return hiboard radius")
            return "hiboard_com.vivo.suggestion.component.SuggestionCompWidget.widget.radius"
        }
    }

    @JvmStatic
    fun onWidgetLocationChanged(rect: Rect?) {
        // A null rect is ignored: nothing is stored and no listener is called.
        if (rect != null) {
            ReflectGsonUtils.logDebug("UiStyleManager", "onWidgetLocationChange rect:$rect")
            ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "setWidgetRect widgetRect:$rect")
            // The rect is saved as JSON under widgetRect before the listeners run, so the stored
            // value is already current when they are called.
            val rectJson = ReflectGsonUtils.toJsonPlain(rect)
            PrefsStore.putString(SuggestionWidgetUtils.getAppContext(), "widgetRect", rectJson)
            for (listener in listeners) {
                try {
                    listener.onWidgetLocationChanged(rect)
                } catch (e: Exception) {
                    LogHelper.logException("onLocationChange error: ", e, "UiStyleManager")
                }
            }
        }
    }

    @JvmStatic
    fun queryWidgetRect(): Rect? {
            var rect: Rect? = null
            try {
                // The first source is the visualRegion entry of the host view's getViewAttribute
                // bundle, called by reflection. Any exception is logged and leaves rect null,
                // which leads to the fallback below.
                rect = ReflectGsonUtils.callPublicMethod(SuggestionWidgetUtils.hostView, "getViewAttribute")
                    .let { (it as Bundle).get("visualRegion") as Rect }
                ReflectGsonUtils.logDebug("UiStyleManager", "queryWidgetLocation1 widgetRect=$rect")
            } catch (e: Exception) {
                LogHelper.logException("queryWidgetLocation error: ", e, "UiStyleManager")
            }
            // The fallback takes width and height from the view's layout bounds, moves the origin
            // to its on-screen position, and scales both sizes by xScale, which is 1 if the lookup
            // fails. Example: bounds of 400 by 200, screen position (20, 300) and xScale 0.5 give
            // (20, 300, 220, 400).
            if (rect == null) {
                val hostView = SuggestionWidgetUtils.hostView
                if (hostView != null) {
                    val rect2 = Rect(hostView.left, hostView.top, hostView.right, hostView.bottom)
                    val width = rect2.right - rect2.left
                    val height = rect2.bottom - rect2.top
                    val location = IntArray(2)
                    hostView.getLocationOnScreen(location)
                    rect2.left = location[0]
                    rect2.top = location[1]
                    val xScale = try {
                        ReflectGsonUtils.callPublicMethod(SuggestionWidgetUtils.hostView, "getViewAttribute")
                            .let { (it as Bundle).get("xScale") as Float }
                    } catch (e: Exception) {
                        LogHelper.logException("queryWidgetLocation scale error: ", e, "UiStyleManager")
                        1F
                    }
                    rect2.right = (rect2.left + (width * xScale)).toInt()
                    rect2.bottom = (rect2.top + (height * xScale)).toInt()
                    ReflectGsonUtils.logDebug("UiStyleManager", "queryWidgetLocation2 widgetRect=$rect2")
                    return rect2
                }
            }
            // Null only when the attribute lookup failed and there is no host view.
            return rect
        }

    @JvmStatic
    fun getCornerRadius(): Float {
        // A stored 0 makes it call updateCornerRadius first, so a setting that really is 0 is read
        // again on every call.
        val radius = if (cornerRadius == 0f) updateCornerRadius().let { cornerRadius } else cornerRadius
        ReflectGsonUtils.logDebug("UiStyleManager", "queryCorner radius=$radius")
        return radius
    }

    @JvmStatic
    fun registerBlurStyleObserver() {
        // Both checks must pass before anything is registered. When blur is off the flag stays
        // false, so a later blur switch change can still register the observer.
        if (!SystemFeatureUtil.isV3SpaceFeatureSupported()) {
            return
        }
        if (!BlurReflectUtils.isBlurSupported()) {
            ReflectGsonUtils.logDebug("UiStyleManager", "real time blur not open")
            return
        }
        ReflectGsonUtils.logDebug("UiStyleManager", "registerBlurStyle")
        if (!blurStyleEnabled) {
            try {
                context.contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor(
                        if (TextUtils.equals(AppContext.context.packageName, "com.vivo.hiboard"))
                            "hiboard_card_blur_style" else "launcher_folder_blur_style"),
                    false, blurStyleObserver)
                blurStyleEnabled = true
            } catch (e: Exception) {
                ReflectGsonUtils.logDebugWithThrowable("UiStyleManager", "registerBlurStyle error ", e)
            }
        }
    }

    @JvmStatic
    fun registerBlurSwitchObserver() {
        ReflectGsonUtils.logDebug("UiStyleManager", "registerBlurSwitchObserver")
        // On an exception the flag stays false, so a later call tries the registration again.
        if (!blurSwitchEnabled) {
            try {
                context.contentResolver.registerContentObserver(Settings.Secure.getUriFor("launcher_widget_support_blur"), false, blurSwitchObserver)
                blurSwitchEnabled = true
            } catch (e: Exception) {
                ReflectGsonUtils.logDebug("UiStyleManager", "registerBlurSwitchObserver error ${e.message}")
            }
        }
    }

    @JvmStatic
    fun registerCornerObserver() {
        ReflectGsonUtils.logDebug("UiStyleManager", "registerCornerChangedListener")
        // Uses the same condition as updateCornerRadius, so the observed URI matches the setting
        // that is read.
        val isLauncherPage = SuggestionWidgetUtils.isLauncherPage(SuggestionWidgetUtils.getLauncherType(AppContext.context))
        val cr = context.contentResolver
        val observer = cornerObserver
        if (isLauncherPage || SystemFeatureUtil.isOs16OrAbove()) {
            cr.registerContentObserver(Settings.Secure.getUriFor(getCornerSettingKey()), false, observer)
        } else {
            cr.registerContentObserver(Settings.System.getUriFor("launcher_widget_radius"), false, observer)
        }
    }

    @JvmStatic
    fun addListener(listener: UiStyleListener?) {
        if (listener != null) {
            val arrayList = listeners
            // Duplicates are rejected, but the refresh check below still runs for a listener that
            // is already present.
            if (!arrayList.contains(listener)) {
                ReflectGsonUtils.logDebug("UiStyleManager", "register listener:$listener")
                arrayList.add(listener)
                if (listener is SuggestionRootView) {
                    rootViewIds.add(listener.hashCode().toString())
                }
            }
            // While not listening, an existing root view posts RefreshTask(2) to the IO thread;
            // addListener itself never calls startListening.
            if (!listening && rootViewIds.isNotEmpty()) {
                ThreadImpl.getInstance().postIoTask(RefreshTask(2))
            }
        }
    }

    @JvmStatic
    fun removeListener(listener: UiStyleListener?) {
        if (listener != null) {
            val arrayList = listeners
            if (arrayList.contains(listener)) {
                ReflectGsonUtils.logDebug("UiStyleManager", "unregister listener:$listener")
                arrayList.remove(listener)
                if (listener is SuggestionRootView) {
                    rootViewIds.remove(listener.hashCode().toString())
                }
                // Removing the last root view while listening posts RefreshTask(1) to the IO
                // thread.
                if (listening && rootViewIds.isEmpty()) {
                    ThreadImpl.getInstance().postIoTask(RefreshTask(1))
                }
            }
        }
    }

    @JvmStatic
    fun registerNightModeObserver(guideDialog: GuideDialog?) {
        LogHelper.logFlag("registerNightModeObserver ", nightModeEnabled, "UiStyleManager")
        // The dialog is added to listeners only on the call that actually registers the observer;
        // a dialog passed while it is already registered is not added.
        if (!nightModeEnabled) {
            try {
                if (context == null) context = AppContext.context
                context.contentResolver.registerContentObserver(Settings.System.getUriFor("vivo_nightmode_used"), false, nightModeObserver)
                ReflectGsonUtils.logDebug("UiStyleManager", "registerNightModeObserver success")
                nightModeEnabled = true
                if (guideDialog != null) {
                    val listeners = listeners
                    if (!listeners.contains(guideDialog)) {
                        listeners.add(guideDialog)
                    }
                }
            } catch (e: Exception) {
                LogHelper.logMessage("registerNightModeObserver error ", e.message, "UiStyleManager")
            }
        }
    }

    @JvmStatic
    fun unregisterBlurStyleObserver() {
        if (!SystemFeatureUtil.isV3SpaceFeatureSupported()) {
            return
        }
        ReflectGsonUtils.logDebug("UiStyleManager", "unRegisterBlurStyle")
        if (blurStyleEnabled) {
            try {
                context.contentResolver.unregisterContentObserver(blurStyleObserver)
                blurStyleEnabled = false
            } catch (e: Exception) {
                ReflectGsonUtils.logDebugWithThrowable("UiStyleManager", "unRegisterBlurStyle error ", e)
            }
        }
    }

    @JvmStatic
    fun unregisterBlurSwitchObserver() {
        ReflectGsonUtils.logDebug("UiStyleManager", "unRegisterBlurSwitchObserver")
        if (blurSwitchEnabled) {
            try {
                context.contentResolver.unregisterContentObserver(blurSwitchObserver)
                blurSwitchEnabled = false
            } catch (e: Exception) {
                ReflectGsonUtils.logDebug("UiStyleManager", "unRegisterBlurSwitchObserver error ${e.message}")
            }
        }
    }

    @JvmStatic
    fun unregisterNightModeObserver(listener: UiStyleListener?) {
        LogHelper.logFlag("unregisterNightModeObserver ", nightModeEnabled, "UiStyleManager")
        // Does nothing unless the observer is registered. It stays registered while any listener
        // remains, so removing one listener only drops it from the list.
        if (nightModeEnabled) {
            val listeners = listeners
            try {
                if (listener != null && listeners.contains(listener)) {
                    listeners.remove(listener)
                }
                if (listeners.isEmpty()) {
                    if (context == null) context = AppContext.context
                    context.contentResolver.unregisterContentObserver(nightModeObserver)
                    ReflectGsonUtils.logDebug("UiStyleManager", "unregisterNightModeObserver success")
                    nightModeEnabled = false
                }
            } catch (e: Exception) {
                ReflectGsonUtils.logDebug("UiStyleManager", "unregisterNightModeObserver error ${e.message}")
            }
        }
    }

    @JvmStatic
    fun updateCornerRadius() {
        if (SuggestionWidgetUtils.isLauncherPage(SuggestionWidgetUtils.getLauncherType(AppContext.context)) || SystemFeatureUtil.isOs16OrAbove()) {
            // On a launcher page or on newer OS versions it reads the Secure key from
            // getCornerSettingKey, otherwise the System launcher_widget_radius; both fall back to
            // 39 when the setting is absent.
            cornerRadius = Settings.Secure.getFloat(context.contentResolver, getCornerSettingKey(), 39F)
        } else {
            cornerRadius = Settings.System.getFloat(context.contentResolver, "launcher_widget_radius", 39F)
        }
        ReflectGsonUtils.logDebug("UiStyleManager", "updateCorner radius=$cornerRadius")
    }

    /**
     * Callbacks from this manager. Only onBlurTypeChanged, onWidgetLocationChanged,
     * onCornerRadiusChanged and onBlurSwitchChanged are called in this object; the other four are
     * not.
     */
    interface UiStyleListener {
        fun onBlurTypeChanged(blurType: Int)
        fun onStyleRefresh()
        fun onWidgetLocationChanged(rect: Rect)
        fun onNightModeChanged(first: Boolean, second: Boolean)
        fun onWidgetResume()
        fun onWidgetPause()
        fun onCornerRadiusChanged(radius: Float)
        fun onBlurSwitchChanged(blurSwitch: Boolean)
    }
}
